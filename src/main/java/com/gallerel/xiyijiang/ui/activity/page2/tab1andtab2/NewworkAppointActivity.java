/*
 * Shows a paged, searchable list of orders in status 1 and 2, along with a pending-count banner.
 * onRefresh resets pageIndex to 1, cancels this screen's pending requests and calls
 * onLoadMoreList, which the list also calls when it needs the next page. Every page lands in the
 * one shared jsonCallback: it clears the list for page 1, appends the orders, advances pageIndex
 * and reports back to the list. EventBus is registered in initData and unregistered in onDestroy.
 * A type-0 update event only sets a flag, and the refresh waits for onResume, while count events
 * update the banner on the UI thread.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.NumberBean;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.ClearEditText;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 网约订单：顾客在线预约的订单，状态 1（待确认）和 2（待揽件），分页列出，可搜索；点击进入订单详情
 * （确认可揽件、开始收衣）。条数由首页角标的 count 带入，首页重新计数（NumberBean）时随之更新。
 */
public class NewworkAppointActivity extends BaseActivity implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout mListView;
    private ClearEditText mEditSearch;
    private TextView tv_statistics;
    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;
    private String searchContext;
    /**
     * Number of the next page to request. It is 1 after a refresh and goes up by one after each
     * successful page.
     */
    private int pageIndex = 1;
    /**
     * Set by a type-0 update event and cleared in onResume, so several events before the screen
     * returns cause one refresh.
     */
    private boolean isEventBusList;

    @Override
    public int getLayoutId() {
        return R.layout.common_search_empty_listview;
    }

    @Override
    public void initUI() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
        mEditSearch = (ClearEditText) findViewById(R.id.edit_search);
        tv_statistics = (TextView) findViewById(R.id.tv_statistics);
        mEditSearch.setHint("姓名、手机号、订单编号");
        // Every change to the search text restarts from page 1. Cleared text sends no cpo, so the
        // full list comes back.
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String s) {
                searchContext = s;
                onRefresh();
            }
        }));
    }

    @Override
    public void initData() {
        setToolBarTitle(getIntent().getStringExtra("title"));
        // The starting count comes from the intent; a missing or zero value hides the banner.
        showCount(getIntent().getIntExtra("count", 0));
        // Registered here and released in onDestroy. The two must stay paired, or the activity
        // keeps receiving events after it is gone.
        EventBus.getDefault().register(this);
        orderList = new ArrayList<>();
        commonAdapter = new CommonAdapter<OrdersBean>(this, orderList, R.layout.item_list_common) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                // The status decides both the label text and the label colour.
                OrderType.Mode stutsMode = OrderType.getStutsMode(item.getStatus());
                helper.setVisibility(R.id.tv_type, View.VISIBLE);
                helper.setText(R.id.tv_type, stutsMode.name);
                helper.setBackground(R.id.tv_type, stutsMode.color);
                helper.setText(R.id.tv_orderid, "订单编号：" + item.getOrderNo());
                String contact = item.getContact();
                // A non-empty contact name is added in brackets after the phone, for example
                // "手机：138…（张三）".
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone() + "（" + contact + "）");
                } else {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone());
                }
                // A null or empty address hides its row, because rows are reused and would
                // otherwise keep a previous order's address.
                if (item.getAddress() == null || item.getAddress().length() == 0) {
                    helper.setVisibility(R.id.tv_address, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_address, View.VISIBLE);
                    helper.setText(R.id.tv_address, "地址：" + item.getAddress());
                }
                // The order's createTime is shown as the appointment time.
                helper.setText(R.id.tv_img_type, "预约时间：" + ToolsUtils.getData(item.getCreateTime().get$date()));
                if (item.getDesc() != null && item.getDesc().length() > 0) {
                    helper.setVisibility(R.id.tv_desc, View.VISIBLE);
                    helper.setText(R.id.tv_desc, "备注：" + item.getDesc());
                } else {
                    helper.setVisibility(R.id.tv_desc, View.GONE);
                }
                // The shared item layout has fields this list does not use, so they are hidden on
                // every bind.
                helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                helper.setVisibility(R.id.tv_order_create, View.GONE);
                helper.setVisibility(R.id.tv_time, View.GONE);
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewworkAppointActivity.this, OrderDeterMineActivity.class);
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivity(intent);
                zhuGeTrack("网约订单->订单详情");
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);
        // setRefreshing(true) only shows the spinner; it does not call onRefresh, so the first
        // load is started by hand on the next line.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void showCount(int count) {
        // Zero or a negative count hides the banner instead of showing "0个".
        if (count > 0) {
            tv_statistics.setVisibility(View.VISIBLE);
            tv_statistics.setText(count + "个网约订单待处理");
        } else {
            tv_statistics.setVisibility(View.GONE);
        }
    }

    /**
     * One callback serves refreshes and load-more alike, so page state lives in pageIndex. Its
     * methods are synchronized on the callback.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {
        @Override
        synchronized public void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            // A response while pageIndex is 1 belongs to a refresh, so the old rows are dropped
            // before the new ones are added.
            if (pageIndex == 1) {
                orderList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();
            }
            List<OrdersBean> orders = response.body().getData().getOrders();
            // Advanced before loadMore, so the list is told the next page number and this page's
            // size. A first page of 20 orders calls loadMore(2, 20).
            pageIndex++;
            orderList.addAll(orders);
            commonAdapter.notifyDataSetChanged();
            mListView.loadMore(pageIndex, orders.size());
        }

        @Override
        synchronized public void onFinish() {
            super.onFinish();
            // Runs on success and on failure, so the spinner always stops.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onLoadMoreList() {
        HttpParams httpParams = new HttpParams();
        // The search term is sent as cpo only when non-empty.
        if (searchContext != null && searchContext.length() > 0) {
            httpParams.put("cpo", searchContext);
        }
        httpParams.put("pageIndex", pageIndex);
        // Asks only for orders in status 1 and 2, as one comma-separated value.
        httpParams.put("status", "1,2");
        OkGo.<LzyResponse<OrderListBean>>post(Urls.URL_getOrderListByStatus)
                .tag(this)
                .params(httpParams)
                .execute(jsonCallback);
    }

    @Override
    synchronized public void onRefresh() {
        // Page 1 is set and earlier requests are cancelled first, so a late response for an old
        // page cannot be appended to the fresh list.
        pageIndex = 1;
        OkGo.getInstance().cancelTag(this);
        onLoadMoreList();
    }

    /**
     * 订单详情里处理了订单（类型 0）：回到本页时刷新列表，并让首页重新计数
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Other event types are ignored here. The refresh itself waits until the screen is
        // resumed.
        if (upDataListEvent.getType() == 0) {
            isEventBusList = true;
        }
    }

    /**
     * 首页的网约订单数
     */
    @Subscribe
    public void onEvent(final NumberBean numberBean) {
        // EventBus calls this handler on the posting thread by default, so the banner is updated
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCount(numberBean.getCount());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEventBusList) {
            // The flag is cleared before refreshing, so the next resume does not reload again
            // unless a new event arrives.
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
            EventBus.getDefault().post(new UpDataListEvent(20));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the views after they are torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
