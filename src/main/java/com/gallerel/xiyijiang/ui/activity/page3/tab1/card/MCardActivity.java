/*
 * Shows the details of one member card and offers the actions that work on it. initData reads the
 * user id, card id and original merchant id from the launching Intent and fetches the card. The
 * success callback stores the card in mCardBean and calls upUi to fill the views. The recharge,
 * auto-charge, change-card, refund and transaction-record actions all read that stored card. A
 * refund posts UpDataListEvent type 8 and closes the screen. Receiving type 8 only sets a flag,
 * and the next onResume fetches the card again.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card;

import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.gallerel.xiyijiang.bean.AvailableService;
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.bean.FirstRechargeInfo;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardDeatailBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.cardnote.MCardNoteActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.CardUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.dialog.ServiceDetailDialog;
import com.gallerel.xiyijiang.widget.dialog.StopCardDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//会员卡详情页
public class MCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "userId" extra; sent with the fetch and refund requests and forwarded to every
     * screen this one opens.
     */
    private String userId;
    /**
     * Used for the detail request and for the transaction-record screen; the refund request sends
     * the fetched card's own _id instead.
     */
    private String cardId;
    /**
     * Not used by the detail request; only passed on to the recharge screens and the refund
     * request.
     */
    private String originalMid;
    /**
     * Set only in the fetch success callback, and replaced on each later refetch; upUi and every
     * click handler read their data from it.
     */
    private MCardBean mCardBean;
    private LinearLayout mLiBackGround;
    private TextView mTvFillingMoney;
    private TextView mTvAutoCharge;
    private TextView mTvCardName;
    private TextView mTvCreateTime;
    private TextView mTvReCharge;
    private TextView mTvUserBalance;
    private TextView mTvScope;
    /**
     * Label text that upUi resets on every fill and switches to the purchase-price wording for
     * card type 4.
     */
    private TextView mTvCrpirceHint;
    private TextView mTvDCard;
    private TextView mTvDPriceTitile;
    private TextView mTvDPrcie;
    private TextView mTvGPrcie;
    private TextView tv_crpirce;
    /**
     * Normally the first gift fee; for card type 4 upUi overwrites it with the usage-limit text.
     */
    private TextView tv_cgpirce;
    /**
     * Holds the plain top-level service text, followed by one clickable bracket per discount
     * entry.
     */
    private TextView tv_fanwei;
    private TextView tv_update;
    /**
     * Hidden when the card belongs to a merchant other than the one stored in preferences; nothing
     * shown here makes it visible again.
     */
    private TextView tv_stopcard;
    private TextView mTvCiTitle;
    private TextView tv_paytype;
    private TextView tv_desc;
    private LinearLayout ll_desc;
    private LinearLayout ll_zengsong;
    /**
     * Set by onEvent and cleared by onResume, so a type 8 event leads to exactly one refetch on
     * the next resume.
     */
    private boolean isEventBus;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mcard;
    }

    @Override
    public void initUI() {
        setToolBarTitle("会员卡详情");
        // Registration here is paired with the unregister in onDestroy; onEvent cannot receive
        // events before this point.
        EventBus.getDefault().register(this);
        mTvCrpirceHint = (TextView) findViewById(R.id.tv_crpirce_hint);
        mTvCiTitle = (TextView) findViewById(R.id.tv_ci_title);
        mTvDPriceTitile = (TextView) findViewById(R.id.tv_d_rprice_titile);
        mLiBackGround = (LinearLayout) findViewById(R.id.ll_background);
        mTvFillingMoney = (TextView) findViewById(R.id.tv_filling_money);
        mTvAutoCharge = (TextView) findViewById(R.id.tv_auto_charge);
        mTvReCharge = (TextView) findViewById(R.id.tv_recharger);
        mTvCardName = (TextView) findViewById(R.id.tv_cardname);
        mTvUserBalance = (TextView) findViewById(R.id.tv_user_balance);
        mTvScope = (TextView) findViewById(R.id.tv_scope);
        mTvDCard = (TextView) findViewById(R.id.tv_d_card);
        mTvDPrcie = (TextView) findViewById(R.id.tv_d_rprice);
        mTvGPrcie = (TextView) findViewById(R.id.tv_d_gprice);
        mTvCreateTime = (TextView) findViewById(R.id.tv_createTime);
        tv_crpirce = (TextView) findViewById(R.id.tv_crpirce);
        tv_cgpirce = (TextView) findViewById(R.id.tv_cgpirce);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        ll_zengsong = (LinearLayout) findViewById(R.id.ll_zengsong);
        tv_fanwei = (TextView) findViewById(R.id.tv_fanwei);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_stopcard = (TextView) findViewById(R.id.tv_stopcard);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
    }

    @Override
    public void initData() {
        // initData attaches listeners to views looked up in initUI, so it has to run after initUI
        // or those fields are still null.
        userId = getIntent().getStringExtra("userId");
        originalMid = getIntent().getStringExtra("originalMid");
        cardId = getIntent().getStringExtra("cardId");
        mTvAutoCharge.setOnClickListener(this);
        mTvFillingMoney.setOnClickListener(this);
        mTvReCharge.setOnClickListener(this);
        tv_fanwei.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_stopcard.setOnClickListener(this);
        // First load; later reloads only come through onResume after a type 8 event.
        getMemberCardById();
    }

    private void getMemberCardById() {
        OkGo.<LzyResponse<MCardDeatailBean>>get(Urls.URL_getMemberCardById)
                .tag(this)
                .params("userId", userId)
                .params("cardId", cardId)
                .execute(new DialogCallback<LzyResponse<MCardDeatailBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<MCardDeatailBean>> response) {
                        // Drops the result if the screen is finishing or, on API 17 and later
                        // where isDestroyed exists, already destroyed, so views of a dead activity
                        // are never touched.
                        if (MCardActivity.this != null && !MCardActivity.this.isFinishing()) {
                            if (android.os.Build.VERSION.SDK_INT >= 17 && MCardActivity.this.isDestroyed()) {
                                return;
                            }
                            mCardBean = response.body().getData().getCard();
                        } else {
                            return;
                        }
                        // With the empty default, a user with no stored merchant id only keeps the
                        // refund button if the card's merchant $oid is also empty.
                        String mi = (String) SPUtils.get(MCardActivity.this, "merchantId", "");
                        if (!mi.equals(mCardBean.getMerchantId().get$oid())) {
                            tv_stopcard.setVisibility(View.GONE);
                        }
                        OkLogger.i("--->mi:" + mi + "mCardBean.getMerchantId().get$oid():" + mCardBean.getMerchantId().get$oid());
                        upUi();
                    }

                    @Override
                    public void onError(Response<LzyResponse<MCardDeatailBean>> response) {
                        // Shows the server's error text; closing the dialog finishes the activity,
                        // since the page has no card data to display.
                        LemonHello.getErrorHello("会员卡详情获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                                })).show(MCardActivity.this);
                    }
                });
    }

    /**
     * Fills every view from mCardBean and runs again after each refetch. Labels are therefore
     * reset before they are set, and tv_fanwei is cleared so that spans are not appended a second
     * time.
     */
    private void upUi() {
        tv_fanwei.setText("");
        mTvCardName.setText(mCardBean.getCardName());
        mTvDCard.setText(mCardBean.getCardName());
        List<AvailableService> availableService;
        // Joins the card-level services as name plus 全部 or 部分, separated by 、. For example, A
        // (isAll) and B (not isAll) give "A全部、B部分".
        if ((availableService = mCardBean.getAvailableService()) != null && availableService.size() > 0) {
            StringBuffer service = new StringBuffer();
            int size =availableService.size();
            for (int j = 0; j < size; j++) {
                AvailableService availableServiceBean = availableService.get(j);
                String name = availableServiceBean.getName();
                boolean isAll = availableServiceBean.isIsAll();
                service.append(name);
                if (isAll) {
                    service.append("全部");
                } else {
                    service.append("部分");
                }
                if (j != size - 1) {
                    service.append("、");
                }
            }
            tv_fanwei.setText(service.toString());
            // Replaces the activity-wide listener set in initData, so tapping the text opens the
            // dialog for the card-level discount rather than going through onClick.
            tv_fanwei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showServiceDetailDialog(mCardBean.getDiscount(), availableService);
                }
            });
            mTvScope.setText("使用范围：" + service.toString());
        }
        // The creation time's $date value is shown as year-month-day by ToolsUtils.getDataYMD.
        mTvCreateTime.setText(ToolsUtils.getDataYMD(mCardBean.getCreateTime().get$date()));
        try {
            // Any exception in this block skips the rest of the balance display, but upUi carries
            // on with the card-type styling below.
            long rechargeBalance = mCardBean.getRechargeBalance();
            mTvDPrcie.setText(AmountUtils.changeF2Y(rechargeBalance));
            long giveBalance = mCardBean.getGiveBalance();
            // The gift-balance row appears only for a positive gift balance; zero or negative
            // hides it.
            if (giveBalance > 0) {
                ll_zengsong.setVisibility(View.VISIBLE);
                mTvGPrcie.setText(AmountUtils.changeF2Y(giveBalance));
            }else{
                ll_zengsong.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvCrpirceHint.setText("充值金额    ");
        // Card types 1 and unknown share one background. Types 2 and 3 also show the change-card
        // button. Type 4 is a count card: it shows the remaining count where the others show the
        // recharge balance.
        if (mCardBean.getCardType() == 1) {
            mLiBackGround.setBackgroundResource(R.mipmap.ic_member_zhuzhi);
        } else if (mCardBean.getCardType() == 2 || mCardBean.getCardType() == 3) {
            tv_update.setVisibility(View.VISIBLE);
            mLiBackGround.setBackgroundResource(R.mipmap.ic_member_zekou);
        } else if (mCardBean.getCardType() == 4) {
            mTvCrpirceHint.setText("购卡金额    ");
            mTvDPriceTitile.setText("剩余次数    ");
            mTvDPrcie.setText(mCardBean.getRemainCount() + "次");
            mLiBackGround.setBackgroundResource(R.mipmap.ic_member_ci);
        } else {
            mLiBackGround.setBackgroundResource(R.mipmap.ic_member_zhuzhi);
        }
        // A failure anywhere in this block also skips the first-recharge and description sections
        // after it.
        try {
            long giveFee = mCardBean.getGiveBalance();
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer buffer = new StringBuffer();
            StringBuffer scopeBuffer=new StringBuffer();
            if (mCardBean.getCardType() == 4) {
                stringBuffer.append("剩余次数：" + mCardBean.getRemainCount());
            } else {
                // Non-count cards list the recharge balance, add the gift balance only when
                // positive, then append the discount rates.
                stringBuffer.append("充值余额：" + AmountUtils.changeF2Y(mCardBean.getRechargeBalance()));
                if(giveFee>0){
                    stringBuffer.append("   赠送余额：" + AmountUtils.changeF2Y(giveFee));
                }
                List<DiscountBean> discountList;
                // Each entry's discount is divided by 100 and formatted with the default-locale
                // NumberFormat, which keeps at most three fraction digits. For example, 85 becomes
                // 0.85 and 90.5 becomes 0.905. Rates are separated by 、.
                if ((discountList = mCardBean.getDiscountList()) != null && discountList.size() > 0) {
                    stringBuffer.append(" 折扣率：");
                    scopeBuffer.append("使用范围：");
                    int size = discountList.size();
                    NumberFormat nf = NumberFormat.getInstance();
                    for (int j = 0; j < size; j++) {
                        DiscountBean discountBean = discountList.get(j);
                        double discount = discountBean.getDiscount();
                        stringBuffer.append(nf.format(discount/100.0));
                        if(j!=size-1){
                            stringBuffer.append("、");
                        }
                        // Builds this entry's bracket with service names written back to back and
                        // the rate at the end. For example, A (all) and B (partial) at 85 give
                        // "[A全部B部分/0.85]".
                        StringBuffer s1 = new StringBuffer("[");
                        final List<AvailableService> availableService1;
                        if ((availableService1 = discountBean.getAvailableService()) != null && availableService1.size() > 0) {
                            int s = availableService1.size();
                            for (int m = 0; m < s; m++) {
                                AvailableService bean = availableService1.get(m);
                                // Removes duplicates by substring search over the whole buffer, so
                                // a name already contained in the label or in an earlier name is
                                // also skipped.
                                if (!scopeBuffer.toString().contains(bean.getName())){
                                    // Adds a separator only once something follows the "使用范围："
                                    // label, so the first name has no leading 、.
                                    if(scopeBuffer.length()>"使用范围：".length()){
                                        scopeBuffer.append("、");
                                    }
                                    scopeBuffer.append(bean.getName());
                                    if(bean.isIsAll()){
                                        scopeBuffer.append("全部");
                                    }else{
                                        scopeBuffer.append("部分");
                                    }
                                }
                                s1.append(bean.getName());
                                if (bean.isIsAll()) {
                                    s1.append("全部");
                                } else {
                                    s1.append("部分");
                                }
                            }
                        }
                        s1.append("/"+ nf.format(discount/100.0) + "]");
                        SpannableString clickString2 = new SpannableString(s1.toString());
                        // The span covers the whole bracket and captures this entry's discount and
                        // service list, so each bracket opens its own detail dialog. The underline
                        // is turned off, while the span keeps its other default link styling.
                        clickString2.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                showServiceDetailDialog(discount, availableService1);
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        }, 0, clickString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_fanwei.append(clickString2);
                    }
                    // ClickableSpan only receives taps when the TextView uses a
                    // LinkMovementMethod.
                    tv_fanwei.setMovementMethod(LinkMovementMethod.getInstance());
                    // Replaces the card-level scope text set earlier with the merged,
                    // de-duplicated scope of all discount entries.
                    mTvScope.setText(scopeBuffer.toString());
                }
            }
            mTvUserBalance.setText(stringBuffer.toString());
            FirstRechargeInfo firstRechargeInfo = mCardBean.getFirstRechargeInfo();
            // The first-recharge rows are filled only when the server sends that info; otherwise
            // they keep whatever text they already had.
            if (firstRechargeInfo != null) {
                tv_crpirce.setText(AmountUtils.changeF2Y(firstRechargeInfo.getFirstRechargeFee()));
                tv_cgpirce.setText(AmountUtils.changeF2Y(firstRechargeInfo.getFirstGiveFee()));
                tv_cgpirce.setText(AmountUtils.changeF2Y(firstRechargeInfo.getFirstGiveFee()));
                tv_paytype.setText(OrderType.getChargeType(firstRechargeInfo.getFirstRechargeType()));
                // For count cards the gift row becomes a usage-limit row: "不限" when the card is
                // unlimited, otherwise the text CardUtils builds from the period time and type.
                if (mCardBean.getCardType() == 4) {
                    mTvCiTitle.setText("使用限制    ");
                    if (mCardBean.isUnlimit()) {
                        tv_cgpirce.setText("不限");
                    } else {
                        tv_cgpirce.setText(CardUtils.getCardPeriodType(mCardBean.getPeriodTime(),mCardBean.getPeriodType())); //使用限制
                    }
                }
            }
            String desc = mCardBean.getDesc();
            // The description block is hidden for a null or empty description.
            if (TextUtils.isEmpty(desc)) {
                ll_desc.setVisibility(View.GONE);
            } else {
                ll_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(mCardBean.getDesc());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ServiceDetailDialog takes a list of DiscountBean, so the single discount and its services
     * are wrapped in a one-element list.
     */
    private void showServiceDetailDialog(double discount, List<AvailableService> beanList) {
        List<DiscountBean> discountList=new ArrayList<>();
        DiscountBean discountBean=new DiscountBean();
        discountBean.setDiscount(discount);
        discountBean.setAvailableService(beanList);
        discountList.add(discountBean);
        ServiceDetailDialog serviceDetailDialog = new ServiceDetailDialog(MCardActivity.this, R.style.myDialogTheme,discountList);
        serviceDetailDialog.show();
    }

    /**
     * Only type 8 matters here, and that is the type this screen posts after a refund. The refetch
     * is deferred to onResume rather than run when the event arrives.
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        if (upDataListEvent.getType() == 8) {
            isEventBus = true;
            OkLogger.i("更新会员卡详情");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so later resumes do not refetch unless another
        // event arrives.
        if (isEventBus) {
            isEventBus = false;
            getMemberCardById();
        }
    }

    /**
     * Most actions forward userId and either the whole fetched card or its id. Because of this,
     * they read mCardBean, which a successful fetch must have set first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_filling_money://充值记录
                Intent intent = new Intent(MCardActivity.this, FillingMoneyActivity.class);
                intent.putExtra("originalMid", originalMid);
                intent.putExtra("userId", userId);
                // Passing the bean as an extra requires MCardBean to be Serializable or
                // Parcelable.
                intent.putExtra("MCardBean", mCardBean);
                startActivity(intent);
                break;
            case R.id.tv_auto_charge://自动续充
                Intent intent1 = new Intent(MCardActivity.this, AutoChargeActivity.class);
                intent1.putExtra("originalMid", originalMid);
                intent1.putExtra("userId", userId);
                intent1.putExtra("MCardBean", mCardBean);
                startActivity(intent1);
                break;
            case R.id.tv_recharger:
                Intent intent2 = new Intent(MCardActivity.this, MemberRechargeActivity.class);
                intent2.putExtra("originalMid", originalMid);
                intent2.putExtra("userId", userId);
                // The recharge screen gets only the card's own _id $oid, under the key "mCardId".
                intent2.putExtra("mCardId", mCardBean.get_id().get$oid());
                startActivity(intent2);
                break;
            case R.id.tv_update://更换会员卡
                Intent intent3 = new Intent(MCardActivity.this, ChangeMCardActivity.class);
                intent3.putExtra("userId", userId);
                intent3.putExtra("MCardBean", mCardBean);
                startActivity(intent3);
                break;
            case R.id.tv_stopcard://退卡
                // The dialog returns the entered amount and remark, which are passed unchanged to
                // refundMemberCard.
                StopCardDialog stopCardDialog = new StopCardDialog(MCardActivity.this, R.style.myDialogTheme, "退卡后，会员卡余额将清零，请慎重操作。", "退卡备注");
                stopCardDialog.show();
                stopCardDialog.setOnClickListener(new StopCardDialog.OnClickListener() {
                    @Override
                    public void backCredLint(String price, String eContent) {
                        refundMemberCard(price, eContent);
                    }
                });
                break;
        }

    }

    /**
     * Posts the refund for the fetched card's _id. The entered amount is converted with
     * AmountUtils.changeY2F before it is sent.
     */
    private void refundMemberCard(String price, String desc) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", userId);
        httpParams.put("cardId", mCardBean.get_id().get$oid());
        httpParams.put("refundDesc", desc);
        httpParams.put("refundFee", AmountUtils.changeY2F(price));
        httpParams.put("originalMid", originalMid);
        OkGo.<LzyResponse<Void>>post(Urls.URL_refundMemberCard)
                .params(httpParams)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The list-update event is posted and the screen closed only after the
                        // success bubble has hidden itself.
                        LemonBubble.showRightAutoHide(MCardActivity.this, "退卡成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                super.alreadyHide(bubbleView, bubbleInfo);
                                EventBus.getDefault().post(new UpDataListEvent(8));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // On failure only the dialog closes, so the user stays on this screen and
                        // can try again.
                        LemonHello.getErrorHello("退卡失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(MCardActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no event is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Adds an always-visible "交易记录" action that opens the transaction records. It passes the card
     * type from the fetched card and the cardId taken from the Intent.
     */
    @Override
    public void addMenu(Menu menu) {
        //自定义menu
        final MenuItem item = menu.add("").setTitle("交易记录");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(MCardActivity.this, MCardNoteActivity.class);
                intent.putExtra("cardType", mCardBean.getCardType());
                intent.putExtra("cardId", cardId);
                intent.putExtra("userId", userId);
                startActivity(intent);
                // Returning false leaves the click unconsumed, so the activity's normal menu
                // handling still runs afterwards.
                return false;
            }
        });
    }
}
