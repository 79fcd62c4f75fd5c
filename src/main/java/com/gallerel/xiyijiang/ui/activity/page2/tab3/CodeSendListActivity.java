/*
 * Shows a paged list of orders requested with status 3, with a search box to narrow it and a line
 * showing their total count. A refresh can come from a pull, from search text, from a detail
 * screen that returns OK, or from a type-0 UpDataListEvent seen on resume. Each refresh cancels
 * this activity's requests, resets pageIndex to 1, and fires both the list request and the count
 * request. jsonCallback clears the rows when page 1 comes back and hands each page to updateUi,
 * which appends it and advances pageIndex. The fields isSearch and search keep one search load in
 * flight at a time, and both the success and error paths release it and replay any waiting text.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab3;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.StatusNumberBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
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

/**
 * 衣物钉码列表
 */
public class CodeSendListActivity extends BaseActivity implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_statistics;
    /**
     * Next page to request; onRefresh resets it to 1 and updateUi adds 1 after each successful
     * page, so once page 1 arrives the next load asks for page 2.
     */
    private int pageIndex = 1;
    private EmptyLayout mListView;

    private CommonAdapter commonAdapter;
    private List<OrdersBean> orderList;
    private ClearEditText mEditSearch;
    /**
     * Text sent as the cpo filter on every list request, including later pages, until the search
     * text changes again.
     */
    private String searchContext;
    /**
     * Latest text typed while a search load is in flight; null when nothing is waiting to be
     * replayed.
     */
    private String search;
    /**
     * True from the moment the text watcher starts a load until its response or error is handled;
     * only the watcher sets it to true.
     */
    private boolean isSearch;
    /**
     * Set by a type-0 UpDataListEvent and consumed by onResume, so the reload waits until the
     * screen is visible again.
     */
    private boolean isEventBusList;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void initUI() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
        mEditSearch = (ClearEditText) findViewById(R.id.edit_search);
        tv_statistics = (TextView) findViewById(R.id.tv_statistics);
        tv_statistics.setVisibility(View.VISIBLE);
        mEditSearch.setHint("姓名、手机号、订单编号");
        // Text changes are funnelled so that only one search load runs at a time. While one is in
        // flight (isSearch true), the newest text waits in search and is replayed when that load
        // returns.
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String s) {
                searchContext = s;
                search = s;
                if (!isSearch) {
                    OkLogger.i("-->可进入--》");
                    // Clearing the pending text here stops updateUi from running the same search a
                    // second time when this load returns.
                    search = null;
                    isSearch = true;
                    onRefresh();
                } else {
                    OkLogger.i("-->正在加载--》");
                }

            }
        }));
    }

    @Override
    public void initData() {
        setToolBarTitle("衣物钉码");
        orderList = new ArrayList<>();

        // Registration is undone in onDestroy; the activity receives its own posted events as well
        // as those from other screens.
        EventBus.getDefault().register(this);

        commonAdapter = new CommonAdapter<OrdersBean>(this, orderList, R.layout.item_list_common) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {

                OrderType.getStutsMode(item.getStatus());
                helper.setVisibility(R.id.tv_type, View.GONE);
                helper.setBackground(R.id.tv_type, R.drawable.shape_getcode_btn_normal);

                helper.setText(R.id.tv_orderid, "订单编号：" + item.getOrderNo());
                item.getClothes();
                String contact = item.getContact();
                // The contact name is added in brackets only when it is non-empty; otherwise only
                // the phone is shown.
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone() + "（" + contact + "）");
                } else {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone());
                }

                helper.setText(R.id.tv_img_type, "开单：" + ToolsUtils.getData(item.getCreateTime().get$date()));

                helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                helper.setVisibility(R.id.tv_order_create, View.GONE);
                helper.setVisibility(R.id.tv_time, View.GONE);
                helper.setVisibility(R.id.tv_order_create, View.GONE);
                boolean urgent = item.isUrgent();
                if (urgent) {
                    helper.setVisibility(R.id.urgent_tag, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.urgent_tag, View.GONE);
                }
            }

        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CodeSendListActivity.this, OrderDeterMineActivity.class);
                // The adapter is backed by orderList itself, so the clicked position indexes the
                // same order that the row shows.
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                intent.putExtra("payShow", 1);

                // Request code 26 is matched in onActivityResult, which reloads the list only when
                // the detail screen returns RESULT_OK.
                startActivityForResult(intent, 26);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    protected void loadData() {
        // Shows the spinner before loading; onFinish in jsonCallback hides it again whether the
        // request succeeds or fails.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_search_empty_listview;
    }


    private void updateUi(List<OrdersBean> orders) {
        // A null page is treated as empty, so it still advances pageIndex and releases the search
        // lock.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        OkLogger.i(" orders  " + orders.size());
        if (orders != null && orders.size() > 0) {
            // Code 21 reports a page with rows and 22 an empty page; this activity's own onEvent
            // reacts only to 0 and ignores both.
            EventBus.getDefault().post(new UpDataListEvent(21));

        } else {
            EventBus.getDefault().post(new UpDataListEvent(22));
        }
        pageIndex++;
        orderList.addAll(orders);
        commonAdapter.notifyDataSetChanged();
        int size = orders.size();
        // Hands the list the next page number and the number of rows just received.
        mListView.loadMore(pageIndex, size);
        OkLogger.i("-->加载结束");
        // Releases the search lock and, if text arrived meanwhile, makes that text the filter and
        // reloads from page 1.
        isSearch = false;
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }

    }

    /**
     * One callback serves every list request, so it cannot tell which page a response belongs to
     * and reads the current pageIndex instead.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {
        @Override
        synchronized public void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            // Old rows are dropped only when page 1 comes back, not in onRefresh, so the list
            // stays filled while a refresh is loading.
            if (pageIndex == 1) {
                orderList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();
            }
            updateUi(response.body().getData().getOrders());
        }

        @Override
        synchronized public void onError(Response<LzyResponse<OrderListBean>> response) {
            super.onError(response);
            // Without releasing the lock here, a failed search would leave isSearch true and block
            // every later search.
            isSearch = false;
            if (search != null) {
                searchContext = search;
                search = null;
                onRefresh();
            }
        }

        @Override
        synchronized public void onFinish() {
            super.onFinish();
            // Runs after both success and error, so the refresh spinner is turned off either way.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onLoadMoreList() {
        // Called by the list when more rows are wanted and by onRefresh for page 1; the cpo filter
        // is added only for non-empty search text.
        HttpParams httpParams = new HttpParams();
        if (searchContext != null && searchContext.length() > 0) {
            httpParams.put("cpo", searchContext);
        }
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("status", 3);
        httpParams.put("sortType", 1);

        OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params(httpParams)
                .execute(jsonCallback);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        int type = upDataListEvent.getType();
        if (type == 0) {
            isEventBusList = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so that one event causes exactly one reload.
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
            OkLogger.i("刷新衣服钉码列表");
        }
    }


    /**
     * Restarts at page 1 and refreshes the count line alongside the list. Requests still running
     * are cancelled first, so an older page cannot land in the new list.
     */
    @Override
    synchronized public void onRefresh() {

        OkGo.getInstance().cancelTag(this);
        pageIndex = 1;
        onLoadMoreList();
        loadStatusNumber();
        OkLogger.i("------>onRefresh");

    }


    /**
     * Fetches the count of status-3 orders for tv_statistics; it shares the activity tag, so
     * onRefresh also cancels a count request still in flight.
     */
    private void loadStatusNumber() {
        OkGo.<LzyResponse<StatusNumberBean>>post(Urls.URL_getAllOrderCountByStatus)
                .tag(this)
                .params("status", 3)
                .execute(new JsonCallback<LzyResponse<StatusNumberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<StatusNumberBean>> response) {
                        StatusNumberBean statusNumberBean = response.body().data;
                        List<StatusNumberBean.ListBean> list = statusNumberBean.getList();
                        // Only the first entry's count is shown; an empty or missing list hides
                        // the line.
                        if (list != null && list.size() > 0) {
                            tv_statistics.setVisibility(View.VISIBLE);
                            String text = list.get(0).getCount() + "个订单待钉码。数据2分钟刷新一次";
                            tv_statistics.setText(text);
                        } else {
                            tv_statistics.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<StatusNumberBean>> response) {
                        LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // The failure text is written only after the dialog has
                                        // finished hiding.
                                        lemonHelloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                tv_statistics.setText("查询失败,请刷新");
                                            }
                                        });
                                    }
                                }))
                                .show(CodeSendListActivity.this);
                    }
                });
    }
}
