/*
 * Runs the payment of one order for one user. The caller stores the amounts with setPayData and
 * the optional setters, then calls pay(). pay() either charges the member card at once through
 * payOrder, shows a confirmation dialog that hands a cash or combined payment to TabPayActivity
 * (request code 30), or returns control through OnPayFinish.FinishCardPay. A card charge that
 * fails with an insufficient-balance message goes to errorSelect, which offers a combined payment
 * or the recharge screen (request code 11). recharHint retries the charge after a recharge. The
 * sign, ids, coupon, hashed password, force flag and description are shared state that every
 * request reuses.
 */
package com.gallerel.xiyijiang.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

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
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.PwdInfo;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MemberRechargeActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.widget.dialog.CombinationPayDialog;
import com.gallerel.xiyijiang.widget.dialog.PayErrorDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

public class PayBeginManager {
    /**
     * Used as the context for every dialog, as the owner of the progress callback, and as the
     * activity that starts TabPayActivity and MemberRechargeActivity.
     */
    private Activity activity;
    private String userId;
    private String orderId;
    /**
     * These codes are sent as the payType parameter. payOrder puts only card (1), cash (4) and
     * card+cash (7).
     */
    private int order_payType_card = 1;//会员卡支付
    private int order_payFlag_cash = 4;//现金支付
    private int order_payType_cardAndWx = 6;//会员卡+微信支付
    private int order_payType_cardAndCash = 7;//会员卡+现金支付
    private int order_payType_cardAndAlipay = 8;//会员卡+支付宝支付
    private String couponId;//优惠券Id
    /**
     * Holds only the MD5Utils.encode result from setPwd, which is the only assignment.
     */
    private String pwd;//会员卡密码
    /**
     * Set once in the constructor and sent as "sign" with every request this class builds.
     */
    private String sign;//签名
    private String originalMid;//原始商户id
    private String mCardId;//会员卡id
    private int mCardType;//会员卡类型
    private OnPayFinish onPayFinish;//付款界面下一步
    /**
     * pay() compares orderPirce with cardPrcie and cashPrice to pick a path. If neither part
     * equals the total, the order is treated as split between card and cash.
     */
    private long orderPirce;//付款金额
    private long cardPrcie;//会员卡支付金额
    private long cashPrice;//现金支付金额
    /**
     * The wrapper type lets null mean that forceFlag is left out of the request.
     */
    private Boolean forceFlag;//强制支付标志
    private String desc;//支付描述
    private PwdInfo pwdInfo;//会员卡密码设置信息
    private OrdersBean ordersBean;//订单的数据
    /**
     * Only forwarded as the "flag" extra to TabPayActivity.
     */
    private boolean flag;//联合支付标志
    /**
     * Only forwarded as the "isMyMerchantId" extra to TabPayActivity.
     */
    private boolean isMyMerchantId;//判断是否为商户订单


    public void setOriginalMid(String originalMid) {
        // Only read when the recharge screen is opened, where it is passed as the "originalMid"
        // extra.
        this.originalMid = originalMid;
    }

    public void setMyMerchantId(boolean myMerchantId) {
        isMyMerchantId = myMerchantId;
    }

    public String getmCardId() {
        return mCardId;
    }

    public int getmCardType() {
        return mCardType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getOrderPirce() {
        return orderPirce;
    }

    public long getCardPrcie() {
        return cardPrcie;
    }

    public long getCashPrice() {
        return cashPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getSign() {
        return sign;
    }

    //设置支付数据
    public void setPayData(String mCardId, int mCardType, OrdersBean ordersBean, String couponId, long orderPirce, long cashPrice, long cardPrcie) {
        // Call this before pay(), since the routing reads only these fields. ordersBean is read
        // only by combinationCicardPay, when the card type is 4. The code does not check that
        // cashPrice plus cardPrcie equals orderPirce.
        this.mCardId = mCardId;
        this.mCardType = mCardType;
        this.couponId = couponId;
        this.orderPirce = orderPirce;
        this.cashPrice = cashPrice;
        this.cardPrcie = cardPrcie;
        this.ordersBean = ordersBean;
    }

    //联合支付标志
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    //会员卡、计次卡密码
    public void setPwd(String pwd) {
        // The password is hashed at once. Both payOrder and combinationOfJump send this hash as
        // "pwd" whenever it is non-null.
        this.pwd = MD5Utils.encode(pwd);
    }

    //强制支付标志
    public void setForceFlag(Boolean forceFlag) {
        // Leaving this null keeps forceFlag out of both payOrder and combinationOfJump requests.
        this.forceFlag = forceFlag;
    }

    /**
     * Blocks construction without an activity, user and order.
     */
    private PayBeginManager() {
    }

    public PayBeginManager(Activity activity, PwdInfo pwdInfo, String userId, String orderId, OnPayFinish onPayFinish) {
        this.activity = activity;
        this.userId = userId;
        this.orderId = orderId;
        this.onPayFinish = onPayFinish;
        this.pwdInfo = pwdInfo;
        // userId and orderId have no setters, so this sign stays valid for the object's life. A
        // null id is concatenated as the text "null" before hashing.
        sign = MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + this.userId + this.orderId);
    }

    /**
     * FinishSuccess fires after a confirmed payment or an "already paid" reply. FinishCardPay
     * fires when pay() hands the card charge back to the caller. FinishError fires on a cancelled
     * dialog or a failed request.
     */
    public interface OnPayFinish {
        void FinishSuccess();

        void FinishCardPay();

        void FinishError();
    }

    /**
     * The checks run in this order: counted card (type 4), zero total, full card, full cash, then
     * mixed. The first match wins, so a type-4 card never reaches the password checks.
     */
    public void pay() {
        if (mCardId != null && mCardType == 4) {
            payZeroCiCard();
        } else if (orderPirce == 0) {
            if (mCardId != null) {
                cardPay();
            } else {
                cashPay();
            }
        } else {
            //全部会员卡支付
            if (orderPirce == cardPrcie) {
                // With no password settings, the card is charged directly without calling back.
                if (pwdInfo == null) {//未设置密码信息
                    cardPay();
                } else if (pwdInfo.isOn()) {
                    // When the password setting is on and limitFee is below the total, the caller
                    // handles the card charge. For example, with limitFee 5000: an order of 8000
                    // calls FinishCardPay, while an order of 3000 goes straight to cardPay.
                    if (pwdInfo.getLimitFee() < orderPirce) {
                        if (onPayFinish != null) {
                            onPayFinish.FinishCardPay();
                        }
                    } else {
                        cardPay();
                    }
                } else {
                    // When the password setting is off, the full card charge is always handed back
                    // through FinishCardPay.
                    if (onPayFinish != null) {
                        onPayFinish.FinishCardPay();
                    }
                }
            } else if (cashPrice == orderPirce) {
                if (mCardId == null) {//现金支付
                    cashPay();
                } else {
                    // The card covers nothing here. The message depends on whether a non-empty
                    // coupon id is set, and confirming sends cashPrice to TabPayActivity with isGZ
                    // 6.
                    if (couponId != null && couponId.length() > 0) {
                        combinationPayMenthod("当前会员卡不扣钱，已抵扣优惠券，剩余部分需现金支付¥", cashPrice);
                    } else {
                        combinationPayMenthod("当前会员卡余额不足，不能使用，需现金支付¥", cashPrice);
                    }
                }
            } else {
                // Mixed split, for example order 10000, card 6000, cash 4000. The dialog states
                // the card part, and confirming forwards cashPrice (4000) to combinationOfJump.
                if (pwdInfo == null) {//未设置密码信息,直接跳转组合支付
                    // changeF2Y is called inside the try block. If it throws, no dialog appears
                    // and no OnPayFinish callback fires.
                    try {
                        combinationPayMenthod("会员卡需支付¥" + AmountUtils.changeF2Y(cardPrcie) + ",剩余只能现金支付", cashPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pwdInfo.isOn()) {
                    // This applies the same limitFee rule as the full-card branch before the mixed
                    // dialog is shown.
                    if (pwdInfo.getLimitFee() < orderPirce) {
                        if (onPayFinish != null) {
                            onPayFinish.FinishCardPay();
                        }
                    } else {
                        try {
                            combinationPayMenthod("会员卡需支付¥" + AmountUtils.changeF2Y(cardPrcie) + ",剩余只能现金支付", cashPrice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (onPayFinish != null) {
                        onPayFinish.FinishCardPay();
                    }
                }
            }
        }
    }

    //会员卡提交操作
    public void payCard() {
        // Unlike pay(), this entry has no card-type or password checks. For a mixed split it
        // treats cardPrcie as the card balance, so the cash shown is orderPirce − cardPrcie.
        if (orderPirce == cardPrcie) {
            cardPay();
        } else if (cashPrice == orderPirce) {
            cashPay();
        } else {
            combinationPayHint(cardPrcie);
        }
    }


    //全会员卡提交
    public void cardPay() {
        // With divFee 0 and a non-zero total, payOrder computes cardFee equal to orderPirce, so it
        // sends payType card (1) and no divFee.
        payOrder(0, false);
    }


    //2.弹出组合支付提示
    private void combinationPay(final long carshFee) {
        // carshFee is the cash part, and the card part shown is orderPirce − carshFee. Confirming
        // calls payOrder(carshFee) directly instead of opening TabPayActivity. For example, order
        // 10000 with carshFee 3000 leaves a card part of 7000 and sends payType 7 with divFee
        // 3000.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("现金付");
        // If a conversion throws, the title keeps only the text appended so far, but the dialog
        // still appears.
        try {

            stringBuffer.append(AmountUtils.changeF2Y(carshFee) + "元,会员卡余额");
            stringBuffer.append(AmountUtils.changeF2Y(orderPirce - carshFee) + "元将自动扣除。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LemonHelloInfo info = new LemonHelloInfo()
                .setTitle(stringBuffer.toString())
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                if (onPayFinish != null) {
                                    onPayFinish.FinishError();
                                }
                            }
                        });
                    }
                })).addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        // The hide has no end callback, so the request starts right away. Its own
                        // callback reports the outcome.
                        helloView.hide(null);
                        payOrder(carshFee, false);
                    }
                }));
        info.show(activity);
    }

    //全部现金支付
    private void cashPay() {
        OkLogger.i("现金支付--》");
        // Cash-only payments use isGZ 1. The combined paths in this class pass 6.
        combinationOfJump(orderPirce, 1);
    }

    //正常支付方式----针对会员卡
    private void payOrder(final long divFee, final boolean rcharge) {
        // divFee is the cash part of the payment, and the card pays the rest of orderPirce.
        HttpParams params = new HttpParams();
        params.put("sign", sign);
        params.put("userId", userId);
        params.put("orderId", orderId);
        // A divFee equal to the total means all cash. The exception is a zero total with a card,
        // which is sent as a card payment, so a fully counted order still goes through the card.
        if (divFee == orderPirce) {//全额
            if (orderPirce == 0) {//判断交易金额0
                if (mCardId == null) {
                    params.put("payType", order_payFlag_cash);//全部现金支付
                    params.put("subCashType", 1);
                } else {
                    params.put("payType", order_payType_card);//会员卡支付
                }
            } else {
                params.put("payType", order_payFlag_cash);//全部现金支付
                params.put("subCashType", 1);
            }
        } else {//部分支付
            // For example, order 10000 with divFee 2500 gives cardFee 7500, which is not the
            // total, so payType 7 and subCashType 1 are sent along with divFee 2500. cardFee
            // equals the total only when divFee is 0.
            long cardFee = orderPirce - divFee;
            if (orderPirce == cardFee) {
                params.put("payType", order_payType_card);//会员卡支付
            } else {
                params.put("payType", order_payType_cardAndCash);//会员卡+现金支付
                params.put("subCashType", 1);
            }
        }

        // A zero cash part is left out rather than sent as 0.
        if (divFee > 0) {
            params.put("divFee", divFee);
        }
        if (couponId != null) {
            params.put("couponId", couponId);
        }
        if (pwd != null) {
            params.put("pwd", pwd);//密码
        }
        if (forceFlag != null) {
            params.put("forceFlag", forceFlag);
        }
        if (desc != null && desc.length() > 0) {
            params.put("desc", desc);
        }
        // The request is tagged with this manager, so OkGo can cancel it by tag. DialogCallback
        // shows a progress dialog with the given text while the request runs.
        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/orderPay").tag(this).params(params)
                .execute(new DialogCallback<LzyResponse<Void>>(activity, "支付中...") {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(activity, "支付成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                // After the success bubble hides, a recharge retry first shows how
                                // much came from the card (orderPirce − divFee) and how much from
                                // cash (divFee), then calls FinishSuccess. A normal payment calls
                                // FinishSuccess at once.
                                if (rcharge) {
                                    long fee = orderPirce - divFee;
                                    // If changeF2Y throws here, no summary dialog appears and
                                    // FinishSuccess is never called.
                                    try {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        stringBuffer.append("当前会员卡余额已充足，已默认扣除会员卡余额￥" + AmountUtils.changeF2Y(fee));
                                        if (divFee > 0) {
                                            stringBuffer.append(",还有给现金" + AmountUtils.changeF2Y(divFee));
                                        }
                                        LemonHello.getSuccessHello("支付成功", stringBuffer.toString())
                                                .setContentFontSize(14)
                                                .addAction(new LemonHelloAction("好的，已知晓", new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                                            @Override
                                                            public void back() {
                                                                if (onPayFinish != null) {
                                                                    onPayFinish.FinishSuccess();
                                                                }
                                                            }
                                                        });
                                                    }
                                                })).show(activity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (onPayFinish != null) {
                                        onPayFinish.FinishSuccess();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        HttpErrorException error = HttpExceptionUtils.getHttpErrorException(response);
                        String mError = error.getInfo();
                        OkLogger.i("-返回错误-------->onError:" + mError);
                        // An exact "order already paid" reply is treated as success, so
                        // FinishSuccess fires once the user closes the notice.
                        if (mError.equals("订单已支付")) {
                            LemonHello.getInformationHello(mError, "").setContentFontSize(14)
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide(new LemonHelloView.HideEndBack() {
                                                @Override
                                                public void back() {
                                                    if (onPayFinish != null) {
                                                        onPayFinish.FinishSuccess();
                                                    }
                                                }
                                            });
                                        }
                                    })).show(activity);
                        } else {
                            // The expected message is "余额不足,<balance>". For example, "余额不足,3500"
                            // becomes errorSelect(3500, "余额不足").
                            if (mError.startsWith("余额不足")) {
                                try {
                                    String[] hb = mError.split(",");
                                    errorSelect(Long.valueOf(hb[1]), hb[0]);
                                } catch (Exception e) {
                                    OkLogger.i("-返回错误-------->onError:" + e.toString());
                                    LemonHello.getErrorHello("支付失败", mError).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide(new LemonHelloView.HideEndBack() {
                                                @Override
                                                public void back() {
                                                    if (onPayFinish != null) {
                                                        onPayFinish.FinishError();
                                                    }
                                                }
                                            });
                                        }
                                    })).show(activity);
                                }
                            } else {
                                // Any other server message is shown as is, and closing it calls
                                // FinishError.
                                LemonHello.getErrorHello("支付失败", mError).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                if (onPayFinish != null) {
                                                    onPayFinish.FinishError();
                                                }
                                            }
                                        });
                                    }
                                })).show(activity);
                            }
                        }
                    }
                });
    }


    //1.会员卡支付跳转现金或组合支付前的提示
    private void errorSelect(final long cardNewBalance, String msg) {
        // cardNewBalance is the balance parsed from the server message. With a card selected and
        // no card part planned (cardPrcie 0), the user goes straight to the cash dialog. Otherwise
        // the user chooses between a combined payment and a recharge.
        if (mCardId != null) {//会员卡支付
            if (cardPrcie == 0) {//会员卡支付金额为0
                if (couponId == null) {
                    combinationPayMenthod("当前会员卡余额不足，不能使用，需现金支付¥", cashPrice);
                } else {
                    combinationPayMenthod("已抵扣会员卡已经优惠券，剩余部分需现金支付¥", cashPrice);
                }
            } else {
                OkLogger.i("--->会员卡支付失败[现金+卡] [充值]");
                if (msg.startsWith("余额不足")) {
                    new PayErrorDialog(activity, R.style.myDialogTheme, "会员卡余额不足，可选择组合现金支付，或充值后再支付。")
                            .setOnSubmitClickListener(new PayErrorDialog.OnSubmitClickListener() {
                                @Override
                                public void onClickBtn1() {
                                    // The cash part is orderPirce − cardNewBalance and is finished
                                    // in TabPayActivity. For example, order 10000 with balance
                                    // 3500 leaves 6500.
                                    combinationPayHint(cardNewBalance);
                                }

                                @Override
                                public void onClickBtn2() {
                                    // The recharge result reaches the host activity's
                                    // onActivityResult with request code 11. recharHint is the
                                    // public retry after a recharge.
                                    Intent intent = new Intent(activity, MemberRechargeActivity.class);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("originalMid", originalMid);
                                    intent.putExtra("mCardId", mCardId);
                                    intent.putExtra("type", 1);
                                    activity.startActivityForResult(intent, 11);
                                }
                            }).show();
                } else {
                    //错误提示
                    LemonHello.getErrorHello("支付失败", msg)
                            .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                        @Override
                                        public void back() {
                                            if (onPayFinish != null) {
                                                onPayFinish.FinishError();
                                            }
                                        }
                                    });
                                }
                            })).show(activity);
                }
            }
        } else {
            // Without a card id, the combined choice does not open TabPayActivity. It calls
            // payOrder through combinationPay with the cash part. For example, order 10000 with
            // balance 4000 gives carshFee 6000, sent as payType 7.
            if (msg.startsWith("余额不足")) {
                final long carshFee = orderPirce - cardNewBalance;
                new PayErrorDialog(activity, R.style.myDialogTheme, "会员卡余额不足，可选择组合现金支付，或充值后再支付。")
                        .setOnSubmitClickListener(new PayErrorDialog.OnSubmitClickListener() {
                            @Override
                            public void onClickBtn1() {
                                combinationPay(carshFee);
                            }

                            @Override
                            public void onClickBtn2() {
                                Intent intent = new Intent(activity, MemberRechargeActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("originalMid", originalMid);
                                intent.putExtra("mCardId", mCardId);
                                intent.putExtra("type", 1);
                                activity.startActivityForResult(intent, 11);
                            }
                        }).show();
            } else {
                //错误提示
                LemonHello.getErrorHello("支付失败", msg)
                        .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        if (onPayFinish != null) {
                                            onPayFinish.FinishError();
                                        }
                                    }
                                });
                                if (onPayFinish != null) {
                                    onPayFinish.FinishError();
                                }
                            }
                        })).show(activity);
            }
        }
    }

    //3.组合支付提示
    private void combinationPayMenthod(String hint, final long cPrice) {
        // The hint is appended before the conversion. If changeF2Y throws, the dialog shows the
        // hint without the amount, but confirming still forwards cPrice with isGZ 6. Declining
        // calls FinishError.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(hint);
            stringBuffer.append(AmountUtils.changeF2Y(cPrice) + "元。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CombinationPayDialog(activity, R.style.myDialogTheme, stringBuffer.toString(), new CombinationPayDialog.OnClickDissmsListener() {
            @Override
            public void dissms(boolean mFinsh) {
                if (mFinsh) {
                    combinationOfJump(cPrice, 6);
                } else {
                    if (onPayFinish != null) {
                        onPayFinish.FinishError();
                    }
                }
            }
        }).show();
    }

    //4.组合现金提示
    private void combinationPayHint(long cardNewBalance) {
        StringBuffer stringBuffer = new StringBuffer();
        // The cash still owed is the total minus the card balance. For example, order 10000 with
        // balance 3500 gives 6500, and that amount is passed to TabPayActivity on confirm.
        final long cashpayMomeny = orderPirce - cardNewBalance;
        try {
            stringBuffer.append("会员卡余额￥" + AmountUtils.changeF2Y(cardNewBalance));
            stringBuffer.append("另外需补￥" + AmountUtils.changeF2Y(cashpayMomeny) + "元，请收取现金。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CombinationPayDialog(activity, R.style.myDialogTheme, stringBuffer.toString(), new CombinationPayDialog.OnClickDissmsListener() {
            @Override
            public void dissms(boolean mFinsh) {
                if (mFinsh) {
                    combinationOfJump(cashpayMomeny, 6);
                } else {
                    if (onPayFinish != null) {
                        onPayFinish.FinishError();
                    }
                }
            }
        }).show();
    }


    //计次卡支付
    private void payZeroCiCard() {
        // For a counted card (type 4), a zero total means the card covers the whole order. Any
        // other total leaves cashPrice to collect through the combined dialog.
        if (orderPirce == 0) {//计次卡提交---》全额扣次
            cicardPay();
        } else {//计次卡余额不足---》现金和其他
            combinationCicardPay();
        }
    }

    //1.计次卡----》余额不足----》提示
    private void combinationCicardPay() {
        // The dialog text lists what the counted card deducted and which garments remain, priced
        // from ordersBean's garments. The amount confirmed is cashPrice, not a total of these
        // listed prices.
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer deductionBuffer = new StringBuffer();
        StringBuffer otherBuffer = new StringBuffer();
        List<ClothesBean> clothes = ordersBean.getClothes();
        if (clothes != null) {
            for (int i = 0; i < clothes.size(); i++) {
                ClothesBean clothe = clothes.get(i);
                // This flag is reset for each garment. One marked dry-clean item is enough to move
                // the garment's back fee into the deducted group.
                boolean isMarkTc = false;
                List<DryCleanPriceBean> dryCleans = clothe.getDryClean();
                StringBuffer tempIsMarkTc = new StringBuffer();
                StringBuffer temp = new StringBuffer();
                long priceIsMarkTc = 0L;
                long price = 0L;
                tempIsMarkTc.append(clothe.getName());
                temp.append(clothe.getName());
                if (dryCleans != null) {
                    for (DryCleanPriceBean dryClean : dryCleans) {
                        if (dryClean.isMarkTc()) {
                            isMarkTc = true;
                            priceIsMarkTc += dryClean.getPrice();
                        } else {
                            price += dryClean.getPrice();

                        }
                    }
                }
                // For example, items priced 2000 (marked) and 500 (unmarked) with backFee 300 give
                // 2300 deducted and 500 remaining.
                if (isMarkTc) {
                    priceIsMarkTc += clothe.getBackFee();
                } else {
                    price += clothe.getBackFee();
                }
                // Groups that sum to zero are left out, so a garment can appear in one list, in
                // both, or in neither.
                if (priceIsMarkTc != 0) {
                    try {
                        tempIsMarkTc.append("（" + AmountUtils.changeF2Y(priceIsMarkTc) + "元）、");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deductionBuffer.append(tempIsMarkTc);
                }
                if (price != 0) {
                    try {
                        temp.append("（" + AmountUtils.changeF2Y(price) + "元）、");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    otherBuffer.append(temp);
                }
            }
        }
        if (ordersBean.getOnVisitFee() > 0) {
            stringBuffer.append("当前计次卡已抵扣");
            // Each entry ends with "、", and the substring drops the final one before the list is
            // joined into the sentence.
            if (deductionBuffer.length() > 0) {
                stringBuffer.append(deductionBuffer.substring(0, deductionBuffer.length() - 1));
            }
            if (otherBuffer.length() > 0) {
                stringBuffer.append("，剩余衣物");
                stringBuffer.append(otherBuffer.substring(0, otherBuffer.length() - 1));
            }
        } else {
            stringBuffer.append("当前计次卡已抵扣");
            if (deductionBuffer.length() > 0) {
                stringBuffer.append(deductionBuffer.substring(0, deductionBuffer.length() - 1));
            }
            if (otherBuffer.length() > 0) {
                stringBuffer.append("，剩余衣物");
                stringBuffer.append(otherBuffer.substring(0, otherBuffer.length() - 1));
            }
        }
        // If the conversion throws, the sentence ends without the cash amount, but the dialog
        // still opens with cashPrice behind it.
        try {
            stringBuffer.append("需要现金方式支付" + AmountUtils.changeF2Y(cashPrice) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CombinationPayDialog(activity, R.style.myDialogTheme, stringBuffer.toString(), new CombinationPayDialog.OnClickDissmsListener() {
            @Override
            public void dissms(boolean mFinsh) {
                if (mFinsh) {
                    // Confirming sends cashPrice to TabPayActivity with isGZ 6, and declining
                    // calls FinishError.
                    combinationOfJump(cashPrice, 6);
                } else {
                    if (onPayFinish != null) {
                        onPayFinish.FinishError();
                    }
                }
            }
        }).show();
    }


    //2.全计次卡扣
    private void cicardPay() {
        // Reached only when orderPirce is 0, so payOrder(0) sees divFee equal to the total and a
        // non-null card, and sends payType card (1). The request starts only after the dialog has
        // finished hiding.
        LemonHello.getInformationHello("计次卡已全部抵扣，需付款金额为0元", "")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                if (onPayFinish != null) {
                                    onPayFinish.FinishError();
                                }
                            }
                        });
                    }
                })).addAction(new LemonHelloAction("确定", Color.BLUE, new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                helloView.hide(new LemonHelloView.HideEndBack() {
                    @Override
                    public void back() {
                        payOrder(orderPirce, false);
                    }
                });
            }
        })).show(activity);
    }


    //组合支付---》跳转支付页面
    private void combinationOfJump(long price, int isGZ) {
        // fee and divFee both carry the amount to collect. Unlike payOrder, no payType is set
        // here, and the params and endpoint go to TabPayActivity to submit. Callers pass isGZ 1
        // for cash-only and 6 for combined payments. The result returns with request code 30.
        HttpParams httpParams = new HttpParams();
        httpParams.put("sign", sign);
        httpParams.put("fee", price);
        httpParams.put("divFee", price);
        httpParams.put("userId", userId);
        httpParams.put("orderId", orderId);
        if (couponId != null) {
            httpParams.put("couponId", couponId);
        }
        if (pwd != null) {
            httpParams.put("pwd", pwd);//密码
        }
        if (forceFlag != null) {
            httpParams.put("forceFlag", forceFlag);
        }
        if (desc != null && desc.length() > 0) {
            httpParams.put("desc", desc);
        }
        Intent intent = new Intent(activity, TabPayActivity.class);
        intent.putExtra("isMyMerchantId", isMyMerchantId);
        intent.putExtra("flag", flag);
        intent.putExtra("httpParams", httpParams);
        intent.putExtra("isGZ", isGZ);
        intent.putExtra("httpUrl", "https://api.laundry.example/acc/soa/appApi/orderPay");
        intent.putExtra("httpUrlWZ", Urls.URL_qrPay_getPayUrl);
        activity.startActivityForResult(intent, 30);
    }

    //充值后重新支付
    public void recharHint() {
        // This retries the card charge with the cash part as divFee and with rcharge true, so the
        // success summary dialog is shown. For example, order 10000 with card 7000 sends divFee
        // 3000 and payType 7. If the card covers the whole order, divFee is 0 and payType is card
        // (1).
        payOrder(orderPirce - cardPrcie, true);
    }

    //支付完成下一步
    public OnPayFinish getOnPayFinish() {
        return onPayFinish;
    }
}
