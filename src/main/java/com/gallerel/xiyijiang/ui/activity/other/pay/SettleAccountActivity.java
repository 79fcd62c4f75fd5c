/*
 * Runs the checkout step for one existing order: it loads the shop's settings, then the order,
 * then the member, and fills a summary plus a per-garment fee list before sending the staff's
 * choices back to the server. Startup is a chain of callbacks, loadShopActivity then
 * getOrderById(INIT_ORDER) then selectArrearage, and ordersBean is filled only in the middle step,
 * so every listener that reads it depends on that order. The delivery radio buttons and the
 * per-garment extra-fee rows post each change as it happens and patch ordersBean or the garment
 * list when the server accepts it. The settle-now/settle-after-wash tab changes ordersBean only
 * locally, apart from clearing extra fees. The bottom button validates the choices, saves them
 * through updateOrder, saves an edited delivery fee if there is one, and hands off to payment
 * selection or the after-wash screen; result codes and bus events decide when this screen closes.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.CreateTimeBean;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.SABean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.ShopBeanSwitch;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.ArrearsActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MoreRequestDialogUtil;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.ConsequentDialog;
import com.gallerel.xiyijiang.widget.dialog.SettleAccountDeliveryDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Settlement screen for a single order. Each request is preceded by showing the dialog from
 * mMoreRequestDialogUtil and dismisses it in its success or error callback, so a new request path
 * should keep the same pairing.
 */
public class SettleAccountActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Time in milliseconds of the last accepted tap on the bottom button. Because it starts at 0,
     * the first tap always passes the 3000 ms check in onClick.
     */
    private long lasttime;
    private RelativeLayout rlxiaozhang;
    private TextView tv_money;
    private TextView tv_cancel;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_order_number;
    //  开单时间
    private TextView tv_CReceivedTime;
    //    交付方式
    private TextView tv_delivery;
    //    结算方式
    private TextView tv_settlement;
    private TextView tv_clother_number;
    /**
     * updateUi leaves this untouched when the summed garment price is zero, so in that case it
     * keeps its layout text.
     */
    private TextView tv_order_money;
    //    后项付费说明
    private LinearLayout ll_consequent;
    //    展开收起图标
    private ImageView img_icon;

    //    底部
    private TextView tv_activity;
    /**
     * Bottom button. Its label switches between the settle and open-order wording with the
     * settling method, but every click goes through payment() behind the 3-second debounce.
     */
    private TextView tv_next_pay;

    //    获取什么类型接口
    enum DETERMINETYPE {INIT_ORDER, SETTLE_ORDER, UPDATE_ORDER, AFTER_ORDER}

    //    配送费
    private LinearLayout detail_ll_foot;
    /**
     * Shows the original delivery fee (onVisitFeeBak). editDelivery strips the ¥ sign and offers
     * this value as the starting point of the edit dialog.
     */
    private TextView mDetail_tv_delivery;
    private LinearLayout mDetail_ll_delivery;
    /**
     * Shows the delivery fee actually charged. editDelivery overwrites it locally and updateOrder
     * reads it back as the amount passed to updataDelivery, so an edited fee lives only in this
     * text until payment.
     */
    private TextView mDetail_tv_real_delivery;
    //   加急费
    private LinearLayout detail_ll_foot_urgent;
    private TextView detail_tv_urgent;
    private TextView detail_tv_real_urgent;

    //    tab切换结算方式
    private TabLayout mTabLayout;
    /**
     * Holds rb1 (door delivery, type 1) and rb2 (pick-up at shop, type 2); loadShopActivity hides
     * whichever one the shop has switched off.
     */
    private RadioGroup rg_delivertype;
    private RadioButton rb1_delivertype;
    private RadioButton rb2_delivertype;

    //    拨号权限
    private String[] callPerssiom = {"android.permission.CALL_PHONE"};
    /**
     * Member's phone number, set in selectArrearage and dialled by cellPhone.
     */
    private String phone;
    /**
     * Order id from the launching Intent; the order-level requests send it as orderId.
     */
    private String mOrderId;
    /**
     * The order being settled. It is null until getOrderById(INIT_ORDER) succeeds. After that, the
     * tab, radio and row handlers change its settlingMethod (0 not chosen, 1 now, 2 after washing)
     * and deliverType (0 not chosen, 1 or 2) in place before updateOrder sends them.
     */
    private OrdersBean ordersBean;
    private MoreRequestDialogUtil mMoreRequestDialogUtil;
    /**
     * The boolean "flag" extra. When true, the tabs are hidden, the label reads settle-after-wash,
     * payment goes through UPDATE_ORDER whatever the method, and garments flagged for an extra fee
     * must carry a non-zero amount.
     */
    private boolean programSource;
    private RelativeLayout rl_expense;
    private String name;
    /**
     * Same list object as ordersBean.getClothes(), assigned in updateUi, so writes made through it
     * by signPay are seen by payment() and clearConsequentPaid.
     */
    private List<ClothesBean> mClothes;
    private AutoListView lv_detail;
    private CommonAdapter<ClothesBean> mCommonAdapter;
    private View mFoot;
    /**
     * Member loaded by selectArrearage. PaySelectActivity is opened only when this is non-null,
     * and it is also handed to ArrearsActivity.
     */
    private MemberBean memberBean;
    /**
     * User id read from the order in the INIT_ORDER branch; selectArrearage and updateOrder send
     * it.
     */
    private String userId;
    private String merchantId;
    /**
     * Holds the delivery type derived from the shop's handover switches. It is read only as a
     * fallback when the loaded order has deliverType 0, and its settlingMethod is read likewise
     * when the order's is 0.
     */
    private SABean saBean;

    /**
     * Tab labels. onTabSelected compares the tab text against the same literal as the second entry
     * to tell settle-after-wash from settle-now, so the two strings must stay identical.
     */
    private String[] tabTitles = {"现在结算", "洗后结算"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_settle_account;
    }

    /**
     * Binds views and wires click listeners. The fee header and footer are inflated separately and
     * attached to lv_detail, so their views are found through header and mFoot rather than on the
     * activity.
     */
    @Override
    public void initUI() {
        setToolBarTitle("结算");
        // Registered here and unregistered in onDestroy; onEvent closes the screen on event types
        // 16 and 25.
        EventBus.getDefault().register(this);

        rlxiaozhang = (RelativeLayout) findViewById(R.id.settle_account_rl);
        tv_money = (TextView) findViewById(R.id.settle_account_tv_money);
        tv_cancel = (TextView) findViewById(R.id.settle_account_tv_cancel);
        tv_name = (TextView) findViewById(R.id.settle_account_tv_name);
        tv_phone = (TextView) findViewById(R.id.settle_account_tv_phone);
        tv_order_number = (TextView) findViewById(R.id.settle_account_tv_order_number);
        //        开单时间
        tv_CReceivedTime = (TextView) findViewById(R.id.settle_account_tv_CReceivedTime);
        tv_delivery = (TextView) findViewById(R.id.settle_account_tv_delivery);
        tv_settlement = (TextView) findViewById(R.id.settle_account_tv_settlement);
        tv_clother_number = (TextView) findViewById(R.id.settle_account_tv_clother_number);
        tv_order_money = (TextView) findViewById(R.id.settle_account_tv_order_money);
        tv_activity = (TextView) findViewById(R.id.settle_account_tv_activity);
        tv_next_pay = (TextView) findViewById(R.id.tv_next_pay);

        //    tab切换结算方式
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        rg_delivertype = (RadioGroup) findViewById(R.id.rg_delivertype);
        rb1_delivertype = (RadioButton) findViewById(R.id.rb1_delivertype);
        rb2_delivertype = (RadioButton) findViewById(R.id.rb2_delivertype);

        //        明细
        rl_expense = (RelativeLayout) findViewById(R.id.rl_expense);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        lv_detail = (AutoListView) findViewById(R.id.lv_detail);
        //         添加tab
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[0]));
        // The first added tab becomes selected before initTabLayout attaches its listener, so no
        // onTabSelected call happens for it at startup.
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[1]));
        //点击监听
        tv_cancel.setOnClickListener(this);
        tv_next_pay.setOnClickListener(this);
//        头部
        rl_expense.setOnClickListener(this);
        // The header row holds ll_consequent, which opens the extra-fee explanation dialog.
        View header = LayoutInflater.from(this).inflate(R.layout.item_detail_header, null);
        ll_consequent = (LinearLayout) header.findViewById(R.id.ll_consequent);
        ll_consequent.setOnClickListener(this);
        lv_detail.addHeaderView(header);

//        尾部
        mFoot = LayoutInflater.from(this).inflate(R.layout.item_detail_foot, null);
        //    配送费
        detail_ll_foot = (LinearLayout) mFoot.findViewById(R.id.detail_ll_foot);
        mDetail_tv_delivery = (TextView) mFoot.findViewById(R.id.detail_tv_delivery);
        mDetail_ll_delivery = (LinearLayout) mFoot.findViewById(R.id.detail_ll_delivery);
        mDetail_tv_real_delivery = (TextView) mFoot.findViewById(R.id.detail_tv_real_delivery);
        // Tapping the delivery line in the footer opens editDelivery.
        mDetail_ll_delivery.setOnClickListener(this);
        //加急费
        detail_ll_foot_urgent = (LinearLayout) mFoot.findViewById(R.id.detail_ll_foot_urgent);
        detail_tv_urgent = (TextView) mFoot.findViewById(R.id.detail_tv_urgent);
        detail_tv_real_urgent = (TextView) mFoot.findViewById(R.id.detail_tv_real_urgent);


        lv_detail.addFooterView(mFoot);
    }

    /**
     * Each radio change writes the new type into ordersBean, updates the summary line, saves the
     * order through updateOrder(SETTLE_ORDER) and then refetches the order for its recalculated
     * delivery fees. The listener can also fire when getOrderById checks a button in code, so the
     * initial load itself may trigger one save.
     */
    private void initDelivertype() {
        rg_delivertype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb1_delivertype:
                        ordersBean.setDeliverType(1);
                        break;
                    case R.id.rb2_delivertype:
                        ordersBean.setDeliverType(2);
                        break;
                }
                int deliverType = ordersBean.getDeliverType();
                if (deliverType == 1) {
                    tv_delivery.setText("交付方式: " + "上门送件");
                } else if (deliverType == 2) {
                    tv_delivery.setText("交付方式: " + "门店自取");
                }
                // The dialog stays up across both requests; the SETTLE_ORDER branch of
                // getOrderById, or either error callback, dismisses it.
                mMoreRequestDialogUtil.show();
                updateOrder(DETERMINETYPE.SETTLE_ORDER);
            }
        });
    }

    /**
     * Tab changes only edit ordersBean and the labels locally; the settling method reaches the
     * server when payment() calls updateOrder. Switching to settle-now first asks
     * clearConsequentPaid to drop any per-garment extra fees, since marking a fee moves the order
     * to settle-after-wash.
     */
    private void initTabLayout() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OkLogger.i("--->onTabSelected" + tab.getText());
                // Compares by label text, so any tab other than the after-wash one counts as
                // settle-now (method 1).
                if ("洗后结算".equals(tab.getText())) {
//                    洗后结算
                    ordersBean.setSettlingMethod(2);
                    tv_next_pay.setText("去开单");
                    tv_settlement.setText("结算方式: " + "洗后结算");
                } else {
                    clearConsequentPaid();
                    ordersBean.setSettlingMethod(1);
                    tv_next_pay.setText("去结算");
                    tv_settlement.setText("结算方式: " + "现在结算");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Re-selecting the current tab lands here and changes nothing. This includes
            // getOrderById selecting tab 0 while it is already selected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Scans the garments and, at the first one flagged with an extra fee, issues one request that
     * zeroes fees for the whole order. The break keeps this to a single request however many
     * garments are flagged; with none flagged, nothing is sent.
     */
    private void clearConsequentPaid() {
        OkLogger.i("----> 清除后项付费");
        List<ClothesBean> clothes = ordersBean.getClothes();
        for (ClothesBean clothe : clothes) {
            boolean hasBackFee = clothe.isHasBackFee();
            if (hasBackFee) {
                OkLogger.i("----> 清除");
                mMoreRequestDialogUtil.show();
                setAllClothesBakInfoZero();
                break;
            }
        }
    }

    /**
     * Clears extra-fee data for every garment of the order on the server. The local list changes
     * only after success, so a failure leaves the flags as they were, and the error dialog then
     * closes the screen.
     */
    private void setAllClothesBakInfoZero() {
        ((PostRequest) OkGo.post(Urls.URL_order_setAllClothesBakInfoZero).tag(this)
                .params("orderId", mOrderId))
                .execute(new JsonCallback<LzyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        List<ClothesBean> clothes = ordersBean.getClothes();
                        // Mirrors the server change by setting hasBackFee false and backFee 0 on
                        // every garment, then redraws the rows.
                        for (ClothesBean clothe : clothes) {
                            clothe.setHasBackFee(false);
                            clothe.setBackFee(0L);
                        }
                        mCommonAdapter.notifyDataSetChanged();
                        mMoreRequestDialogUtil.dismiss();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        mMoreRequestDialogUtil.dismiss();
                        LemonHello.getErrorHello("订单详情获取失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                SettleAccountActivity.this.finish();
                                            }
                                        });
                                    }
                                })).show(SettleAccountActivity.this);
                    }
                });
    }

    @Override
    public void initData() {
        saBean = new SABean();
        mOrderId = getIntent().getStringExtra("orderId");
        // The caller's "flag" extra, false when absent.
        programSource = getIntent().getBooleanExtra("flag", false);

        mMoreRequestDialogUtil = MoreRequestDialogUtil.getInstance(this);
        mMoreRequestDialogUtil.setHint("数据加载中...");
//        确定是之前还是之后的界面
        if (programSource) {
            //        隐藏开关
            mTabLayout.setVisibility(View.GONE);
        }
        // Shown once for the whole startup chain; the last callback in it, or any error along the
        // way, dismisses it.
        mMoreRequestDialogUtil.show();
        // Listeners are attached before the chain starts so that selecting a tab and checking a
        // radio button in getOrderById run them. Both read ordersBean, which the chain sets first.
        initTabLayout();
        initDelivertype();
        // Starts the chain: shop info, then the order, then the member.
        loadShopActivity();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_pay:
                long nowTime = System.currentTimeMillis();
                // Accepts at most one tap per 3000 ms. With lasttime 10000, a tap at 12000 is
                // ignored, while one at 13000 runs payment() and becomes the new lasttime.
                if (nowTime - lasttime >= 3000) {
                    lasttime = nowTime;
                    payment();
                }
                break;
            case R.id.settle_account_tv_cancel:
                Intent arrearsIntent = new Intent(this, ArrearsActivity.class);
                arrearsIntent.putExtra("memberBean", memberBean);
                // Request code 17 is matched in onActivityResult, which reloads the member on
                // RESULT_OK so the debt line reflects changes made there.
                startActivityForResult(arrearsIntent, 17);
                break;
            case R.id.rl_expense:
                expendFeeShowOrHide();
                break;
            case R.id.detail_ll_delivery:
                editDelivery();
                break;
            case R.id.ll_consequent:
                hintConsequent();
                break;
        }
    }

    /**
     * Checks the settling method, then the delivery type, then the extra fees, stopping with a
     * toast at the first failure. When all pass, it shows the loading dialog and saves the order
     * through updateOrder, whose success branch continues to payment or the after-wash screen.
     */
    private void payment() {
        int settlingMethod = ordersBean.getSettlingMethod();
        if (settlingMethod == 0) {
            Toast.makeText(this, "请选择结算方式", Toast.LENGTH_SHORT).show();
        } else {
//            配送方式是否选择
            int deliverType = ordersBean.getDeliverType();
            if (deliverType == 0) {
                Toast.makeText(this, "请选择交付方式", Toast.LENGTH_SHORT).show();
            } else {
//                判断后项付费金额
                List<ClothesBean> clothes = ordersBean.getClothes();
                // A garment flagged for an extra fee but with amount 0 blocks payment only when
                // programSource is true; otherwise a zero amount passes.
                for (ClothesBean clothe : clothes) {
                    boolean hasBackFee = clothe.isHasBackFee();
                    long backFee = clothe.getBackFee();
                    if (hasBackFee) {
                        if (backFee == 0L) {
                            if (programSource) {
                                Toast.makeText(this, "请设置后项付费", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                mMoreRequestDialogUtil.show();
//                之前
                if (programSource) {
                    // With programSource set, the route is UPDATE_ORDER regardless of the settling
                    // method, because the tab is hidden in that mode.
                    updateOrder(DETERMINETYPE.UPDATE_ORDER);
//                    现在结算之前
                } else if (settlingMethod == 1) {
                    updateOrder(DETERMINETYPE.UPDATE_ORDER);
//                洗后结算之后
                } else if (settlingMethod == 2) {
                    // Settle-after-wash goes through AFTER_ORDER, which ends on the after-wash
                    // screen instead of payment selection.
                    updateOrder(DETERMINETYPE.AFTER_ORDER);
                }
            }
        }
    }

    /**
     * Shows the fixed explanatory string in a custom-view dialog whose close icon dismisses it;
     * nothing is sent or stored.
     */
    private void hintConsequent() {
        AlertDialog builder = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.text_dialog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView dialog_tv_text = (TextView) view.findViewById(R.id.dialog_tv_text);
        dialog_tv_text.setText(getResources().getString(R.string.settleaccount_str));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Toggles the fee list and flips the arrow icon to match; the up icon means the list is
     * showing.
     */
    private void expendFeeShowOrHide() {
        if (lv_detail.getVisibility() == View.GONE) {
            lv_detail.setVisibility(View.VISIBLE);
            img_icon.setImageResource(R.mipmap.up);
        } else {
            lv_detail.setVisibility(View.GONE);
            img_icon.setImageResource(R.mipmap.down);
        }
    }

    /**
     * Opens an edit dialog seeded with the original delivery fee with its ¥ sign removed. A
     * confirmed value of 8 only turns the charged-fee text into "¥8"; updateOrder sends it to the
     * server later through updataDelivery.
     */
    private void editDelivery() {
        //        上门费
        String oldDelivery = mDetail_tv_delivery.getText().toString();
        SettleAccountDeliveryDialog dialog = new SettleAccountDeliveryDialog(oldDelivery.replace("¥", ""), this, R.style.myDialogTheme);
        dialog.setOnPassClickListener(new SettleAccountDeliveryDialog.OnPassClickListener() {
            @Override
            public void pass(String onVisitFee) {
                mDetail_tv_real_delivery.setText("¥" + onVisitFee);
            }
        });
        dialog.show();
        // Forces the soft keyboard open once the dialog shows, so the amount can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * A result code of 31 or 32, whatever the request, posts a list-refresh event (type 0 or 17)
     * and closes this screen without reaching super. PaySelectActivity is started with request
     * code 30.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OkLogger.i("---onActivityResult----：" + requestCode);
        if (resultCode == 31) {
            EventBus.getDefault().post(new UpDataListEvent(0));
            finish();
        } else if (resultCode == 32) {
            OkLogger.i("---洗后结算第一次");
            EventBus.getDefault().post(new UpDataListEvent(17));
            finish();
        } else {
            // Other results are routed by request code; only 17 (ArrearsActivity) is handled, and
            // only on RESULT_OK.
            switch (requestCode) {
//          欠账回来
                case 17:
                    if (resultCode == RESULT_OK) {
                        mMoreRequestDialogUtil.show();
                        selectArrearage(DETERMINETYPE.INIT_ORDER);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Loads the member by userId and originalMid and fills the debt, name and phone lines. A null
     * member shows a no-such-user dialog that closes the screen, as does a failed request. The
     * type argument does not change the outcome, since both branches dismiss the loading dialog.
     */
    private void selectArrearage(final DETERMINETYPE type) {
        ((PostRequest) ((PostRequest) OkGo.post("https://api.shop.example/acc/soa/appApi/findUserByParam").tag(this).params("userId", userId))
                .params("originalMid", merchantId))
                .execute(new JsonCallback<LzyResponse<MemberBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                        memberBean = response.body().getData();


//                        欠账金额
                        if (memberBean != null) {
                            long debtFee = memberBean.getDebtFee();
                            // A zero debt hides the whole debt row; any other value is shown after
                            // "- ¥".
                            if (debtFee == 0L) {
                                rlxiaozhang.setVisibility(View.GONE);
                            } else {
                                rlxiaozhang.setVisibility(View.VISIBLE);
                                try {
                                    tv_money.setText("- " + "¥" + AmountUtils.changeF2Y(debtFee));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
//                           姓名
                            name = memberBean.getName();
                            // An empty or missing name hides the name view rather than leaving it
                            // blank.
                            if (name != null && name.length() > 0) {
                                tv_name.setText(name);
                            } else {
                                tv_name.setVisibility(View.GONE);
                            }
//                         手机号
                            phone = memberBean.getPhone();
                            // The phone view becomes tappable only when a number is present; with
                            // no number, no dial listener is attached.
                            if (phone != null && phone.length() > 0) {
                                tv_phone.setText(phone);
                                tv_phone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cellPhone();
                                    }
                                });
                            }

                            if (type == DETERMINETYPE.INIT_ORDER) {
                                mMoreRequestDialogUtil.dismiss();
                            } else {
                                mMoreRequestDialogUtil.dismiss();
                            }
                        } else {
                            mMoreRequestDialogUtil.dismiss();
                            LemonHello.getErrorHello("无该用户",
                                    HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                    .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide(new LemonHelloView.HideEndBack() {
                                                @Override
                                                public void back() {
                                                    SettleAccountActivity.this.finish();
                                                }
                                            });
                                        }
                                    })).show(SettleAccountActivity.this);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<MemberBean>> response) {
                        mMoreRequestDialogUtil.dismiss();
                        LemonHello.getErrorHello("用户信息获取失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                SettleAccountActivity.this.finish();
                                            }
                                        });
                                    }
                                })).show(SettleAccountActivity.this);
                    }
                });
    }

    /**
     * Dials the member directly with ACTION_CALL when the call permission is held; otherwise it
     * only starts the permission request. Because onPermissionsGranted does nothing, the call
     * happens on the next tap of the number.
     */
    private void cellPhone() {
        if (EasyPermissions.hasPermissions(SettleAccountActivity.this, callPerssiom)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            requestEasyPermissions();
        }
    }


    private void requestEasyPermissions() {
        // Uses request code 1 with the rationale text; the system result comes back through
        // onRequestPermissionsResult to the callbacks below.
        EasyPermissions.requestPermissions(SettleAccountActivity.this, "需要申请权限", 1, callPerssiom);
    }

    /**
     * Nothing is dialled here; the user taps the number again after granting.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the denial is permanent the system prompt will not appear again, so the user is
        // offered the app settings screen instead; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(SettleAccountActivity.this, perms)) {
            new AppSettingsDialog.Builder(SettleAccountActivity.this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        } else if (!EasyPermissions.hasPermissions(SettleAccountActivity.this, callPerssiom)) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        // Forwards the raw result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * 获取门店活动
     */
    private void loadShopActivity() {
        ((PostRequest) OkGo.post("https://api.shop.example/acc/soa/appApi/getMerchantInfoById").tag(this))
                .execute(new JsonCallback<LzyResponse<ShopBean>>() {
                    // Fills the promotion line and the delivery-type fallback from the shop
                    // record, then loads the order. The order request is made only from here, so a
                    // failed shop request leaves the screen without order data.
                    @Override
                    public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                        ShopBean shopBean = response.body().getData();
                        long currentTime = System.currentTimeMillis();
                        ShopBean.DiscountRuleBean discountRule = shopBean.getDiscountRule();
                        if (discountRule != null) {
                            ShopBean.UpdateTimeBean startTime = discountRule.getStartTime();
                            ShopBean.UpdateTimeBean endTime = discountRule.getEndTime();
                            if (startTime != null && endTime != null) {
                                // The promotion shows only while the current time falls inside the
                                // rule's start and end times, both ends inclusive. A missing rule,
                                // missing bounds or a time outside the window all clear the line.
                                if (currentTime >= startTime.get$date() && currentTime <= endTime.get$date()) {
                                    // getPrice() is divided by 100 with integer division for the
                                    // label, so 5050 is shown as 50.
                                    tv_activity.setText("*门店活动: 满" + discountRule.getCount() + "件免配送费   满" + discountRule.getPrice() / 100 + "元免配送费");
                                } else {
                                    tv_activity.setText("");
                                }
                            } else {
                                tv_activity.setText("");
                            }
                        } else {
                            tv_activity.setText("");
                        }
                        // A missing handover block leaves saBean untouched, so the order's own
                        // delivery type, or none, is used.
                        ShopBean.HandoverBean handover = shopBean.getHandover();
                        if (handover != null) {
                            ShopBeanSwitch at_shop = handover.getAtShop();
                            ShopBeanSwitch on_visit = handover.getOnVisit();
                            boolean at_shop_switch = at_shop.isOn();
                            boolean on_visit_switch = on_visit.isOn();
                            boolean at_shop_default = at_shop.isDefaultX();
                            boolean on_visit_default = on_visit.isDefaultX();
//                            根据门店开关确定可选交付方式
                            if (on_visit_switch && !at_shop_switch) {
                                // Only door delivery is enabled, so type 1 becomes the fallback
                                // and the pick-up button is hidden.
                                saBean.setDeliverType(1);
                                rb1_delivertype.setVisibility(View.VISIBLE);
                                rb2_delivertype.setVisibility(View.GONE);
                            } else if (at_shop_switch && !on_visit_switch) {
                                // Only pick-up is enabled, so type 2 becomes the fallback and the
                                // delivery button is hidden.
                                saBean.setDeliverType(2);
                                rb1_delivertype.setVisibility(View.GONE);
                                rb2_delivertype.setVisibility(View.VISIBLE);
                            } else {
                                // Both or neither are enabled, so both buttons stay visible and
                                // the shop's default picks the fallback. Pick-up wins when both
                                // defaults are set, and 0 (none) is used when neither is.
                                if (at_shop_default) {
                                    saBean.setDeliverType(2);
                                } else if (on_visit_default) {
                                    saBean.setDeliverType(1);
                                } else {
                                    saBean.setDeliverType(0);
                                }
                                rb1_delivertype.setVisibility(View.VISIBLE);
                                rb2_delivertype.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs even when handover is missing, so the order still loads.
                        getOrderById(DETERMINETYPE.INIT_ORDER);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShopBean>> response) {
                        mMoreRequestDialogUtil.dismiss();
                        LemonHello.getErrorHello("店铺信息获取失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        // Unlike the other error dialogs on this screen, this one
                                        // closes without finishing the activity.
                                        helloView.hide(null);
                                    }
                                })).show(SettleAccountActivity.this);
                    }
                });
    }


    /**
     * Fetches the order and handles it by type. INIT_ORDER takes the whole order and builds the
     * screen; SETTLE_ORDER copies only the two delivery-fee fields into the existing ordersBean
     * and redraws the footer. The only callers pass INIT_ORDER or SETTLE_ORDER.
     */
    private void getOrderById(final DETERMINETYPE type) {
        ((PostRequest) OkGo.post("https://api.shop.example/acc/soa/appApi/getOrderById").tag(this)
                .params("orderId", mOrderId))
                .execute(new JsonCallback<LzyResponse<OrdersBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        switch (type) {
                            case INIT_ORDER:
                                ordersBean = response.body().getData();
                                // userId and merchantId are captured here for selectArrearage and
                                // updateOrder.
                                userId = ordersBean.getUserId().get$oid();
                                merchantId = ordersBean.getOriginalMid(SettleAccountActivity.this);
                                int settlingMethod = ordersBean.getSettlingMethod();
                                // An order with no saved settling method falls back to saBean's
                                // value. If that is neither 1 nor 2, the else branch below sets
                                // the order to 1 (settle now).
                                if (settlingMethod == 0) {
                                    settlingMethod = saBean.getSettlingMethod();
                                }
                                // With programSource the tab is hidden and not selected, so
                                // ordersBean keeps whatever settlingMethod the server returned.
                                if (programSource) {
                                    tv_next_pay.setText("去结算");
                                    tv_settlement.setText("结算方式: " + "洗后结算");
                                } else {

                                    //                                直接买单
                                    if (settlingMethod == 1) {
                                        tv_settlement.setText("结算方式: " + "现在结算");
                                        // Tab 0 is already selected from startup, so this reaches
                                        // onTabReselected and changes nothing. Selecting tab 1
                                        // below fires onTabSelected, which sets method 2 and the
                                        // labels again.
                                        mTabLayout.getTabAt(0).select();
                                        tv_next_pay.setText("去结算");
                                    } else if (settlingMethod == 2) {
                                        tv_settlement.setText("结算方式: " + "洗后结算");
                                        mTabLayout.getTabAt(1).select();
                                        tv_next_pay.setText("去开单");
                                    } else {
                                        // Writes 1 into the order itself, because re-selecting tab
                                        // 0 will not run the listener that would otherwise set it.
                                        ordersBean.setSettlingMethod(1);
                                        tv_settlement.setText("结算方式: " + "现在结算");
                                        mTabLayout.getTabAt(0).select();
                                        tv_next_pay.setText("去结算");
                                    }
                                }
//                                配送方式
                                int deliverType = ordersBean.getDeliverType();
                                // As with the settling method, 0 falls back to saBean's
                                // shop-derived type. If that is also 0, no button is checked and
                                // the delivery line keeps its layout state.
                                if (deliverType == 0) {
                                    deliverType = saBean.getDeliverType();
                                }
                                if (deliverType == 1) {
                                    tv_delivery.setVisibility(View.VISIBLE);
                                    tv_delivery.setText("交付方式: " + "上门送件");
                                    // If this changes the check state, it fires the
                                    // initDelivertype listener, which writes the type into
                                    // ordersBean and saves it through updateOrder(SETTLE_ORDER); a
                                    // fallback type is persisted this way.
                                    rb1_delivertype.setChecked(true);
                                } else if (deliverType == 2) {
                                    tv_delivery.setVisibility(View.VISIBLE);
                                    tv_delivery.setText("交付方式: " + "门店自取");
                                    rb2_delivertype.setChecked(true);
                                }
                                // The member lookup is chained after the order because it needs
                                // userId and merchantId, set just above; its callback also
                                // dismisses the startup loading dialog.
                                selectArrearage(DETERMINETYPE.INIT_ORDER);
                                // Builds the list straight away, while the member request is still
                                // in flight.
                                updateUi();
                                break;
                            case SETTLE_ORDER:
                                OrdersBean ordersBeanTemp = response.body().getData();
                                // Only the original and charged delivery fees are taken from the
                                // fresh copy, so garment edits and local choices already in
                                // ordersBean are kept.
                                ordersBean.setOnVisitFeeBak(ordersBeanTemp.getOnVisitFeeBak());
                                ordersBean.setOnVisitFee(ordersBeanTemp.getOnVisitFee());
                                long onVisitFeeBak = ordersBean.getOnVisitFeeBak();
                                long onVisitFee = ordersBean.getOnVisitFee();
                                // Same footer rule as updateUi: a zero original fee hides the
                                // delivery footer, which in turn tells updateOrder not to save a
                                // delivery fee.
                                if (onVisitFeeBak != 0L) {
                                    detail_ll_foot.setVisibility(View.VISIBLE);
                                    try {
                                        mDetail_tv_delivery.setText("¥" + AmountUtils.changeF2Y(onVisitFeeBak));
                                        mDetail_tv_real_delivery.setText("¥" + AmountUtils.changeF2Y(onVisitFee));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    detail_ll_foot.setVisibility(View.GONE);
                                }
                                mCommonAdapter.notifyDataSetChanged();
                                mMoreRequestDialogUtil.dismiss();
                                break;
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        mMoreRequestDialogUtil.dismiss();
                        LemonHello.getErrorHello("订单详情获取失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                SettleAccountActivity.this.finish();
                                            }
                                        });
                                    }
                                })).show(SettleAccountActivity.this);
                    }
                });
    }

    /**
     * Saves the delivery fee being charged, then continues the step that called it. UPDATE_ORDER
     * opens payment selection only once the member has loaded. AFTER_ORDER opens the pickup
     * voucher screen (BindAfterWashingActivity, then the billing result) and closes this screen.
     */
    private void updataDelivery(final String onVisitFee, final DETERMINETYPE type) {
        ((PostRequest) ((PostRequest) OkGo.post(Urls.URL_setOnVisitFee).tag(this)
                .params("orderId", mOrderId))
                .params("onVisitFee", AmountUtils.changeY2F(onVisitFee)))
                .execute(new JsonCallback<LzyResponse<OrdersBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        // Dismissed before the hand-off, so the next screen opens without the
                        // loading dialog.
                        mMoreRequestDialogUtil.dismiss();
                        if (type == DETERMINETYPE.UPDATE_ORDER) {
                            // With no member loaded yet, the UPDATE_ORDER path stops here, with
                            // the dialog dismissed and nothing else shown.
                            if (memberBean != null) {
                                Intent payIntent = new Intent(SettleAccountActivity.this, PaySelectActivity.class);
                                payIntent.putExtra("memberBean", memberBean);
                                payIntent.putExtra("orderId", mOrderId);
                                payIntent.putExtra("userId", userId);
                                payIntent.putExtra("orderNo", ordersBean.getOrderNo());
                                payIntent.putExtra("flag", programSource);
                                // Request code 30. A result code of 31 or 32 coming back is
                                // handled in onActivityResult and closes this screen.
                                startActivityForResult(payIntent, 30);
                            }

                        } else if (type == DETERMINETYPE.AFTER_ORDER) {
                            Intent payIntent = new Intent(SettleAccountActivity.this, BindAfterWashingActivity.class);
                            payIntent.putExtra("orderId", mOrderId);
                            startActivity(payIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        mMoreRequestDialogUtil.dismiss();
                        LemonHello.getErrorHello("更新配送费用失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(SettleAccountActivity.this);
                    }
                });
    }

    /**
     * Builds the garment adapter over ordersBean's list and fills the summary and footer lines; it
     * runs once per INIT_ORDER load, after ordersBean is set. Row handlers call signPay, which
     * updates the list item and redraws, so each row is rebuilt from the garment's hasBackFee and
     * backFee.
     */
    private void updateUi() {
        mClothes = ordersBean.getClothes();
        mCommonAdapter = new CommonAdapter<ClothesBean>(this, mClothes, R.layout.item_detail) {

            @Override
            public void convertPosition(ViewHolder helper, final ClothesBean item, final int position) {
                helper.setText(R.id.detail_tv_name, item.getName());

                // A formatting failure skips the remaining price lines for that row, but the fee
                // controls below are still bound.
                try {
//                    单价
                    List<DryCleanPriceBean> dryClean = item.getDryClean();
                    // The original price is the sum of the garment's dry-clean item prices; with
                    // no items it stays 0.
                    long price = 0L;
                    if (dryClean != null && dryClean.size() > 0) {
                        for (DryCleanPriceBean bean : dryClean) {
                            price += bean.getPrice();
                        }
                    }

//                    原价
                    helper.setText(R.id.detail_tv_price, AmountUtils.changeF2Y(price));
                    //                 优惠金额
                    //  每件优惠
                    long cdDisFee = item.getCdDisFee();
                    //    每种优惠
                    long cpDisFee = item.getCpDisFee();

                    // The real price subtracts both discounts. For example, items at 1500 and 500
                    // with cdDisFee 300 and cpDisFee 200 give an original 2000 and a real 1500.
                    long disFee = 0L;
                    if (cdDisFee != 0L) {
                        disFee += cdDisFee;
                    }
                    if (cpDisFee != 0L) {
                        disFee += cpDisFee;
                    }
//                   真实价格
                    helper.setText(R.id.detail_tv_real_price, AmountUtils.changeF2Y(price - disFee));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //     编辑和选择
                final ImageView detail_iv_edit = helper.getView(R.id.detail_iv_edit);
                // The tag "ok" or "no" on detail_iv holds the row's checked state for the click
                // handler below; it is reset from hasBackFee on every bind.
                final ImageView detail_iv = helper.getView(R.id.detail_iv);
                final TextView detail_tv = helper.getView(R.id.detail_tv);
                final boolean hasBackFee = item.isHasBackFee();
                long backFee = item.getBackFee();
                // A flagged garment shows its amount, or the generic prompt text when the amount
                // is 0, and shows the edit icon.
                if (hasBackFee) {
                    detail_iv.setTag("ok");
                    detail_iv.setImageResource(R.drawable.detail_select_ok);
                    if (backFee != 0L) {
                        try {
                            helper.setText(R.id.detail_tv, AmountUtils.changeF2Y(backFee));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        helper.setText(R.id.detail_tv, "有后项费用");
                    }
                    detail_iv_edit.setVisibility(View.VISIBLE);
                } else {
                    detail_iv.setTag("no");
                    helper.setText(R.id.detail_tv, "有后项费用");
                    detail_iv.setImageResource(R.drawable.detail_select);
                    detail_iv_edit.setVisibility(View.GONE);
                }

                // The check box toggles by its tag. Unchecking sends hasBackFee false with amount
                // 0. Checking sends true with amount 0, and first moves the order to
                // settle-after-wash if it is not already there. The icon changes before the
                // request returns.
                helper.setOnClickListener(R.id.ll_detail_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detail_iv.getTag().equals("ok")) {
//                    再次选择
                            detail_iv.setImageResource(R.drawable.detail_select);
                            detail_iv.setTag("no");
                            detail_iv_edit.setVisibility(View.GONE);
                            mMoreRequestDialogUtil.show();
                            signPay(item.getId().get$oid(), false, 0L, position);
                        } else {
//                        第一次选择
                            detail_iv.setImageResource(R.drawable.detail_select_ok);
                            detail_iv.setTag("ok");
                            if (ordersBean.getSettlingMethod() != 2) {
                                // Selecting tab 1 runs onTabSelected, which sets settlingMethod 2
                                // locally; payment() later saves it with the rest of the order.
                                mTabLayout.getTabAt(1).select();
                                Toast.makeText(mContext, "结算方式将自动调整为洗后结算", Toast.LENGTH_SHORT).show();
                            }
                            detail_iv_edit.setVisibility(View.VISIBLE);
                            mMoreRequestDialogUtil.show();
                            signPay(item.getId().get$oid(), true, 0L, position);
                        }
                    }
                });

                // The rest of the row uses hasBackFee as captured at bind time. An unflagged
                // garment is flagged exactly as the check box does it; a flagged one opens
                // ConsequentDialog so its amount can be entered.
                helper.setOnClickListener(R.id.detail_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkLogger.i("--->detail_ll后项付费金额-->");
                        if (!hasBackFee) {
                            detail_iv.setImageResource(R.drawable.detail_select_ok);
                            detail_iv.setTag("ok");
                            if (ordersBean.getSettlingMethod() != 2) {
                                mTabLayout.getTabAt(1).select();
                                Toast.makeText(mContext, "结算方式将自动调整为洗后结算", Toast.LENGTH_SHORT).show();
                            }
                            detail_iv_edit.setVisibility(View.VISIBLE);
                            mMoreRequestDialogUtil.show();
                            signPay(item.getId().get$oid(), true, 0L, position);
                        } else {
                            OkLogger.i("--->后项付费金额-->");
                            // The dialog is seeded with the current row text, which is the
                            // formatted amount, or the prompt when no amount is set.
                            String hintTitle = detail_tv.getText().toString();
                            ConsequentDialog dialog = new ConsequentDialog(SettleAccountActivity.this, R.style.myDialogTheme, "后项付费金额", hintTitle);
                            dialog.show();
                            dialog.setOnClickListener(new ConsequentDialog.OnClickListener() {
                                @Override
                                public void backData(String price) {
                                    mMoreRequestDialogUtil.show();
                                    // The typed amount is converted by AmountUtils.changeY2FLong
                                    // before sending, and hasBackFee stays true.
                                    signPay(item.getId().get$oid(), true, AmountUtils.changeY2FLong(price), position);
                                }
                            });
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
            }
        };

        lv_detail.setAdapter(mCommonAdapter);
        //        编号
        tv_order_number.setText("订单编号: " + ordersBean.getOrderNo() + "");
        // A missing creation time hides its line.
        CreateTimeBean cReceivedTimeBean = ordersBean.getCreateTime();
        if (cReceivedTimeBean != null) {
            long date = cReceivedTimeBean.get$date();
            tv_CReceivedTime.setText("开单时间: " + ToolsUtils.getData(date));
        } else {
            tv_CReceivedTime.setVisibility(View.GONE);
        }

//        数量
        int size = mClothes.size();
        // The count is the number of garment entries in the order's list.
        tv_clother_number.setText("衣物数量: " + size + "件");
//        金额
        long count = 0L;
        for (ClothesBean clothesInfo : mClothes) {
            if (clothesInfo.getDryClean() != null && clothesInfo.getDryClean().size() > 0) {
                count += clothesInfo.getClothePrice();
            }
        }
//        订单金额
        if (count != 0L) {
            try {
                tv_order_money.setText("订单金额: " + "¥" + AmountUtils.changeF2Y(count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

//        配送费
        long onVisitFeeBak = ordersBean.getOnVisitFeeBak();
        long onVisitFee = ordersBean.getOnVisitFee();
        // The original fee gates the footer: onVisitFeeBak 0 hides it even when onVisitFee is
        // non-zero.
        if (onVisitFeeBak != 0L) {
            detail_ll_foot.setVisibility(View.VISIBLE);
            try {
                mDetail_tv_delivery.setText("¥" + AmountUtils.changeF2Y(onVisitFeeBak));
                mDetail_tv_real_delivery.setText("¥" + AmountUtils.changeF2Y(onVisitFee));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            detail_ll_foot.setVisibility(View.GONE);
        }


        boolean urgent = ordersBean.isUrgent();
        long urgentFee = ordersBean.getUrgentFee();
        // The urgent footer needs both the flag and a positive fee, and both of its labels show
        // the same urgentFee.
        if (urgent && urgentFee > 0L) {
            detail_ll_foot_urgent.setVisibility(View.VISIBLE);
            try {
                detail_tv_urgent.setText("¥" + AmountUtils.changeF2Y(urgentFee));
                detail_tv_real_urgent.setText("¥" + AmountUtils.changeF2Y(urgentFee));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            detail_ll_foot_urgent.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the order's settling method, delivery type, user and originalMid, then continues by
     * type: SETTLE_ORDER refetches the fees, UPDATE_ORDER leads to payment selection and
     * AFTER_ORDER to the after-wash screen. For the last two, a visible delivery footer means a
     * delivery fee exists, so it is saved first through updataDelivery, which then does the same
     * hand-off.
     */
    private void updateOrder(final DETERMINETYPE type) {
        PostRequest<LzyResponse<Void>> post = OkGo.post("https://api.shop.example/acc/soa/appApi/updateOrderInfo");
        post.tag(this).params("orderId", mOrderId);
//                  结算方式
        post.params("settlingMethod", ordersBean.getSettlingMethod());
//                  配送方式
        post.params("deliverType", ordersBean.getDeliverType());

        post.params("userId", userId);
        post.params("originalMid", ordersBean.getOriginalMid(this));
        post.execute(new JsonCallback<LzyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                if (type == DETERMINETYPE.SETTLE_ORDER) {
                    getOrderById(DETERMINETYPE.SETTLE_ORDER);
                } else if (type == DETERMINETYPE.UPDATE_ORDER) {
                    // The charged fee is read from the footer text, so an amount edited in
                    // editDelivery is the one that gets saved.
                    if (detail_ll_foot.getVisibility() == View.VISIBLE) {
                        String onVisitFee = mDetail_tv_real_delivery.getText().toString();
                        updataDelivery(onVisitFee, type);
                    } else {
                        mMoreRequestDialogUtil.dismiss();
                        // Before selectArrearage has returned there is no member to pass on, so
                        // the user gets a wait toast and must tap again.
                        if (memberBean == null) {
                            Toast.makeText(SettleAccountActivity.this, "数据加载中...", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent payIntent = new Intent(SettleAccountActivity.this, PaySelectActivity.class);
                            payIntent.putExtra("memberBean", memberBean);
                            payIntent.putExtra("orderId", mOrderId);
                            payIntent.putExtra("userId", userId);
                            payIntent.putExtra("orderNo", ordersBean.getOrderNo());
                            payIntent.putExtra("flag", programSource);
                            startActivityForResult(payIntent, 30);
                        }
                    }

                } else if (type == DETERMINETYPE.AFTER_ORDER) {
                    if (detail_ll_foot.getVisibility() == View.VISIBLE) {
                        String onVisitFee = mDetail_tv_real_delivery.getText().toString();
                        updataDelivery(onVisitFee, type);
                    } else {
                        mMoreRequestDialogUtil.dismiss();
                        Intent payIntent = new Intent(SettleAccountActivity.this, BindAfterWashingActivity.class);
                        payIntent.putExtra("orderId", mOrderId);
                        startActivity(payIntent);
                        // Calling finish() right after starting the after-wash screen removes this
                        // screen from the back stack.
                        finish();
                    }

                }
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                mMoreRequestDialogUtil.dismiss();
                LemonHello.getErrorHello("更新订单失败",
                        HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(SettleAccountActivity.this);
            }
        });
    }

    //    后项付费
    private void signPay(String cid, final boolean hasBackFee, long backFee, final int position) {
        // Saves one garment's extra-fee flag and amount. The list item is updated only after the
        // server accepts, and the adapter redraw then re-derives the check icon and text from the
        // stored values.
        PostRequest<LzyResponse<Void>> post = OkGo.post(Urls.URL_setClothesBakInfo);
        post.tag(this).params("orderId", mOrderId).params("cid", cid)
                .params("hasBackFee", hasBackFee);
        post.params("backFee", backFee);
        post.execute(new JsonCallback<LzyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // position is the adapter position captured when the row was bound, and it indexes
                // the same list that ordersBean holds.
                mClothes.get(position).setHasBackFee(hasBackFee);
                mClothes.get(position).setBackFee(backFee);
                mCommonAdapter.notifyDataSetChanged();
                mMoreRequestDialogUtil.dismiss();
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                mMoreRequestDialogUtil.dismiss();
                LemonHello.getErrorHello("更新订单失败",
                        HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(SettleAccountActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initUI, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // Types 16 and 25 close this screen. Other types are ignored here, including the 0 and 17
        // that this screen posts itself.
        if (upDataListEvent.getType() == 16 || upDataListEvent.getType() == 25) {
            finish();
        }
    }


}
