/*
 * Shows a payment wait prompt on the dialog_wxcodepay layout, with a title and an optional loading
 * spinner. The isLoading flag, fixed at construction, decides in init whether the progress bar
 * shows. The close icon only dismisses the dialog. The switch button dismisses it and then calls
 * switchMenthod so the caller can offer another payment method. Taps outside the dialog do not
 * close it.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

/**
 * 微信支付等待提示框
 */
public class WXPayWaitDialog extends Dialog {

    private String title;
    /**
     * When false, init hides the progress bar with GONE, which also removes the space it would
     * take.
     */
    private boolean isLoading;
    //  切换支付
    private OnClickDissmsListener onClickDissmsListener;
    private Context mContext;
    private RadioGroup rg_paytype;

    public WXPayWaitDialog(Context context, int theme, String title, boolean isLoading, OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
        this.mContext = context;
        this.isLoading = isLoading;
        this.title = title;
        this.onClickDissmsListener = onClickDissmsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wxcodepay);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        ProgressBar pb_laoding = (ProgressBar) findViewById(R.id.pb_laoding);
        if (!isLoading){
            pb_laoding.setVisibility(View.GONE);
        }
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        Button btn_switch_submit = (Button) findViewById(R.id.btn_switch_submit);
        // The title is applied once during onCreate, so changing it later needs a new dialog.
        tv_hint.setText(title);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_switch_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener is called without a null check, so the constructor must be given a
                // non-null one.
                onClickDissmsListener.switchMenthod();

            }
        });
    }

    public interface OnClickDissmsListener {
        void switchMenthod();
    }


}
