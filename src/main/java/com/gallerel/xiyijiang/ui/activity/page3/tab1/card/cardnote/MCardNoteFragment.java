/*
 * Lists one tab's transaction records for a card, loaded page by page from
 * Urls.URL_getTransactionRecord and drawn by a CommonAdapter with month headers. The tab position
 * stored in type picks the record type codes sent to the server, and each record's own type code
 * picks its label, description and amount text. A load starts from onFragmentFirstVisible, from a
 * swipe through onRefresh, from refresh() after a date search, or from the list's load-more
 * callback. Each goes through onLoadMoreList, whose callback appends rows in updateUi and advances
 * pageIndex. startTime and endTime hold an optional date range that refresh keeps for one load and
 * a later swipe clears.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card.cardnote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.CardNoteBean;
import com.gallerel.xiyijiang.bean.CreateTimeBean;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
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

@SuppressLint("ValidFragment")
public class MCardNoteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MoreListView.OnMoreListViewListener {
    private EmptyLayout mListView;
    /**
     * Next page to request. onRefresh sets it back to 1, and updateUi adds 1 after each page
     * arrives.
     */
    private int pageIndex = 1;

    private int cardType;
    private String cardId;
    private String useId;
    private SwipeRefreshLayout refreshLayout;

    private List<CardNoteBean.ListBean> listBeen;
    private CommonAdapter commonAdapter;
    private int type;
    private String startTime;
    private String endTime;
    /**
     * Cleared by setStartEndTime so that the first-visible hook does not start its own load; the
     * caller then loads through refresh.
     */
    private boolean isNeedFirstRefresh = true;
    /**
     * Tells onRefresh whether to keep startTime and endTime for this load. onRefresh sets it back
     * to false, so it stays true only until the next refresh call sets it again.
     */
    private boolean isNeedTime = true;


    /**
     * Arguments are kept in fields and in the arguments Bundle, which restores them when the view
     * is created. type is the tab position, from 0 to 5.
     */
    public static MCardNoteFragment getInstance(int cardType, String cardId, String useId, int type) {
        MCardNoteFragment mOrderFragment = new MCardNoteFragment();
        mOrderFragment.cardType = cardType;
        mOrderFragment.cardId = cardId;
        mOrderFragment.useId = useId;
        mOrderFragment.type = type;
        Bundle args = new Bundle();
        args.putInt("cardType", cardType);
        args.putString("cardId", cardId);
        args.putString("useId", useId);
        args.putInt("type", type);
        mOrderFragment.setArguments(args);
        return mOrderFragment;
    }

    @Override
    public int onCreateResource() {
        return R.layout.common_empty_nodp_listview;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            cardType = args.getInt("cardType");
            cardId = args.getString("cardId");
            useId = args.getString("useId");
            type = args.getInt("type");
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) view.findViewById(R.id.lv_order);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);
        listBeen = new ArrayList<>();
        commonAdapter = new CommonAdapter<CardNoteBean.ListBean>(getContext(), listBeen, R.layout.item_mcard_note) {
            @Override
            public void convertPosition(ViewHolder helper, CardNoteBean.ListBean item, int position) {
                // The first row always shows its year and month. Any other row shows them only
                // when the previous row's year is greater, or its month is greater, so rows are
                // expected newest first. For example, a previous row in month 3 followed by a row
                // in month 2 of the same year shows the header, while two rows in month 2 show
                // none. A missing createTime on either row hides the header.
                CreateTimeBean createTime = item.getCreateTime();

                if (createTime != null) {
                    long date = createTime.get$date();
                    Integer[] yearAndMonth = ToolsUtils.getYearAndMonthByTimeStamp(date);

                    if (position == 0) {
                        helper.setVisibility(R.id.tv_tag, View.VISIBLE);
                        helper.setText(R.id.tv_tag, yearAndMonth[0] + "年" + yearAndMonth[1] + "月");
                    } else {
                        CardNoteBean.ListBean bean = listBeen.get(position - 1);
                        CreateTimeBean lastcreateTime = bean.getCreateTime();
                        if (lastcreateTime != null) {
                            long lastdate = lastcreateTime.get$date();
                            Integer[] lastyearAndMonth = ToolsUtils.getYearAndMonthByTimeStamp(lastdate);
                            if (lastyearAndMonth[0] > yearAndMonth[0]) {        // 年不等
                                helper.setVisibility(R.id.tv_tag, View.VISIBLE);
                                helper.setText(R.id.tv_tag, yearAndMonth[0] + "年" + yearAndMonth[1] + "月");
                            } else if (lastyearAndMonth[1] > yearAndMonth[1]) {  // 月不等
                                helper.setVisibility(R.id.tv_tag, View.VISIBLE);
                                helper.setText(R.id.tv_tag, yearAndMonth[0] + "年" + yearAndMonth[1] + "月");
                            } else {   // 相同
                                helper.setVisibility(R.id.tv_tag, View.GONE);
                            }
                        } else {
                            helper.setVisibility(R.id.tv_tag, View.GONE);
                        }
                    }
                } else {
                    helper.setVisibility(R.id.tv_tag, View.GONE);
                }


                // A nonzero count means the record is counted in uses and shows as a number
                // followed by 次; otherwise the fee is shown through AmountUtils.changeF2YAndZero.
                // Payments and deductions use color_title with no sign, while the other types use
                // colorAccent and put a leading + on their fee amounts.
                if (item.getType() == 5) {          // 5:订单支付
                    helper.setText(R.id.tv_name, "订单支付");
                    helper.setText(R.id.tv_desc, "订单号：" + item.getOrderNo());
                    int count = item.getCount();
                    try {
                        if (item.getCount() != 0) {
                            helper.setText(R.id.tv_price, count + "次");
                        } else {
                            helper.setText(R.id.tv_price, AmountUtils.changeF2YAndZero(item.getFee()));
                        }
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_title));
                    } catch (Exception e) {
                    }

                } else if (item.getType() == 2) {           // 2扣款
                    helper.setText(R.id.tv_name, "扣款");
                    String note = item.getNote();   // 扣款备注
                    if (note != null && note.length() > 0) {
                        helper.setText(R.id.tv_desc, "扣款备注：" + note);
                    } else {
                        helper.setText(R.id.tv_desc, "");
                    }

                    try {
                        // For cardType 4 a deduction shows its count; other card types show the
                        // fee, even when a count is set.
                        if (cardType == 4) {
                            int count = item.getCount();
                            helper.setText(R.id.tv_price, count + "次");
                        } else {
                            helper.setText(R.id.tv_price, AmountUtils.changeF2YAndZero(item.getFee()));
                        }
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_title));
                    } catch (Exception e) {
                    }

                } else if (item.getType() == 10 || item.getType() == 1 || item.getType() == 6) {           // 10、1、6 显示为充值
                    helper.setText(R.id.tv_name, "充值");
                    try {
                        int count = item.getCount();
                        if (item.getCount() != 0) {
                            helper.setText(R.id.tv_desc, "充值金额：" + AmountUtils.changeF2YAndZero(item.getFee()));
                            helper.setText(R.id.tv_price, "+" + count + "次");
                            helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                        } else {
                            // Fee and gift are added before formatting, so a fee of 10000 with a
                            // giveFee of 2000 shows the formatted 12000, while the description
                            // lists both parts.
                            long allPrice = item.getFee() + item.getGiveFee();
                            helper.setText(R.id.tv_desc, "充值金额：" + AmountUtils.changeF2YAndZero(item.getFee()) + "赠送金额：" + AmountUtils.changeF2YAndZero(item.getGiveFee()));
                            helper.setText(R.id.tv_price, "+" + AmountUtils.changeF2YAndZero(allPrice));
                            helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                        }
                    } catch (Exception e) {
                        // In this branch a failure writes the exception text into the description.
                        // Other branches leave the row as far as it was already set.
                        helper.setText(R.id.tv_desc, "异常" + e.toString());
                    }

                } else if (item.getType() == 8) {           // 8补款
                    helper.setText(R.id.tv_name, "补款");
                    String note = item.getNote();   // 补款备注
                    if (note != null && note.length() > 0) {
                        helper.setText(R.id.tv_desc, "补款备注：" + note);
                    } else {
                        helper.setText(R.id.tv_desc, "");
                    }

                    try {
                        if (cardType == 4) {
                            int count = item.getCount();
                            helper.setText(R.id.tv_price, count + "次");
                        } else {
                            helper.setText(R.id.tv_price, "+" + AmountUtils.changeF2YAndZero(item.getFee()));
                        }
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                    } catch (Exception e) {
                    }

                } else if (item.getType() == 3) {           // 3:订单赔返
                    helper.setText(R.id.tv_name, "订单赔返");
                    helper.setText(R.id.tv_desc, "订单号：" + item.getOrderNo());
                    try {
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                        if (cardType == 4) {
                            int count = item.getCount();
                            helper.setText(R.id.tv_price, count + "次");
                        } else {
                            helper.setText(R.id.tv_price, "+" + AmountUtils.changeF2YAndZero(item.getFee()));
                        }
                    } catch (Exception e) {
                    }

                } else if (item.getType() == 7) {           // 7.卡导入
                    try {
                        int count = item.getCount();
                        if (item.getCount() != 0) {
                            helper.setText(R.id.tv_name, "卡导入次数");
                            helper.setText(R.id.tv_desc, "");
                            helper.setText(R.id.tv_price, "+" + count + "次");
                            helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                        } else {
                            helper.setText(R.id.tv_name, "卡导入金额");
                            long allPrice = item.getFee() + item.getGiveFee();
                            helper.setText(R.id.tv_desc, "充值金额：" + AmountUtils.changeF2YAndZero(item.getFee()) + "赠送金额：" + AmountUtils.changeF2YAndZero(item.getGiveFee()));
                            helper.setText(R.id.tv_price, "+" + AmountUtils.changeF2YAndZero(allPrice));
                            helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                        }
                    } catch (Exception e) {
                        helper.setText(R.id.tv_desc, "异常" + e.toString());
                    }

                } else {                                    // 未知
                    // Type codes without a branch above are labelled 未知, including 4, which the
                    // all-records tab requests. When such a row's count is 0 it is shown with the
                    // recharge layout.
                    helper.setText(R.id.tv_name, "未知");
                    helper.setText(R.id.tv_desc, "");
                    int count = item.getCount();
                    if (item.getCount() != 0) {
                        helper.setText(R.id.tv_price, "+" + count + "次");
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                    } else {
                        try {
                            long allPrice = item.getFee() + item.getGiveFee();
                            helper.setText(R.id.tv_desc, "充值金额：" + AmountUtils.changeF2YAndZero(item.getFee()) + "赠送金额：" + AmountUtils.changeF2YAndZero(item.getGiveFee()));
                            helper.setText(R.id.tv_price, "+" + AmountUtils.changeF2YAndZero(allPrice));
                            helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.colorAccent));
                        } catch (Exception e) {
                        }

                    }
                }
                // The date line is filled for every row, whichever type branch ran above.
                if (createTime != null) {
                    helper.setText(R.id.tv_data, ToolsUtils.getData(createTime.get$date()));
                } else {
                    helper.setText(R.id.tv_data, "");
                }

            }
        };
        mListView.setAdapter(commonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Rows without an orderId do nothing on click. A status of -1 marks the order as
                // deleted and only shows a toast.
                CardNoteBean.ListBean ordersBean = listBeen.get(position);
                IdBean id2 = ordersBean.getOrderId();

                if (id2 != null) {
                    if (ordersBean.getStatus() != -1) {
                        Intent intent = new Intent(getActivity(), OrderDeterMineActivity.class);
                        intent.putExtra("orderId", id2.get$oid());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "该订单已删除", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Stores a date range for the next load and disables the automatic first load. refresh must be
     * called afterwards to load with it, as the activity does.
     */
    public void setStartEndTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        isNeedFirstRefresh = false;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Skipped when a date range was set before the tab was first shown, because the caller
        // then loads through refresh instead.
        if (isNeedFirstRefresh) {
            OkLogger.i("onFragmentFirstVisible");
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    public void refresh() {
        OkLogger.i("refresh");
        // Setting isNeedTime makes the following onRefresh keep startTime and endTime instead of
        // clearing them.
        isNeedTime = true;
        refreshLayout.setRefreshing(true);
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // A swipe arrives here without refresh having set isNeedTime, so the date filter is
        // dropped. After refresh the flag is used up, and a later swipe clears the dates. The very
        // first load also keeps them, since isNeedTime starts true.
        if (isNeedTime) {
            isNeedTime = false;
        } else {
            startTime = null;
            endTime = null;
        }

        // Goes back to the first page and empties both the local rows and the list widget before
        // requesting, so the new results replace the old ones.
        pageIndex = 1;
        listBeen.clear();
        mListView.clearAll();
        commonAdapter.notifyDataSetInvalidated();

        onLoadMoreList();
    }

    @Override
    public void onLoadMoreList() {
        String statuss = null;
        // 交易记录类型   0全部 1补款 2扣款 3充值 4订单支付 5订单赔返
        if (type == 0) {
            // Maps the tab position to the comma-separated record type codes sent as type. A
            // position outside 0 to 5 leaves it null.
            statuss = "1,2,3,4,5,6,7,8,10";
        } else if (type == 1) {
            statuss = "8";
        } else if (type == 2) {
            statuss = "2";
        } else if (type == 3) {
            statuss = "1,10";
        } else if (type == 4) {
            statuss = "5";
        } else if (type == 5) {
            statuss = "3";
        }

        HttpParams httpParams = new HttpParams();
        if (startTime != null) {
            // Day strings are widened to whole days: the start gets 00:00:00 and the end 23:59:59.
            // A range with the same day on both ends therefore covers that entire day.
            httpParams.put("startTime", startTime + " 00:00:00");
        }
        if (endTime != null) {
            httpParams.put("endTime", endTime + " 23:59:59");
        }

        httpParams.put("cardId", cardId);
        httpParams.put("userId", useId);
        httpParams.put("type", statuss);
        httpParams.put("pageIndex", pageIndex);
        OkGo.<LzyResponse<CardNoteBean>>post(Urls.URL_getTransactionRecord)//
                .tag(this)//
                .params(httpParams)//
                .execute(new JsonCallback<LzyResponse<CardNoteBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<CardNoteBean>> response) {
                        FragmentActivity activity = getActivity();
                        // The response may arrive after the user has left. Rows are applied only
                        // while the host activity is neither finishing nor destroyed, and
                        // isDestroyed is checked only on API 17 and above, where it exists.
                        if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT >= 17 ? !activity.isDestroyed() : true)) {
                            updateUi(response.body().getData().getList());
                        }

                    }

                    @Override
                    public synchronized void onFinish() {
                        super.onFinish();
                        // Stops the spinner shown by refresh, by a swipe or by the first load.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void updateUi(List<CardNoteBean.ListBean> timesCardrecord) {
        // pageIndex advances even when the page comes back empty. mListView.loadMore then receives
        // the next page number and the total row count after appending.
        pageIndex++;
        listBeen.addAll(timesCardrecord);
        commonAdapter.notifyDataSetChanged();
        final int size = listBeen.size();
        mListView.loadMore(pageIndex, size);
    }
}
