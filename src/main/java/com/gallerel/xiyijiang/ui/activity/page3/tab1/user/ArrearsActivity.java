/*
 * Shows a member's debt history, and lets the user start a write-off payment when the member still
 * owes money. initData reads the MemberBean extra, shows the total debt and decides whether the
 * write-off button is shown and enabled, then triggers onRefresh, which calls onLoadMoreList to
 * fetch the debt list and updateUi to rebuild the adapter. The write-off button opens
 * TabPayActivity with request code 30. onActivityResult clears the total, posts an UpDataListEvent
 * and reloads the list. finish returns the displayed total, without its minus sign, as the "money"
 * result extra.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ArrearsBean;
import com.gallerel.xiyijiang.bean.CreateTimeBean;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own pull-to-refresh listener and as the EmptyLayout's load-more listener, and both
 * routes lead to the same full reload.
 */
public class ArrearsActivity extends BaseActivity implements MoreListView.OnMoreListViewListener,SwipeRefreshLayout.OnRefreshListener {
    private EmptyLayout mListView;
    private SwipeRefreshLayout refreshLayout;
    private CommonAdapter commonAdapter;
    private MemberBean memberBean;
    /**
     * The latest list from the server, replaced on every load. The adapter also reads it by index
     * to compare each row with the row before it.
     */
    private List<ArrearsBean.ListBean> arrearsBean;
    private TextView mTvAdrrears;
    private TextView btn_xiaozhang_submit;
    private LinearLayout ll_btn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_arrears;
    }

    @Override
    public void initUI() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
        mTvAdrrears = (TextView) findViewById(R.id.tv_arrears);
        btn_xiaozhang_submit = (TextView) findViewById(R.id.btn_xiaozhang_submit);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
    }

    @Override
    public void initData() {
        setToolBarTitle("历史欠款");
        // The "memberBean" extra must be present, because memberBean is dereferenced right away
        // and again in every request.
        memberBean = (MemberBean) getIntent().getSerializableExtra("memberBean");
        final long debt = memberBean.getDebtFee();
        // The write-off area is shown only for a positive debt. A debt of zero or below hides it,
        // and the total text keeps its layout default.
        if (debt>0) {
            ll_btn.setVisibility(View.VISIBLE);
            try {
                // The formatted debt gets a leading "-". finish strips that sign again when it
                // returns the amount.
                mTvAdrrears.setText("-"+ AmountUtils.changeF2YAndZero(debt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ll_btn.setVisibility(View.GONE);
        }
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnMoreListViewListener(this, refreshLayout);

        btn_xiaozhang_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HttpParams httpParams = new HttpParams();

                // The payment parameters use the debt captured when the screen opened, so a reload
                // of the list does not change the amount sent to the pay screen.
                httpParams.put("userId", memberBean.getUserId().get$oid());
                httpParams.put("debtFee", debt);
                Intent intent = new Intent(ArrearsActivity.this, TabPayActivity.class);
                intent.putExtra("httpParams", httpParams);

                intent.putExtra("isGZ", 4);
                intent.putExtra("httpUrl", Urls.URL_writeOffDebt);
                intent.putExtra("httpUrlWZ", Urls.URL_qrPay_writeOffDebt);
                // Request code 30 must match the case in onActivityResult, or a finished payment
                // will not update this screen.
                startActivityForResult(intent, 30);
            }
        });
        // The button is greyed out and disabled when the member's merchant id differs from the
        // "merchantId" saved in SPUtils. If the member has no merchant id, the button stays
        // enabled.
        IdBean merchantId = memberBean.getMerchantId();
        if (merchantId != null) {
            String mi = (String) SPUtils.get(this, "merchantId", "");
            if (!mi.equals(merchantId.get$oid())) {
                btn_xiaozhang_submit.setBackgroundResource(R.drawable.shape_button_grey);
                btn_xiaozhang_submit.setEnabled(false);
            }
        }

        // Shows the spinner by hand and loads at once, because setRefreshing does not invoke the
        // listener.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30:
                // A cancelled or failed payment leaves the screen unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        ll_btn.setVisibility(View.GONE);
                        // Setting "0" makes finish report an amount of "0" to the caller after a
                        // successful write-off.
                        mTvAdrrears.setText("0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LemonBubble.showRightAutoHide(this, "销账成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                        @Override
                        public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                            // The event and the reload run only after the success bubble hides, so
                            // the list refreshes once the user has seen the confirmation.
                            EventBus.getDefault().post(new UpDataListEvent(8));
                            refreshLayout.setRefreshing(true);
                            onRefresh();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Example: a displayed "-12.50" is returned as "12.50". The result is always RESULT_OK,
        // even if the screen was left without paying.
        intent.putExtra("money", mTvAdrrears.getText().toString().replace("-", ""));
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onLoadMoreList() {
        // No page or offset parameter is sent, so every call, whether from a refresh or a
        // load-more, fetches and replaces the whole list.
        OkGo.<LzyResponse<ArrearsBean>>post(Urls.URL_getUserDebtList)
                .tag(this)
                .params("userId", memberBean.getUserId().get$oid())
                .params("types", "1,2,3,4")
                .params("needOldDebt",true)
                .execute(new JsonCallback<LzyResponse<ArrearsBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ArrearsBean>> response) {
                        // An empty list is passed straight to updateUi.
                        arrearsBean = response.body().getData().getList();
                        updateUi();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and error, so the spinner stops even
                        // when the request fails.
                        refreshLayout.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and load-more share one code path.
        onLoadMoreList();
        OkLogger.i("------>onRefresh");
    }

    private void updateUi() {
        // A new adapter is built on each load rather than updating the old one's data.
        commonAdapter = new CommonAdapter<ArrearsBean.ListBean>(this, arrearsBean,
                R.layout.item_arrears) {
            @Override
            public void convertPosition(ViewHolder helper, ArrearsBean.ListBean item, int position) {
                // Types 1, 3 and 4 are shown as debts with a minus sign and debtFee. Type 2 is a
                // write-off shown with a plus sign, the accent colour and writeOffFee. Any other
                // type shows a generic label and no amount.
                if (item.getType() == 3) {
                    helper.setText(R.id.tv_name, "订单：不详");
                    try {
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_title));
                        helper.setText(R.id.tv_price, "-" + AmountUtils.changeF2YAndZero(item.getDebtFee()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getType() == 1) {
                    String orderNo = item.getOrderNo();
                    if (orderNo != null) {
                        helper.setText(R.id.tv_name, "订单：" + orderNo);
                    } else {
                        helper.setText(R.id.tv_name, "订单：未知");
                    }
                    try {
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_title));
                        helper.setText(R.id.tv_price, "- " + AmountUtils.changeF2YAndZero(item.getDebtFee()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType() == 2) {
                    helper.setText(R.id.tv_name,"销账");
                    try {
                        helper.setTextColor(R.id.tv_price,getResources().getColor(R.color.colorAccent));
                        helper.setText(R.id.tv_price,"+ "+ AmountUtils.changeF2YAndZero(item.getWriteOffFee()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(item.getType() == 4){
                    String orderNo = item.getOrderNo();
                    helper.setText(R.id.tv_name, "挂账+（订单："+orderNo+"）");
                    if (orderNo != null) {
                        helper.setText(R.id.tv_name, "挂账+（订单："+orderNo+"）");
                    } else {
                        helper.setText(R.id.tv_name, "挂账+（订单：未知）");
                    }
                    try {
                        helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_title));
                        helper.setText(R.id.tv_price, "- " + AmountUtils.changeF2YAndZero(item.getDebtFee()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    helper.setText(R.id.tv_name, "其他");
                    helper.setText(R.id.tv_price, "");
                }
                // A year-month header is shown on the first row and wherever the month changes
                // from the previous row. Rows with no createTime show no date and no header.
                CreateTimeBean createTime = item.getCreateTime();
                if (createTime != null) {
                    long date = createTime.get$date();
                    helper.setText(R.id.tv_date, ToolsUtils.getData(date));

                    Integer[] yearAndMonth = ToolsUtils.getYearAndMonthByTimeStamp(date);
                    if (position == 0) {
                        helper.setVisibility(R.id.tv_tag,View.VISIBLE);
                        helper.setText(R.id.tv_tag, yearAndMonth[0]+"年"+yearAndMonth[1]+"月");
                    }else {
                        ArrearsBean.ListBean listBean = arrearsBean.get(position - 1);
                        CreateTimeBean lastcreateTime = listBean.getCreateTime();
                        if (lastcreateTime!=null) {
                            long lastdate = lastcreateTime.get$date();
                            Integer[] lastyearAndMonth = ToolsUtils.getYearAndMonthByTimeStamp(lastdate);
                            // Example in the same year: a previous row in month 3 and this row in
                            // month 2 gives 3 > 2, so the header appears. Two rows in the same
                            // month fall to GONE.
                            if (lastyearAndMonth[0] > yearAndMonth[0]) {
                                helper.setVisibility(R.id.tv_tag,View.VISIBLE);
                                helper.setText(R.id.tv_tag, yearAndMonth[0]+"年"+yearAndMonth[1]+"月");
                            } else if (lastyearAndMonth[1] > yearAndMonth[1]) {
                                helper.setVisibility(R.id.tv_tag,View.VISIBLE);
                                helper.setText(R.id.tv_tag, yearAndMonth[0]+"年"+yearAndMonth[1]+"月");
                            } else {
                                helper.setVisibility(R.id.tv_tag,View.GONE);
                            }
                        } else {
                            helper.setVisibility(R.id.tv_tag,View.GONE);
                        }
                    }
                } else {
                    helper.setText(R.id.tv_date, "");
                    helper.setVisibility(R.id.tv_tag,View.GONE);
                }
            }
        };
        // loadFinsh is called after the adapter is set, so the EmptyLayout can leave its loading
        // state.
        mListView.setAdapter(commonAdapter);
        mListView.loadFinsh();
    }
}
