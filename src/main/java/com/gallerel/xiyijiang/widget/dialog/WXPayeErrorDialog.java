/*
 * Shows a payment failure prompt with four controls on the dialog_wxcodeerrorpay layout. The close
 * icon and the close button only dismiss the dialog. The switch button dismisses it and calls
 * switchMenthod, and the give-up button dismisses it and calls giveUpOrder. Taps outside the
 * dialog do not close it, so one of these controls must be used.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gallerel.xiyijiang.R;

/**
 * 输入后失败的提示框
 */
public class WXPayeErrorDialog extends Dialog {

    //  切换支付、放弃订单
    private OnClickDissmsListener onClickDissmsListener;
    private Context mContext;
    private Button btn_dete_submit;

    public WXPayeErrorDialog(Context context, int theme, OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
        this.mContext = context;
        this.onClickDissmsListener = onClickDissmsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wxcodeerrorpay);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        Button btn_close_submit = (Button) findViewById(R.id.btn_close_submit);
        Button btn_giveup = (Button) findViewById(R.id.btn_giveup);
        Button btn_swicth_submit = (Button) findViewById(R.id.btn_swicth_submit);

        // Neither close control tells the listener anything, so the caller cannot tell a plain
        // close from no action.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_close_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_swicth_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Both listener calls have no null check, so the constructor must be given a
                // non-null listener.
                onClickDissmsListener.switchMenthod();
            }
        });

        btn_giveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onClickDissmsListener.giveUpOrder();

            }
        });
    }


    /**
     * Callers implement both methods: one for choosing another payment method and one for dropping
     * the order.
     */
    public interface OnClickDissmsListener {
        void switchMenthod();
        void giveUpOrder();
    }
}
