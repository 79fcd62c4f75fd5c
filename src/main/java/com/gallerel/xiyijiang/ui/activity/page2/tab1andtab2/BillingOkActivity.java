/*
 * Shows the page that follows opening an order. It loads the shop's printer setting, then the
 * order, moves the order to status 3 if it is still 0, 1 or 2, and finally loads the member's name
 * and phone. Each request starts the next one from its success callback. One progress dialog,
 * shown at the start, is dismissed at whichever step ends the chain. The two print buttons post a
 * merchant (type 1) or customer (type 2) print task, each throttled on its own. Every way out goes
 * through the overridden finish(), which first saves any typed billing note and only then closes
 * the page.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.PrinterAvailableBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.MoreRequestDialogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is the click listener for the four buttons registered in initUI, and onClick tells
 * them apart by view id.
 */
public class BillingOkActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Value views. Each is paired with the billingok_tv_ label of the same suffix, and the code
     * shows or hides each pair together.
     */
    private TextView billingok_code;
    private TextView billingok_name;
    private TextView billingok_phone;
    private TextView billingok_number;
    private TextView billingok_money; //实付
    private TextView billingok_discounts;//折扣
    private TextView billingok_pay_status;//付款状态
    private TextView billingok_status;//订单状态
    private TextView billingok_style;//结算方式
    private TextView billingok_nowpay;//现付
    private TextView billingok_guamoney;//挂账

    private TextView billingok_tv_code;
    private TextView billingok_tv_name;
    private TextView billingok_tv_phone;
    private TextView billingok_tv_number;
    private TextView billingok_tv_money; //实付
    private TextView billingok_tv_discounts;//折扣
    private TextView billingok_tv_pay_status;//付款状态
    private TextView billingok_tv_status;//订单状态
    private TextView billingok_tv_style;//结算方式
    private TextView billingok_tv_nowpay;//现付
    private TextView billingok_tv_guamoney;//挂账

    private TextView billingok_close;//关闭
    private TextView billingok_detail;//订单详情

    private TextView billingok_urgent;//加急
    private TextView billingok_delivery;//上门
    private TextView billingok_order_money;//订单

    private TextView billingok_tv_order_money;//订单费用
    private TextView billingok_tv_delivery;//上门费用
    private TextView billingok_tv_urgent;//加急费用

    /**
     * Progress dialog for the whole load chain. It is shown in getIsPrinterAvailable and dismissed
     * only where the chain stops: after the member lookup, or on an order, status or member
     * failure.
     */
    private MoreRequestDialogUtil moreRequestDialogUtil;

    private EditText edit_billingnote;

    /**
     * Order id from the launching intent. It is sent unchanged in every request and in the print
     * signature.
     */
    private String mOrderId;
    /**
     * Set by loadOrder. updateUi and selectArrearage both read it, so neither may run before the
     * order has loaded.
     */
    private OrdersBean ordersBean;
    private MemberBean memberBean;

    private TextView billingok_user_print;

    private TextView billingok_boss_print;

    //时间间隔判断
    long userTime;
    /**
     * Time in milliseconds of the last accepted tap on each print button. Both start at 0, so the
     * first tap always passes the 6000 ms check.
     */
    long bossTime;


    @Override
    public void initUI() {
        billingok_code = (TextView) findViewById(R.id.billingok_code);
        billingok_name = (TextView) findViewById(R.id.billingok_name);
        billingok_phone = (TextView) findViewById(R.id.billingok_phone);
        billingok_number = (TextView) findViewById(R.id.billingok_number);
        billingok_money = (TextView) findViewById(R.id.billingok_money);
        billingok_discounts = (TextView) findViewById(R.id.billingok_discounts);
        billingok_pay_status = (TextView) findViewById(R.id.billingok_pay_status);
        billingok_status = (TextView) findViewById(R.id.billingok_status);
        billingok_style = (TextView) findViewById(R.id.billingok_style);
        billingok_nowpay = (TextView) findViewById(R.id.billingok_nowpay);
        billingok_guamoney = (TextView) findViewById(R.id.billingok_guamoney);

        billingok_tv_code = (TextView) findViewById(R.id.billingok_tv_code);
        billingok_tv_name = (TextView) findViewById(R.id.billingok_tv_name);
        billingok_tv_phone = (TextView) findViewById(R.id.billingok_tv_phone);
        billingok_tv_number = (TextView) findViewById(R.id.billingok_tv_number);
        billingok_tv_money = (TextView) findViewById(R.id.billingok_tv_money);
        billingok_tv_discounts = (TextView) findViewById(R.id.billingok_tv_discounts);
        billingok_tv_pay_status = (TextView) findViewById(R.id.billingok_tv_pay_status);
        billingok_tv_status = (TextView) findViewById(R.id.billingok_tv_status);
        billingok_tv_style = (TextView) findViewById(R.id.billingok_tv_style);
        billingok_tv_nowpay = (TextView) findViewById(R.id.billingok_tv_nowpay);
        billingok_tv_guamoney = (TextView) findViewById(R.id.billingok_tv_guamoney);

        billingok_close = (TextView) findViewById(R.id.billingok_close);
        billingok_detail = (TextView) findViewById(R.id.billingok_detail);

        billingok_tv_order_money = (TextView) findViewById(R.id.billingok_tv_order_money);
        billingok_tv_delivery = (TextView) findViewById(R.id.billingok_tv_delivery);
        billingok_order_money = (TextView) findViewById(R.id.billingok_order_money);
        billingok_delivery = (TextView) findViewById(R.id.billingok_delivery);

        edit_billingnote = (EditText) findViewById(R.id.edit_billingnote);

        billingok_tv_urgent = (TextView) findViewById(R.id.billingok_tv_urgent);
        billingok_urgent = (TextView) findViewById(R.id.billingok_urgent);

        billingok_boss_print = (TextView) findViewById(R.id.billingok_boss_print);
        billingok_user_print = (TextView) findViewById(R.id.billingok_user_print);


        billingok_close.setOnClickListener(this);
        billingok_detail.setOnClickListener(this);
        billingok_user_print.setOnClickListener(this);
        billingok_boss_print.setOnClickListener(this);


        // This must exist before initData, because getIsPrinterAvailable calls show() on it as its
        // first step.
        moreRequestDialogUtil = new MoreRequestDialogUtil(this);
    }

    @Override
    public void initData() {
        setToolBarTitle("开单成功");
        // If the extra is missing, this is null and is still posted as the order id.
        mOrderId = getIntent().getStringExtra("orderId");
        // Starts the chain: printer setting, then order, then status update if needed, then
        // member.
        getIsPrinterAvailable();
    }

    //更新订单状态
    private void updateOrderStatus(final String userId) {
        // Moves the order to status 3. That is the same state the status-3 branch of loadOrder
        // handles without a request. The tag on this and every other request lets them be
        // cancelled together by the activity tag.
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post("https://api.laundry.example/shopacc/soa/appApi/updateOrderStatus")//
                .tag(this)
                .params("orderId",mOrderId)
                .params("status",3);
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // On success this takes the same path as an order already at status 3: member
                // lookup, a list refresh event with code 0, and the voice prompt.
                selectArrearage(userId);
                EventBus.getDefault().post(new UpDataListEvent(0));
                //语音播报
                Intent intent = new Intent(BillingOkActivity.this, VoiceService.class);
                // VoiceService receives the text to speak through the "voice" extra.
                intent.putExtra("voice", "开单成功");
                startService(intent);
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                // The chain ends here, so the shared progress dialog must be dismissed before the
                // error dialog appears.
                moreRequestDialogUtil.dismiss();
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonHello.getErrorHello("开单失败",httpErrorException.getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        // This calls the overridden finish(), so a note typed
                                        // before the failure is still saved.
                                        finish();
                                    }
                                });
                            }
                        })).show(BillingOkActivity.this);
            }
        });
    }

    //查询订单
    private void loadOrder() {
        // Fetches the order by id. It uses a plain JsonCallback, so the shared progress dialog
        // stays the only indicator.
        PostRequest<LzyResponse<OrdersBean>> request = OkGo.<LzyResponse<OrdersBean>>post("https://api.laundry.example/shopacc/soa/appApi/getOrderById")//
                .tag(this)
                .params("orderId",mOrderId);
        request.execute(new JsonCallback<LzyResponse<OrdersBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                ordersBean = response.body().getData();
                // The screen is filled before the status is checked, so even an order with an
                // abnormal status shows its details behind the error dialog.
                updateUi();
                // The member id comes from the nested id object of the order's user reference.
                String userId = ordersBean.getUserId().get$oid();
                if (ordersBean != null) {
                    // Example: status 1 goes through updateOrderStatus, status 3 skips straight to
                    // the member lookup, and status 4 or any other value ends in the "订单状态异常"
                    // dialog.
                    if (ordersBean.getStatus() == 0 || ordersBean.getStatus() == 1 || ordersBean.getStatus() == 2) {
                        updateOrderStatus(userId);
                    } else if (ordersBean.getStatus() == 3) {
                        selectArrearage(userId);
                        EventBus.getDefault().post(new UpDataListEvent(0));
                        //语音播报
                        Intent intent = new Intent(BillingOkActivity.this, VoiceService.class);
                        intent.putExtra("voice", "开单成功");
                        startService(intent);
                    } else {
                        // No further request follows in this branch, so the progress dialog is
                        // closed here.
                        moreRequestDialogUtil.dismiss();
                        error();
                    }
                }
            }
            @Override
            public void onError(Response<LzyResponse<OrdersBean>> response) {
                moreRequestDialogUtil.dismiss();
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonHello.getErrorHello("订单详情获取失败",httpErrorException.getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(BillingOkActivity.this);
            }
        });
    }

    /**
     * Shows the abnormal-status dialog. Its only action closes the page through the overridden
     * finish().
     */
    private void error(){
        LemonHello.getErrorHello("开单失败","订单状态异常")
                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                finish();
                            }
                        });
                    }
                })).show(BillingOkActivity.this);
    }

    //更新界面
    private void updateUi() {
        // An order number of 0 hides the number row. Any other value is shown as plain digits.
        if(ordersBean.getOrderNo()==0){
            billingok_code.setVisibility(View.GONE);
            billingok_tv_code.setVisibility(View.GONE);
        }else {
            billingok_tv_code.setVisibility(View.VISIBLE);
            billingok_code.setVisibility(View.VISIBLE);
            billingok_code.setText(ordersBean.getOrderNo()+"");
        }
        // Shows the item count. For example, three clothes give "3件". A null or empty list hides
        // the row.
        if(ordersBean.getClothes()!=null&& ordersBean.getClothes().size()>0){
            billingok_number.setText(ordersBean.getClothes().size() + "件");
            billingok_number.setVisibility(View.VISIBLE);
            billingok_tv_number.setVisibility(View.VISIBLE);
        }else {
            billingok_number.setVisibility(View.GONE);
            billingok_tv_number.setVisibility(View.GONE);
        }

        //结算方式
        billingok_style.setVisibility(View.VISIBLE);
        billingok_tv_style.setVisibility(View.VISIBLE);
        int billingMode = ordersBean.getBillingMode();
        // Billing mode 2 sets only the settlement text and the detail button label. The status,
        // pay, discount and amount rows are left as the layout defines them.
        if (billingMode == 2) {
            billingok_style.setText("洗后结算");
            billingok_detail.setText("划价钉码");
        } else {
            // Settling method 1 reads as pay now. Every other value is shown as pay after washing.
            if (ordersBean.getSettlingMethod() == 1) {
                billingok_style.setText("现在结算");
            } else {
                billingok_style.setText("洗后结算");
            }
            billingok_detail.setText("马上钉码");
            billingok_status.setVisibility(View.VISIBLE);
            billingok_tv_status.setVisibility(View.VISIBLE);
            int payFlag = ordersBean.getPayFlag();
            billingok_status.setText(OrderType.getPayFlag(payFlag));

            int subCashType = ordersBean.getSubCashType();

            // The payment type row is filled only when the pay flag is neither 0 nor 2 and the
            // settling method is 1.
            if (payFlag == 0 || payFlag == 2 || ordersBean.getSettlingMethod()!=1) {
                billingok_tv_pay_status.setVisibility(View.GONE);
            } else {
                billingok_tv_pay_status.setVisibility(View.VISIBLE);
                billingok_pay_status.setVisibility(View.VISIBLE);
                billingok_pay_status.setText(OrderType.getNowPayType(ordersBean.getPayType(), subCashType));
            }
            // A discount of 0 or less hides the discount row. A positive amount is formatted by
            // AmountUtils.changeF2Y.
            long fee = ordersBean.getDiscountMoney();
            if (fee > 0) {
                try {
                    billingok_discounts.setText("¥" + AmountUtils.changeF2Y(fee));
                    billingok_discounts.setVisibility(View.VISIBLE);
                    billingok_tv_discounts.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                billingok_discounts.setVisibility(View.GONE);
                billingok_tv_discounts.setVisibility(View.GONE);
            }

            // One try covers all the amount rows. If a conversion throws, the trace is printed and
            // the rows after it keep their previous state.
            try {
                billingok_money.setVisibility(View.VISIBLE);
                billingok_tv_money.setVisibility(View.VISIBLE);
                // Only settling method 1 shows the real fee. Other methods show "待结算" instead of
                // an amount.
                if(ordersBean.getSettlingMethod()==1) {
                    billingok_money.setText("¥" + AmountUtils.changeF2Y(ordersBean.getRealFee()));
                }else {
                    billingok_money.setText("待结算");
                }

                // The order, visit and urgent fee rows are set only for settling method 2. Each
                // row hides itself when its amount is 0.
                if(ordersBean.getSettlingMethod()==2){
                    long price = ordersBean.getPrice();
                    if(price!=0){
                        billingok_order_money.setText("¥"+AmountUtils.changeF2Y(price));
                        billingok_tv_order_money.setVisibility(View.VISIBLE);
                        billingok_order_money.setVisibility(View.VISIBLE);
                    }else {
                        billingok_order_money.setVisibility(View.GONE);
                        billingok_tv_order_money.setVisibility(View.GONE);
                    }

                    long visitFee = ordersBean.getOnVisitFee();
                    if(visitFee!=0){
                        billingok_delivery.setText("¥"+AmountUtils.changeF2Y(visitFee));
                        billingok_tv_delivery.setVisibility(View.VISIBLE);
                        billingok_delivery.setVisibility(View.VISIBLE);
                    }else {
                        billingok_delivery.setVisibility(View.GONE);
                        billingok_tv_delivery.setVisibility(View.GONE);
                    }

                    boolean urgent = ordersBean.isUrgent();
                    long urgentFee = ordersBean.getUrgentFee();
                    // The urgent fee shows only when the order is flagged urgent and the fee is
                    // positive. A positive fee on a non-urgent order stays hidden.
                    if(urgent&&urgentFee>0){
                        billingok_urgent.setText("¥"+AmountUtils.changeF2Y(urgentFee));
                        billingok_urgent.setVisibility(View.VISIBLE);
                        billingok_tv_urgent.setVisibility(View.VISIBLE);
                    }else {
                        billingok_urgent.setVisibility(View.GONE);
                        billingok_tv_urgent.setVisibility(View.GONE);
                    }

                }

                // Example: real fee 5000 and on-account fee 2000 give nowpay 3000, and both rows
                // are shown. If the on-account fee equals the real fee, nowpay is 0 and only the
                // on-account row is set.
                long onAccountFee = ordersBean.getOnAccountFee();
                if(onAccountFee>0){
                    long nowpay = ordersBean.getRealFee() - onAccountFee;
                    // When nowpay is 0 or less, this row's visibility is not touched.
                    if(nowpay>0){
                        billingok_tv_nowpay.setVisibility(View.VISIBLE);
                        billingok_nowpay.setVisibility(View.VISIBLE);
                        billingok_nowpay.setText("¥"+AmountUtils.changeF2Y(nowpay));
                    }
                    billingok_tv_guamoney.setVisibility(View.VISIBLE);
                    billingok_guamoney.setVisibility(View.VISIBLE);
                    billingok_guamoney.setText("¥"+AmountUtils.changeF2Y(onAccountFee));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //查询用户信息
    private void selectArrearage(String userId) {
        // Looks up the member for the order. originalMid is read from ordersBean, so the order
        // must already be loaded.
        OkGo.<LzyResponse<MemberBean>>post("https://api.laundry.example/shopacc/soa/appApi/findUserByParam")//
                .tag(this)
                .params("userId", userId)
                .params("originalMid",ordersBean.getOriginalMid(this))
                .execute(new JsonCallback<LzyResponse<MemberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                        memberBean = response.body().getData();
                        // A null member leaves the name and phone rows untouched, but the dialog
                        // is still dismissed below.
                        if (memberBean != null) {
                            String mname = memberBean.getName();
                            if (mname != null && mname.length() > 0) {
                                billingok_name.setText(mname);
                                billingok_name.setVisibility(View.VISIBLE);
                                billingok_tv_name.setVisibility(View.VISIBLE);
                            } else {
                                billingok_name.setVisibility(View.GONE);
                                billingok_tv_name.setVisibility(View.GONE);
                            }
                            String mPhone = memberBean.getPhone();
                            if (mPhone != null && mPhone.length() > 0) {
                                billingok_phone.setText(mPhone);
                                billingok_phone.setVisibility(View.VISIBLE);
                                billingok_tv_phone.setVisibility(View.VISIBLE);
                            } else {
                                billingok_phone.setVisibility(View.GONE);
                                billingok_tv_phone.setVisibility(View.GONE);
                            }
                        }
                        // The last step of the load chain, so the shared progress dialog closes
                        // here.
                        moreRequestDialogUtil.dismiss();
                    }

                    @Override
                    public void onError(Response<LzyResponse<MemberBean>> response) {
                        moreRequestDialogUtil.dismiss();
                        HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHello.getErrorHello("用户信息获取失败",httpErrorException.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                // A failed member lookup sends the user back to
                                                // MainActivity before the page closes through
                                                // finish().
                                                Intent intent = new Intent(BillingOkActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                })).show(BillingOkActivity.this);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_billingok;
    }


    @Override
    public void onClick(View v) {
        // One timestamp serves both throttle checks below.
        long nowTime = System.currentTimeMillis();
        switch (v.getId()){
            case R.id.billingok_boss_print:
                // Example: a tap at 10000 is accepted and stored. A tap at 15000 is ignored, since
                // the gap is 5000, below 6000. A tap at 16000 is accepted. The customer button
                // keeps its own time, so it is not blocked by this one.
                if(nowTime-bossTime>=6000){
                    bossTime = nowTime;
                    postTask(1);
                }
                break;
            case R.id.billingok_user_print:
                // Logs the current and last accepted times, showing why a customer tap was
                // accepted or ignored.
                OkLogger.i("nowTime--->"+nowTime+"userTime:"+userTime);
                if(nowTime-userTime>=6000){
                    userTime = nowTime;
                    postTask(2);
                }
                break;
            case R.id.billingok_detail:
                Intent intent = new Intent(this, OrderDeterMineActivity.class);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("payShow", 1);
                startActivity(intent);
                // Result code 6 is set before finish(), so the caller receives it once the
                // overridden finish() closes the page. That can happen after the note request
                // completes.
                setResult(6);
                finish();
                break;
            case R.id.billingok_close:
                finish();
                break;
        }
    }

    //商家，顾客小票打印
    private void postTask(int type){
        // Posts a print task of type 1 (merchant) or type 2 (customer). The sign is the lower-case
        // MD5 of a fixed prefix followed by the order id and the type.
        PostRequest<LzyResponse<Void>> task = OkGo.<LzyResponse<Void>>post("https://m.laundry.example/shop-printer/soa/printer/postTask")
                .tag(this)
                .params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER"+mOrderId+type).toLowerCase())
                .params("orderId",mOrderId)
                .params("type",type);

        // Success needs no feedback beyond the callback's dialog. A failure shows a short toast
        // with the server's error info.
        task.execute(new DialogCallback<LzyResponse<Void>>(this,"提交打印任务...") {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                Toast.makeText(BillingOkActivity.this, "打印失败\n"+httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the billing note. Both outcomes then close the page through super.finish() rather than
     * finish(), because the override would read the note again and send it a second time.
     */
    private void updateOrderDesc(final String billingNote) {
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post(Urls.URL_updateOrderDesc)//
                .tag(this)
                .params("orderId",mOrderId)
                .params("billingNote",billingNote);

        request.execute(new DialogCallback<LzyResponse<Void>>(this,"更新备注信息...") {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // On success the list is told to refresh with code 16, the same event the no-note
                // path in finish() sends.
                if(BillingOkActivity.this!=null) {
                    EventBus.getDefault().post(new UpDataListEvent(16));
                    // 关闭当前页
                    BillingOkActivity.super.finish();
                }
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                // On failure the page still closes, but no refresh event is posted.
                if(BillingOkActivity.this!=null) {
                    HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                    Toast.makeText(BillingOkActivity.this, "更新开单备注失败\n" + httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
                    // 关闭当前页
                    BillingOkActivity.super.finish();
                }
            }
        });
    }

    /**
     * Every close goes through here, including the close button, error dialogs and the detail
     * button. A non-empty note delays the real close until its save request returns.
     */
    @Override
    public void finish() {
        // getText() on an EditText is not null in practice, so an empty box takes the else branch.
        String note = edit_billingnote.getText().toString();
        if(note!=null&&note.length()>0){
            updateOrderDesc(note);
        }else {
            // Without a note the page closes at once, after asking the list to refresh with code
            // 16.
            EventBus.getDefault().post(new UpDataListEvent(16));
            // 关闭当前页
            super.finish();
        }
    }

    //获取商家打印配置
    public void getIsPrinterAvailable() {
        // Shown before the first request. The dialog stays up until one of the later steps
        // dismisses it.
        moreRequestDialogUtil.show();
        OkGo.<LzyResponse<PrinterAvailableBean>>post("https://m.laundry.example/shop-printer/soa/printer/isPrinterAvailable")//
                .tag(this)
                .execute(new JsonCallback<LzyResponse<PrinterAvailableBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<PrinterAvailableBean>> response) {
                        PrinterAvailableBean printerAvailableBean = response.body().getData();
                        // An available printer shows both print buttons. Otherwise both are
                        // hidden, and the detail button's margins are reset to fill the gap.
                        if(printerAvailableBean.isAvailable()){
                            billingok_boss_print.setVisibility(View.VISIBLE);
                            billingok_user_print.setVisibility(View.VISIBLE);
                        }else {
                            billingok_boss_print.setVisibility(View.GONE);
                            billingok_user_print.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) billingok_detail.getLayoutParams();
                            // The margins are left 0, top 1, right the result of
                            // DisplayUtils.px2dip for 3.0, and bottom 0.
                            layoutParams.setMargins(0,1, DisplayUtils.px2dip(BillingOkActivity.this,3.0F),0);
                            billingok_detail.setLayoutParams(layoutParams);
                        }
                        // The order loads whatever the printer setting turned out to be.
                        loadOrder();
                    }

                    @Override
                    public void onError(Response<LzyResponse<PrinterAvailableBean>> response) {
                        // A failed printer lookup still continues to the order. The progress
                        // dialog stays up, and the print buttons keep their layout visibility.
                        loadOrder();
                        HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        Toast.makeText(BillingOkActivity.this, "商家打印配置读取失败\n"+httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                });
    }



}
