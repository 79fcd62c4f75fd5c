/*
 * Shows a prompt that back key and outside taps cannot close. The close icon dismisses and then
 * forwards its click to the refresh listener. The pay text forwards its click to the submit
 * listener and leaves the dialog open, so that listener has to dismiss it when needed. Both
 * listeners are optional, as each call is null-checked.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

public class HintRechargeDialog extends Dialog {
    private ImageView imgClose;
    private TextView tvBackPay;
    public View.OnClickListener onSubmitClickListener;
    public View.OnClickListener onRefreshClickListener;

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public void setRefreshClickListener(View.OnClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }

    public HintRechargeDialog(Context context) {
        super(context);
    }

    public HintRechargeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_charge);
        // Removing the window background drops the default dialog frame so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
    }

    private void init() {
        imgClose = (ImageView) findViewById(R.id.img_close);
        tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means the refresh handler runs with the dialog
                // already closing.
                dismiss();
                if (onRefreshClickListener != null) {
                    onRefreshClickListener.onClick(view);
                }
            }
        });
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onClick(view);
                }
            }
        });
    }
}
