/*
 * Shows pending pickup orders as a searchable, paged list with pull-to-refresh. onRefresh resets
 * pageIndex to 1, cancels requests tagged with this fragment and calls onLoadMoreList, which posts
 * pageIndex, status and optional search text. On success, page 1 clears the old rows, and updateUi
 * then appends the new rows, advances pageIndex and writes the loaded count into tab 0's title.
 * Search text typed while a request is running is parked in search and sent once that request
 * ends. An UpDataListEvent of type 0 sets a flag that makes the next onResume refresh the list.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab3.fragement;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.DateUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallGetClothesFragment extends BaseFragment implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private EmptyLayout mListView;
    private EditText mEditSearch;
    /**
     * Sent as "cpo" on every page request, including load-more pages, until the next search
     * replaces it.
     */
    private String searchContext;
    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;
    /**
     * This is the next page to request. onRefresh resets it to 1, and updateUi increments it after
     * each page arrives; for example, a refresh asks for 1, its response moves it to 2, and the
     * next load-more asks for 2.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds search text typed while a search request is running; updateUi or onError sends it once
     * that request finishes.
     */
    private String search;
    /**
     * This is true from a search-triggered refresh until its page arrives in updateUi or it fails.
     */
    private boolean isSearch;
    private TabLayout mTabLayout;
    /**
     * onEvent sets this and onResume clears it, so several events received before a resume trigger
     * only one refresh.
     */
    private boolean isEventBusList;

    public void setmTabLayout(TabLayout mTabLayout) {
        this.mTabLayout = mTabLayout;
    }

    @Override
    public int onCreateResource() {
        return R.layout.common_search_empty_listview;
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy; onEvent receives nothing outside that
        // span.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        // Looked up again here: a fragment that the system rebuilds is made without newInstance.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        orderList = new ArrayList<>();
        mEditSearch = (EditText) view.findViewById(R.id.edit_search);
        mEditSearch.setHint("姓名、手机号、订单编号");
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String context) {
                searchContext = context;
                search = context;

                // If no search is running, search is cleared and a refresh starts with the new
                // text. Otherwise the text stays in search, and only the latest text survives:
                // typing "a" starts a request, "ab" and "abc" overwrite search, and "abc" is sent
                // once that request ends.
                if (!isSearch) {
                    OkLogger.i("-->可进入--》");
                    search = null;
                    isSearch = true;
                    onRefresh();
                } else {
                    OkLogger.i("-->正在加载--》");
                }

            }
        }));
        // Every optional view is set both visible and gone across the branches, so a reused row
        // does not keep the state of an earlier order.
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout.item_list_common) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setText(R.id.tv_orderid, "订单编号：" + item.getOrderNo());
                List<ClothesBean> clothes = item.getClothes();
                String contact = item.getContact();
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone() + "（" + contact + "）");
                } else {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone());
                }
                helper.setVisibility(R.id.tv_address, View.VISIBLE);
                //地址
                if (item.getAddress() == null || item.getAddress().length() == 0) {
                    helper.setVisibility(R.id.tv_address, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_address, View.VISIBLE);
                }
                // The text is set even when the view is hidden, so a null address still produces a
                // string.
                helper.setText(R.id.tv_address, "地址：" + item.getAddress());
                //图片和类型
                helper.setText(R.id.tv_img_type, "预约时间：" + ToolsUtils.getData(item.getCreateTime().get$date()));

                helper.setVisibility(R.id.tv_desc, View.GONE);
                if (item.getDesc() != null && item.getDesc().length() > 0) {
                    helper.setVisibility(R.id.tv_desc, View.VISIBLE);
                    helper.setText(R.id.tv_desc, "备注：" + item.getDesc());
                } else {
                    helper.setVisibility(R.id.tv_desc, View.GONE);
                }
                // Shows the creation time relative to today, while tv_img_type shows the same
                // timestamp as a full date.
                helper.setText(R.id.tv_time, DateUtils.fromToday(ToolsUtils.getDateType(item.getCreateTime().get$date())));
                if (clothes == null || clothes.size() == 0) {
                    helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_goods_counts, View.VISIBLE);
                    helper.setText(R.id.tv_goods_counts, "衣      物：" + clothes.size() + "件");
                }

                if (item.getGetCode() == null) {
                    helper.setVisibility(R.id.tv_order_create, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_order_create, View.VISIBLE);
                    helper.setVisibility(R.id.tv_order_create, View.GONE);
                }


            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                // The click position indexes orderList directly, so the list and the adapter must
                // stay in the same order.
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivity(intent);
                zhuGeTrack("上门收件->订单详情");
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Registers this fragment as the load-more listener; its onLoadMoreList requests the
        // current pageIndex.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The spinner is started here and stopped by jsonCallback's onFinish.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * updateUi writes to tab 0 of this tab layout; initView looks it up again in the activity, for
     * a fragment that the system rebuilds without this method.
     */
    public static Fragment newInstance(TabLayout tabLayout) {
        CallGetClothesFragment callGetClothesFragment = new CallGetClothesFragment();
        callGetClothesFragment.setmTabLayout(tabLayout);
        return callGetClothesFragment;
    }

    /**
     * One callback serves every request, so its handlers depend only on the fragment's shared
     * fields, not on which request it was.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {
        @Override
        public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            // Clearing here instead of in onRefresh keeps the old rows on screen until the first
            // page of the refresh arrives.
            if (pageIndex == 1) {
                orderList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();
            }
            updateUi(response.body().getData().getOrders());
        }

        @Override
        public synchronized void onError(Response<LzyResponse<OrderListBean>> response) {
            super.onError(response);
            // The search lock is released and any parked text is sent. pageIndex is left as it
            // was, so the next load asks for the same page again.
            isSearch = false;
            if (search != null) {
                searchContext = search;
                search = null;
                onRefresh();
            }
        }

        @Override
        public synchronized void onFinish() {
            super.onFinish();
            // Stops the spinner whether the request succeeded or failed.
            refreshLayout.setRefreshing(false);
        }
    };

    private void updateUi(List<OrdersBean> ordersBeen) {
        // Incremented before loadMore, so loadMore receives the index of the next page together
        // with the size of this one.
        pageIndex++;
        orderList.addAll(ordersBeen);
        // The count in the tab title is the number of rows loaded so far, not a server total;
        // pages of 10 and 5 give "(15)".
        if (orderList.size() != 0) {
            mTabLayout.getTabAt(0).setText("上门收件待确认(" + orderList.size() + ")");
        } else {
            mTabLayout.getTabAt(0).setText("上门收件待确认");
        }
        commonAdapter.notifyDataSetChanged();
        int size = ordersBeen.size();
        mListView.loadMore(pageIndex, size);
        OkLogger.i("-->加载结束");
        isSearch = false;
        // Replays the search text parked by load while this request was running.
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }

    @Override
    public void onLoadMoreList() {
        HttpParams httpParams = new HttpParams();
        // With null or empty search text, cpo is omitted, so the request returns the unfiltered
        // list.
        if (searchContext != null && searchContext.length() > 0) {
            httpParams.put("cpo", searchContext);
        }
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("status", 1);
        OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/xyjacc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params(httpParams)
                .execute(jsonCallback);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收到列表更新事件后，标记在 onResume 时刷新列表
     *
     * @param upDataListEvent
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Events of other types are ignored.
        if (upDataListEvent.getType() == 0) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEventBusList) {
            // The flag is cleared before refreshing, so one event produces one refresh.
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();

        }
    }

    @Override
    public synchronized void onRefresh() {
        pageIndex = 1;
        // Cancelling after the reset stops an older in-flight request from delivering its page
        // into the restarted list.
        OkGo.getInstance().cancelTag(this);
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }
}
