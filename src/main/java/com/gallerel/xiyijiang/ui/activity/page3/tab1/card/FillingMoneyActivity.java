/*
 * Lets staff top up one member card: it shows the card's name, balances and discount rates, then
 * posts a top-up for the amount or count typed in. initUI must run before initData, because
 * initData fills the views that initUI looks up. The user id, the card and originalMid come from
 * the launching Intent. Tapping submit calls recharge(), which validates the input, signs it and
 * posts it. On success an UpDataListEvent goes out on EventBus; on success or failure the screen
 * then closes.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FillingMoneyActivity extends BaseActivity {
    /**
     * Taken from the Intent extra "MCardBean"; initData reads its fields before any null check, so
     * the launcher must always supply it.
     */
    private MCardBean mCardBean;

    private TextView tv_cardName, tv_hint1, tv_fillinthe1, tv_fillinthe2;
    private TextView tv_rprice, tv_gprice, tv_zekou;
    private LinearLayout ll_zengsong, ll_zekou;
    private EditText edit_bprice, edit_desc;
    private Button btn_rechage_submit;
    private String userId;
    /**
     * Sent back as-is with the top-up request; it is only read in initData.
     */
    private String originalMid;

    @Override
    public void initUI() {
        setToolBarTitle("会员卡补款");
        userId = getIntent().getStringExtra("userId");
        mCardBean = (MCardBean) getIntent().getSerializableExtra("MCardBean");
        tv_cardName = (TextView) findViewById(R.id.tv_cardName);
        tv_rprice = (TextView) findViewById(R.id.tv_rprice);
        tv_gprice = (TextView) findViewById(R.id.tv_gprice);
        ll_zengsong = (LinearLayout) findViewById(R.id.ll_zengsong);
        ll_zekou = (LinearLayout) findViewById(R.id.ll_zekou);
        tv_zekou = (TextView) findViewById(R.id.tv_zekou);
        edit_bprice = (EditText) findViewById(R.id.edit_bprice);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        btn_rechage_submit = (Button) findViewById(R.id.btn_rechage_submit);
        tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
        tv_fillinthe2 = (TextView) findViewById(R.id.tv_fillinthe2);
        tv_fillinthe1 = (TextView) findViewById(R.id.tv_fillinthe1);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filling_money;
    }

    @Override
    public void initData() {
        // userId and mCardBean are read again here although initUI already set them, so both
        // methods see the same Intent values.
        originalMid = getIntent().getStringExtra("originalMid");
        userId = getIntent().getStringExtra("userId");
        mCardBean = (MCardBean) getIntent().getSerializableExtra("MCardBean");

        tv_cardName.setText(mCardBean.getCardName());
        long rebalance = mCardBean.getRechargeBalance();
        long gibalance = mCardBean.getGiveBalance();
        try {
            // Balances are longs passed through AmountUtils.changeF2Y for display; if a conversion
            // throws, the catch below skips the rest of this block, but the submit listener is
            // still attached.
            tv_rprice.setText(AmountUtils.changeF2Y(rebalance));
            // A gift balance of zero or less hides the whole gift row instead of showing a zero.
            if (gibalance > 0) {
                tv_gprice.setText(AmountUtils.changeF2Y(gibalance));
            } else {
                ll_zengsong.setVisibility(View.GONE);
            }
            List<DiscountBean> discountList = mCardBean.getDiscountList();
            if (discountList != null && discountList.size() > 0) {

                StringBuffer mlist = new StringBuffer();
                int size = discountList.size();
                // The formatter uses the default locale, so separators follow the device settings.
                NumberFormat nf = NumberFormat.getInstance();
                for (int i = 0; i < size; i++) {
                    DiscountBean mDiscount = discountList.get(i);
                    // Each stored discount is divided by 100 before formatting; for example,
                    // values 85 and 90 become "0.85、0.9", joined with the "、" separator and no
                    // trailing one.
                    mlist.append(nf.format(mDiscount.getDiscount() / 100.0));
                    if (i != size - 1) {
                        mlist.append("、");
                    }

                }
                tv_zekou.setText(mlist.toString());


            } else {
                // A null or empty discount list hides the discount row.
                ll_zekou.setVisibility(View.GONE);
            }
            // count card: the form asks for a number of uses instead of an amount
            if (mCardBean.getCardType() == 4) {
                tv_hint1.setText("剩余次数：");
                tv_rprice.setText(mCardBean.getRemainCount() + "次");
                tv_fillinthe1.setText("补充次数:");
                tv_fillinthe2.setText("补充备注:");
                edit_bprice.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit_bprice.setHint("请填写补充次数");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_rechage_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });

    }


    /**
     * Reads the input, checks it, then builds and posts the signed request; nothing is sent when a
     * check fails.
     */
    private void recharge() {
        String bPrice = edit_bprice.getText().toString();
        // The text is converted once, up front; both the count check and the amount check rely on
        // this long being above zero.
        long lprice = AmountUtils.changeY2FLong(bPrice);
        // For type 4 an empty or non-positive entry shows the count message; every other card type
        // falls to the amount message when the converted value is zero or less.
        if (mCardBean.getCardType() == 4 && (bPrice == null || bPrice.length() == 0 || lprice <= 0)) {
            Toast.makeText(this, "请输入有效补充次数", Toast.LENGTH_SHORT).show();
            return;
        } else if (lprice <= 0) {
            Toast.makeText(this, "请填写有效补款金额", Toast.LENGTH_SHORT).show();
            return;
        }


        HttpParams mParams = new HttpParams();
        mParams.put("userId", userId);
        mParams.put("cardId", mCardBean.get_id().get$oid());
        mParams.put("rechargeType", 1);
        mParams.put("cardType", mCardBean.getCardType());

        mParams.put("rechargePath", "8");
        // The signed value must match the value sent: type 4 signs and sends the raw count text,
        // while other types sign and send the converted long fee.
        if (mCardBean.getCardType() == 4) {
            mParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + userId + bPrice));
            mParams.put("rechargeCount", bPrice);
        } else {
            mParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + userId + lprice));
            mParams.put("fee", lprice);
        }
        // The note is sent even when it is empty.
        mParams.put("note", edit_desc.getText().toString());
        mParams.put("originalMid", originalMid);
        OkGo.<LzyResponse<Void>>post("https://api.laundry-service.example/xyjacc/soa/appApi/recharge")
                .tag(this)
                .params(mParams)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(FillingMoneyActivity.this, "补款成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                // The event is posted before finish(), so listening screens can
                                // refresh their lists while this one closes; it fires only after
                                // the success bubble has hidden.
                                EventBus.getDefault().post(new UpDataListEvent(8));
                                FillingMoneyActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // The error text comes from HttpExceptionUtils; tapping close hides the
                        // dialog and then finishes the activity, so a retry means opening this
                        // screen again.
                        LemonHello.getErrorHello("补款失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                FillingMoneyActivity.this.finish();
                                            }
                                        });

                                    }
                                }))
                                .show(FillingMoneyActivity.this);
                    }
                });
    }

}
