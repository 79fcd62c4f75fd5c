/*
 * Member-card recharge screen. It loads the card named by the mCardId extra, then that card's
 * recharge rules, shows the rules in a three-column grid and selects the first one automatically.
 * Selecting a rule, either by tapping it or through selectFirst, stores it in ruleBean and fills
 * the amount, gift, count, discount-list and service-scope rows. The amount, gift and count can
 * then be edited through CreditLineDialog. Submitting asks for confirmation, then packs the values
 * and an MD5 sign into an Intent for TabPayActivity under request code 30. On a successful result
 * the screen either hands the card back to its caller (type 1) or posts an UpDataListEvent and
 * closes.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCCardBean;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.RuleBean;
import com.gallerel.xiyijiang.bean.RulesListBean;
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
import com.gallerel.xiyijiang.widget.dialog.HintRechargeDialog;
import com.gallerel.xiyijiang.widget.dialog.ServiceDetailDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
会员卡充值界面
 */
public class MemberRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are bound in initUI. The price, gift and count texts are both display and input:
     * submit reads the amounts back from tv_rprice and tv_gprice, and recharge reads the count
     * from mTvCicount.
     */
    private TextView tv_user_balancename, tv_rprice;
    private AutoGridView mPackageList;
    private TextView mTvUserCardname, mTvUserBalance;
    private TextView tv_zfanwei, tv_gprice;
    private LinearLayout ll_zengsong;
    private AutoListView ll_zhekoulist;
    private TextView btn_rechage_submit;

    /**
     * Taken from the Intent in initData and sent with both requests, the recharge parameters and
     * the sign.
     */
    private String userId;
    /**
     * Adapter over mDiscountList. The list object is kept and refilled in place on each rule
     * selection, so notifyDataSetChanged is enough to show the new rows.
     */
    private CommonAdapter<DiscountBean> ZeKouAdapter;
    private List<DiscountBean> mDiscountList;
    private View view_zview;
    private LinearLayout ll_zview;
    /**
     * Intent extra "type", defaulting to 0. In onActivityResult, 1 returns the card to the caller
     * through a dialog, and any other value posts an update event and finishes.
     */
    private int type;
    /**
     * The currently selected rule. It stays null until the rule list loads with at least one
     * entry, and hintIsChargeCard refuses to submit while it is null.
     */
    private RuleBean ruleBean;
    /**
     * Set only when the card request succeeds. The rules request, the scope rows and the recharge
     * parameters all dereference it, so they must run after that success.
     */
    private MCardBean mCardBean;
    private TextView hintmenoy;
    private TextView mTvCicount;
    private LinearLayout mLlCika;
    private View view_cika;
    /**
     * Starts at 1. hintIsChargeCard shows the payment-method prompt only when it is 0.
     */
    private int rechargeType = 1;
    /**
     * Intent extra passed through unchanged into the recharge parameters.
     */
    private String originalMid;

    @Override
    public void initUI() {
        setToolBarTitle("会员卡充值");
        tv_user_balancename = (TextView) findViewById(R.id.tv_user_balancename);
        mPackageList = (AutoGridView) findViewById(R.id.agridview_packagelist);
        tv_rprice = (TextView) findViewById(R.id.tv_rprice);
        mTvUserCardname = (TextView) findViewById(R.id.tv_user_cardname);
        mTvUserBalance = (TextView) findViewById(R.id.tv_user_balance);
        tv_gprice = (TextView) findViewById(R.id.tv_gprice);
        ll_zengsong = (LinearLayout) findViewById(R.id.ll_zengsong);
        btn_rechage_submit = (TextView) findViewById(R.id.btn_rechage_submit);
        ll_zhekoulist = (AutoListView) findViewById(R.id.ll_zhekoulist);
        tv_zfanwei = (TextView) findViewById(R.id.tv_zfanwei);
        view_zview = findViewById(R.id.view_zview);
        ll_zview = (LinearLayout) findViewById(R.id.ll_zview);
        hintmenoy = (TextView) findViewById(R.id.hintmenoy);
        mLlCika = (LinearLayout) findViewById(R.id.ll_cika);
        view_cika = findViewById(R.id.view_cika);
        mTvCicount = (TextView) findViewById(R.id.tv_recharge_cicount);

        // The rule grid shows three tiles per row.
        mPackageList.setNumColumns(3);

        // Tapping the recharge amount strips the "¥" prefix and opens an edit dialog prefilled
        // with the number. The confirmed value is written back with the prefix, so the text keeps
        // the same format for later reads.
        tv_rprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rprice = tv_rprice.getText().toString().replace("¥", "");
                // If nothing is left after stripping, for example when the text is just "¥", no
                // dialog opens.
                if (null != rprice && rprice.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(MemberRechargeActivity.this, R.style.myDialogTheme, "请填写充值金额", rprice);
                        creditLineDialog.show();
                        // The soft-input mode is set on the dialog's window after show so that the
                        // keyboard is requested when the dialog takes focus.
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String credLint) {
                                // This text is what hintIsChargeCard reads, so an edit here
                                // replaces the selected rule's recharge fee as the submitted fee.
                                tv_rprice.setText("¥" + credLint);
                            }
                        });

                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is only printed, and
                        // the amount text stays unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });

        // The gift amount uses the same strip, edit and re-prefix flow as the recharge amount
        // above.
        tv_gprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gprice = tv_gprice.getText().toString().replace("¥", "");
                if (null != gprice && gprice.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(MemberRechargeActivity.this, R.style.myDialogTheme, "请填写赠送金额", gprice);
                        creditLineDialog.show();
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String credLint) {
                                tv_gprice.setText("¥" + credLint);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The Intent extras are read here. mCardId is kept local because only the first request
        // needs it.
        type = getIntent().getIntExtra("type", 0);
        originalMid = getIntent().getStringExtra("originalMid");
        userId = getIntent().getStringExtra("userId");
        final String mCardId = getIntent().getStringExtra("mCardId");
        // These listeners depend on views bound in initUI, and all of them route to the onClick
        // switch below.
        tv_zfanwei.setOnClickListener(this);
        btn_rechage_submit.setOnClickListener(this);
        mTvCicount.setOnClickListener(this);
        mDiscountList = new ArrayList<>();
        // For each discount row this builds a text summary of the services it covers and formats
        // the discount rate.
        ZeKouAdapter = new CommonAdapter<DiscountBean>(this, mDiscountList, R.layout.item_zekou) {
            @Override
            public void convert(ViewHolder helper, final DiscountBean item) {
                List<AvailableService> availableService = item.getAvailableService();
                StringBuffer service = new StringBuffer();
                // Example: services A (isAll true) and B (isAll false) produce "A全部、B部分". No
                // separator is appended after the last entry.
                if (availableService != null && availableService.size() > 0) {
                    AvailableService availableServiceBean;
                    int size = availableService.size();
                    for (int i = 0; i < size; i++) {
                        availableServiceBean = availableService.get(i);
                        String name = availableServiceBean.getName();
                        boolean isAll = availableServiceBean.isIsAll();
                        service.append(name);
                        if (isAll) {
                            service.append("全部");
                        } else {
                            service.append("部分");
                        }
                        if (i != size - 1) {
                            service.append("、");
                        }
                    }
                } else {
                    // With no services the text is "无". That exact string is checked below to
                    // decide whether the row gets a click listener.
                    service.append("无");
                }
                helper.setText(R.id.tv_myarea, service.toString());

                NumberFormat nf = NumberFormat.getInstance();
                // The stored discount is divided by 100 and formatted with the default
                // NumberFormat. For example, 85 becomes "0.85" and 80 becomes "0.8", because the
                // default format drops trailing zeros.
                helper.setText(R.id.tv_zhekou, nf.format(item.getDiscount() / 100.0));
                if (!service.toString().equals("无")) {
                    // Tapping the scope opens ServiceDetailDialog with only this discount, wrapped
                    // in a one-item list.
                    helper.setOnClickListener(R.id.tv_myarea, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<DiscountBean> discountList = new ArrayList<>();
                            discountList.add(item);
                            ServiceDetailDialog serviceDetailDialog = new ServiceDetailDialog(MemberRechargeActivity.this, R.style.myDialogTheme, discountList);
                            serviceDetailDialog.show();
                        }
                    });
                }
            }
        };
        // The adapter is attached before any data arrives. Rule selection later refills
        // mDiscountList and refreshes it.
        ll_zhekoulist.setAdapter(ZeKouAdapter);
        // Starts the chain: the card request on success starts the rules request, which on success
        // auto-selects the first rule.
        loadCardAvailableService(mCardId);
    }

    /**
     * Fetches the card by userId and card id. On success it stores mCardBean, fills the header
     * rows and only then calls getRechargeRules, because that request needs the card's id.
     */
    public void loadCardAvailableService(String _Id) {
        // The request is tagged with this activity. DialogCallback receives the outcome as
        // onSuccess or onError.
        OkGo.<LzyResponse<MCCardBean>>get(Urls.URL_getMemberCardById)//
                .tag(this)//
                .params("userId", userId)
                .params("cardId", _Id)
                .execute(new DialogCallback<LzyResponse<MCCardBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<MCCardBean>> response) {
                        // The card is stored before anything else because getRechargeRules and
                        // every later handler read mCardBean.
                        mCardBean = response.body().data.getCard();
                        mTvUserCardname.setText(mCardBean.getCardName());
                        // Card type 4 shows a remaining count ("N次") instead of a balance. The
                        // usage limit reads "不限" when isUnlimit is true; otherwise it shows the
                        // text CardUtils builds from the period time and type.
                        if (mCardBean.getCardType() == 4) {//次卡
                            tv_user_balancename.setText("剩余次数：");
                            mTvUserBalance.setText(mCardBean.getRemainCount() + "次");
                            if (mCardBean.isUnlimit()) {
                                hintmenoy.setText("使用限制：不限");
                            } else {
                                hintmenoy.setText("使用限制：" + CardUtils.getCardPeriodType(mCardBean.getPeriodTime(), mCardBean.getPeriodType()));
                            }
                        } else if (mCardBean.getRechargeBalance() > 0) {
                            try {
                                mTvUserBalance.setText(AmountUtils.changeF2Y(mCardBean.getRechargeBalance()));
                                hintmenoy.setText("提示：续费起点金额" + AmountUtils.changeF2Y(mCardBean.getRenewStartFee()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The rules request is started only from this success path.
                        getRechargeRules();
                    }

                    @Override
                    public void onError(Response<LzyResponse<MCCardBean>> response) {
                        // A card-load failure shows an error dialog whose close button only hides
                        // it. The screen stays open with no rules loaded, unlike a rules failure,
                        // which finishes the screen.
                        LemonHello.getErrorHello("会员卡详情获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, final LemonHelloInfo lemonHelloInfo, final LemonHelloAction lemonHelloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(MemberRechargeActivity.this);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_recharge;
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps for the submit button, the scope row and the count row registered in
        // initData.
        switch (v.getId()) {
            case R.id.btn_rechage_submit://充值提交
                hintIsChargeCard();
                break;
            case R.id.tv_zfanwei:
                // Builds one DiscountBean from the card's own discount and service list, so this
                // dialog shows card-level scope rather than the selected rule's discounts.
                List<DiscountBean> discountList = new ArrayList<>();
                DiscountBean discountBean = new DiscountBean();
                discountBean.setDiscount(mCardBean.getDiscount());
                discountBean.setAvailableService(mCardBean.getAvailableService());
                discountList.add(discountBean);
                ServiceDetailDialog serviceDetailDialog = new ServiceDetailDialog(MemberRechargeActivity.this, R.style.myDialogTheme, discountList);
                serviceDetailDialog.show();
                break;
            case R.id.tv_recharge_cicount://次数
                // The count row opens the same edit dialog only when its text is non-empty. The
                // confirmed value is stored without any unit and read as-is by recharge.
                String cicount = mTvCicount.getText().toString();
                if (null != cicount && cicount.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(MemberRechargeActivity.this, R.style.myDialogTheme, "请填写洗衣次数", cicount, true, "次");
                        creditLineDialog.show();
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String credLint) {
                                mTvCicount.setText(credLint);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /*
    提示是否进行充值
     */
    private void hintIsChargeCard() {
        // The checks run in order: a rule must be selected, then the payment-method flag, then the
        // amount. Only the first failing check shows a toast.
        if (null == ruleBean) {
            Toast.makeText(this, "请选择充值规则", Toast.LENGTH_SHORT).show();
        } else if (rechargeType == 0) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            // The amount text is passed exactly as displayed, including its "¥" prefix, to
            // AmountUtils.changeY2FLong. Only a negative result is rejected, so 0 passes this
            // check.
            String fee = tv_rprice.getText().toString();
            final long lfee = AmountUtils.changeY2FLong(fee);
            if (lfee < 0) {
                Toast.makeText(this, "请填写有效充值金额", Toast.LENGTH_SHORT).show();
            } else {
                String gfee = tv_gprice.getText().toString();
                // The gift text is converted the same way but not validated. It only decides
                // whether a gift clause appears in the prompt.
                final long giveFee = AmountUtils.changeY2FLong(gfee);
                StringBuffer sbuffer = new StringBuffer();
                // The prompt repeats the raw texts, so "¥100" yields "充值金额¥100元".
                sbuffer.append("是否进行充值\n充值金额" + fee + "元");
                if (giveFee > 0) {
                    sbuffer.append("，赠送金额" + gfee + "元");
                }
                // "取消" just hides the dialog. "确定" hides it and calls recharge from the hide-end
                // callback, so the pay screen opens only after the dialog has gone.
                LemonHello.getInformationHello(sbuffer.toString(), "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        recharge(lfee, giveFee);
                                    }
                                });

                            }
                        }))
                        .show(this);
            }
        }
    }

    /*
    充值
     */
    private void recharge(long lfee, long giveFee) {
        // The count text is read for every card type but sent only for type 4.
        String cicount = mTvCicount.getText().toString();
        HttpParams httpParams = new HttpParams();
        // The sign is MD5Utils.encode over a fixed prefix, then userId, then the count text for
        // type 4 or the long fee for other types. For example, lfee 10000 appends "10000".
        // Changing the value or the order of these pieces changes the sign.
        if (mCardBean.getCardType() == 4) {
            httpParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + userId + cicount));
            httpParams.put("rechargeCount", cicount);
        } else {
            httpParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + userId + lfee));
        }

        // cardId here comes from get_id(), while getRechargeRules queries with getCardId(); the
        // two accessors are used for different requests.
        httpParams.put("userId", userId);
        httpParams.put("cardId", mCardBean.get_id().get$oid());
        httpParams.put("fee", lfee);
        httpParams.put("giveFee", giveFee);
        httpParams.put("ruleId", ruleBean.get_id().get$oid());
        // rechargePath is fixed at "1", and cardType is copied from the loaded card.
        httpParams.put("rechargePath", "1");
        httpParams.put("cardType", mCardBean.getCardType());
        httpParams.put("originalMid", originalMid);
        // TabPayActivity receives the parameter set and both endpoints as extras and performs the
        // payment. Request code 30 must match the case in onActivityResult.
        Intent intent = new Intent(MemberRechargeActivity.this, TabPayActivity.class);
        intent.putExtra("httpParams", httpParams);//参数集合
        intent.putExtra("isGZ", 3);
        intent.putExtra("httpUrl", "https://api.laundry.example/xyjacc/soa/appApi/recharge");//请求地址
        intent.putExtra("httpUrlWZ", Urls.URL_recharge_qrPay);//请求地址
        startActivityForResult(intent, 30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30 is handled. Any result other than RESULT_OK is ignored, and the
        // screen stays open for another attempt.
        switch (requestCode) {
            case 30:
                if (resultCode == RESULT_OK) {
                    // For type 1, HintRechargeDialog is shown first. Its submit button dismisses
                    // it and returns mCardBean under "MCardBean" with RESULT_OK; that is the card
                    // object loaded when the screen opened, not reloaded after payment.
                    if (type == 1) {
                        final HintRechargeDialog hintRechargeDialog = new HintRechargeDialog(this, R.style.myDialogTheme);
                        hintRechargeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hintRechargeDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("MCardBean", mCardBean);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                        hintRechargeDialog.show();
                    } else {//通知更新
                        // For any other type, UpDataListEvent(8) is posted on the default EventBus
                        // and the screen closes without setting a result.
                        EventBus.getDefault().post(new UpDataListEvent(8));
                        finish();
                    }
                }
                break;
        }

    }


    /*
    获取充值规则
     */
    private void getRechargeRules() {
        // Fetches the rules for the loaded card, so it must run after mCardBean is set. It uses
        // getCardId() rather than get_id().
        OkGo.<LzyResponse<RulesListBean>>get(Urls.URL_getCardRuleList)//
                .tag(this)//
                .params("userId", userId)
                .params("cardId", mCardBean.getCardId().get$oid())
                .execute(new DialogCallback<LzyResponse<RulesListBean>>(this, "充值规则获取...") {

                    @Override
                    public void onSuccess(Response<LzyResponse<RulesListBean>> response) {
                        // The rule list is final and shared by the grid adapter and the click
                        // listener. Selection lives as a flag on each RuleBean, which the adapter
                        // reads on every redraw.
                        final List<RuleBean> rule = response.body().getData().getRule();

                        final CommonAdapter commonAdapter = new CommonAdapter<RuleBean>(MemberRechargeActivity.this, rule, R.layout.item_recharge_rule) {
                            @Override
                            public void convert(ViewHolder helper, RuleBean item) {
                                // A selected tile gets the pressed background and white text; the
                                // others get the unselected background and the accent colour.
                                if (item.isSelect()) {
                                    helper.setBackground(R.id.ll_background, R.drawable.shape_getcode_btn_pressed_min);
                                    helper.setTextColor(R.id.tv_type_1, getResources().getColor(R.color.white));
                                    helper.setTextColor(R.id.tv_type_2, getResources().getColor(R.color.white));
                                } else {
                                    helper.setBackground(R.id.ll_background, R.drawable.shape_getcode_btn_noselect);
                                    helper.setTextColor(R.id.tv_type_1, getResources().getColor(R.color.colorAccent));
                                    helper.setTextColor(R.id.tv_type_2, getResources().getColor(R.color.colorAccent));
                                }
                                try {
                                    // tv_type_1 shows "充" followed by the converted recharge fee.
                                    // tv_type_2 joins the optional gift, count and discount-rate
                                    // parts in that order.
                                    helper.setText(R.id.tv_type_1, "充" + AmountUtils.changeF2Y(item.getRechargeFee()));
                                    StringBuffer type2 = new StringBuffer();
                                    long giveFee = item.getGiveFee();
                                    // Example: with giveFee 0, count 10 and discounts 85 and 90,
                                    // tv_type_2 reads " 次数：10折扣率：0.85、0.9".
                                    if (giveFee > 0)
                                        type2.append("赠送" + AmountUtils.changeF2Y(giveFee));
                                    int rechargeCount = item.getRechargeCount();
                                    if (rechargeCount > 0) {//次数
                                        type2.append(" 次数：" + rechargeCount);
                                    }
                                    List<DiscountBean> discountList = item.getDiscountList();
                                    if (discountList != null && discountList.size() > 0) {//折扣
                                        int size = discountList.size();
                                        NumberFormat nf = NumberFormat.getInstance();
                                        type2.append("折扣率：");
                                        for (int i = 0; i < size; i++) {
                                            type2.append(nf.format(discountList.get(i).getDiscount() / 100.0));
                                            if (i != size - 1) {
                                                type2.append("、");
                                            }
                                        }
                                    }
                                    helper.setText(R.id.tv_type_2, type2.toString());
                                } catch (Exception e) {
                                    // A formatting error affects only this tile's texts; its
                                    // background and colours are already set above.
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Each successful rules response installs a new adapter and a new item
                        // listener on the grid.
                        mPackageList.setAdapter(commonAdapter);
                        mPackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The previous rule is unflagged first, so only one tile stays
                                // highlighted after the refresh.
                                if (null != ruleBean) {
                                    ruleBean.setSelect(false);
                                }
                                // This handler applies the same steps as selectFirst to the tapped
                                // rule.
                                ruleBean = rule.get(position);
                                ruleBean.setSelect(true);
                                commonAdapter.notifyDataSetChanged();
                                final List<DiscountBean> discountList = ruleBean.getDiscountList();
                                // The shared discount list is cleared and refilled, so a rule
                                // without discounts leaves the discount list empty.
                                mDiscountList.clear();
                                if (discountList != null && discountList.size() > 0) {
                                    mDiscountList.addAll(discountList);
                                }
                                ZeKouAdapter.notifyDataSetChanged();
                                // The scope row is built from the card's services, not the rule's,
                                // so it shows the same text for every rule. It is hidden when the
                                // card has no services.
                                List<AvailableService> availableService = mCardBean.getAvailableService();
                                if (availableService != null && availableService.size() > 0) {//适用范围
                                    StringBuffer service = new StringBuffer();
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
                                } else {
                                    view_zview.setVisibility(View.GONE);
                                    ll_zview.setVisibility(View.GONE);
                                }
                                try {
                                    // Selecting a rule overwrites any manual edits to the amount
                                    // and gift texts with that rule's values.
                                    tv_rprice.setText("¥" + AmountUtils.changeF2Y(ruleBean.getRechargeFee()));
                                    long giveFee = ruleBean.getGiveFee();
                                    StringBuffer stringBuffer = new StringBuffer();
                                    stringBuffer.append("充值金额：" + AmountUtils.changeF2Y(ruleBean.getRechargeFee()));
                                    if (giveFee > 0) {
                                        ll_zengsong.setVisibility(View.VISIBLE);
                                        tv_gprice.setText("¥" + AmountUtils.changeF2Y(giveFee));
                                        stringBuffer.append(" 赠送金额：" + AmountUtils.changeF2Y(giveFee));
                                    } else {
                                        // Without a gift, the gift text is reset to a converted
                                        // zero and the row hidden, so a previous rule's gift is
                                        // not read back at submit.
                                        tv_gprice.setText("¥" + AmountUtils.changeF2Y(0L));
                                        ll_zengsong.setVisibility(View.GONE);
                                    }
                                    int rechargeCount = ruleBean.getRechargeCount();
                                    // The count row is shown and filled only when the rule's count
                                    // is above zero. Otherwise it is hidden and its text is left
                                    // as it was.
                                    if (rechargeCount > 0) {//次数
                                        mLlCika.setVisibility(View.VISIBLE);
                                        view_cika.setVisibility(View.VISIBLE);
                                        mTvCicount.setText(rechargeCount + "");
                                    } else {
                                        mLlCika.setVisibility(View.GONE);
                                        view_cika.setVisibility(View.GONE);
                                    }
                                    StringBuffer scopeBuffer = new StringBuffer();
                                    if (discountList != null && discountList.size() > 0) {
                                        stringBuffer.append(" 折扣率：");
                                        int size = discountList.size();
                                        NumberFormat nf = NumberFormat.getInstance();
                                        for (int i = 0; i < size; i++) {
                                            DiscountBean discountBean = discountList.get(i);
                                            stringBuffer.append(nf.format(discountBean.getDiscount() / 100.0));
                                            if (i != size - 1) {
                                                stringBuffer.append("、");
                                            }

                                            List<AvailableService> availableService1 = discountBean.getAvailableService();
                                            if (availableService1 != null && availableService1.size() > 0) {
                                                for (AvailableService bean : availableService1) {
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
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The first rule is selected automatically when the list is non-empty. A
                        // null or empty list leaves ruleBean null, and submit stays blocked.
                        if (null != rule && rule.size() > 0) {
                            selectFirst(commonAdapter, rule.get(0));
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<RulesListBean>> response) {
                        // A rules failure shows an error dialog whose close button finishes the
                        // screen once the dialog has hidden.
                        LemonHello.getErrorHello("获取充值规则失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, final LemonHelloInfo lemonHelloInfo, final LemonHelloAction lemonHelloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                finish();
                                            }
                                        });
                                    }
                                })).show(MemberRechargeActivity.this);
                    }
                });
    }

    /*
    自动默认选中*/
    private void selectFirst(CommonAdapter commonAdapter, RuleBean rule) {
        // Applies a rule selection outside a tap: it unflags the old rule, flags and stores the
        // new one, refreshes both adapters and fills the scope, amount, gift and count rows.
        if (null != ruleBean) {
            ruleBean.setSelect(false);
        }
        ruleBean = rule;
        ruleBean.setSelect(true);
        commonAdapter.notifyDataSetChanged();
        final List<DiscountBean> discountList = ruleBean.getDiscountList();
        mDiscountList.clear();
        if (discountList != null && discountList.size() > 0) {
            mDiscountList.addAll(discountList);
        }
        ZeKouAdapter.notifyDataSetChanged();
        // As in the tap handler, scope comes from the card's services and is hidden when there are
        // none.
        List<AvailableService> availableService = mCardBean.getAvailableService();
        if (availableService != null && availableService.size() > 0) {//适用范围
            StringBuffer service = new StringBuffer();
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
        } else {
            view_zview.setVisibility(View.GONE);
            ll_zview.setVisibility(View.GONE);
        }
        try {
            // The amount and gift texts are set from the rule; conversion errors are caught below
            // and only printed.
            tv_rprice.setText("¥" + AmountUtils.changeF2Y(ruleBean.getRechargeFee()));
            long giveFee = ruleBean.getGiveFee();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("充值金额：" + AmountUtils.changeF2Y(ruleBean.getRechargeFee()));
            if (giveFee > 0) {
                ll_zengsong.setVisibility(View.VISIBLE);
                tv_gprice.setText("¥" + AmountUtils.changeF2Y(giveFee));
                stringBuffer.append(" 赠送金额：" + AmountUtils.changeF2Y(giveFee));
            } else {
                // A zero gift resets the text to a converted zero and hides the row, so the hidden
                // field still holds a zero amount.
                tv_gprice.setText("¥" + AmountUtils.changeF2Y(0L));
                ll_zengsong.setVisibility(View.GONE);
            }
            int rechargeCount = ruleBean.getRechargeCount();
            // The count row is shown only for a positive rule count. Otherwise it is hidden
            // without changing its text.
            if (rechargeCount > 0) {//次数
                mLlCika.setVisibility(View.VISIBLE);
                view_cika.setVisibility(View.VISIBLE);
                mTvCicount.setText(rechargeCount + "");
            } else {
                mLlCika.setVisibility(View.GONE);
                view_cika.setVisibility(View.GONE);
            }
            StringBuffer scopeBuffer = new StringBuffer();
            if (discountList != null && discountList.size() > 0) {
                stringBuffer.append(" 折扣率：");
                int size = discountList.size();
                NumberFormat nf = NumberFormat.getInstance();
                for (int i = 0; i < size; i++) {
                    DiscountBean discountBean = discountList.get(i);
                    stringBuffer.append(nf.format(discountBean.getDiscount() / 100.0));
                    if (i != size - 1) {
                        stringBuffer.append("、");
                    }

                    List<AvailableService> availableService1 = discountBean.getAvailableService();
                    if (availableService1 != null && availableService1.size() > 0) {
                        for (AvailableService bean : availableService1) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
