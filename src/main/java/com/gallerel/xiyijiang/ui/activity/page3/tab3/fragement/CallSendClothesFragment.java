/*
 * Shows a pull-to-refresh, paged list of orders fetched by POST with fixed filters querySend,
 * deliverType 1 and status 10, plus optional search text, and writes the loaded count into the
 * title of tab 1 of a TabLayout. onRefresh resets pageIndex to 1, cancels requests tagged with the
 * fragment and calls onLoadMoreList. jsonCallback clears the list when page 1 arrives and hands
 * each page to updateUi, which appends it and advances pageIndex. Text typed while a search load
 * runs is parked in search and replayed once that load succeeds or fails. An UpDataListEvent of
 * type 0 only sets a flag, and the reload happens in the next onResume.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab3.fragement;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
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
 * MoreListView calls onLoadMoreList when the list needs its next page, and SwipeRefreshLayout
 * calls onRefresh on a pull; both end up in the same request and callback.
 */
public class CallSendClothesFragment extends BaseFragment implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Called by newInstance; initView later reassigns the field from the activity's R.id.tabLayout
     * view.
     */
    public void setmTabLayout(TabLayout mTabLayout) {
        this.mTabLayout = mTabLayout;
    }

    private TabLayout mTabLayout;
    private EmptyLayout mListView;
    private SwipeRefreshLayout refreshLayout;

    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;
    /**
     * Next page to request: onRefresh sets it to 1 and updateUi adds one after each successful
     * page, so a refresh requests page 1 and the following load-more requests page 2.
     */
    private int pageIndex = 1;

    private String searchContext;//搜索的内容，如果为空则不搜索

    @Override
    public int onCreateResource() {
        // The layout must contain refreshLayout, lv_order and edit_search, which initView looks up
        // by id.
        return R.layout.common_search_empty_listview;
    }

    /**
     * Set by onEvent and consumed by onResume, so a reload asked for in the background runs when
     * the fragment is shown again.
     */
    private boolean isEventBusList;
    private EditText mEditSearch;

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroy; without registering, onEvent never receives
        // UpDataListEvent.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        // Looked up again here: a fragment that the system rebuilds is made without newInstance.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);

        // Created before the adapter, which is given this same list; onSuccess and updateUi change
        // it in place and then notify the adapter.
        orderList = new ArrayList<>();
        mEditSearch = (EditText) view.findViewById(R.id.edit_search);
        mEditSearch.setHint("姓名、手机号、订单编号");

        //针对用户快速输入，防止重复刷新功能
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String s) {
                OkGo.getInstance().cancelTag(this);
                // searchContext is what the next request sends as cpo; search keeps the same text
                // as pending in case a load is already running.
                searchContext = s;
                search = s;
                // With no search load running, the pending copy is dropped and a refresh starts at
                // once; otherwise updateUi or onError picks up search when the current load ends
                // and refreshes again with it.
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

        // Fills one recycled row per order; every view it hides or fills is reset here, so values
        // from the row's previous order never leak through.
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout.item_list_common) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setText(R.id.tv_orderid, "订单编号：" + item.getOrderNo());
                List<ClothesBean> clothes = item.getClothes();
                String contact = item.getContact();

                // A non-empty contact is appended to the phone number inside full-width
                // parentheses.
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone() + "（" + contact + "）");
                } else {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone());
                }
                helper.setVisibility(R.id.tv_address, View.VISIBLE);
                // The address line is hidden when the address is null or empty.
                if (item.getAddress() == null || item.getAddress().length() == 0) {
                    helper.setVisibility(R.id.tv_address, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_address, View.VISIBLE);
                }
                helper.setText(R.id.tv_address, "地址：" + item.getAddress());
                // The open time is the raw value of getCReceivedTime().get$date(), formatted by
                // ToolsUtils.getData.
                helper.setText(R.id.tv_img_type, "开单时间：" + ToolsUtils.getData(item.getCReceivedTime().get$date()));
                if (clothes == null || clothes.size() == 0) {
                    helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_goods_counts, View.VISIBLE);
                    helper.setText(R.id.tv_goods_counts, "衣      物：" + clothes.size() + "件");
                }
                //判断是否上门取件,有取货码，则是上门取件，否则就是到店取件
                if (item.getGetCode() == null) {
                    //到店(隐藏
                    helper.setVisibility(R.id.tv_order_create, View.GONE);
                } else {
                    //上门
                    helper.setVisibility(R.id.tv_order_create, View.VISIBLE);
                    helper.setVisibility(R.id.tv_order_create, View.GONE);
                }
                helper.setVisibility(R.id.tv_time, View.GONE);
                LinearLayout ll_guapai = (LinearLayout) helper.getView(R.id.ll_guapai);
                LinearLayout ll_tiepai = (LinearLayout) helper.getView(R.id.ll_tiepai);
                LinearLayout ll_baipai = (LinearLayout) helper.getView(R.id.ll_baipai);
                LinearLayout ll_guadian = (LinearLayout) helper.getView(R.id.ll_guadian);

                LinearLayout ll_guapai_contain = (LinearLayout) helper.getView(R.id.ll_guapai_contain);
                LinearLayout ll_tiepai_contain = (LinearLayout) helper.getView(R.id.ll_tiepai_contain);
                LinearLayout ll_baipai_contain = (LinearLayout) helper.getView(R.id.ll_baipai_contain);
                LinearLayout ll_guadian_contain = (LinearLayout) helper.getView(R.id.ll_guadian_contain);

                helper.setVisibility(R.id.tv_desc, View.GONE);

                // Rows are reused, so the four code rows are emptied and their containers hidden
                // before this order's codes are added.
                ll_guapai.removeAllViews();
                ll_tiepai.removeAllViews();
                ll_baipai.removeAllViews();
                ll_guadian.removeAllViews();

                ll_guapai_contain.setVisibility(View.GONE);
                ll_tiepai_contain.setVisibility(View.GONE);
                ll_baipai_contain.setVisibility(View.GONE);
                ll_guadian_contain.setVisibility(View.GONE);

                //如果订单不是订单取消，则显示
                if (item.getStatus() != 16 && item.getClothes() != null) {
                    List<ClothesBean> clothesBeen = item.getClothes();
                    //各类件号是否已达到显示上限
                    boolean tp = false, bp = false, gp = false, gd = false;

                    // Every item goes through the limit checks below, then its code is added to
                    // the row that matches its hanger type.
                    for (ClothesBean clothesBean : clothesBeen) {
                        OkLogger.i("clothesBean.getHangerCode()" + clothesBean.getHangerCode());

                        //如果超过限制就不显示更多了
                        if (ll_guapai.getChildCount() == 7) {
                            TextView textView = new TextView(getContext());
                            textView.setText("...");
                            ll_guapai.addView(textView);
                            gp = true;
                        }
                        if (ll_tiepai.getChildCount() == 7) {
                            TextView textView = new TextView(getContext());
                            textView.setText("...");
                            ll_tiepai.addView(textView);
                            tp = true;
                        }
                        if (ll_guadian.getChildCount() == 3) {
                            TextView textView = new TextView(getContext());
                            textView.setText("...");
                            ll_guadian.addView(textView);
                            gd = true;
                        }
                        if (ll_baipai.getChildCount() == 5) {
                            TextView textView = new TextView(getContext());
                            textView.setText("...");
                            ll_baipai.addView(textView);
                            bp = true;
                        }

                        // Items with no hanger code, or with item status 13 or 16, add nothing to
                        // any row.
                        if (clothesBean.getHangerCode() == null || clothesBean.getStatus() == 13
                                || clothesBean.getStatus() == 16) {
                            helper.setVisibility(R.id.view_line, View.GONE);
                        } else {
                            String hangerCode = clothesBean.getHangerCode();
                            View view;
                            int hangerType = clothesBean.getHangerType();
                            TextView textView;
                            switch (hangerType) {
                                case 3:
                                    if (!bp) {
                                        view = createView();
                                        // Type 3 codes of at least four characters keep the first
                                        // three characters, then two spaces, the fourth character,
                                        // a dash and the rest; "ABC12345" becomes "ABC  1-2345".
                                        hangerCode = hangerCode.replace(hangerCode.substring(3), "  " + hangerCode.substring(3, 4) + "-" + hangerCode.substring(4));
                                        SpannableString spannableString = new SpannableString(hangerCode);
                                        // Everything after the first three characters is drawn at
                                        // 83 percent size, so in "ABC  1-2345" only "ABC" keeps
                                        // the full size.
                                        spannableString.setSpan(new RelativeSizeSpan(0.83f), 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        textView = createTextView(hangerCode);
                                        textView.setText(spannableString);
                                        if (ll_baipai_contain.getVisibility() == View.GONE) {
                                            ll_baipai_contain.setVisibility(View.VISIBLE);
                                        }
                                        setHangerCode(ll_baipai, view, textView);
                                    }

                                    break;
                                case 2:
                                    if (!gd) {
                                        view = createView();
                                        // Type 2 codes are shown after the item's region and two
                                        // spaces.
                                        hangerCode = clothesBean.getRegion() + "  " + hangerCode;
                                        textView = createTextView(hangerCode);

                                        if (ll_guadian_contain.getVisibility() == View.GONE) {
                                            ll_guadian_contain.setVisibility(View.VISIBLE);
                                        }

                                        setHangerCode(ll_guadian, view, textView);
                                    }
                                    break;
                                case 4:
                                    if (!gp) {
                                        view = createView();
                                        textView = createTextView(hangerCode);

                                        if (ll_guapai_contain.getVisibility() == View.GONE) {
                                            ll_guapai_contain.setVisibility(View.VISIBLE);
                                        }

                                        setHangerCode(ll_guapai, view, textView);
                                    }
                                    break;
                                case 1:
                                    if (!tp) {
                                        view = createView();
                                        textView = createTextView(hangerCode);

                                        if (ll_tiepai_contain.getVisibility() == View.GONE) {
                                            ll_tiepai_contain.setVisibility(View.VISIBLE);
                                        }
                                        setHangerCode(ll_tiepai, view, textView);
                                    }
                                    break;
                            }
                            // The divider line is hidden on every path through this method.
                            helper.setVisibility(R.id.view_line, View.GONE);
                        }
                    }
                } else {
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
                //去订单详情页，查看衣物
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                // The clicked position indexes orderList directly, and the order's id is passed to
                // the detail screen together with payShow 2.
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                intent.putExtra("payShow", 2);
                startActivity(intent);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // The refresh layout is passed along with the listener, to the MoreListView that drives
        // onLoadMoreList.
        mListView.setOnMoreListViewListener(this, refreshLayout);//加载更多的监听
    }

    /**
     * A separator goes in only when the row already has a child, so codes are split by lines and
     * none leads the row.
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
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8dp on the left and right keeps neighbouring codes clear of the separators.
        textParams.setMargins(DisplayUtils.dip2px(getContext(), 8), 0, DisplayUtils.dip2px(getContext(), 8), 0);
        textView.setLayoutParams(textParams);
        textView.setTextColor(getResources().getColor(R.color.color_title));
        textView.setTextSize(17);
        textView.setText(hangerCode);
        return textView;
    }

    @NonNull
    private View createView() {
        View view = new View(getContext());

        // The separator is 1dp wide and as tall as its row.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(viewParams);
        view.setBackgroundColor(getResources().getColor(R.color.view_bg));
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load waits until the fragment is first visible, and the spinner is shown by
        // hand because onRefresh is called directly here, not by a pull.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * updateUi writes to tab 1 of this TabLayout after every load; initView looks it up again in
     * the activity, for a fragment that the system rebuilds without this method.
     */
    public static Fragment newInstance(TabLayout tabLayout) {
        CallSendClothesFragment fragment = new CallSendClothesFragment();
        fragment.setmTabLayout(tabLayout);
        return fragment;
    }

    //处理用户是是否正在加载
    private boolean isSearch;
    /**
     * Text typed while a search load was running, waiting to be applied; null when nothing is
     * pending.
     */
    private String search;

    private void updateUi(List<OrdersBean> data) {
        // Incremented before the list grows, so the index passed to loadMore below is already the
        // next page.
        pageIndex++;//更新页标记
        orderList.addAll(data);
        // The tab shows how many rows are loaded so far, not a server total; with no rows, it
        // shows the title without a count.
        if (orderList.size() != 0) {
            mTabLayout.getTabAt(1).setText("上门送件待确认(" + orderList.size() + ")");
        } else {
            mTabLayout.getTabAt(1).setText("上门送件待确认");
        }
        commonAdapter.notifyDataSetChanged();
        int listCount = data.size();
        // Receives the next page index and the size of the page just loaded.
        mListView.loadMore(pageIndex, listCount);
        OkLogger.i("-->加载结束");
        // Clears the busy flag, then replays any search text that arrived during this load,
        // starting again from page 1.
        isSearch = false;
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }

    //衣物列表展示
    @Override
    public void onLoadMoreList() {

        HttpParams params = new HttpParams();
        // An empty or null search text sends no cpo, so the request returns the unfiltered list.
        if (searchContext != null && searchContext.length() > 0) {
            params.put("cpo", searchContext);
        }
        params.put("querySend", true);
        params.put("pageIndex", pageIndex);
        params.put("deliverType", 1);
        params.put("status", 10);
        // Tagging with the fragment lets onRefresh cancel this request, so a reply for an older
        // query cannot append to a fresh list.
        OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params(params)
                .execute(jsonCallback);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent updataListEvent) {
        // Events of other types are ignored.
        if (updataListEvent.getType() == 0) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so each event leads to one reload.
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    JsonCallback<LzyResponse<OrderListBean>> jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {

        @Override
        public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            // A reply to page 1 replaces the list; later pages are appended by updateUi.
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
            // A failed load leaves pageIndex unchanged, so the next load-more asks for the same
            // page; pending search text is still replayed.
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
            // Runs after success or error, so the spinner stops either way.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public synchronized void onRefresh() {
        // Resetting to page 1 and cancelling the tagged request in flight, in this order, makes
        // the new load start a fresh list.
        pageIndex = 1;
        OkGo.getInstance().cancelTag(this);
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }
}
