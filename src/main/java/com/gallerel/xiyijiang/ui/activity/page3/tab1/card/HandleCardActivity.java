/*
 * Lets a merchant issue a membership card to the member passed in through the intent extra
 * "memberBean". initUI binds the views, and initData fills the member header and starts loading
 * the card list. Tapping a card stores it in card and fetches its detail with rules. getRule then
 * builds the rule grid and selects the first rule, and loadCardRule copies that rule's amounts,
 * count and discounts into the form. The amount and count fields can be edited in dialogs.
 * Submitting validates the form, asks for confirmation, checks with the server whether the member
 * already holds the card, and then hands the request parameters to TabPayActivity; a RESULT_OK
 * reply refreshes lists through EventBus and closes this screen.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.gallerel.xiyijiang.bean.AvailableService;
import com.gallerel.xiyijiang.bean.CardListBean;
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.bean.HasMemberCardBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardBeanList;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.RuleBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.CardUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.widget.AutoGridView;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.CreditLineDialog;
import com.gallerel.xiyijiang.widget.dialog.ServiceDetailDialog;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员卡办理
 */
public class HandleCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header views for the member: gender icon, name, phone, WeChat nickname and avatar.
     */
    private ImageView mImgSex;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvWx;
    private ImageView mImgUserHandd;

    /**
     * Member read from the intent in initData; its user, merchant and WeChat data feed both the
     * header and the request parameters built in handleCard.
     */
    private MemberBean memberBean;
    /**
     * Card list from getCardsByMid. The card grid's adapter wraps this same list, so the select
     * flags set on its items decide which card is drawn highlighted.
     */
    private List<MCardBean> cards;
    /**
     * Card currently chosen in the grid; stays null until the first tap, and hintIsHandleCard
     * refuses to submit while it is null.
     */
    private MCardBean card;
    private AutoGridView mCardList;
    private AutoGridView mPackageList;
    /**
     * Recharge rule currently chosen; null when the selected card has no rules, which blocks
     * submission in hintIsHandleCard.
     */
    private RuleBean ruleBean;
    private LinearLayout mLlCika;
    /**
     * Detail of the selected card from getMerchantCardsDetail; getRule, loadCardRule and the scope
     * click all read it, so they only work after that request has succeeded.
     */
    private MCardBean cardDetails;
    private TextView tv_rprice;
    private TextView tv_cicount;
    private TextView tv_gprice;
    private TextView tv_cardname;
    private TextView tv_rule;
    private TextView tv_noknown;
    private LinearLayout ll_zengsong;
    private View view_zengsong;
    private TextView mBtnRechageSubmit;
    private AutoListView ll_zhekoulist;
    /**
     * Adapter for the discount list under the form; it shows mDiscountList, which loadCardRule
     * refills in place.
     */
    private CommonAdapter<DiscountBean> ZeKouAdapter;
    /**
     * Backing list of ZeKouAdapter; it is cleared and refilled rather than replaced so the adapter
     * keeps pointing at the same list.
     */
    private List<DiscountBean> mDiscountList;
    private TextView tv_zfanwei;
    private View view_zview;
    private LinearLayout ll_zview;
    private LinearLayout ll_cika_limit;
    private TextView tv_cika_limit;
    private View view_cika_limit;
    private LinearLayout ll_cardbacek;
    private View view_cika;

    /**
     * Called before initData, which relies on every field assigned here being set.
     */
    @Override
    public void initUI() {
        setToolBarTitle("会员办卡");

        mImgSex = (ImageView) findViewById(R.id.img_sex);
        mTvName = (TextView) findViewById(R.id.tv_uname);
        mTvPhone = (TextView) findViewById(R.id.tv_uphone);
        mTvWx = (TextView) findViewById(R.id.tv_uwx);
        mImgUserHandd = (ImageView) findViewById(R.id.img_user_head);
        mCardList = (AutoGridView) findViewById(R.id.agridview_cardlist);
        mPackageList = (AutoGridView) findViewById(R.id.agridview_packagelist);
        mLlCika = (LinearLayout) findViewById(R.id.ll_cika);
        tv_rprice = (TextView) findViewById(R.id.tv_rprice);
        tv_cicount = (TextView) findViewById(R.id.tv_cicount);
        tv_gprice = (TextView) findViewById(R.id.tv_gprice);
        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_noknown = (TextView) findViewById(R.id.tv_noknown);
        ll_zengsong = (LinearLayout) findViewById(R.id.ll_zengsong);
        view_zengsong = findViewById(R.id.view_zengsong);
        mBtnRechageSubmit = (TextView) findViewById(R.id.btn_rechage_submit);
        ll_zhekoulist = (AutoListView) findViewById(R.id.ll_zhekoulist);
        tv_zfanwei = (TextView) findViewById(R.id.tv_zfanwei);
        view_zview = findViewById(R.id.view_zview);
        view_cika = findViewById(R.id.view_cika);
        ll_cika_limit = (LinearLayout) findViewById(R.id.ll_cika_limit);
        ll_zview = (LinearLayout) findViewById(R.id.ll_zview);
        tv_cika_limit = (TextView) findViewById(R.id.tv_cika_limit);
        view_cika_limit = findViewById(R.id.view_cika_limit);

        // Both grids show two items per row: cards on top, recharge rules below.
        mCardList.setNumColumns(2);
        mPackageList.setNumColumns(2);

        ll_cardbacek = (LinearLayout) findViewById(R.id.ll_cardbacek);
    }

    @Override
    public void initData() {
        // The activity expects this extra; the lines after it read the member without a null
        // check.
        memberBean = (MemberBean) getIntent().getSerializableExtra("memberBean");

        mTvName.setText(memberBean.getName());
        mTvPhone.setText(memberBean.getPhone());

        // The WeChat line and avatar appear only when the member has WeChat info; otherwise the
        // line is GONE and takes no space.
        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null) {
            mTvWx.setVisibility(View.VISIBLE);
            mTvWx.setText("微信：" + memberBean.getWxInfo().getNickName());

            String avatarUrl = wxInfo.getAvatarUrl();
            // Only URLs that begin with "http" are loaded, which covers both http and https
            // addresses.
            if (avatarUrl != null && avatarUrl.startsWith("http")) {
                try {
                    // Picasso resizes the avatar to 100x100 and crops it to a circle; any
                    // exception thrown while starting the load is swallowed, so the header keeps
                    // its default image.
                    Picasso.with(this).load(avatarUrl).resize(100, 100).transform(new CircleTransform()).into(mImgUserHandd);
                } catch (Exception e) {
                }
            }
        } else {
            mTvWx.setVisibility(View.GONE);
        }

        // Value 1 shows the male icon and 2 the female icon; any other value hides the icon with
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        int sex = memberBean.getSex();
        mImgSex.setVisibility(View.VISIBLE);
        switch (sex) {
            case 1:
                mImgSex.setImageResource(R.mipmap.ic_member_sex_man);
                break;
            case 2:
                mImgSex.setImageResource(R.mipmap.ic_member_sex_woman);
                break;
            default:
                mImgSex.setVisibility(View.INVISIBLE);
                break;
        }

        // The price, give-fee and count fields are clickable so they can be edited through
        // CreditLineDialog in onClick.
        mBtnRechageSubmit.setOnClickListener(this);
        tv_zfanwei.setOnClickListener(this);
        tv_rprice.setOnClickListener(this);
        tv_gprice.setOnClickListener(this);
        tv_cicount.setOnClickListener(this);

        // The request runs asynchronously and OkGo delivers its callback on the main thread after
        // initData returns, so mDiscountList and ZeKouAdapter below already exist by the time a
        // rule is loaded.
        getCardsByMid();

        mDiscountList = new ArrayList<>();

        // Each row shows the discount rate and a list of the services it covers; tapping the
        // service text opens the full service detail.
        ZeKouAdapter = new CommonAdapter<DiscountBean>(this, mDiscountList, R.layout.item_zekou) {
            @Override
            public void convert(ViewHolder helper, final DiscountBean item) {

                List<AvailableService> availableService = item.getAvailableService();

                StringBuffer service = new StringBuffer();

                // Builds the service list as name plus 全部 or 部分, joined by 、; for example, A with
                // isAll true and B with isAll false gives "A全部、B部分". With no services the row
                // shows 无.
                if (availableService != null && availableService.size() > 0) {
                    int size = availableService.size();
                    for (int i = 0; i < size; i++) {
                        AvailableService availableServiceBean = availableService.get(i);
                        String name = availableServiceBean.getName();
                        boolean isAll = availableServiceBean.isIsAll();
                        service.append(name);
                        if (isAll) {
                            service.append("全部");
                        } else {
                            service.append("部分");
                        }
                        // The separator goes only between items, so there is no trailing 、.
                        if (i != size - 1) {
                            service.append("、");
                        }
                    }
                } else {
                    service.append("无");
                }

                helper.setText(R.id.tv_myarea, service.toString());

                NumberFormat nf = NumberFormat.getInstance();

                // The stored discount is divided by 100 and formatted with the default locale. For
                // example, 85 becomes 0.85, and 100 becomes 1 because NumberFormat drops trailing
                // zeros.
                helper.setText(R.id.tv_zhekou, nf.format(((double) item.getDiscount() / 100)));

                // Rows whose text is 无 get no click handler, so there is no detail dialog to open
                // when a discount lists no services.
                if (!service.toString().equals("无")) {
                    helper.setOnClickListener(R.id.tv_myarea, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ServiceDetailDialog takes a list, so the single discount is wrapped
                            // in a one-item list.
                            List<DiscountBean> discountList = new ArrayList<>();
                            discountList.add(item);
                            ServiceDetailDialog serviceDetailDialog = new ServiceDetailDialog(HandleCardActivity.this, R.style.myDialogTheme, discountList);
                            serviceDetailDialog.show();
                        }
                    });
                }
            }
        };

        ll_zhekoulist.setAdapter(ZeKouAdapter);

    }

    /**
     * Loads the merchant's card types into the top grid; both an empty list and a failed request
     * close the screen once the error dialog is dismissed.
     */
    private void getCardsByMid() {
        OkGo.<LzyResponse<MCardBeanList>>get(Urls.URL_getCardsByMid)//
                .tag(this)//
                .execute(new DialogCallback<LzyResponse<MCardBeanList>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<MCardBeanList>> response) {

                        // Stored in the field so the item click handler below can look up the
                        // tapped card by position.
                        cards = response.body().getData().getCards();

                        // An empty list means the merchant has no cards configured; the dialog's
                        // only action hides it and then finishes the activity.
                        if (cards != null && cards.size() == 0) {
                            LemonHello.getErrorHello("请到管理后台配置会员卡", "").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, final LemonHelloAction helloAction) {
                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                        @Override
                                        public void back() {
                                            finish();
                                        }
                                    });
                                }
                            })).show(HandleCardActivity.this);
                        } else {
                            // The item background depends on the select flag held in each
                            // MCardBean, so changing the flags and calling notifyDataSetChanged
                            // redraws the highlight.
                            final CommonAdapter<MCardBean> commonAdapter = new CommonAdapter<MCardBean>(HandleCardActivity.this, cards, R.layout.item_card_select) {
                                @Override
                                public void convert(ViewHolder helper, MCardBean item) {
                                    if (item.isSelect()) {
                                        helper.setBackground(R.id.tv_type, R.mipmap.ic_card_s_true);
                                    } else {
                                        helper.setBackground(R.id.tv_type, R.mipmap.ic_card_s_fasle);
                                    }
                                    helper.setText(R.id.tv_type, item.getName());
                                }
                            };

                            mCardList.setAdapter(commonAdapter);
                            // Tapping a card moves the selection, resets the limit row, picks a
                            // background by card type and then requests the card's rules.
                            mCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Clears the flag on the previous card first, so at most one
                                    // card is highlighted.
                                    if (card != null) {
                                        card.setSelect(false);
                                    }
                                    card = cards.get(position);
                                    card.setSelect(true);
                                    commonAdapter.notifyDataSetChanged();

                                    // The limit row is hidden first so that it does not stay
                                    // visible from an earlier type-4 card; only type 4 shows it
                                    // again below.
                                    ll_cika_limit.setVisibility(View.GONE);
                                    view_cika_limit.setVisibility(View.GONE);

                                    // Type 1 and type 4 each get their own background; every other
                                    // type falls back to ic_member_zekou. For type 4 the limit
                                    // text is 不限 when isUnlimit is true, and otherwise comes from
                                    // CardUtils.getCardPeriodType using the period time and type.
                                    if (card.getType() == 1) {
                                        ll_cardbacek.setBackgroundResource(R.mipmap.ic_member_zhuzhi);
                                    } else if (card.getType() == 4) {
                                        ll_cardbacek.setBackgroundResource(R.mipmap.ic_member_ci);
                                        ll_cika_limit.setVisibility(View.VISIBLE);
                                        if (card.isUnlimit()) {
                                            tv_cika_limit.setText("不限");
                                        } else {
                                            tv_cika_limit.setText(CardUtils.getCardPeriodType(card.getPeriodTime(), card.getPeriodType()));
                                        }
                                        view_cika_limit.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_cardbacek.setBackgroundResource(R.mipmap.ic_member_zekou);
                                    }

                                    // The card id is the card's get$oid value; the detail request
                                    // replaces cardDetails and rebuilds the rule grid.
                                    getMerchantCardsDetail(card.get_id().get$oid());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<MCardBeanList>> response) {
                        // A failed request shows the error info from HttpExceptionUtils and closes
                        // the screen when the dialog is hidden.
                        LemonHello.getErrorHello("会员卡列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, final LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(HandleCardActivity.this);
                    }
                });
    }

    /**
     * Builds the rule grid from cardDetails and preselects the first rule, so the form is filled
     * as soon as a card's detail arrives; it must run only after cardDetails has been set.
     */
    private void getRule() {

        // Final so the adapter and the item click handler can read the list captured for this
        // card.
        final List<RuleBean> rules = cardDetails.getRule();

        final CommonAdapter<RuleBean> commonAdapter = new CommonAdapter<RuleBean>(this, rules, R.layout.item_recharge_rule) {
            @Override
            public void convert(final ViewHolder helper, final RuleBean item) {
                // A selected rule gets the pressed background with white text; an unselected one
                // gets the outline background with accent-coloured text.
                if (item.isSelect()) {
                    helper.setBackground(R.id.ll_background, R.drawable.shape_getcode_btn_pressed_min);
                    helper.setTextColor(R.id.tv_type_1, getResources().getColor(R.color.white));
                    helper.setTextColor(R.id.tv_type_2, getResources().getColor(R.color.white));
                } else {
                    helper.setBackground(R.id.ll_background, R.drawable.shape_getcode_btn_noselect);
                    helper.setTextColor(R.id.tv_type_1, getResources().getColor(R.color.colorAccent));
                    helper.setTextColor(R.id.tv_type_2, getResources().getColor(R.color.colorAccent));

                }
                // The main line shows 充 and the recharge fee from AmountUtils.changeF2Y. Any
                // exception while building the text is logged, and the line keeps whatever text it
                // had.
                try {
                    helper.setText(R.id.tv_type_1, "充" + AmountUtils.changeF2Y(item.getRechargeFee()));
                    StringBuffer type2 = new StringBuffer();

                    // The second line adds the give fee only when it is positive.
                    long giveFee = item.getGiveFee();
                    if (giveFee > 0) {
                        type2.append("赠送" + AmountUtils.changeF2Y(giveFee));
                    }

                    // A recharge count is added only when it is positive.
                    int rechargeCount = item.getRechargeCount();
                    if (rechargeCount > 0) {
                        type2.append("次数：" + rechargeCount + "次");
                    }

                    // The discount rates follow 折扣率：, joined by 、; for example, discounts 85 and
                    // 90 give "折扣率：0.85、0.9".
                    List<DiscountBean> discountList = item.getDiscountList();

                    if (discountList != null && discountList.size() > 0) {
                        int size = discountList.size();
                        NumberFormat nf = NumberFormat.getInstance();
                        type2.append("折扣率：");

                        for (int i = 0; i < size; i++) {
                            type2.append(nf.format(((double) discountList.get(i).getDiscount()) / 100));
                            if (i != size - 1) {
                                type2.append("、");
                            }
                        }
                    }

                    helper.setText(R.id.tv_type_2, type2.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mPackageList.setAdapter(commonAdapter);
        // Tapping a rule hands that rule to loadCardRule, which moves the selection and refills
        // the form.
        mPackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                loadCardRule(commonAdapter, rules.get(position));
            }
        });

        // When the card has rules, the first one is selected at once; when it has none, ruleBean
        // is reset to null so a rule from a previously selected card cannot be submitted.
        if (rules != null && rules.size() > 0) {
            loadCardRule(commonAdapter, rules.get(0));
        } else {
            ruleBean = null;
        }

    }

    /**
     * Fetches one card's detail; the needRule parameter is sent as true, and getRule reads its
     * rules from the response.
     */
    private void getMerchantCardsDetail(String cardId) {
        OkGo.<LzyResponse<CardListBean>>get(Urls.URL_card_getMerchantCardsDetail)//
                .tag(this)//
                .params("needRule", true)
                .params("cardId", cardId)
                .execute(new DialogCallback<LzyResponse<CardListBean>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<CardListBean>> response) {

                        // Replaces the detail of any previous card; everything that follows reads
                        // this new value.
                        cardDetails = response.body().getData().getCard();

                        getRule();
                    }

                    @Override
                    public void onError(Response<LzyResponse<CardListBean>> response) {
                        // A failure closes the whole screen once the error dialog is hidden, just
                        // as a failed card list does.
                        LemonHello.getErrorHello("会员卡规则失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, final LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(HandleCardActivity.this);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_handle_card;
    }

    /**
     * Handles clicks on the editable fields, the scope text and the submit button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rprice:
                // The ¥ sign is removed before the value is shown for editing, and the edited
                // value gets it back; for example, "¥100" is edited as "100". The dialog opens
                // only when some text remains.
                String rprice = tv_rprice.getText().toString().replace("¥", "");
                if (rprice != null && rprice.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(this, R.style.myDialogTheme, "请填写充值金额", rprice);
                        creditLineDialog.show();
                        // The soft keyboard is forced open so the amount can be typed at once.
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        // The value returned by the dialog is written back into the field, and
                        // handleCard later reads it from there instead of from the rule.
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String price) {
                                tv_rprice.setText("¥" + price);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_gprice:
                String gprice = tv_gprice.getText().toString().replace("¥", "");
                if (gprice != null && gprice.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(this, R.style.myDialogTheme, "请填写赠送金额", gprice);
                        creditLineDialog.show();
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String price) {
                                tv_gprice.setText("¥" + price);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_rechage_submit:
                hintIsHandleCard();
                break;
            // Shows the card-level discount and its services in the same dialog the discount rows
            // use, by wrapping them in a single DiscountBean. It does nothing until a card has
            // been chosen.
            case R.id.tv_zfanwei:
                if (card != null) {
                    List<DiscountBean> discountList = new ArrayList<>();
                    DiscountBean discountBean = new DiscountBean();
                    discountBean.setDiscount(cardDetails.getDiscount());
                    discountBean.setAvailableService(cardDetails.getAvailableService());
                    discountList.add(discountBean);
                    ServiceDetailDialog serviceDetailDialog = new ServiceDetailDialog(HandleCardActivity.this, R.style.myDialogTheme, discountList);
                    serviceDetailDialog.show();
                }
                break;
            case R.id.tv_cicount:
                // The count has no ¥ prefix, so it is edited as it stands and written back as it
                // stands.
                String cicount = tv_cicount.getText().toString();
                if (cicount != null && cicount.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(this, R.style.myDialogTheme,
                                "请填写洗衣次数", cicount, true, "次");
                        creditLineDialog.show();
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String price) {
                                tv_cicount.setText(price);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Checks the form before anything is sent: a card, a rule and a non-negative recharge amount
     * must all be present, and then the user must confirm.
     */
    private void hintIsHandleCard() {

        if (card == null) {
            Toast.makeText(this, "请选择卡类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ruleBean == null) {
            Toast.makeText(this, "请选择充值规则", Toast.LENGTH_SHORT).show();
            return;
        }

        // The field still carries its ¥ prefix here; the conversion is left to
        // AmountUtils.changeY2FLong.
        String fee = tv_rprice.getText().toString();
        final long lfee = AmountUtils.changeY2FLong(fee);

        // A negative result stops submission with a toast; zero is allowed through.
        if (lfee < 0) {
            Toast.makeText(this, "请填写有效充值金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // The confirm dialog names the chosen card. Cancelling only hides it, while confirming
        // hides it and then runs the membership check.
        LemonHello.getInformationHello("是否确定办理" + card.getName() + "？", "").addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                helloView.hide(null);
            }
        })).addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
            @Override
            public void onClick(final LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                // The check starts in the hide callback, so it runs only after the dialog has
                // finished closing.
                helloView.hide(new LemonHelloView.HideEndBack() {
                    @Override
                    public void back() {
                        hasMemberCard(lfee);
                    }
                });
            }
        })).show(this);
    }

    /**
     * Asks the server whether this member already holds the chosen card, sending the member's user
     * id and the card id; the issuing step follows only when the answer is no.
     */
    private void hasMemberCard(final long lfee) {
        OkGo.<LzyResponse<HasMemberCardBean>>post(Urls.URL_card_hasMemberCard)//
                .tag(this)//
                .params("userId", memberBean.getUserId().get$oid())
                .params("cardId", card.get_id().get$oid())
                .execute(new DialogCallback<LzyResponse<HasMemberCardBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HasMemberCardBean>> response) {

                        // When the member already holds the card, a warning is shown and the user
                        // stays on the form.
                        boolean has = response.body().getData().isHas();

                        if (has) {

                            LemonHello.getWarningHello("该用户已办理过此卡", "").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    helloView.hide(null);
                                }
                            })).show(HandleCardActivity.this);

                        } else {
                            // The amount already checked in hintIsHandleCard is passed on
                            // unchanged.
                            handleCard(lfee);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<HasMemberCardBean>> response) {
                        // Unlike the loading errors, this failure leaves the screen open so the
                        // user can try again.
                        LemonHello.getErrorHello("失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                    }
                                });
                            }
                        })).show(HandleCardActivity.this);
                    }
                });
    }

    /**
     * Collects the form values into HttpParams and opens TabPayActivity with them. This method
     * does not send a request itself; the server call is left to the pay screen.
     */
    private void handleCard(long lfee) {

        // The give fee and the count are read from the fields, so values edited in
        // CreditLineDialog override the rule's defaults.
        String gfee = tv_gprice.getText().toString();
        long giveFee = AmountUtils.changeY2FLong(gfee);

        String cicount = tv_cicount.getText().toString();

        HttpParams httpParams = new HttpParams();
        // The sign is MD5Utils.encode of the fixed prefix followed by the user id and the fee
        // written as decimal digits. For example, user id "abc" and fee 5000 are appended as
        // "abc5000".
        httpParams.put("sign", MD5Utils.encode("YOUR_SIGN_SALT" + memberBean.getUserId().get$oid() + lfee));
        httpParams.put("userId", memberBean.getUserId().get$oid());
        httpParams.put("cardId", card.get_id().get$oid());
        httpParams.put("cardType", card.getType());
        httpParams.put("fee", lfee);
        httpParams.put("giveFee", giveFee);
        httpParams.put("ruleId", ruleBean.get_id().get$oid());
        // The count is sent as the text shown in the field, not as a number.
        httpParams.put("rechargeCount", cicount);
        httpParams.put("rechargePath", "1");
        httpParams.put("originalMid", memberBean.getMerchantId().get$oid());
        // TabPayActivity gets the parameters, the isGZ value 2 and two endpoint URLs.
        Intent intent = new Intent(this, TabPayActivity.class);
        intent.putExtra("httpParams", httpParams);
        intent.putExtra("isGZ", 2);
        intent.putExtra("httpUrl", "https://api.laundry-shop.example/acc/soa/appApi/getMemberCard");
        intent.putExtra("httpUrlWZ", Urls.URL_qrPay_getMemberCard);
        // Request code 30 is matched in onActivityResult.
        startActivityForResult(intent, 30);
    }

    /**
     * Only a RESULT_OK reply to request 30 counts. It posts an UpDataListEvent with 8, logs the
     * tracking event, passes RESULT_OK on to the caller and closes the screen; any other result
     * leaves the form open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30:
                if (resultCode == RESULT_OK) {
                    EventBus.getDefault().post(new UpDataListEvent(8));
                    zhuGeTrack("办卡成功-【提交】按钮点击量");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * 加载卡规则
     */
    private void loadCardRule(CommonAdapter commonAdapter, final RuleBean rule) {

        // Moves the selection to the given rule, then fills the form from that rule together with
        // cardDetails. The previous rule's flag is cleared first, so only one rule is highlighted
        // when the grid redraws.
        if (ruleBean != null) {
            ruleBean.setSelect(false);
        }
        ruleBean = rule;
        ruleBean.setSelect(true);

        commonAdapter.notifyDataSetChanged();

        // The discount list under the form is replaced with this rule's discounts; a rule without
        // discounts leaves the list empty.
        List<DiscountBean> discountList = ruleBean.getDiscountList();

        mDiscountList.clear();

        if (discountList != null && discountList.size() > 0) {
            mDiscountList.addAll(discountList);
        }

        ZeKouAdapter.notifyDataSetChanged();

        // The scope row comes from the card-level services and uses the same 全部/部分 format as the
        // discount rows. It is hidden when the card lists no services, and in that case tv_noknown
        // keeps its earlier text.
        List<AvailableService> availableService = cardDetails.getAvailableService();

        StringBuffer service = new StringBuffer();

        if (availableService != null && availableService.size() > 0) {
            int size = availableService.size();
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
            view_zview.setVisibility(View.VISIBLE);
            ll_zview.setVisibility(View.VISIBLE);
            tv_zfanwei.setText(service.toString());
            tv_noknown.setText("使用范围：" + service.toString());
        } else {
            view_zview.setVisibility(View.GONE);
            ll_zview.setVisibility(View.GONE);
        }

        StringBuffer scopeBuffer;

        try {
            // The recharge fee fills the editable amount and also starts the summary line shown in
            // tv_rule.
            tv_rprice.setText("¥" + AmountUtils.changeF2Y(ruleBean.getRechargeFee()));

            long giveFee = ruleBean.getGiveFee();

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("充值金额："+ AmountUtils.changeF2Y(ruleBean.getRechargeFee()));

            // The give-fee row is shown only for a positive give fee. The field is written in both
            // branches, so a fee of 0 still replaces any value left from an earlier rule when
            // handleCard reads it.
            if (giveFee > 0) {
                ll_zengsong.setVisibility(View.VISIBLE);
                view_zengsong.setVisibility(View.VISIBLE);
                tv_gprice.setText("¥" + AmountUtils.changeF2Y(giveFee));
                stringBuffer.append(" 赠送金额："+AmountUtils.changeF2Y(giveFee));
            } else {
                tv_gprice.setText("¥" + AmountUtils.changeF2Y(giveFee));
                ll_zengsong.setVisibility(View.GONE);
                view_zengsong.setVisibility(View.GONE);
            }

            // The count row follows the same pattern: it is visible only for a positive count, and
            // the field is always written, for example with "0".
            int rechargeCount = ruleBean.getRechargeCount();
            if (rechargeCount > 0) {
                mLlCika.setVisibility(View.VISIBLE);
                view_cika.setVisibility(View.VISIBLE);
                tv_cicount.setText(rechargeCount + "");
                stringBuffer.append(" 次数："+rechargeCount);
            } else {
                tv_cicount.setText(rechargeCount + "");
                mLlCika.setVisibility(View.GONE);
                view_cika.setVisibility(View.GONE);
            }

            // Collects each service named by any discount, once per name in order of first
            // appearance, each ending with 、. For example, discounts covering A (isAll true) and
            // then A and B (isAll false) give "A全部、B部分、".
            scopeBuffer = new StringBuffer();

            // When there are discounts, the rates are added to the summary line and the scope text
            // may replace the card-level text set above.
            if (discountList != null && discountList.size() > 0) {
                stringBuffer.append(" 折扣率：");

                int size = discountList.size();

                NumberFormat nf = NumberFormat.getInstance();
                for (int j = 0; j < size; j++) {
                    DiscountBean discountBean = discountList.get(j);
                    stringBuffer.append(nf.format(((double) discountBean.getDiscount()) / 100));
                    if (j != size - 1) {
                        stringBuffer.append("、");
                    }
                    List<AvailableService> availableService1 = discountBean.getAvailableService();

                    if (availableService1 != null && availableService1.size() > 0) {
                        for (AvailableService bean : availableService1) {
                            // A service whose name already appears in the collected text is
                            // skipped.
                            if (!scopeBuffer.toString().contains(bean.getName())) {
                                scopeBuffer.append(bean.getName());
                                if (bean.isIsAll()) {
                                    scopeBuffer.append("全部、");
                                } else {
                                    scopeBuffer.append("部分、");
                                }
                            }
                        }
                    }
                }
                String s = scopeBuffer.toString();
                // strip the trailing separator; skip when no discount names a service
                if (s.length() > 0) {
                    tv_noknown.setText("使用范围：" + (s.substring(0, s.length() - 1)));
                }
            }

            // The summary reads, for example, "充值金额：100 赠送金额：20 次数：10 折扣率：0.85". The card name is
            // set last and is skipped if an earlier step in the try block throws.
            tv_rule.setText(stringBuffer.toString());

            tv_cardname.setText(card.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
