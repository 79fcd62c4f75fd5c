/*
 * Lists orders page by page from the order-list endpoint, using the fixed status filter
 * 4,10,11,12,13. Each row shows the phone, badges, a clothes count and hanger codes grouped into
 * four rows, and a count summary sits above the list. onRefresh is the single path for reloads: it
 * cancels this fragment's tagged requests, resets pageIndex to 1, and fires both the list request
 * and the count request. The shared jsonCallback clears the list on page 1, and updateUi then
 * appends rows, advances pageIndex and replays any search term typed during the load. Reloads also
 * come from first visibility, from a RESULT_OK returned by the order detail screen, and from an
 * UpDataListEvent of type 0 on the next onResume.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab6.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.DeliveryStatusNumberBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.DisplayUtils;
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
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as both the pull-to-refresh listener (onRefresh) and the load-more listener
 * (onLoadMoreList), so both gestures end in the same request method, and pageIndex decides whether
 * the response replaces or appends.
 */
public class GetClothesFragment extends BaseFragment implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout mListView;

    /**
     * Next page to request, starting at 1. onRefresh sets it back to 1 and each successful
     * response in updateUi adds one, so after two loaded pages it is 3.
     */
    private int pageIndex = 1;

    private TabLayout mTabLayout;
    private ClearEditText mEditSearch;
    private TextView tv_statistics;
    /**
     * True while a search-started load is in flight. It is set in the text watcher and cleared in
     * updateUi and jsonCallback.onError, so keystrokes during a load only update the pending term.
     */
    private boolean isSearch;
    /**
     * Set by an UpDataListEvent of type 0 and consumed in onResume, which defers the reload until
     * the fragment is resumed.
     */
    private boolean isEventBusList;

    public void setmTabLayout(TabLayout mTabLayout) {
        this.mTabLayout = mTabLayout;
    }

    /**
     * Backing list shared with commonAdapter. Item clicks index into it by position, so it must
     * stay in the order the adapter shows.
     */
    private List<OrdersBean> orderList;
    private CommonAdapter commonAdapter;

    @Override
    public int onCreateResource() {
        return R.layout.common_search_empty_listview;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroy; registration is what lets onEvent receive
        // UpDataListEvent.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        mEditSearch = (ClearEditText) view.findViewById(R.id.edit_search);
        tv_statistics = (TextView) view.findViewById(R.id.tv_statistics);
        tv_statistics.setVisibility(View.VISIBLE);
        mEditSearch.setHint("姓名、手机号、订单编号");
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String search) {
                // Every keystroke stores the term in searchContext, which onLoadMoreList sends as
                // "cpo", and also in search as a pending term. If no load is running, the pending
                // term is dropped because this refresh already uses it. If a load is running, the
                // term stays pending and one more refresh starts when that load ends,
                // so only the latest term is re-queried.
                searchContext = search;
                GetClothesFragment.this.search = search;
                if (!isSearch) {
                    OkLogger.i("-->可进入--》");
                    GetClothesFragment.this.search = null;
                    isSearch = true;
                    onRefresh();
                } else {
                    OkLogger.i("-->正在加载--》");
                }
            }
        }));

        orderList = new ArrayList<>();
        // convert rebuilds every part of a row from the OrdersBean and sets both visible and gone
        // states explicitly, so nothing from an earlier bind of the same helper carries over.
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout.item_list_common_delivery_copy) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                helper.setText(R.id.tv_orderid, "订单编号: " + item.getOrderNo());
                final List<ClothesBean> clothes = item.getClothes();

                final String contact = item.getContact();
                // A non-empty contact is appended in full-width parentheses after the phone; a
                // null or empty contact shows the phone alone.
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机: " + item.getPhone() +
                            "（" + contact + "）");
                } else {
                    helper.setText(R.id.tv_phone, "手机: " + item.getPhone());
                }
                // The address, pay and type badges start hidden, and the branch below turns on at
                // most one of the pay or type badges.
                helper.setVisibility(R.id.tv_address, View.GONE);
                helper.setVisibility(R.id.tv_pay, View.GONE);
                helper.setVisibility(R.id.tv_type, View.GONE);
                int status1 = item.getStatus();
                // Status 14 shows the status badge, with name and colour from
                // OrderType.getAllOrderMode. Any other status shows the pay badge instead when
                // payFlag is 4 or anything other than 1, so payFlag 1 shows neither badge.
                if (status1 == 14) {
                    OrderType.Mode stutsMode = OrderType.getAllOrderMode(item.getStatus());
                    helper.setVisibility(R.id.tv_type, View.VISIBLE);
                    helper.setText(R.id.tv_type, stutsMode.name);
                    helper.setBackground(R.id.tv_type, stutsMode.color);
                } else {
                    item.getOnAccountFee();
                    int payFlag = item.getPayFlag();
                    helper.setBackground(R.id.tv_pay, R.drawable.shape_getcode_btn_yellow_normal);
                    if (payFlag == 4) {
                        helper.setVisibility(R.id.tv_pay, View.VISIBLE);
                        helper.setText(R.id.tv_pay, "有挂账");
                    } else if (payFlag != 1) {
                        helper.setVisibility(R.id.tv_pay, View.VISIBLE);
                        helper.setText(R.id.tv_pay, "未支付");
                    }
                }

                boolean urgent = item.isUrgent();
                if (urgent) {
                    helper.setVisibility(R.id.urgent_tag, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.urgent_tag, View.GONE);
                }

                ImageView iv_tag = helper.getView(R.id.iv_tag);

                // deliverType 1 and 2 select one of two tag icons; any other value hides the icon.
                if (item.getDeliverType() == 1) {
                    helper.setVisibility(R.id.iv_tag, View.VISIBLE);
                    iv_tag.setImageResource(R.mipmap.home);
                } else if (item.getDeliverType() == 2) {
                    helper.setVisibility(R.id.iv_tag, View.VISIBLE);
                    iv_tag.setImageResource(R.mipmap.shop);
                } else {
                    helper.setVisibility(R.id.iv_tag, View.GONE);
                }
                helper.setText(R.id.tv_img_type, "开单: " + ToolsUtils.getData(item.getCreateTime().get$date()));
                helper.setVisibility(R.id.tv_time, View.GONE);

                // The count is hidden for null or empty clothes; a list of three items shows the
                // count 3.
                if (clothes == null || clothes.size() == 0) {
                    helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_goods_counts, View.VISIBLE);
                    helper.setText(R.id.tv_goods_counts, "衣物: " + clothes.size() + "件");
                }

                helper.setVisibility(R.id.tv_order_create, View.GONE);// 隐藏

                LinearLayout ll_guapai = helper.getView(R.id.ll_guapai);
                LinearLayout ll_tiepai = helper.getView(R.id.ll_tiepai);
                LinearLayout ll_baipai = helper.getView(R.id.ll_baipai);
                LinearLayout ll_guadian = helper.getView(R.id.ll_guadian);

                // Each code row sits inside a container. The container is what gets shown or
                // hidden, while the row itself is what gets filled with codes.
                LinearLayout ll_guapai_contain = helper.getView(R.id.ll_guapai_contain);
                LinearLayout ll_tiepai_contain = helper.getView(R.id.ll_tiepai_contain);
                LinearLayout ll_baipai_contain = helper.getView(R.id.ll_baipai_contain);
                LinearLayout ll_guadian_contain = helper.getView(R.id.ll_guadian_contain);
                helper.setVisibility(R.id.tv_desc, View.GONE);// 隐藏

                // Clearing the four code rows and hiding their containers first makes each bind
                // start empty. A container is shown again only when a code of its type is added
                // below.
                ll_guapai.removeAllViews();
                ll_tiepai.removeAllViews();
                ll_baipai.removeAllViews();
                ll_guadian.removeAllViews();

                ll_guapai_contain.setVisibility(View.GONE);
                ll_tiepai_contain.setVisibility(View.GONE);
                ll_baipai_contain.setVisibility(View.GONE);
                ll_guadian_contain.setVisibility(View.GONE);

                int status = item.getStatus();

                // Status 16 shows no hanger codes, nor does an order without clothes. Every other
                // status walks getClothes().
                if (status == 16 || clothes == null) {
                    helper.setVisibility(R.id.view_line, View.GONE);
                    ll_guapai_contain.setVisibility(View.GONE);
                    ll_tiepai_contain.setVisibility(View.GONE);
                    ll_baipai_contain.setVisibility(View.GONE);
                    ll_guadian_contain.setVisibility(View.GONE);
                } else {
                    // One flag per row, set once that row has received its "..." marker; after
                    // that, codes of that type are skipped for the rest of this order.
                    boolean isGuapai = false, isBaipai = false, isTiepai = false, isGuadian = false;
                    List<ClothesBean> clothesBeens = item.getClothes();

                    for (ClothesBean clothesBean : clothesBeens) {
                        OkLogger.i("clothesBean.getHangerCode()" + clothesBean.getHangerCode());
                        // The limits count children including dividers. setHangerCode adds a
                        // divider before every code except the first, so 7 children are 4 codes
                        // plus 3 dividers, 5 are 3 codes and 3 are 2 codes. The check runs at the
                        // top of each pass, so the marker appears only when a later clothes item
                        // exists; afterwards the count is one higher and the equality never
                        // matches again.
                        if (ll_guapai.getChildCount() == 7) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_guapai.addView(textOmit);
                            isGuapai = true;
                        }
                        if (ll_tiepai.getChildCount() == 7) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_tiepai.addView(textOmit);
                            isTiepai = true;
                        }
                        if (ll_guadian.getChildCount() == 3) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_guadian.addView(textOmit);
                            isGuadian = true;
                        }
                        if (ll_baipai.getChildCount() == 5) {
                            TextView textOmit = new TextView(getContext());
                            textOmit.setText("...");
                            ll_baipai.addView(textOmit);
                            isBaipai = true;
                        }
                        // Items without a hanger code, or with item status 13 or 16, add nothing
                        // to any row but have already taken part in the overflow checks above.
                        if (clothesBean.getHangerCode() == null || clothesBean.getStatus() == 13 || clothesBean.getStatus() == 16) {
                            helper.setVisibility(R.id.view_line, View.GONE);
                            continue;
                        }
                        String hangerCode = clothesBean.getHangerCode();
                        // hangerType 1, 4, 3 and 2 fill the four rows, and any other type adds
                        // nothing. Each case first breaks out once its row has its marker.
                        switch (clothesBean.getHangerType()) {
                            case 1:
                                if (isTiepai) {
                                    break;
                                }
                                View view = createView();
                                TextView tv_tiepai = createTextView(hangerCode);
                                if (ll_tiepai_contain.getVisibility() == View.GONE) {
                                    ll_tiepai_contain.setVisibility(View.VISIBLE);
                                }
                                setHangerCode(ll_tiepai, view, tv_tiepai);
                                break;
                            case 4:
                                if (isGuapai) {
                                    break;
                                }
                                View view1 = createView();
                                TextView tv_guapai = createTextView(hangerCode);
                                if (ll_guapai_contain.getVisibility() == View.GONE) {
                                    ll_guapai_contain.setVisibility(View.VISIBLE);
                                }
                                setHangerCode(ll_guapai, view1, tv_guapai);
                                break;
                            case 3:
                                if (isBaipai) {
                                    break;
                                }
                                View view2 = createView();

                                // 拆分编号，后半部分缩小显示
                                StringBuilder builder = new StringBuilder();
                                builder.append(hangerCode.substring(0, hangerCode.length() - 2));
                                builder.append("  ");
                                builder.append(hangerCode.substring(hangerCode.length() - 2, hangerCode.length() - 1));
                                builder.append("-");
                                builder.append(hangerCode.substring(hangerCode.length() - 1));
                                SpannableString ss = new SpannableString(builder.toString());
                                ss.setSpan(new RelativeSizeSpan(0.83f), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                TextView tv_baipai = createTextView(hangerCode);
                                tv_baipai.setText(ss);
                                if (ll_baipai_contain.getVisibility() == View.GONE) {
                                    ll_baipai_contain.setVisibility(View.VISIBLE);
                                }
                                setHangerCode(ll_baipai, view2, tv_baipai);
                                break;
                            case 2:
                                if (isGuadian) {
                                    break;
                                }
                                View view3 = createView();
                                // The region is joined to the code with two spaces, so region R2
                                // and code 15 show as "R2  15".
                                hangerCode = clothesBean.getRegion() + "  " + hangerCode;
                                TextView tv_guadian = createTextView(hangerCode);

                                if (ll_guadian_contain.getVisibility() == View.GONE) {
                                    ll_guadian_contain.setVisibility(View.VISIBLE);
                                }
                                setHangerCode(ll_guadian, view3, tv_guadian);
                                break;
                        }
                        // view_line is hidden on every path through this loop, as well as in the
                        // status-16 branch above.
                        helper.setVisibility(R.id.view_line, View.GONE);
                    }
                }
            }
        };

        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivityForResult(intent, 0X1a);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // onLoadMoreList, unlike onRefresh, leaves pageIndex as it is, so a load-more request asks
        // for the next page and its rows are appended.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as RESULT_CANCELED, leaves the list as it is.
        if (requestCode == 0X1a && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Adds a 1dp divider before every code except the first in a row, so a row with codes X and Y
     * holds X, divider, Y. This ordering is what makes the child-count limits in convert map to
     * code counts.
     */
    private void setHangerCode(LinearLayout ll_guapai, View view, TextView tv_guapai) {
        if (ll_guapai.getChildCount() >= 1)
            ll_guapai.addView(view);
        ll_guapai.addView(tv_guapai);
    }

    @NonNull
    private TextView createTextView(String hangerCode) {
        // Each code is a centered, 17sp, wrap-content text with 8dp left and right margins,
        // converted to pixels for the current display.
        TextView tv_guapai = new TextView(getContext());
        tv_guapai.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params_guapai = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_guapai.setMargins(DisplayUtils.dip2px(getContext(), 8), 0, DisplayUtils.dip2px(getContext(), 8), 0);
        tv_guapai.setLayoutParams(params_guapai);
        tv_guapai.setTextColor(getResources().getColor(R.color.color_title));
        tv_guapai.setTextSize(17);
        tv_guapai.setText(hangerCode);
        return tv_guapai;
    }

    @NonNull
    private View createView() {
        // A vertical divider 1dp wide and as tall as the row, placed between codes by
        // setHangerCode.
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.view_bg));
        return view;
    }

    /**
     * Term typed while a load is in flight. updateUi or onError moves it into searchContext,
     * clears it and refreshes again, so the replay happens once.
     */
    private String search;

    @Override
    protected void onFragmentFirstVisible() {
        // The first load starts here rather than in initView, with the spinner turned on by hand
        // because onRefresh does not set it.
        super.onFragmentFirstVisible();
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public static Fragment newInstance(TabLayout tabLayout) {
        GetClothesFragment fragment = new GetClothesFragment();
        fragment.setmTabLayout(tabLayout);
        return fragment;
    }

    /**
     * Called from jsonCallback.onSuccess after page 1 has been cleared. Posts UpDataListEvent 23
     * when the page has rows and 24 when it is null or empty; this fragment's own onEvent reacts
     * only to type 0, so these posts never trigger its own reload.
     */
    private void updateUi(List<OrdersBean> list) {
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new UpDataListEvent(23));
        } else {
            EventBus.getDefault().post(new UpDataListEvent(24));
        }
        // pageIndex advances even for an empty page, so a refresh that returns nothing leaves it
        // at 2 and passes size 0 to loadMore.
        pageIndex++;
        if (list != null) {
            orderList.addAll(list);
        }
        commonAdapter.notifyDataSetChanged();
        int size = list == null ? 0 : list.size();
        mListView.loadMore(pageIndex, size);
        OkLogger.i("-->加载结束");
        // The replayed refresh below leaves isSearch false, so a keystroke during it refreshes at
        // once and cancels it through cancelTag.
        isSearch = false;

        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }

    }

    /**
     * Last submitted search term, sent as cpo. Null or empty omits the filter and lists every
     * order with the fixed statuses.
     */
    private String searchContext;


     /**
      * One callback instance is reused by every list request, so its methods read the fragment's
      * current pageIndex and list rather than values captured per request.
      */
     JsonCallback<LzyResponse<OrderListBean>> jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {

        @Override
        public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            FragmentActivity activity = getActivity();
            // Responses that arrive while the host activity is finishing, or after it is destroyed
            // (isDestroyed exists from API 17), are dropped before any view is touched.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return;
                }
            }

            // pageIndex is still 1 only for the first page after onRefresh, so that response
            // replaces the old rows and later pages append. For example, a refresh clears and
            // fills page 1 and pageIndex becomes 2, then load-more appends page 2.
            if (pageIndex == 1) {
                orderList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();
            }
            updateUi(response.body().getData().getOrders());
        }

        @Override
        public void onError(Response<LzyResponse<OrderListBean>> response) {
            super.onError(response);
            // Same queue handling as the end of updateUi, so a failed load still releases isSearch
            // and replays a pending term. pageIndex is not advanced, so a retry asks for the same
            // page.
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
            // Stops the spinner after success and error alike.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onLoadMoreList() {
        HttpParams params = new HttpParams();
        // cpo is sent only for a non-empty term, so clearing the search box lists every order
        // again.
        if (searchContext != null && searchContext.length() > 0) {
            params.put("cpo", searchContext);
        }
        params.put("pageIndex", pageIndex);
        // The status filter and sortType 1 are fixed; only cpo and pageIndex change between
        // requests.
        params.put("status", "4,10,11,12,13");
        params.put("sortType", 1);
        // Tagging with this fragment lets onRefresh cancel the request through cancelTag(this).
        OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/xyjacc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params(params)
                .execute(jsonCallback);

    }

    @Override
    public void onDestroy() {
        // Matches the register in initView; without it the bus would keep a reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Only type 0 marks the list stale, and the refresh is deferred to onResume instead of
        // running here.
        if (upDataListEvent.getType() == 0) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one stale mark causes exactly one reload and
        // later resumes do not repeat it.
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public synchronized void onRefresh() {
        // Resets to page 1 so the response replaces the list instead of appending to it. Requests
        // still running are cancelled first, so an older page cannot land in the new list.
        OkGo.getInstance().cancelTag(this);
        pageIndex = 1;
        onLoadMoreList();
        // Each refresh also reloads the count summary, so pull-to-refresh, search and a return
        // from the detail screen update both.
        loadStatusNumber();
        OkLogger.i("------>onRefresh");
    }

    /**
     * 加载状态的数量
     */
    private void loadStatusNumber() {
        // Shares the fragment tag with the list request, so a new onRefresh cancels an unfinished
        // count request too.
        OkGo.<LzyResponse<DeliveryStatusNumberBean>>post(Urls.URL_getDeliverOrderCount)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<DeliveryStatusNumberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<DeliveryStatusNumberBean>> response) {
                        DeliveryStatusNumberBean numberBean = response.body().data;
                        int atShop = numberBean.getAtShop();
                        int onVisit = numberBean.getOnVisit();
                        int other = numberBean.getOther();
                        // Zero counts are left out but the total always shows. For example, atShop
                        // 2, onVisit 0 and other 1 give the shop part, the other part and a total
                        // of 3, with the visit part omitted.
                        int sum = atShop + onVisit + other;
                        String onv = (onVisit == 0 ? "" : "到家" + onVisit + "个，");
                        String ato = (atShop == 0 ? "" : "到店" + atShop + "个，");
                        String oth = (other == 0 ? "" : "其它" + other + "个，");
                        String msg = onv + ato + oth + "共" + sum + "个。" + "数据2分钟刷新一次";
                        tv_statistics.setText(msg);
                    }

                    @Override
                    public void onError(Response<LzyResponse<DeliveryStatusNumberBean>> response) {
                        // The error dialog is shown only while the host activity is alive, because
                        // show needs that activity.
                        FragmentActivity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                            return;
                        }
                        LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        lemonHelloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                // After the dialog closes, the summary line shows a
                                                // failure notice until a later count request
                                                // succeeds.
                                                tv_statistics.setText("查询失败,请刷新");
                                            }
                                        });
                                    }
                                })).show(activity);
                    }
                });
    }
}
