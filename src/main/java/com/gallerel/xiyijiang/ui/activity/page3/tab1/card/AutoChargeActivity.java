/*
 * Lets staff deduct from a member card passed in the launching intent. initData shows the card's
 * balances and discount rates, and for card type 4 it switches the labels and input to a count of
 * uses. Pressing submit runs subHint, which rejects an empty entry and then opens an
 * AutoChargeDialog showing the current balance or remaining count next to the entered value. Only
 * the dialog's confirm button calls sub, which posts the deduction with a signed parameter set.
 * Success posts an UpDataListEvent and closes the screen; failure shows an error dialog and keeps
 * the screen open.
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
import com.gallerel.xiyijiang.widget.dialog.AutoChargeDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：会员卡扣款
 *
 */

public class AutoChargeActivity extends BaseActivity {


    private Button btn_chage_submit;

    private EditText edit_kprice;
    private EditText edit_desc;


    /**
     * Card being charged. It is read from the intent in initData and read again by subHint and
     * sub, so it must be set before the submit listener is attached.
     */
    private MCardBean mCardBean;

    private String userId;
    /**
     * originalMid and userId come from intent extras and are forwarded unchanged in the deduction
     * request; userId is also part of the signed string.
     */
    private String originalMid;
    private LinearLayout ll_zengsong;
    private LinearLayout ll_zekou;

    private TextView tv_zekou;
    private TextView tv_rprice;
    private TextView tv_gprice;
    private TextView tv_cardName;

    private TextView tv_hint1;

    private TextView tv_fillinthe2;
    private TextView tv_fillinthe1;


    @Override
    public void initUI() {

        setToolBarTitle("会员卡扣款");
        tv_cardName = (TextView) findViewById(R.id.tv_cardName);
        tv_rprice = (TextView) findViewById(R.id.tv_rprice);
        tv_gprice = (TextView) findViewById(R.id.tv_gprice);

        edit_kprice = (EditText) findViewById(R.id.edit_kprice);
        edit_desc = (EditText) findViewById(R.id.edit_desc);

        btn_chage_submit = (Button) findViewById(R.id.btn_chage_submit);

        ll_zengsong = (LinearLayout) findViewById(R.id.ll_zengsong);
        ll_zekou = (LinearLayout) findViewById(R.id.ll_zekou);
        tv_zekou = (TextView) findViewById(R.id.tv_zekou);
        tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
        tv_fillinthe2 = (TextView) findViewById(R.id.tv_fillinthe2);
        tv_fillinthe1 = (TextView) findViewById(R.id.tv_fillinthe1);
    }

    @Override
    public void initData() {

        // MCardBean must be in the intent, because it is dereferenced straight away and outside
        // the try block.
        originalMid = getIntent().getStringExtra("originalMid");
        userId=getIntent().getStringExtra("userId");
        mCardBean = (MCardBean) getIntent().getSerializableExtra("MCardBean");
        tv_cardName.setText(mCardBean.getCardName());

        long rechargeBalance = mCardBean.getRechargeBalance(); //充值
        long giveBalance = mCardBean.getGiveBalance();//赠送
        try {
            tv_rprice.setText(AmountUtils.changeF2Y(rechargeBalance));
            // The gift row appears only for a positive gift balance; a zero or negative balance
            // hides the whole ll_zengsong row.
            if (giveBalance > 0) {
                tv_gprice.setText(AmountUtils.changeF2Y(giveBalance));
            } else {
                ll_zengsong.setVisibility(View.GONE);
            }
            List<DiscountBean> discountList = mCardBean.getDiscountList();
            // Each discount is divided by 100.0 and formatted with the default NumberFormat, then
            // joined by 、 with no trailing separator, so discounts 85 and 90 give 0.85、0.9. A null
            // or empty list hides the ll_zekou row.
            if (discountList != null && discountList.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                int size = discountList.size();
                NumberFormat nf = NumberFormat.getInstance();
                for (int j = 0; j < size; j++) {
                    DiscountBean discountBean = discountList.get(j);
                    stringBuffer.append(nf.format(discountBean.getDiscount() / 100.0));
                    if (j != size - 1) {
                        stringBuffer.append("、");
                    }
                }

                tv_zekou.setText(stringBuffer.toString());
            } else {
                ll_zekou.setVisibility(View.GONE);
            }

            // Type 4 overrides what was set above: the recharge balance text is replaced by the
            // remaining count followed by 次, and the amount field accepts whole numbers only.
            if (mCardBean.getCardType()==4){
                //特殊处理 如果是次数卡.
                tv_hint1.setText("剩余次数：");
                tv_rprice.setText(mCardBean.getRemainCount()+"次");
                tv_fillinthe1.setText("扣减次数:");
                tv_fillinthe2.setText("扣减备注:");
                edit_kprice.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit_kprice.setHint("请填写扣减次数");
            }


        } catch (Exception e) {
            // A failure in this block is only logged, so later views in it keep their layout
            // defaults. The submit listener below is still attached because it sits outside the
            // try.
            e.printStackTrace();
        }
        btn_chage_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHint();
            }
        });


    }
    /**
     * The field is read once and captured as final, so the confirm callback sends exactly the text
     * present when submit was pressed.
     */
    private void subHint() {
        //判断过滤
        final String fee = edit_kprice.getText().toString();
        // Type 4 gets its own count-specific message and returns first; every other type falls
        // through to the generic amount check.
        if (mCardBean.getCardType()==4){
            if(fee==null||fee.length()==0){
                Toast.makeText(this, "请输入有效扣减次数", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(fee==null||fee.length()==0){
            Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            AutoChargeDialog autoChargeDialog = new AutoChargeDialog(AutoChargeActivity.this, R.style.myDialogTheme);
            autoChargeDialog.setOnSubmitClickListener(new AutoChargeDialog.OnSubmitClickListener() {
                @Override
                public void onClick() {
                    sub(fee);
                }
            });
            // The dialog is shown before its values are set. For type 4 it displays the remaining
            // count; for other types it displays getBalance formatted through
            // AmountUtils.changeF2Y.
            autoChargeDialog.show();
            int cardType = mCardBean.getCardType();
            autoChargeDialog.setCardType(mCardBean.getCardType());
            autoChargeDialog.setmUserPrcie(cardType==4?mCardBean.getRemainCount()+"":AmountUtils.changeF2Y(mCardBean.getBalance()));

            autoChargeDialog.setmUserFee(fee);

        }catch (Exception e){

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_charge;
    }


    /**
     * Runs only after confirmation. The sign is an MD5 of a fixed prefix, userId and the exact
     * value sent, so the signed value and the sent value must stay identical. Type 4 signs and
     * sends the raw count text as subCount. Other types sign and send the negated lfee, so an lfee
     * of 1250 puts -1250 in both the sign and fee.
     */
    private void sub(String fee) {

        // lfee is computed for every card type but used only in the non-type-4 branch.
        long lfee = AmountUtils.changeY2FLong(fee);
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", userId);
        httpParams.put("cardId", mCardBean.get_id().get$oid());
        httpParams.put("note", edit_desc.getText().toString());
        httpParams.put("cardType", mCardBean.getCardType());
        httpParams.put("originalMid",originalMid);

        if (mCardBean.getCardType()==4){
            httpParams.put("subCount",fee);
            httpParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER"+userId+fee));
        }else {
            httpParams.put("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER"+userId+(-lfee)));
            httpParams.put("fee", -lfee);
        }


        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/sub")
                .params(httpParams)
                .execute(new DialogCallback<LzyResponse<Void>>(AutoChargeActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The update event and finish run only after the success bubble has
                        // hidden, so the user sees the confirmation before the screen closes.
                        LemonBubble.showRightAutoHide(AutoChargeActivity.this, "扣款成功",
                                new LemonBubbleLifeCycleDelegate.Adapter() {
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
                        // On failure the message comes from HttpExceptionUtils. Closing the dialog
                        // only hides it and leaves the screen open for another attempt.
                        com.dialog.lemondialog.LemonHello.getErrorHello("扣款失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new com.dialog.lemondialog.LemonHelloAction("关闭", new com.dialog.lemondialog.interfaces.LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(com.dialog.lemondialog.LemonHelloView helloView, com.dialog.lemondialog.LemonHelloInfo lemonHelloInfo, com.dialog.lemondialog.LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(AutoChargeActivity.this);
                    }
                });
    }

}
