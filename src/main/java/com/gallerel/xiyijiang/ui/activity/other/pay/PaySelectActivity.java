/*
 * Lets the cashier choose how a member pays for one order: with a member card, a coupon, or money.
 * Every choice goes to the server first, either through computeOrderRealFee or through a clear
 * call that ends in it. Only the accepted card, the accepted coupon and the returned OrdersBean
 * are kept, and showFee derives the amount due and the card/cash split from that order. On
 * opening, any card and coupon already on the order are cleared and the fee is recomputed, while
 * the card and coupon lists load alongside; the buttons wait until an order has come back. Card
 * payment opens CardPayTabActivity and money payment opens TabPayActivity, both with request code
 * 30. onActivityResult and the UpDataListEvent subscription decide when this screen closes.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.gallerel.xiyijiang.bean.CouponBean;
import com.gallerel.xiyijiang.bean.CouponsListBean;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardBeanList;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.CreditDialog;
import com.gallerel.xiyijiang.widget.dialog.CreditLineDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式：会员卡、优惠券或现金。选中的卡和券由 computeOrderRealFee 记到订单上并算出实收金额，
 * 然后进入会员卡支付（CardPayTabActivity）或收款页（TabPayActivity）。
 */
public class PaySelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_order_no;
    private AutoListView lv_cards;
    private AutoListView lv_coupons;
    //    订单金额
    private TextView tv_order_price;
    //    应付金额
    private TextView tv_real_fee;
    //    改价
    private TextView tv_modify_fee;
    //    会员卡与现金各付多少
    private TextView tv_pay_detail;
    //    挂账
    private LinearLayout ll_credit;
    private TextView tv_credit;
    private Button btn_card_pay;
    private Button btn_cash_pay;

    /**
     * Required extra. Its userId is used when no userId extra is given, its merchantId decides
     * isMyMerchantId, and it is passed on to card payment.
     */
    private MemberBean memberBean;
    private String orderId;
    private String userId;
    /**
     * Only shown and passed on; it is 0 when the extra is missing.
     */
    private long orderNo;
    /**
     * SettleAccountActivity's "flag": true when the order is settled after washing (from the order
     * detail). It goes on to the pay screens, and then a finished payment only closes.
     */
    private boolean flag;
    /**
     * True when the member belongs to another shop: the order cannot be put on account then.
     */
    private boolean isMyMerchantId;

    /**
     * Filled by the two list requests, each cleared before refilling. The adapters draw from these
     * same list objects.
     */
    private List<MCardBean> cards = new ArrayList<>();
    private List<CouponBean> coupons = new ArrayList<>();
    private CommonAdapter<MCardBean> cardAdapter;
    private CommonAdapter<CouponBean> couponAdapter;
    /**
     * Rows are marked as selected by reference comparison with these fields, so only the objects
     * passed to an accepted computeOrderRealFee are marked.
     */
    private MCardBean selectCard;
    private CouponBean selectCoupon;
    /**
     * The order as computeOrderRealFee returns it.
     */
    private OrdersBean ordersBean;

    //    挂账金额（分）和备注，随现金支付交给收款页
    private long onAccountFee;
    /**
     * showFee clears both fields whenever the fee changes, so a credit entry never outlives the
     * amount it was entered against.
     */
    private String onAccountDesc;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_select;
    }

    @Override
    public void initUI() {
        setToolBarTitle("选择支付方式");
        // Registered here and unregistered in onDestroy; the subscription lets the pay screens
        // opened from here close this one.
        EventBus.getDefault().register(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        lv_cards = (AutoListView) findViewById(R.id.lv_cards);
        lv_coupons = (AutoListView) findViewById(R.id.lv_coupons);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_real_fee = (TextView) findViewById(R.id.tv_real_fee);
        tv_modify_fee = (TextView) findViewById(R.id.tv_modify_fee);
        tv_pay_detail = (TextView) findViewById(R.id.tv_pay_detail);
        ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        btn_card_pay = (Button) findViewById(R.id.btn_card_pay);
        btn_cash_pay = (Button) findViewById(R.id.btn_cash_pay);
        tv_modify_fee.setOnClickListener(this);
        ll_credit.setOnClickListener(this);
        btn_card_pay.setOnClickListener(this);
        btn_cash_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        memberBean = (MemberBean) intent.getSerializableExtra("memberBean");
        orderId = intent.getStringExtra("orderId");
        userId = intent.getStringExtra("userId");
        orderNo = intent.getLongExtra("orderNo", 0);
        flag = intent.getBooleanExtra("flag", false);
        // Falls back to the member's own id when the caller gives none, so memberBean must be
        // present either way.
        if (userId == null) {
            userId = memberBean.getUserId().get$oid();
        }
        //        会员所属门店不是当前门店
        IdBean merchantId = memberBean.getMerchantId();
        // Without a merchantId the flag stays false and credit stays offered. Example: a saved
        // merchantId A and a member merchantId B give true, which hides 挂账.
        if (merchantId != null) {
            String mi = (String) SPUtils.get(this, "merchantId", "");
            isMyMerchantId = !mi.equals(merchantId.get$oid());
        }

        tv_name.setText(memberBean.getName());
        tv_phone.setText(memberBean.getPhone());
        tv_order_no.setText("订单编号: " + orderNo);

        cardAdapter = new CommonAdapter<MCardBean>(this, cards, R.layout.item_pay_card) {
            @Override
            public void convert(ViewHolder helper, MCardBean item) {
                TextView tv_cardname = helper.getView(R.id.tv_cardname);
                TextView tv_cardhint = helper.getView(R.id.tv_cardhint);
                ImageView img_select = helper.getView(R.id.img_select);
                tv_cardname.setText(item.getCardName());
                // Type 4 cards are shown by their remaining count; every other type is shown by
                // its balance converted with changeF2Y.
                if (item.getCardType() == 4) {
                    tv_cardhint.setText("剩余次数：" + item.getRemainCount());
                } else {
                    tv_cardhint.setText("卡余额：" + AmountUtils.changeF2Y(item.getBalance()));
                }
                img_select.setImageResource(item == selectCard ? R.mipmap.ic_serivce_select : R.mipmap.ic_serivce_noselect);
            }
        };
        lv_cards.setAdapter(cardAdapter);
        lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MCardBean card = cards.get(position);
                // Tapping the selected card again unselects it. Choosing another card keeps the
                // current coupon and asks the server to apply both.
                if (card == selectCard) {
                    //  取消会员卡，卡和券一起从订单上清除
                    clearOrder(Urls.URL_getClearCardAndCoupon);
                } else {
                    computeOrderRealFee(card, selectCoupon);
                }
            }
        });

        couponAdapter = new CommonAdapter<CouponBean>(this, coupons, R.layout.item_pay_coupon) {
            @Override
            public void convert(ViewHolder helper, CouponBean item) {
                TextView tv_coupon_name = helper.getView(R.id.tv_coupon_name);
                TextView tv_coupon_fee = helper.getView(R.id.tv_coupon_fee);
                TextView tv_coupon_time = helper.getView(R.id.tv_coupon_time);
                ImageView img_select = helper.getView(R.id.img_select);
                tv_coupon_name.setText(item.getName());
                // Only type 1 coupons show an amount; other types leave the fee text empty.
                if (item.getType() == 1) {
                    tv_coupon_fee.setText("¥" + AmountUtils.changeF2Y(item.getFee()));
                } else {
                    tv_coupon_fee.setText("");
                }
                // A missing end time or a failure while formatting leaves the date empty instead
                // of breaking the row.
                try {
                    tv_coupon_time.setText("有效期至 " + ToolsUtils.getDataYMD(item.getEndTime().get$date()));
                } catch (Exception e) {
                    tv_coupon_time.setText("");
                }
                img_select.setImageResource(item == selectCoupon ? R.mipmap.ic_serivce_select : R.mipmap.ic_serivce_noselect);
            }
        };
        lv_coupons.setAdapter(couponAdapter);
        lv_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponBean coupon = coupons.get(position);
                // Tapping the selected coupon clears only the coupon, and clearOrder then
                // recomputes with the card kept.
                if (coupon == selectCoupon) {
                    clearOrder(Urls.URL_order_clearCoupon);
                } else {
                    computeOrderRealFee(selectCard, coupon);
                }
            }
        });

        if (isMyMerchantId) {//自己不能给自己挂账
            ll_credit.setVisibility(View.GONE);
        }
        //  先清掉订单上以前选过的卡和券，再加载卡、券和金额
        clearOrder(Urls.URL_getClearCardAndCoupon);
        // The three requests do not wait for each other. Only clearOrder leads to ordersBean; the
        // other two only fill the lists.
        getMemberCardsForPay();
        getCouponListForPay();
    }

    /**
     * 会员可用于本订单的会员卡
     */
    private void getMemberCardsForPay() {
        OkGo.<LzyResponse<MCardBeanList>>post(Urls.URL_getMemberCardsForPay).tag(this)
                .params("userId", userId)
                .params("orderId", orderId)
                .execute(new JsonCallback<LzyResponse<MCardBeanList>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MCardBeanList>> response) {
                        // Clearing first keeps a repeated load from doubling the rows, and a null
                        // list leaves the section empty.
                        cards.clear();
                        List<MCardBean> list = response.body().getData().getCards();
                        if (list != null) {
                            cards.addAll(list);
                        }
                        cardAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<LzyResponse<MCardBeanList>> response) {
                        showError("会员卡列表获取失败", response);
                    }
                });
    }

    /**
     * 会员可用于本订单的优惠券
     */
    private void getCouponListForPay() {
        OkGo.<LzyResponse<CouponsListBean>>post(Urls.URL_getCouponListForPay).tag(this)
                .params("userId", userId)
                .params("orderId", orderId)
                .execute(new JsonCallback<LzyResponse<CouponsListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CouponsListBean>> response) {
                        coupons.clear();
                        List<CouponBean> list = response.body().getData().getCouponList();
                        if (list != null) {
                            coupons.addAll(list);
                        }
                        couponAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<LzyResponse<CouponsListBean>> response) {
                        showError("优惠券列表获取失败", response);
                    }
                });
    }

    /**
     * Puts the card and coupon on the order and reads back the order with its fees. The selection
     * changes only when the server accepts it.
     */
    private void computeOrderRealFee(final MCardBean card, final CouponBean coupon) {
        // Only the non-null ids are sent, so (null, null) sends just orderId and userId.
        PostRequest<LzyResponse<OrdersBean>> request = OkGo.<LzyResponse<OrdersBean>>post(Urls.URL_order_computeOrderRealFee).tag(this)
                .params("orderId", orderId)
                .params("userId", userId);
        if (card != null) {
            request.params("cardId", card.get_id().get$oid());
        }
        if (coupon != null) {
            request.params("couponId", coupon.get_id().get$oid());
        }
        request.execute(new DialogCallback<LzyResponse<OrdersBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                // The selection is committed only here, so a rejected card or coupon leaves the
                // previous choice and fee on screen.
                selectCard = card;
                selectCoupon = coupon;
                ordersBean = response.body().getData();
                cardAdapter.notifyDataSetChanged();
                couponAdapter.notifyDataSetChanged();
                showFee();
            }

            @Override
            public void onError(Response<LzyResponse<OrdersBean>> response) {
                showError("计算金额失败", response);
            }
        });
    }

    /**
     * clearCoupon (the card stays) or clearCardAndCoupon, then the fees are computed again.
     */
    private void clearOrder(final String url) {
        OkGo.<LzyResponse<Void>>post(url).tag(this)
                .params("orderId", orderId)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The url decides the follow-up. After clearCoupon the selected card is
                        // kept; after any other url both card and coupon are dropped.
                        if (Urls.URL_order_clearCoupon.equals(url)) {
                            computeOrderRealFee(selectCard, null);
                        } else {
                            computeOrderRealFee(null, null);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        showError("更新订单失败", response);
                    }
                });
    }

    /**
     * 改价：只改现金支付的实收金额。The server answers the order with the new fee; choosing a card or
     * coupon afterwards computes the fee again.
     */
    private void modifyOrderRealFee(final long realFee) {
        // realFee arrives in fen from changeY2FLong. The card and coupon selection are not
        // touched.
        OkGo.<LzyResponse<OrdersBean>>post(Urls.URL_getModifyOrderRealFee).tag(this)
                .params("orderId", orderId)
                .params("realFee", realFee)
                .execute(new DialogCallback<LzyResponse<OrdersBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        ordersBean = response.body().getData();
                        showFee();
                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        showError("改价失败", response);
                    }
                });
    }

    /**
     * Amount paid with money: a count card (type 4) covers cardRealPayFee by counts, which is not
     * charged again.
     */
    private long getOrderPirce() {
        // Example: realFee 10000 and cardRealPayFee 3000 with a count card give 7000 to pay. With
        // no card, or with a stored-value card, the whole 10000 is returned.
        if (selectCard != null && selectCard.getCardType() == 4) {
            return ordersBean.getRealFee() - ordersBean.getCardRealPayFee();
        }
        return ordersBean.getRealFee();
    }

    /**
     * Part of the amount the stored-value card pays (at most its balance).
     */
    private long getCardPrcie() {
        // With no card, or with a count card, nothing comes from a card balance, so showFee puts
        // all of getOrderPirce on cash.
        if (selectCard == null || selectCard.getCardType() == 4) {
            return 0L;
        }
        return ordersBean.getCardRealPayFee();
    }

    private void showFee() {
        // 金额变了，之前填的挂账作废
        onAccountFee = 0L;
        onAccountDesc = null;
        tv_credit.setText("");
        // The order price is shown as is, while tv_real_fee shows what remains after any
        // count-card coverage.
        tv_order_price.setText("订单金额: ¥" + AmountUtils.changeF2Y(ordersBean.getPrice()));
        long orderPirce = getOrderPirce();
        tv_real_fee.setText("¥" + AmountUtils.changeF2Y(orderPirce));
        // With a card the split is shown and 改价 is hidden. For example, realFee 10000 fen with a
        // stored-value cardRealPayFee of 6000 shows card ¥60.00 and cash ¥40.00.
        if (selectCard != null) {
            long cardPrcie = getCardPrcie();
            tv_pay_detail.setVisibility(View.VISIBLE);
            tv_pay_detail.setText("会员卡支付¥" + AmountUtils.changeF2Y(cardPrcie) + "，现金支付¥" + AmountUtils.changeF2Y(orderPirce - cardPrcie));
            // 改价 is offered only when no card is selected, since it changes only what is paid in
            // money.
            tv_modify_fee.setVisibility(View.GONE);
        } else {
            tv_pay_detail.setVisibility(View.GONE);
            tv_modify_fee.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every action needs the server's order, so a tap before the first fee arrives only shows
        // a toast.
        if (ordersBean == null) {
            Toast.makeText(this, "数据加载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_card_pay:
                if (selectCard == null) {
                    Toast.makeText(this, "请选择会员卡", Toast.LENGTH_SHORT).show();
                } else {
                    cardPay();
                }
                break;
            case R.id.btn_cash_pay:
                // Money payment and credit both require that no card is selected, which is also
                // the only state in which showFee offers 改价.
                if (selectCard != null) {
                    Toast.makeText(this, "现金支付请先取消选择会员卡", Toast.LENGTH_SHORT).show();
                } else {
                    cashPay();
                }
                break;
            case R.id.tv_modify_fee:
                // The dialog starts with the current amount due converted to yuan, and its answer
                // is converted back to fen before it is sent.
                CreditLineDialog dialog = new CreditLineDialog(this, R.style.myDialogTheme, "请填写实收金额", AmountUtils.changeF2YAndZero(getOrderPirce()));
                dialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                    @Override
                    public void backCredLint(String cprice) {
                        modifyOrderRealFee(AmountUtils.changeY2FLong(cprice));
                    }
                });
                dialog.show();
                break;
            case R.id.ll_credit:
                if (selectCard != null) {
                    Toast.makeText(this, "现金支付请先取消选择会员卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is given the amount due. The amount entered is kept in fen and shown
                // until the next fee change clears it.
                new CreditDialog(this, R.style.myDialogTheme, getOrderPirce(), "挂账金额", new CreditDialog.OnClickDissmsListener() {
                    @Override
                    public void dissms(String guamoney, String guadesc) {
                        onAccountFee = AmountUtils.changeY2FLong(guamoney);
                        onAccountDesc = guadesc;
                        tv_credit.setText("¥" + AmountUtils.changeF2Y(onAccountFee));
                    }
                }).show();
                break;
        }
    }

    //    会员卡支付：手工扣款 / 密码支付 / 微信扫码
    private void cardPay() {
        // cashPrice is what remains after the card's share; for example, 10000 due with 6000 from
        // the card passes 4000.
        long orderPirce = getOrderPirce();
        long cardPrcie = getCardPrcie();
        Intent intent = new Intent(this, CardPayTabActivity.class);
        intent.putExtra("flag", flag);
        // jump mirrors flag as 1 or 0 for the card payment screen.
        intent.putExtra("jump", flag ? 1 : 0);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("memberBean", memberBean);
        intent.putExtra("mCardId", selectCard.get_id().get$oid());
        intent.putExtra("mCardType", selectCard.getCardType());
        if (selectCoupon != null) {
            intent.putExtra("couponId", selectCoupon.get_id().get$oid());
        }
        intent.putExtra("orderPirce", orderPirce);
        intent.putExtra("cashPrice", orderPirce - cardPrcie);
        intent.putExtra("cardPrcie", cardPrcie);
        // Request code 30 is shared with cashPay, so onActivityResult treats both pay screens the
        // same way.
        startActivityForResult(intent, 30);
    }

    //    现金、二维码、挂账收款
    private void cashPay() {
        long fee = getOrderPirce();
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        httpParams.put("userId", userId);
        // sign is the MD5 of a fixed prefix followed by userId and then orderId, so it changes
        // with either id.
        httpParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + userId + orderId));
        httpParams.put("fee", fee);
        if (selectCoupon != null) {
            httpParams.put("couponId", selectCoupon.get_id().get$oid());
        }
        // The credit fields are sent only when an amount was entered since the last fee change; a
        // missing note is sent as an empty string.
        if (onAccountFee > 0) {
            httpParams.put("onAccountFee", onAccountFee);
            httpParams.put("onAccountDesc", onAccountDesc == null ? "" : onAccountDesc);
        }
        Intent intent = new Intent(this, TabPayActivity.class);
        intent.putExtra("isGZ", 1);
        intent.putExtra("flag", flag);
        intent.putExtra("isMyMerchantId", isMyMerchantId);
        // realFee travels separately from fee. Cash payment needs no card, so here the two are
        // equal.
        intent.putExtra("realFee", ordersBean.getRealFee());
        intent.putExtra("httpParams", httpParams);
        intent.putExtra("httpUrl", Urls.URL_orderPay);
        intent.putExtra("httpUrlWZ", Urls.URL_qrPay_getPayUrl);
        startActivityForResult(intent, 30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two pay screens use code 30; results for any other request are ignored.
        if (requestCode != 30) {
            return;
        }
        if (resultCode == RESULT_OK) {
            //  收款页支付成功，和会员卡支付成功一样收尾
            EventBus.getDefault().post(new UpDataListEvent(17));
            // With @Subscribe's default delivery on the posting thread, type 16 also reaches this
            // screen's own onEvent, which closes it as well.
            EventBus.getDefault().post(new UpDataListEvent(16));
            // When flag is set (settling after washing) the success screen is skipped and this
            // screen just closes.
            if (!flag) {
                Intent intent = new Intent(this, BillingOkActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 31 || resultCode == 32) {
            //  收款页放弃，结果交给结算页
            setResult(resultCode);
            finish();
        } else if (ordersBean != null && !isFinishing()) {
            //  从会员卡支付返回（可能充值过），重新计算
            computeOrderRealFee(selectCard, selectCoupon);
        }
    }

    /**
     * Shows a dismissible error dialog with the message HttpExceptionUtils extracts from the
     * failed response; no other state changes.
     */
    private void showError(String title, Response<?> response) {
        LemonHello.getErrorHello(title, HttpExceptionUtils.getHttpErrorException(response).getInfo())
                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                })).show(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events posted by other screens can also close this one; every other type is ignored.
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        // 16 = 支付完成, 25 = 放弃支付: the pay screens above close, and so does this one.
        if (upDataListEvent.getType() == 16 || upDataListEvent.getType() == 25) {
            finish();
        }
    }
}
