/*
 * Confirmation dialog for an automatic charge that shows a balance line and a charge line, with
 * submit and cancel buttons. onCreate inflates the layout, and init looks up the text views and
 * routes both buttons to onClick. Callers set cardType, show the dialog, then fill the two lines
 * through the chained setters, whose labels switch to count wording when cardType is 4.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

/**
 * <pre>
 *     desc   :自动扣款对话框
 * </pre>
 */

public class AutoChargeDialog extends Dialog implements View.OnClickListener {

    private TextView mUserPhone, mUserPrice, mUserFee;

    /**
     * Chooses the label wording; 4 selects remaining and deducted counts, and any other value
     * selects balance and amount.
     */
    private int cardType;

    public interface OnSubmitClickListener{
        void onClick();
    }
    public OnSubmitClickListener onSubmitClickListener;
    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener){
        this.onSubmitClickListener = onSubmitClickListener;
    }
    public AutoChargeDialog(Context context) {
        super(context);
    }

    public AutoChargeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_charge);
        init();
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * mUserPrice is assigned in init, so this works only after onCreate has run; cardType must be
     * set first for the label to match.
     */
    public AutoChargeDialog setmUserPrcie(String price) {
        StringBuffer stringBuffer = new StringBuffer();
        if(cardType==4){
            stringBuffer.append("剩余次数："+price);
        }else{
            stringBuffer.append("卡余额  ：" + price);
        }
        mUserPrice.setText(stringBuffer.toString());
        return this;
    }

    /**
     * The same order rules as setmUserPrcie apply: call after onCreate and after setCardType.
     */
    public AutoChargeDialog setmUserFee(String fee) {
        StringBuffer stringBuffer = new StringBuffer();
        if(cardType==4){
            stringBuffer.append("扣减次数："+fee);
        }else{
            stringBuffer.append("扣款金额：" + fee);
        }
        mUserFee.setText(stringBuffer.toString());
        return this;
    }

    private void init() {
        Button mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        Button mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        mUserPrice = (TextView) findViewById(R.id.tv_user_price);
        mUserFee = (TextView) findViewById(R.id.tv_user_fee);

        mBtnCancel.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Submit notifies the listener before dismissing; cancel just dismisses.
                onSubmitClickListener.onClick();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
