/*
 * Runs the payment-method screen: three tabs (cash, QR code, on-account) over a ViewPager whose
 * pages are fragments built from one HttpParams bundle and the URLs carried in the launching
 * Intent. initUI reads the extras and the mode code isGZ, picks the fee and the pay-type codes,
 * and, when flag is set, marks the order as in QR payment on the server. initData depends on those
 * fields: it builds the fragments, and for mode 6 refetches the fee and pushes it into every
 * fragment. A matching PayTabBean on EventBus ends the screen with RESULT_OK, while modes 1 and 6
 * turn finish into a confirmation dialog.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.DivFeeBean;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.PayTabBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.pay.fragment.TabCashFragment;
import com.gallerel.xiyijiang.ui.activity.other.pay.fragment.TabCreditFragment;
import com.gallerel.xiyijiang.ui.activity.other.pay.fragment.TabQrCodeFragment;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择收款方式
 */
public class TabPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in initData as cash, QR, credit at indexes 0, 1, 2; the adapter, select's
     * setCurrentItem and checkPay's casts all rely on this order, so pages must not be requested
     * before initData runs.
     */
    private Fragment[] fragments;
    private LinearLayout ll_xj, ll_zfb, ll_tab_gz;
    private TextView tv_xj, tv_zfb, tv_tab_wx, tv_tab_gz;
    private View view_xj, view_zfb, view_gz;
    private ViewPager mViewPager;
    /**
     * Id of the tab view currently selected; onClick ignores taps on it.
     */
    private int tabId;
    //订单支付默认为4现金，挂账订单默认选择 7
    private final int payType_default_gz = 7;

    //支付类型 4, 现金；8, 二维码支付；12, 挂账
    private int order_payType_cash = 4;
    /**
     * Mutable because mode 6 replaces 8 with 10 in initUI, before initData passes it to the QR
     * fragment.
     */
    private int order_payType_qrWx = 8;
    //支付类型 10，挂账二维码；
    private final int order_payType_cardAndQrWx = 10;
    //支付类型 12，挂账
    private final int order_payType_cardAndOnAccount = 12;
    /**
     * When true, initUI calls updateInQrPay and finish shows hintWashOut instead of hintOutPay; it
     * is also handed to the QR fragment.
     */
    private boolean flag; //标志 进入到支付页走一次 订单支付接口
    /**
     * Mode code from the Intent: 1 and 6 show the on-account tab and guard finish, 4 reads the fee
     * from debtFee, 6 switches the pay types and triggers checkPay, 1 to 5 pick the
     * success-message prefix.
     */
    private int isGZ;

    /**
     * One bundle handed to all three fragments' newInstance; it must arrive in the Intent, since
     * initUI writes to it at once.
     */
    private HttpParams httpParams;
    /**
     * httpUrl goes to the cash fragment, httpUrlWZ to the QR fragment.
     */
    private String httpUrl, httpUrlWZ;
    /**
     * First value of fee (or debtFee in mode 4), parsed as a long; checkPay overwrites it with the
     * refetched fee.
     */
    private long orderFee;


    /**
     * Tab switches allowed without any check; each click on a different tab decrements it, so
     * clicks one to four select directly and timing applies from the fifth on.
     */
    private int MAX = 4;
    /**
     * 30000 ms, i.e. 30 seconds between timed switches before confirmation is asked.
     */
    private long interval = 30000;
    /**
     * Time of the last timed switch; starting at 0 makes the first timed switch differ by the
     * whole epoch time, so it never prompts.
     */
    private long time = 0;

    @Override
    public void initUI() {
        //选择支付方式
        setToolBarTitle("选择收款方式");
        // Read before fragments are built because initData passes it to the QR fragment.
        flag = getIntent().getBooleanExtra("flag", false);
        // Registration is undone in onDestroy; without it onEvent never receives PayTabBean.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        isGZ = intent.getIntExtra("isGZ", 0);
        // Mode 6 makes the cash tab use 7 and the QR tab use 10 instead of 4 and 8.
        if (isGZ == 6) {
            this.order_payType_cash = payType_default_gz;
            this.order_payType_qrWx = order_payType_cardAndQrWx;
        }
        boolean isMyMerchantId = intent.getBooleanExtra("isMyMerchantId", false);
        httpParams = (HttpParams) intent.getSerializableExtra("httpParams");
        httpUrl = intent.getStringExtra("httpUrl");
        httpUrlWZ = intent.getStringExtra("httpUrlWZ");
        // Written into the shared bundle before initData hands it to the fragments.
        httpParams.put("changeTno", true);
        ll_xj = (LinearLayout) findViewById(R.id.ll_xj);
        ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
        ll_tab_gz = (LinearLayout) findViewById(R.id.ll_tab_gz);
        tv_xj = (TextView) findViewById(R.id.tv_xj);
        tv_zfb = (TextView) findViewById(R.id.tv_zfb);
        tv_tab_wx = (TextView) findViewById(R.id.tv_tab_wx);
        tv_tab_gz = (TextView) findViewById(R.id.tv_tab_gz);
        view_xj = findViewById(R.id.view_xj);
        view_zfb = findViewById(R.id.view_zfb);
        view_gz = findViewById(R.id.view_gz);
        mViewPager = (ViewPager) findViewById(R.id.vp_page);
        ll_xj.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        ll_tab_gz.setOnClickListener(this);
        // Preselects cash, which also sets tabId so tapping cash again does nothing.
        select(ll_xj.getId());
        List<String> valueList;
        // A missing key throws here, and a non-numeric value throws in Long.valueOf; "1500"
        // becomes 1500.
        if (isGZ == 4) {
            valueList = httpParams.urlParamsMap.get("debtFee");
        } else {
            valueList = httpParams.urlParamsMap.get("fee");
        }
        orderFee = Long.valueOf(valueList.get(0));
        mViewPager.setAdapter(mViewPgerAdapter);
        // A limit of 3 covers every other page from any position, so switching tabs does not tear
        // down the other fragments.
        mViewPager.setOffscreenPageLimit(3);
        //订单状态支付消费状态下第一次进入，获取费用,更新订单状态到支付中
        if (flag) {
            updateInQrPay();
        }
        // INVISIBLE versus GONE matters: select leaves view_gz alone while it is GONE, so a hidden
        // tab never shows its underline.
        if (isGZ == 1 || isGZ == 6) {
            ll_tab_gz.setVisibility(View.VISIBLE);
            view_gz.setVisibility(View.INVISIBLE);
        } else {
            view_gz.setVisibility(View.GONE);
        }
        // Checked last so it overrides the mode-based visibility above.
        if (isMyMerchantId) {//自己不能给自己挂账
            ll_tab_gz.setVisibility(View.GONE);
            view_gz.setVisibility(View.GONE);
        }
    }

    /**
     * 挂账订单重新获取一次金额并同步到各支付页
     */
    private void checkPay() {
        OkLogger.i("------------>checkPay:URL_order_getDivFeeByOrderId");
        // Both values are only logged; the fee actually used comes from the server below.
        long cardNeedPayFee = getIntent().getLongExtra("cardNeedPayFee", 0);
        long realFee = getIntent().getLongExtra("realFee", 0);
        OkLogger.i("---->cardNeedPayFee:" + cardNeedPayFee + "realFee:" + realFee);
        // Only mode 6 refetches; other modes keep the fee parsed in initUI.
        if (isGZ == 6) {
            OkLogger.i("---->重新计算一次金额");
            List<String> valueList = httpParams.urlParamsMap.get("orderId");
            PostRequest<LzyResponse<DivFeeBean>> request = OkGo.<LzyResponse<DivFeeBean>>post(Urls.URL_order_getDivFeeByOrderId)
                    .tag(this)
                    .params("orderId", valueList.get(0));
            request.execute(new DialogCallback<LzyResponse<DivFeeBean>>(this) {

                @Override
                public void onSuccess(Response<LzyResponse<DivFeeBean>> response) {
                    // The new fee is written under both fee and divFee into the activity's bundle
                    // and into the bundle each fragment reports through getHttpParams, so every
                    // tab pays the same amount.
                    DivFeeBean divFeeBean = response.body().data;
                    long fee = divFeeBean.getDivFee();
                    TabPayActivity.this.httpParams.put("fee", fee);
                    TabPayActivity.this.httpParams.put("divFee", fee);
                    orderFee = fee;
                    TabCashFragment tabCashFragment = (TabCashFragment) fragments[0];
                    TabQrCodeFragment tabQrCodeFragment = (TabQrCodeFragment) fragments[1];
                    TabCreditFragment tabCreditFragment = (TabCreditFragment) fragments[2];
                    tabCashFragment.setOrderFee(fee);
                    tabQrCodeFragment.setOrderFee(fee);
                    tabCreditFragment.setOrderFee(fee);
                    HttpParams httpParams_cash = tabCashFragment.getHttpParams();
                    httpParams_cash.put("fee", fee);
                    httpParams_cash.put("divFee", fee);
                    HttpParams httpParams_qr = tabQrCodeFragment.getHttpParams();
                    httpParams_qr.put("fee", fee);
                    httpParams_qr.put("divFee", fee);
                    HttpParams httpParams_credit = tabCreditFragment.getHttpParams();
                    httpParams_credit.put("fee", fee);
                    httpParams_credit.put("divFee", fee);

                    // A zero fee sets cash pay type 1 and leaves the QR type untouched; otherwise
                    // cash gets 7 and QR gets 10.
                    if (fee == 0) {
                        tabCashFragment.setPayType(1);
                    } else {
                        tabCashFragment.setPayType(payType_default_gz);
                        tabQrCodeFragment.setPayType(order_payType_cardAndQrWx);
                    }
                    // Only the cash fragment is asked to redraw its price here.
                    tabCashFragment.showPrice();
                }

                @Override
                public void onError(Response<LzyResponse<DivFeeBean>> response) {
                    // In mode 6 "关闭" calls the overridden finish, so the user sees the abandon
                    // dialog instead of the screen closing.
                    LemonHello.getErrorHello("更新订单错误", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    TabPayActivity.this.finish();
                                }
                            }))
                            .show(TabPayActivity.this);
                }
            });
        }
    }

    /**
     * 弹出切换
     */
    private void hintSelect(final int id) {
        // Confirm dialog used by onClick for fast repeated switches; MAX and time have already
        // been updated when it opens, so cancelling does not undo them.
        LemonHelloInfo info = new LemonHelloInfo()
                .setTitle("是否切换支付方式？")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                }))
                .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        // select runs only after the hide animation ends, so the tab changes after
                        // the dialog is gone.
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                select(id);
                            }
                        });
                    }
                }));
        info.show(this);
    }

    @Override
    public void initData() {
        // The QR fragment gets a literal 1 besides the shared values; the credit fragment always
        // gets 12.
        fragments = new Fragment[]{TabCashFragment.newInstance(orderFee, isGZ, httpUrl, httpParams, order_payType_cash),
                TabQrCodeFragment.newInstance(flag, orderFee, 1, isGZ, httpUrlWZ, httpParams, order_payType_qrWx),
                TabCreditFragment.newInstance(orderFee, isGZ, httpParams, order_payType_cardAndOnAccount)};
        // Must follow the array creation, because checkPay casts fragments[0] to fragments[2].
        checkPay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_pay;
    }

    @Subscribe
    public void onEvent(PayTabBean bean) {
        // Null event, null id, or an orderId missing from the bundle each drop the event silently.
        if (bean == null) {
            return;
        }
        IdBean orderIdBean = bean.getOrderId();
        if (orderIdBean == null) {
            return;
        }
        List<String> valueList = httpParams.urlParamsMap.get("orderId");
        if (valueList == null || valueList.size() <= 0) {
            return;
        }
        String orderId = valueList.get(0);
        // Only an event for this screen's own order completes the payment; events for other orders
        // are ignored.
        if (orderId.equals(orderIdBean.get$oid())) {
            paySuccess();
        }
    }

    /**
     * Replaces only the activity's reference; fragments keep the bundle they were created with.
     */
    public void setHttpParams(HttpParams httpParams) {
        this.httpParams = httpParams;
    }


    /**
     * Modes 1 to 5 get a prefix; any other mode, 6 included, shows just "支付成功".
     */
    public void paySuccess() {
        StringBuffer stringBuffer = new StringBuffer();
        switch (isGZ) {
            case 1:
                stringBuffer.append("订单");
                break;
            case 2:
                stringBuffer.append("办卡");
                break;
            case 3:
                stringBuffer.append("充值");
                break;
            case 4:
                stringBuffer.append("销账");
                break;
            case 5:
                stringBuffer.append("订单销账");
                break;
        }
        stringBuffer.append("支付成功");
        LemonBubble.showRightAutoHide(this, stringBuffer.toString(), new LemonBubbleLifeCycleDelegate.Adapter() {
            @Override
            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                // super.finish skips the overridden finish, so a completed payment never triggers
                // the abandon dialog.
                setResult(RESULT_OK);
                TabPayActivity.super.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the current tab returns before MAX is decremented, so it does not use up a free
        // switch.
        if (id == tabId) {
            return;
        }
        //前几次直接切换，之后间隔过短的切换需要确认
        if ((--MAX) < 0) {
            long time_ = System.currentTimeMillis();
            OkLogger.i("-差值-->" + (time_ - time));
            if ((time_ - time) < interval) {
                hintSelect(id);
            } else {
                select(id);
            }
            // Updated even when the dialog is shown, so the next interval counts from this click.
            time = time_;
        } else {
            select(id);
        }
    }

    private void select(int id) {
        this.tabId = id;
        OkLogger.i("-select--->");
        // Captured before any change so a GONE on-account underline stays GONE instead of becoming
        // INVISIBLE.
        int visibility = this.view_gz.getVisibility();
        switch (tabId) {
            case R.id.ll_xj:
                OkLogger.i("-select--->1");
                tv_xj.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_zfb.setTextColor(getResources().getColor(R.color.color_title));
                tv_tab_wx.setTextColor(getResources().getColor(R.color.color_title));
                tv_tab_gz.setTextColor(getResources().getColor(R.color.color_title));
                this.view_xj.setVisibility(View.VISIBLE);
                this.view_zfb.setVisibility(View.INVISIBLE);
                if (visibility != View.GONE) {
                    this.view_gz.setVisibility(View.INVISIBLE);
                }
                // Page index 0 matches fragments[0], the cash fragment.
                mViewPager.setCurrentItem(0);
                // -1 returns brightness to the system setting when leaving the QR tab.
                changeAppBrightness(-1);
                break;
            case R.id.ll_zfb:
                OkLogger.i("-select--->2");
                tv_xj.setTextColor(getResources().getColor(R.color.color_title));
                tv_zfb.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_tab_wx.setTextColor(getResources().getColor(R.color.color_title));
                tv_tab_gz.setTextColor(getResources().getColor(R.color.color_title));
                this.view_xj.setVisibility(View.INVISIBLE);
                this.view_zfb.setVisibility(View.VISIBLE);
                if (visibility != View.GONE) {
                    this.view_gz.setVisibility(View.INVISIBLE);
                }
                mViewPager.setCurrentItem(1);
                // 255 gives full brightness (255 / 255f = 1.0) while the QR page is shown.
                changeAppBrightness(255);
                break;
            case R.id.ll_tab_gz:
                OkLogger.i("-select--->3");
                tv_xj.setTextColor(getResources().getColor(R.color.color_title));
                tv_zfb.setTextColor(getResources().getColor(R.color.color_title));
                tv_tab_wx.setTextColor(getResources().getColor(R.color.color_title));
                tv_tab_gz.setTextColor(getResources().getColor(R.color.colorAccent));
                this.view_xj.setVisibility(View.INVISIBLE);
                this.view_zfb.setVisibility(View.INVISIBLE);
                this.view_gz.setVisibility(View.VISIBLE);
                // Page 2 exists whatever the tab visibility, since getCount is always 3.
                mViewPager.setCurrentItem(2);
                changeAppBrightness(-1);
                break;
        }
    }

    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 clears the window override; any other value is scaled to 0..1 after values of 0 or
        // below are raised to 1, e.g. 128 gives about 0.502 and 0 gives 1/255.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        // Attributes must be set back on the window for the change to take effect.
        window.setAttributes(lp);
    }


    /**
     * Abandon dialog for modes 1 and 6 when flag is false; confirming posts UpDataListEvent(25)
     * and returns result 31.
     */
    private void hintOutPay() {
        LemonHelloInfo info = new LemonHelloInfo()
                .setTitle("确认要放弃当前订单？")
                .setContent("放弃当前订单将会跳转到首屏，请慎重操作。")
                .addAction(new LemonHelloAction("确认放弃", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                EventBus.getDefault().post(new UpDataListEvent(25));
                                setResult(31);
                                // super.finish avoids re-entering the overridden finish, which
                                // would reopen this dialog.
                                TabPayActivity.super.finish();
                            }
                        });
                    }
                }))
                .addAction(new LemonHelloAction("继续支付", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        // "继续支付" only hides the dialog and leaves the screen open.
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {

                            }
                        });
                    }
                }));
        info.show(this);
    }

    @Override
    public void finish() {
        // In modes 1 and 6 every finish call, including those from the error dialogs, becomes a
        // confirmation; only the dialogs' super.finish actually closes.
        if (isGZ == 1 || isGZ == 6) {
            if (flag) {
                hintWashOut();
            } else {
                hintOutPay();
            }
            return;
        }
        super.finish();
    }

    /**
     * 订单消费，	选择支付方式提示
     */
    private void hintWashOut() {
        // Same as hintOutPay but used when flag is true, returning result 32 instead of 31.
        LemonHelloInfo info = new LemonHelloInfo()
                .setTitle("确认要放弃当前支付吗？")
                .setContent("放弃当前订单将会跳转到订单详情。")
                .addAction(new LemonHelloAction("确认放弃", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                EventBus.getDefault().post(new UpDataListEvent(25));
                                setResult(32);
                                // super.finish bypasses the guard in finish.
                                TabPayActivity.super.finish();
                            }
                        });
                    }
                }))
                .addAction(new LemonHelloAction("继续支付", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {

                            }
                        });
                    }
                }));
        info.show(this);
    }

    /**
     * 订单消费状态下第一次进入，获取费用,更新支付状态到支付中
     */
    private void updateInQrPay() {
        // Without an orderId nothing is sent; on success nothing further happens.
        List<String> valueList = httpParams.urlParamsMap.get("orderId");
        if (valueList != null && valueList.size() > 0) {
            PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post(Urls.URL_order_updateInQrPay)
                    .tag(this)
                    .params("orderId", valueList.get(0));
            request.execute(new DialogCallback<LzyResponse<Void>>(this) {

                @Override
                public void onSuccess(Response<LzyResponse<Void>> response) {

                }

                @Override
                public void onError(Response<LzyResponse<Void>> response) {
                    LemonHello.getErrorHello("更新订单", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    // This goes through the overridden finish, so in modes 1 and 6
                                    // the abandon dialog follows the error.
                                    TabPayActivity.this.finish();
                                }
                            }))
                            .show(TabPayActivity.this);
                }
            });
        }
    }

    /**
     * Pages come from the prebuilt array rather than being created here; getItem returns
     * fragments[position] for positions 0 to 2.
     */
    private FragmentPagerAdapter mViewPgerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            //现金、二维码、挂账三页
            return 3;
        }
    };

}
