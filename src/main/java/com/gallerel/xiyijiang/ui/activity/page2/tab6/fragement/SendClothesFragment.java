/*
 * Shows a paged, searchable list of delivery orders fetched with OkGo, binding each order's
 * payment badge, status, contact, address, clothing count and hanger codes grouped into four rows.
 * Pull-to-refresh, first visibility, search text and an EventBus event all lead to onRefresh,
 * which cancels this fragment's requests, resets pageIndex to 1 and calls onLoadMoreList. The
 * shared jsonCallback clears the list when a first page arrives and passes the orders to updateUi,
 * which appends them, advances pageIndex, retitles tab 1 and reports the page to the list.
 * isSearch and search hold back watcher-driven searches while one runs, and the newest pending
 * text is loaded once it ends. initView must run first, since it creates the list, adapter and
 * refresh layout these paths use.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab6.fragement;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.DisplayUtils;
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

/**
 * 上门送件
 */

public class SendClothesFragment extends BaseFragment implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used as the paged list: it takes the adapter, item clicks and the load-more listener, and
     * receives loadMore and clearAll calls.
     */
    private EmptyLayout mListView;
    /**
     * Backs the adapter, which was built on this same instance, so it is cleared and appended in
     * place and never replaced.
     */
    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request: onRefresh sets it to 1 and updateUi adds one after each page, so
     * onSuccess treats a value of 1 as a fresh load.
     */
    private int pageIndex = 1;
    private EditText mEditSearch;
    /**
     * Sent as the "cpo" parameter only when non-empty, so an empty or null value requests every
     * order.
     */
    private String searchContext;
    /**
     * True from a watcher-started refresh until updateUi or onError ends it; while set, new search
     * text only waits in search.
     */
    private boolean isSearch;
    /**
     * Newest search text that arrived while a load was running; null means nothing is pending.
     */
    private String search;
    private TabLayout mTabLayout;
    /**
     * Set by onEvent and consumed by onResume, so the reload happens when the fragment is shown
     * again rather than on the event's thread.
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
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The activity's tabs are looked up here too: a fragment that the system rebuilds (after a
        // rotation) is made without newInstance, so its setter never ran.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        orderList = new ArrayList<>();
        mEditSearch = ((EditText) view.findViewById(R.id.edit_search));
        mEditSearch.setHint("姓名、手机号、订单编号");
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String content) {
                // The text watcher reports each search change here.
                // searchContext is what the next request sends. search keeps the newest text in
                // case a load is already running.
                searchContext = content;
                search = content;
                // while a load is running, the latest text is kept in search and loaded afterwards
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
        // convert gets recycled rows, so it sets every view it may change on each call; the four
        // hanger rows are emptied and hidden below before being refilled.
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout.item_list_common_delivery) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setText(R.id.tv_orderid, "订单编号: " + item.getOrderNo());
                // Any payFlag other than 1 shows the yellow unpaid badge; 1 hides it.
                if (item.getPayFlag() != 1) {
                    helper.setVisibility(R.id.tv_pay,View.VISIBLE);
                    helper.setBackground(R.id.tv_pay, R.drawable.shape_getcode_btn_yellow_normal);
                    helper.setText(R.id.tv_pay, "未支付");
                } else {
                    helper.setVisibility(R.id.tv_pay,View.GONE);
                }
                // With no mode for the status the badge is made INVISIBLE, not GONE, so it still
                // takes up its space.
                OrderType.Mode cellClothesMode = OrderType.getCellClothesMode(item.getStatus());
                if (cellClothesMode != null) {
                    helper.setVisibility(R.id.tv_type, View.VISIBLE);
                    helper.setText(R.id.tv_type, cellClothesMode.name);
                    helper.setBackground(R.id.tv_type, cellClothesMode.color);
                } else {
                    helper.setVisibility(R.id.tv_type, View.INVISIBLE);
                }

                List<ClothesBean> clothes = item.getClothes();

                String contact = item.getContact();
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机: " + item.getPhone() + "(" + contact + ")");
                } else {
                    helper.setText(R.id.tv_phone, "手机: " + item.getPhone());
                }
                helper.setVisibility(R.id.tv_address, View.VISIBLE);

                if (item.getAddress() == null || item.getAddress().length() == 0) {
                    helper.setVisibility(R.id.tv_address, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_address, View.VISIBLE);
                }
                helper.setText(R.id.tv_address, "地址: " + item.getAddress());
                helper.setText(R.id.tv_img_type, "开单时间: " + ToolsUtils.getData(item.getCReceivedTime().get$date()));
                if (clothes != null && clothes.size() != 0) {
                    helper.setVisibility(R.id.tv_goods_counts, View.VISIBLE);
                    helper.setText(R.id.tv_goods_counts, "衣      物: " + clothes.size() + "件");
                } else {
                    helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                }

                if (item.getGetCode() == null) {
                    helper.setVisibility(R.id.tv_order_create, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_order_create, View.VISIBLE);
                    helper.setVisibility(R.id.tv_order_create, View.GONE);
                }
                helper.setVisibility(R.id.tv_time, View.GONE);
                LinearLayout ll_guapai = helper.getView(R.id.ll_guapai);
                LinearLayout ll_tiepai = helper.getView(R.id.ll_tiepai);
                LinearLayout ll_baipai = helper.getView(R.id.ll_baipai);
                LinearLayout ll_guadian = helper.getView(R.id.ll_guadian);
                LinearLayout ll_guapai_contain = helper.getView(R.id.ll_guapai_contain);
                LinearLayout ll_tiepai_contain = helper.getView(R.id.ll_tiepai_contain);
                LinearLayout ll_baipai_contain = helper.getView(R.id.ll_baipai_contain);
                LinearLayout ll_guadian_contain = helper.getView(R.id.ll_guadian_contain);
                helper.setVisibility(R.id.tv_desc, View.GONE);
                // Removing earlier children is required because a recycled row still holds the
                // previous order's codes.
                ll_guapai.removeAllViews();
                ll_tiepai.removeAllViews();
                ll_baipai.removeAllViews();
                ll_guadian.removeAllViews();
                ll_guapai_contain.setVisibility(View.GONE);
                ll_tiepai_contain.setVisibility(View.GONE);
                ll_baipai_contain.setVisibility(View.GONE);
                ll_guadian_contain.setVisibility(View.GONE);
                // Orders with status 16, or without a clothes list, show no hanger rows.
                if (item.getStatus() != 16 && clothes != null) {
                    boolean guapai = false;
                    boolean baipai = false;
                    boolean tiepai = false;
                    boolean guadian = false;
                    for (ClothesBean clothesBean : item.getClothes()) {
                        OkLogger.i("clothesBean.getHangerCode()" + clothesBean.getHangerCode());
                        // Each cap is checked at the top of every iteration, before the item is
                        // added, whatever the item's type. A row of n codes has 2n-1 children (see
                        // setHangerCode), so 7 means four codes, 3 means two and 5 means three. On
                        // reaching that count "..." is added once, raising the count past the cap,
                        // and the row's flag blocks all later codes. If the last code fills the
                        // row, no "..." is added.
                        if (ll_guapai.getChildCount() == 7) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_guapai.addView(textOmit);
                            guapai = true;
                        }

                        if (ll_tiepai.getChildCount() == 7) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_tiepai.addView(textOmit);
                            tiepai = true;
                        }
                        if (ll_guadian.getChildCount() == 3) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_guadian.addView(textOmit);
                            guadian = true;
                        }
                        if (ll_baipai.getChildCount() == 5) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_baipai.addView(textOmit);
                            baipai = true;
                        }

                        // Clothes without a hanger code, or with status 13 or 16, add nothing to
                        // any row.
                        if (clothesBean.getHangerCode() != null && clothesBean.getStatus() != 13 && clothesBean.getStatus() != 16) {
                            String hangerCode = clothesBean.getHangerCode();
                            // Types 1 to 4 go to the tiepai, guadian, baipai and guapai rows; any
                            // other type is ignored. Each case shows its row container the first
                            // time a code is added.
                            switch (clothesBean.getHangerType()) {
                                case 1:
                                    if (!tiepai) {
                                        View view = createView();
                                        TextView textView = createTextView(hangerCode);
                                        if (ll_tiepai_contain.getVisibility() == View.GONE) {
                                            ll_tiepai_contain.setVisibility(View.VISIBLE);
                                        }
                                        setHangerCode(ll_tiepai, view, textView);
                                    }
                                    break;
                                case 2:
                                    if (!guadian) {
                                        View view = createView();
                                        // Codes in this row are shown after the clothing's region,
                                        // separated by two spaces.
                                        hangerCode = clothesBean.getRegion() + "  " + hangerCode;
                                        TextView textView = createTextView(hangerCode);
                                        if (ll_guadian_contain.getVisibility() == View.GONE) {
                                            ll_guadian_contain.setVisibility(View.VISIBLE);
                                        }
                                        setHangerCode(ll_guadian, view, textView);
                                    }
                                    break;
                                case 3:
                                    if (!baipai) {
                                        View view = createView();
                                        // The tail from index 3 becomes two spaces, its first
                                        // character, a dash and the rest: "ABC12345" turns into
                                        // "ABC  1-2345". The code needs at least four characters
                                        // for these substring calls.
                                        hangerCode = hangerCode.replace(hangerCode.substring(3), "  " + hangerCode.substring(3, 4) + "-" + hangerCode.substring(4));
                                        SpannableString spannableString = new SpannableString(hangerCode);
                                        // Everything after the first three characters is drawn at
                                        // 0.83 of the text size.
                                        spannableString.setSpan(new RelativeSizeSpan(0.83f), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        TextView textView = createTextView(hangerCode);
                                        // createTextView set plain text; it is replaced here with
                                        // the sized version.
                                        textView.setText(spannableString);
                                        if (ll_baipai_contain.getVisibility() == View.GONE) {
                                            ll_baipai_contain.setVisibility(View.VISIBLE);
                                        }
                                        setHangerCode(ll_baipai, view, textView);
                                    }
                                    break;
                                case 4:
                                    if (!guapai) {
                                        View view = createView();
                                        TextView textView = createTextView(hangerCode);
                                        if (ll_guapai_contain.getVisibility() == View.GONE) {
                                            ll_guapai_contain.setVisibility(View.VISIBLE);
                                        }
                                        setHangerCode(ll_guapai, view, textView);
                                    }
                                    break;
                            }
                            helper.setVisibility(R.id.view_line, View.GONE);
                        } else {
                            helper.setVisibility(R.id.view_line, View.GONE);
                        }
                    }

                } else {
                    // Clears the divider and hides all four containers for orders that skip hanger
                    // codes.
                    helper.setVisibility(R.id.view_line, View.GONE);
                    ll_guapai_contain.setVisibility(View.GONE);
                    ll_tiepai_contain.setVisibility(View.GONE);
                    ll_baipai_contain.setVisibility(View.GONE);
                    ll_guadian_contain.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                // The clicked position indexes orderList directly; the order's object id is passed
                // as "orderId".
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivity(intent);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Connects the list's load-more requests to onLoadMoreList, together with the refresh
        // layout.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    /**
     * A 1dp divider goes before every code except the first, so n codes give 2n-1 children; the
     * caps in convert count on this.
     */
    private void setHangerCode(LinearLayout ll, View view, TextView textView) {
        if (ll.getChildCount() >= 1) {
            ll.addView(view);
        }
        ll.addView(textView);
    }

    @NonNull
    private TextView createTextView(String hangerCode) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(DisplayUtils.dip2px(getContext(), 8), 0, DisplayUtils.dip2px(getContext(), 8), 0);
        textView.setLayoutParams(layoutParams1);
        textView.setTextColor(getResources().getColor(R.color.color_title));
        textView.setTextSize(17);
        textView.setText(hangerCode);
        return textView;
    }

    @NonNull
    private View createView() {
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.view_bg));
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.setRefreshing(true);
        onRefresh();
    }


    /**
     * Builds the fragment and hands it the tab layout whose second tab shows the order count.
     */
    public static Fragment newInstance(TabLayout mTabLayout) {
        SendClothesFragment fragment = new SendClothesFragment();
        fragment.setmTabLayout(mTabLayout);
        return fragment;
    }

    private void updateUi(List<OrdersBean> orders) {
        // Incremented before loadMore so the list is told the number of the next page: after a
        // first page of 10 orders it gets loadMore(2, 10).
        pageIndex++;
        orderList.addAll(orders);
        if (orderList.size() != 0) {
            // Tab 1 shows the number of orders loaded so far, not a server total. mTabLayout is
            // set through newInstance and again in initView before any page arrives.
            mTabLayout.getTabAt(1).setText("上门送件(" + orderList.size() + ")");
        } else {
            mTabLayout.getTabAt(1).setText("上门送件");
        }
        commonAdapter.notifyDataSetChanged();
        int size = orders.size();
        mListView.loadMore(pageIndex, size);
        OkLogger.i("-->加载结束");
        // isSearch is cleared here after a successful page, and in onError after a failed request,
        // so a new search may start.
        isSearch = false;
        // A search typed during the load runs now, becoming the request's search text.
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }

    @Override
    public void onLoadMoreList() {
        // Builds the request from shared state: the search text only when non-empty, the current
        // page, and a fixed delivery type of 1 and status list "4,10,11,12,13".
        HttpParams httpParams = new HttpParams();
        if (searchContext != null && searchContext.length() > 0) {
            httpParams.put("cpo", searchContext);
        }
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("deliverType", 1);
        httpParams.put("status", "4,10,11,12,13");
        // Tagging with this fragment lets onRefresh cancel any request still in flight before
        // starting page 1.
        OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params(httpParams)
                .execute(jsonCallback);
    }

    /**
     * One callback instance serves every page request, reading pageIndex at response time rather
     * than at request time.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {

        @Override
        public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            FragmentActivity activity = getActivity();
            // Updates are skipped once the activity is gone or finishing; isDestroyed exists only
            // from API 17, hence the version check.
            if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                // A first page replaces the list: the data, the list's own state and the adapter
                // are reset before appending.
                if (pageIndex == 1) {
                    orderList.clear();
                    mListView.clearAll();
                    commonAdapter.notifyDataSetInvalidated();
                }
                updateUi(response.body().getData().getOrders());
            }
        }

        @Override
        public void onError(Response<LzyResponse<OrderListBean>> response) {
            // A failed request still ends the search lock and starts any pending search, so typing
            // is not stuck after an error.
            super.onError(response);
            isSearch = false;
            if (search != null) {
                searchContext = search;
                search = null;
                onRefresh();
            }
        }

        @Override
        public synchronized void onFinish() {
            // Runs after success or error, so the spinner stops either way.
            super.onFinish();
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Only events of type 0 mark the list for reload; others are ignored.
        if (upDataListEvent.getType() == 0) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so one event causes at most one refresh.
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public synchronized void onRefresh() {
        // Cancelling first keeps a late page from an older request from being appended to the list
        // reset here.
        OkGo.getInstance().cancelTag(this);
        // Page 1 makes onSuccess clear the list before showing the new results.
        pageIndex = 1;
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }
}
