/*
 * A paged, searchable order list for one status tab, with a one-line count summary above it; the
 * tab number comes from the fragment arguments. onRefresh resets pageIndex to 1 and cancels every
 * request tagged with the fragment. It then asks onLoadMoreList for the first page, which the
 * shared jsonCallback hands to updateUi. It also starts a chain of count requests
 * (loadUrgentOrder, loadStatusNumber, loadNoPayment) that fill tv_statistics. The adapter turns
 * each OrdersBean into a row of hanger codes, badges, times and a clothes count. An EventBus event
 * of type 0, or a successful return from the detail screen, triggers a fresh refresh.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.NumberBean;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.StatusNumberBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.callback.MyTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AllOrderListActivity;
import com.gallerel.xiyijiang.utils.DateUtils;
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

public class OrderListFragment extends BaseFragment implements MoreListView.OnMoreListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The list widget that owns the adapter, the load-more footer and the empty state. clearAll
     * and loadMore are driven from the page callback.
     */
    private EmptyLayout mListView;
    private CommonAdapter commonAdapter;
    /**
     * Backing list shared with commonAdapter. Item clicks index into it directly, so it must stay
     * in step with what the adapter shows.
     */
    private List<OrdersBean> orderList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Number of the next page to request. onRefresh sets it to 1, and updateUi adds one after each
     * page is appended. The page callback reads it to tell a first page, which replaces the list,
     * from a later page, which appends.
     */
    private int                pageIndex     = 1;
    /**
     * Tab number read from the arguments in onFragmentFirstVisible, so it is 0 before the first
     * visible call. onLoadMoreList and onRefresh branch on values 0 to 3.
     */
    private int                status; //0 全部
    private TextView           tv_statistics;
    /**
     * Set by an UpDataListEvent of type 0, then read and cleared in onResume, so the reload
     * happens on the next resume.
     */
    private boolean            isEventBusList;
    private ClearEditText      mEditSearch;
    /**
     * True while a refresh started from the search box is waiting for its page. updateUi and the
     * page callback's onFinish clear it.
     */
    private boolean            isSearch;
    /**
     * Search text queued while a search request is still running. updateUi moves it into
     * searchContext and refreshes again.
     */
    private String             search;
    /**
     * Search text sent with each page request as the "cpo" parameter. A null or empty value sends
     * no filter.
     */
    private String             searchContext;


    @Override
    public int onCreateResource() {
        return R.layout.common_search_empty_listview;
    }


    @Override
    public void initView(final View view) {
        // Paired with the unregister in onDestroy, so the fragment only gets events between these
        // two calls.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        mEditSearch = (ClearEditText) view.findViewById(R.id.edit_search);
        tv_statistics = (TextView) view.findViewById(R.id.tv_statistics);
        tv_statistics.setVisibility(View.VISIBLE);
        mEditSearch.setHint("姓名、手机号、订单编号");
        // MyTextWatcher calls load with the current box text. If no search is running, the text is
        // applied at once. Otherwise it is stored in search and replayed by updateUi. Example:
        // with "ab" still loading, typing "abc" leaves search = "abc". When the "ab" page arrives,
        // updateUi copies "abc" into searchContext, clears search and refreshes.
        mEditSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.SearchData() {
            @Override
            public void load(String s) {
                OkGo.getInstance().cancelTag(this);
                searchContext = s;
                search = s;
                if (!isSearch) {
                    OkLogger.i("-->可进入--》");
                    // Clears search so that updateUi does not run this same text a second time
                    // once the page it starts comes back.
                    search = null;
                    isSearch = true;
                    onRefresh();
                } else {
                    OkLogger.i("-->正在加载--》");
                }
            }
        }));
        orderList = new ArrayList<>();
        // Rows are recycled through ViewHolder, so convert resets every dynamic part first.
        // Otherwise a reused row would keep the previous order's hanger codes, badges and
        // visibility.
        commonAdapter = new CommonAdapter<OrdersBean>(getContext(), orderList, R.layout.item_list_common_delivery) {
            @Override
            public void convert(ViewHolder helper, OrdersBean item) {
                LinearLayout ll_guapai = helper.getView(R.id.ll_guapai);
                LinearLayout ll_tiepai = helper.getView(R.id.ll_tiepai);
                LinearLayout ll_baipai = helper.getView(R.id.ll_baipai);
                LinearLayout ll_guadian = helper.getView(R.id.ll_guadian);
                LinearLayout ll_guapai_contain = helper.getView(R.id.ll_guapai_contain);
                LinearLayout ll_tiepai_contain = helper.getView(R.id.ll_tiepai_contain);
                LinearLayout ll_baipai_contain = helper.getView(R.id.ll_baipai_contain);
                LinearLayout ll_guadian_contain = helper.getView(R.id.ll_guadian_contain);

                // Hides the description and empties the four code rows. Their containers are only
                // shown again when a code of that type is added below.
                helper.setVisibility(R.id.tv_desc, View.GONE);
                ll_guapai.removeAllViews();
                ll_tiepai.removeAllViews();
                ll_baipai.removeAllViews();
                ll_guadian.removeAllViews();
                ll_guapai_contain.setVisibility(View.GONE);
                ll_tiepai_contain.setVisibility(View.GONE);
                ll_baipai_contain.setVisibility(View.GONE);
                ll_guadian_contain.setVisibility(View.GONE);

                // Hanger codes are built only for orders whose status is not 16 and that have a
                // clothes list. In every other case all four containers stay hidden.
                if (item.getStatus() != 16 && item.getClothes() != null) {
                    boolean guapai = false, baipai = false, tiepai = false, guadian = false;
                    for (ClothesBean clothesBean : item.getClothes()) {
                        // The child count includes the dividers that setHangerCode puts between
                        // codes, so n codes take 2n-1 children. A cap of 7 means 4 codes, 5 means
                        // 3 and 3 means 2. Once a cap is hit, "..." is appended and the flag
                        // blocks further codes for that row. The extra child pushes the count past
                        // the cap, so the check does not fire again. The check runs at the top of
                        // every clothes iteration, so "..." appears only if some later item
                        // exists, whatever its type.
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
                        // Items with no hanger code, or with item status 13 or 16, add nothing to
                        // any row.
                        if (clothesBean.getHangerCode() == null || clothesBean.getStatus() == 13 || clothesBean.getStatus() == 16) {
                            helper.setVisibility(R.id.view_line, View.GONE);
                            continue;
                        }
                        String hangerCode = clothesBean.getHangerCode();
                        View view;
                        TextView textView;
                        // The hanger type picks the row. Each branch adds a divider and code only
                        // while that row's "..." flag is unset, and shows the row's container on
                        // its first code. Types outside 1 to 4 add nothing.
                        switch (clothesBean.getHangerType()) {
                            case 1:
                                if (!tiepai) {
                                    view = createView();
                                    textView = createTextView(hangerCode);
                                    if (ll_tiepai_contain.getVisibility() == View.GONE)
                                        ll_tiepai_contain.setVisibility(View.VISIBLE);
                                    setHangerCode(ll_tiepai, view, textView);
                                }
                                break;
                            case 2:
                                if (!guadian) {
                                    view = createView();
                                    // Row type 2 shows the item's region, two spaces, then the
                                    // code.
                                    hangerCode = clothesBean.getRegion() + "  " + hangerCode;
                                    textView = createTextView(hangerCode);
                                    if (ll_guadian_contain.getVisibility() == View.GONE)
                                        ll_guadian_contain.setVisibility(View.VISIBLE);
                                    setHangerCode(ll_guadian, view, textView);

                                }
                                break;
                            case 3:
                                if (!baipai) {
                                    view = createView();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    String getCode = item.getGetCode();
                                    // groupLength is the get code's length plus the number of
                                    // digits in the clothes count. For example, with get code
                                    // "123" and 12 clothes, it is 3 + 2 = 5.
                                    int groupLength = ("" + item.getClothes().size()).length() + getCode.length();
                                    int diffLength = hangerCode.length() - getCode.length();
                                    // Splits a type-3 code after the get-code prefix. With a
                                    // difference of 2, get code "123" and hanger code "12345"
                                    // become "123  4-5". With a larger difference, the split point
                                    // is groupLength.
                                    if (diffLength == 2) {
                                        stringBuilder.append(hangerCode.substring(0, getCode.length()));
                                        stringBuilder.append("  ");
                                        stringBuilder.append(hangerCode.substring(getCode.length(), hangerCode.length() - 1));
                                        stringBuilder.append("-");
                                        stringBuilder.append(hangerCode.substring(hangerCode.length() - 1));
                                    } else if (diffLength > 2) {
                                        stringBuilder.append(hangerCode.substring(0, getCode.length()));
                                        stringBuilder.append("  ");
                                        stringBuilder.append(hangerCode.substring(getCode.length(), groupLength));
                                        stringBuilder.append("-");
                                        stringBuilder.append(hangerCode.substring(groupLength));
                                    } else {
                                        stringBuilder.append(hangerCode);
                                    }
                                    SpannableString spannableString = new SpannableString(stringBuilder.toString());
                                    // Everything after the get-code prefix is drawn at 0.83 of the
                                    // text size. Math.min keeps the span start inside the string
                                    // when the formatted code is shorter than the get code.
                                    spannableString.setSpan(new RelativeSizeSpan(0.83f), Math.min(getCode.length(), spannableString.length()), spannableString.length(), Spannable
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView = createTextView(hangerCode);
                                    textView.setText(spannableString);
                                    if (ll_baipai_contain.getVisibility() == View.GONE)
                                        ll_baipai_contain.setVisibility(View.VISIBLE);
                                    setHangerCode(ll_baipai, view, textView);

                                }
                                break;
                            case 4:
                                if (!guapai) {
                                    view = createView();
                                    textView = createTextView(hangerCode);
                                    if (ll_guapai_contain.getVisibility() == View.GONE)
                                        ll_guapai_contain.setVisibility(View.VISIBLE);
                                    setHangerCode(ll_guapai, view, textView);

                                }
                                break;
                        }
                        helper.setVisibility(R.id.view_line, View.GONE);
                    }
                } else {
                    helper.setVisibility(R.id.view_line, View.GONE);
                    ll_guapai_contain.setVisibility(View.GONE);
                    ll_tiepai_contain.setVisibility(View.GONE);
                    ll_baipai_contain.setVisibility(View.GONE);
                    ll_guadian_contain.setVisibility(View.GONE);

                }

                helper.setVisibility(R.id.tv_pay, View.GONE);
                helper.setVisibility(R.id.tv_type, View.GONE);
                // Tab 1 never shows the status or payment badges. On other tabs, order status 14
                // shows a status badge whose text and colour come from OrderType. Status 16 shows
                // a payment badge unless payFlag is 1, with payFlag 4 given its own text.
                if (status != 1) {
                    if (item.getStatus() == 14) {
                        OrderType.Mode stutsMode = OrderType.getAllOrderMode(item.getStatus());
                        helper.setVisibility(R.id.tv_type, View.VISIBLE);
                        helper.setText(R.id.tv_type, stutsMode.name);
                        helper.setBackground(R.id.tv_type, stutsMode.color);
                    } else if (item.getStatus() == 16) {
                        int payFlag = item.getPayFlag();
                        helper.setBackground(R.id.tv_pay, R.drawable.shape_getcode_btn_yellow_normal);
                        if (payFlag == 4) {
                            helper.setVisibility(R.id.tv_pay, View.VISIBLE);
                            helper.setText(R.id.tv_pay, "有挂账");
                        } else   if (payFlag != 1 ) {
                            helper.setVisibility(R.id.tv_pay, View.VISIBLE);
                            helper.setText(R.id.tv_pay, "未支付");
                        }
                    }
                }
                helper.setText(R.id.tv_orderid, "订单编号：" + item.getOrderNo());
                boolean urgent = item.isUrgent();
                // This local shadows the status field for the rest of convert, which is why the
                // tab check further down is written as OrderListFragment.this.status.
                int status = item.getStatus();
                if (urgent && status < 16) {
                    helper.setVisibility(R.id.urgent_tag, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.urgent_tag, View.GONE);
                }


                List<ClothesBean> clothes = item.getClothes();
                String contact = item.getContact();
                if (contact != null && contact.length() > 0) {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone() + "（" + contact + "）");
                } else {
                    helper.setText(R.id.tv_phone, "手机：" + item.getPhone());
                }

                if (item.getStatus() >= 4 && item.getStatus() <= 12 || item.getStatus() == 16) {
                    helper.setVisibility(R.id.tv_address, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_address, View.VISIBLE);
                }

                // Runs after the status-based check above and sets the final visibility: the
                // address row shows only for a non-empty address.
                if (item.getAddress() != null && item.getAddress().length() != 0) {
                    helper.setVisibility(R.id.tv_address, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.tv_address, View.GONE);
                }
                helper.setText(R.id.tv_address, "地址：" + item.getAddress());
                // Order status 1 shows the note, the appointment window and a relative creation
                // time. Status 2 shows only the appointment window. Any other status shows a
                // signed time on tab 2, or a received time on other tabs, under the tv_img_type
                // view.
                if (item.getStatus() == 1) {
                    helper.setVisibility(R.id.tv_img_type, View.VISIBLE);
                    if (item.getDesc() != null && item.getDesc().length() > 0) {
                        helper.setVisibility(R.id.tv_desc, View.VISIBLE);
                        helper.setText(R.id.tv_desc, "备注：" + item.getDesc());
                    } else {
                        helper.setVisibility(R.id.tv_desc, View.GONE);
                    }
                    // A missing start or end time throws here, and the field is left empty.
                    helper.setText(R.id.tv_img_type, "");
                    try {
                        helper.setText(R.id.tv_img_type, "预约时间：" + ToolsUtils.getData(item.getOrderStartTime().get$date()) + ToolsUtils.getTime(item
                                .getOrderEndTime().get$date()));
                    } catch (Exception ignored) {}

                    try {
                        helper.setVisibility(R.id.tv_time, View.VISIBLE);
                        helper.setText(R.id.tv_time, DateUtils.fromToday(ToolsUtils.getDateType(item.getCreateTime().get$date())));
                    } catch (Exception ignored) {}
                } else if (item.getStatus() == 2) {
                    helper.setVisibility(R.id.tv_time, View.GONE);
                    helper.setVisibility(R.id.tv_img_type, View.VISIBLE);
                    helper.setText(R.id.tv_img_type, "");
                    try {
                        helper.setText(R.id.tv_img_type, "预约时间：" + ToolsUtils.getData(item.getOrderStartTime().get$date()) + ToolsUtils.getTime(item
                                .getOrderEndTime().get$date()));
                    } catch (Exception ignored) {}
                } else {
                    helper.setVisibility(R.id.tv_time, View.GONE);
                    try {
                        if (OrderListFragment.this.status == 2) {
                            OkLogger.i("status   " + OrderListFragment.this.status);
                            helper.setText(R.id.tv_img_type, "签收：" + ToolsUtils.getData(item.getFinishTime().get$date()));
                        } else {
                            helper.setText(R.id.tv_img_type, "开单：" + ToolsUtils.getData(item.getCReceivedTime().get$date()));
                        }
                    } catch (Exception ignored) {}
                }


                // With no clothes the count line is hidden. For order status 13, the line also
                // shows how many items are neither status 13 nor 16. Example: 5 clothes with 2 at
                // status 13 gives "衣物：5件（剩3件）". The base text is in the normal colour and
                // everything from countall.length() onward is red.
                if (clothes == null || clothes.size() == 0) {
                    helper.setVisibility(R.id.tv_goods_counts, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_goods_counts, View.VISIBLE);
                    String countall = "衣物：" + clothes.size() + "件";
                    if (item.getStatus() == 13) {
                        int count = 0;
                        for (ClothesBean clothesBean : clothes) {
                            if (clothesBean.getStatus() != 13 && clothesBean.getStatus() != 16) {
                                count += 1;
                            }
                        }
                        SpannableString code = new SpannableString(countall + "（剩" + count + "件）");

                        code.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text)), 0, countall.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        code.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), countall.length(), code.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_goods_counts, code);
                    } else {
                        helper.setText(R.id.tv_goods_counts, countall);
                    }
                }
                helper.setVisibility(R.id.tv_order_create, View.GONE);
            }
        };

        mListView.setAdapter(commonAdapter);
        // Opens the order detail for the clicked order's id with request code 26. onActivityResult
        // matches that code to refresh on return.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                intent.putExtra("orderId", orderList.get(position).get_id().get$oid());
                startActivityForResult(intent, 26);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Registers this fragment for the list's load-more callbacks together with the refresh
        // layout.
        mListView.setOnMoreListViewListener(this, refreshLayout);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen started above causes a reload.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Adds a divider before each code except the first in a row, so a row with n codes has 2n-1
     * children. convert's caps are based on that count.
     */
    private void setHangerCode(LinearLayout ll, View view, TextView textView) {
        if (ll.getChildCount() >= 1) {
            ll.addView(view);
        }
        ll.addView(textView);
    }


    @NonNull
    private TextView createTextView(String hangerCode) {
        // Code label with 8dp side margins, vertical centring in the row and 17sp text.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtils.dip2px(getContext(), 8), 0, DisplayUtils.dip2px(getContext(), 8), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.color_title));
        textView.setTextSize(17);
        textView.setText(hangerCode);
        return textView;
    }

    @NonNull
    private View createView() {
        // A 1dp-wide divider that fills the row's height, placed between hanger codes.
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 1), LinearLayout.LayoutParams
                .MATCH_PARENT);
        view.setLayoutParams(layoutParams1);
        view.setBackgroundColor(getResources().getColor(R.color.view_bg));
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Reads the tab here rather than in initView, so the first request uses the real tab. A
        // Bundle gives 0 for a missing key, which selects the all-orders tab.
        status = getArguments().getInt("status");
        refreshLayout.setRefreshing(true);
        onRefresh();
    }


    /**
     * The only place shown that sets the "status" argument, which onFragmentFirstVisible reads.
     */
    public static Fragment newInstance(int status) {
        OrderListFragment f = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt("status", status);
        f.setArguments(b);
        return f;
    }


    private void updateUi(List<OrdersBean> ordersBeen) {
        // The increment comes before loadMore, so the widget is told the next page number and the
        // size of the page just received.
        pageIndex++;
        orderList.addAll(ordersBeen);
        commonAdapter.notifyDataSetChanged();
        int size = ordersBeen.size();
        mListView.loadMore(pageIndex, size);
        OkLogger.i("-->加载结束");
        isSearch = false;
        // Replays a search typed while this page was loading. onRefresh resets pageIndex, so that
        // search's first page replaces this one.
        if (search != null) {
            searchContext = search;
            search = null;
            onRefresh();
            OkLogger.i("-->在加载--》");
        }
    }
    

    /**
     * One callback object serves every page request. Page 1 first clears the list and the widget,
     * so a refresh replaces the rows while load-more appends them. pageIndex is still 1 here
     * because updateUi increments it only afterwards.
     */
    JsonCallback jsonCallback = new JsonCallback<LzyResponse<OrderListBean>>() {
        @Override
        public synchronized void onSuccess(Response<LzyResponse<OrderListBean>> response) {
            if (pageIndex == 1) {
                orderList.clear();
                mListView.clearAll();
                commonAdapter.notifyDataSetInvalidated();
            }
            List<OrdersBean> orders = response.body().getData().getOrders();
            updateUi(orders);

        }

        @Override
        public synchronized void onFinish() {
            // Runs for success and failure alike, stopping the spinner and clearing the
            // search-in-progress flag, so a failed search does not block the next one.
            super.onFinish();
            isSearch = false;
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onLoadMoreList() {
        // Tab 0 asks for statuses 1 to 16 and tab 1 for 1 to 13, both with sortType 1. Tab 2 asks
        // for status 16 with sortType 2. Tab 3 asks for 1 to 15 with isUrgent and no sortType.
        HttpParams httpParams = new HttpParams();
        String statuss = null;
        if (status == 0) {
            statuss = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16"; // 全部 17加急
            httpParams.put("sortType", 1);
        } else if (status == 1) {
            httpParams.put("sortType", 1);
            statuss = "1,2,3,4,5,6,7,8,9,10,11,12,13";
        } else if (status == 2) {
            httpParams.put("sortType", 2);
            statuss = "16";
        } else if (status == 3) {
            statuss = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15";
            httpParams.put("isUrgent", true);
        }

        if (searchContext != null && searchContext.length() > 0) {
            httpParams.put("cpo", searchContext);
        }

        // Sends the current pageIndex, so load-more asks for the page after the last one appended,
        // and a refresh asks for page 1.
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("status", statuss);

        // Tagged with the fragment, so cancelTag(this) in onRefresh drops a page request that is
        // still pending.
        OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderListByStatus").tag(this)//
                .params(httpParams)                             //
                .execute(jsonCallback);
    }

    @Override
    public void onDestroy() {
        // Balances the register in initView so the bus holds no reference after destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Only type 0 marks the list for reload. Other types are ignored.
        if (upDataListEvent.getType() == 0) {
            isEventBusList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag, so several events received while paused cause a single refresh.
        if (isEventBusList) {
            isEventBusList = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    @Override
    public synchronized void onRefresh() {
        // Must be reset before onLoadMoreList reads it, so the request is for page 1 and the
        // callback clears the old rows.
        pageIndex = 1;
        // Drops pending page and count requests tagged with the fragment, so results from an older
        // refresh cannot mix into this one.
        OkGo.getInstance().cancelTag(this);
        onLoadMoreList();
        String statusStr;
        //如果传参17 代表就只查询加急的订单 就不用查询数字状态
        switch (status) {
            case 0:
                statusStr = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16";
                loadUrgentOrder(statusStr);
                break;
            case 1:
                statusStr = "1,2,3,4,5,6,7,8,9,10,11,12,13";
                loadStatusNumber(statusStr);
                break;
            case 2:
                statusStr = "16";
                loadStatusNumber(statusStr);
                break;
            case 3:
                statusStr = "17";
                loadUrgentOrder(statusStr);
                break;
        }
        OkLogger.i("------>onRefresh");
    }


    /**
     * The parameter shadows the status field: it is the status list passed on to loadStatusNumber,
     * or "17" for urgent-only.
     */
    private void loadUrgentOrder(String status) {
        OkGo.<LzyResponse<NumberBean>>post(Urls.URL_countUrgentOrder).tag(this)//
                .execute(new JsonCallback<LzyResponse<NumberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<NumberBean>> response) {
                        NumberBean data = response.body().data;
                        int count = data.getCount();
                        OkLogger.i("test" + count);
                        // Tells the host activity to mark the "加急" title with 1 when urgent orders
                        // exist and 2 when there are none. The cast requires the fragment to be
                        // hosted in AllOrderListActivity.
                        if (count > 0) {
                            OkLogger.i("test加急");
                            ((AllOrderListActivity) getActivity()).otherTitles("加急", 1);
                        } else {
                            ((AllOrderListActivity) getActivity()).otherTitles("加急", 2);
                        }
                        if ("17".equals(status)) {
                            tv_statistics.setText("加急订单" + count + "个。数据2分钟刷新一次");
                        } else {
                            loadStatusNumber(status);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<NumberBean>> response) {
                        // Shows an error dialog. Once it has finished hiding after its close
                        // action, the summary line is set to the retry text.
                        LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                  .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                      @Override
                                      public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                          helloView.hide(new LemonHelloView.HideEndBack() {
                                              @Override
                                              public void back() {
                                                  tv_statistics.setText("查询失败,请刷新");
                                              }
                                          });
                                      }
                                  }))
                                  .show(getContext());
                    }
                });
    }


    /**
     * Counts per status come back as a list. An entry counts only when its number appears as text
     * in statusStr. countOk holds status 16, countRepeal holds status 14, and countNo is the rest.
     * Example for tab 0 with {1: 3, 14: 2, 16: 5}: countAll 10, countOk 5, countRepeal 2, countNo
     * 3, giving "未签收3个，已签收5个，已撤销2个。数据2分钟刷新一次".
     */
    private void loadStatusNumber(String statusStr) {
        OkGo.<LzyResponse<StatusNumberBean>>post(Urls.URL_getAllOrderCountByStatus).tag(this)//
                .params("status", statusStr)                             //
                .execute(new JsonCallback<LzyResponse<StatusNumberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<StatusNumberBean>> response) {
                        List<StatusNumberBean.ListBean> list = response.body().data.getList();
                        int countAll = 0, countOk = 0, countRepeal = 0;
                        for (StatusNumberBean.ListBean listBean : list) {
                            int status = listBean.getStatus();
                            if (statusStr.contains("" + status)) {
                                countAll += listBean.getCount();
                                if (status == 16) {
                                    countOk += listBean.getCount();
                                }
                                if (status == 14) {
                                    countRepeal += listBean.getCount();
                                }
                            }
                        }
                        int countNo = countAll - countOk - countRepeal;
                        // The loop's local status is out of scope here, so this reads the tab
                        // field. Tab 2 with "16" goes on to fetch the unpaid count and writes the
                        // summary there. Tab 2 and 3 cases in the switch below leave the line
                        // unchanged.
                        if ("16".equals(statusStr) && status == 2) {
                            loadNoPayment(countOk);
                        } else {
                            String str;
                            switch (status) {
                                case 0:
                                    str = (countNo == 0 ? "" : "未签收" + countNo + "个") + (countOk == 0 ? "" : "，已签收" + countOk + "个") +
                                            (countRepeal == 0 ? "。" : "，已撤销" + countRepeal + "个。") + "数据2分钟刷新一次";
                                    tv_statistics.setText(str);
                                    break;
                                case 1:
                                    tv_statistics.setText("未签收订单" + countNo + "个。数据2分钟刷新一次");
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<StatusNumberBean>> response) {
                        LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                  .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                      @Override
                                      public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                          helloView.hide(new LemonHelloView.HideEndBack() {
                                              @Override
                                              public void back() {
                                                  tv_statistics.setText("查询失败,请刷新");
                                              }
                                          });
                                      }
                                  }))
                                  .show(getActivity());
                    }
                });
    }

    /**
     * countOk is the signed count from loadStatusNumber, carried in so that both numbers end up in
     * one summary. Example: countOk 5 and an unpaid count of 0 give "已签收5个。数据2分钟刷新一次".
     */
    private void loadNoPayment(final int countOk) {
        OkGo.<LzyResponse<StatusNumberBean.ListBean>>post(Urls.URL_countNoPayAfterReceivedOrder).tag(this)//
                .execute(new JsonCallback<LzyResponse<StatusNumberBean.ListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<StatusNumberBean.ListBean>> response) {
                        StatusNumberBean.ListBean data = response.body().data;
                        int count = data.getCount();
                        tv_statistics.setText((countOk == 0 ? "" : "已签收" + countOk + "个") + (count == 0 ? "" : "，未支付" + count + "个") + "。数据2分钟刷新一次");
                    }

                    @Override
                    public void onError(Response<LzyResponse<StatusNumberBean.ListBean>> response) {
                        // Same error handling as the other count requests: after the dialog is
                        // closed and hidden, the summary shows the retry text.
                        LemonHello.getErrorHello("查询失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                  .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                      @Override
                                      public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                          helloView.hide(new LemonHelloView.HideEndBack() {
                                              @Override
                                              public void back() {
                                                  tv_statistics.setText("查询失败,请刷新");
                                              }
                                          });
                                      }
                                  }))
                                  .show(getActivity());
                    }
                });
    }
}
