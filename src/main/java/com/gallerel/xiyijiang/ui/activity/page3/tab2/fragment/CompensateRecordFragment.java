/*
 * Shows a paged, searchable list of compensation orders, requested with status 14, with
 * pull-to-refresh and load-more. onRefresh resets to page 1 and calls onLoadMoreList, which posts
 * the current page and search text. The shared jsonCallback clears the list on page 1 and passes
 * each page to updateUi, which appends it and advances pageIndex. The isSearch flag and the search
 * field serialise typed searches: while one load runs, newer text is held and fetched once that
 * load ends. The list also reloads when it first becomes visible, after an opened order returns
 * RESULT_OK, and on resume after an UpDataListEvent of type 0.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.ClearEditText;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompensateRecordFragment extends BaseFragment implements MoreListView
        .OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private ClearEditText mEditSearch;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout mListView;
    private List<OrdersBean> orderList;
    /**
     * Next page to request. onRefresh resets it to 1 and each successful page increments it, so
     * page 1 is the only page that clears the list.
     */
    private int pageIndex = 1;
    private CommonAdapter commonAdapter;
    private int status;
    /**
     * Search text typed while a load was running; non-null means a reload is still owed once the
     * current request ends.
     */
    private String search;
    private TextView tv_statistics;

    @Override
    public int onCreateResource() {
        return R.layout.common_search_empty_listview;
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) rootView.findViewById(R.id.lv_order);
        mEditSearch = (ClearEditText)rootView.findViewById(R.id.edit_search);
        tv_statistics = (TextView) rootView.findViewById(R.id.tv_statistics);
        tv_statistics.setVisibility(View.VISIBLE);
        mEditSearch.setHint("姓名、手机号、订单编号");
        // Example: typing "a" while idle stores it in searchContext, clears search, sets isSearch
        // and refreshes. Typing "ab" before that load returns leaves search as "ab", and updateUi
        // or onError then reloads with it.
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String editStr) {
                OkGo.getInstance().cancelTag(this);
                searchContext = editStr;
                search = editStr;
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

        orderList = new ArrayList<>();
        // Each order must carry at least one clothes entry, because the first entry's name is read
        // with get(0).
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout
                .item_fragment_compensate_list) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setText(R.id.tv_orderid, "订单编号: " + item.getOrderNo());
                helper.setVisibility(R.id.tv_rechargetype, View.VISIBLE);
                helper.setVisibility(R.id.tv_fee, View.VISIBLE);
                helper.setText(R.id.tv_goos_type, "衣服品类: " + item.getClothes().get(0).getName
                        ());

                helper.setText(R.id.tv_compensateType, "操作类型: " + OrderType
                        .getCompensateType(item.getCompensateType()));

                helper.setText(R.id.tv_rechargetype, "赔偿方式: " + OrderType.getRechargetype(item
                        .getRechargeType(), item.getCardName()));
                String compensateDesc = item.getCompensateDesc();
                // The remark row is hidden when the description is null or empty, so rows without
                // a remark take no space.
                if (compensateDesc != null && compensateDesc.length() > 0) {
                    helper.setVisibility(R.id.tv_desc, View.VISIBLE);
                    helper.setText(R.id.tv_desc, "备注:" + item.getCompensateDesc());
                } else {
                    helper.setVisibility(R.id.tv_desc, View.GONE);
                }
                helper.setText(R.id.tv_data, "赔偿时间: " + ToolsUtils.getData(item.getCreateTime()
                        .get$date()));

                int compensateCount = item.getCompensateCount();
                // A positive count means a count-based compensation; otherwise the fee is shown.
                // If the fee fails to parse, the stack trace is printed and tv_fee shows the label
                // without an amount.
                if (compensateCount > 0) {
                    helper.setText(R.id.tv_fee, "赔偿次数: " + compensateCount + "次");
                } else {
                    try {
                        helper.setText(R.id.tv_fee, "赔偿金额: " + AmountUtils.changeF2Y
                                (Long.valueOf(item.getCompensateFee())) + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                        helper.setText(R.id.tv_fee, "赔偿金额: ");
                    }
                }

            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                // orderNo is passed as a String, and request code 26 is matched in
                // onActivityResult.
                intent.putExtra("orderNo", "" + orderList.get(position).getOrderNo());
                startActivityForResult(intent, 26);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color
                .colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the order screen reloads, which discards the pages loaded so far.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // onRefresh does not show the spinner itself, so it is switched on here before the first
        // load.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public static Fragment newInstance() {

                CompensateRecordFragment f = new CompensateRecordFragment();
        return f;
    }

    private void updateUi(List<OrdersBean> ordersBeen) {
        // pageIndex advances before loadMore, so MoreListView gets the next page number together
        // with the row count this page returned.
        pageIndex++;
        orderList.addAll(ordersBeen);
        commonAdapter.notifyDataSetChanged();
        int isCnt = ordersBeen.size();
        mListView.loadMore(pageIndex, isCnt);
        OkLogger.i("-->加载结束");
        isSearch = false;//解锁
        // A search typed during this load moves into searchContext and is fetched now, starting
        // again from page 1.
        if (search != null) {
            searchContext = search;
            search = null;
            //重新加载
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }


    private boolean isSearch;

    /**
     * Shared by every page request, whether it comes from refresh, load-more or search. Its
     * methods are synchronized on the callback object.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {

        @Override
        public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Activity.isDestroyed exists only from API 17, hence the version check before
                // calling it.
                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return;// 已经销毁，不再更新
                }
                // Page 1 means a refresh, so the earlier rows are dropped before the new ones are
                // appended.
                if (pageIndex == 1) {
                    orderList.clear();
                    mListView.clearAll();
                    commonAdapter.notifyDataSetInvalidated();
                }
                List<OrdersBean> ordersBeen = response.body().getData().getOrders();
                updateUi(ordersBeen);
            }
        }

        @Override
        public synchronized void onError(Response<LzyResponse<OrderListBean>> response) {
            super.onError(response);
            // On failure the lock is released and any pending search is fetched the same way as
            // after success, but pageIndex does not advance.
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
            // Runs after both success and error, so the refresh spinner stops either way.
            refreshLayout.setRefreshing(false);
        }
    };
    /**
     * Set by onEvent and consumed in onResume, so the reload waits until the fragment resumes.
     */
    private boolean isEventBusList;
    /**
     * Search text sent as cpo; when it is null or empty, no filter is sent.
     */
    private String searchContext;

    @Override
    public void onLoadMoreList() {
        HttpParams params = new HttpParams();
        params.put("pageIndex", pageIndex);
        // Status is fixed at 14 for every page of this list.
        params.put("status", 14);
        if (searchContext != null && searchContext.length() > 0) {
            params.put("cpo", searchContext);
        }
        String url = "https://api.laundry.example/xyjacc/soa/appApi/getCompensateOrderList";
        PostRequest<LzyResponse<OrderListBean>> request = OkGo.<LzyResponse<OrderListBean>>post
                (url)//
                .tag(this)
                .params(params);
        request.execute(jsonCallback);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent event) {
        // Only events of type 0 mark the list as stale; other types are ignored.
        if (event.getType() == 0) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Cancels requests tagged with this fragment, so an older page cannot arrive after the
        // reset to page 1.
        OkGo.getInstance().cancelTag(this);
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }
}
