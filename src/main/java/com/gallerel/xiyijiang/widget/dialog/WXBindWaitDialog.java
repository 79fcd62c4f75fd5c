/*
 * Shows a wait prompt for a WeChat binding. It uses the dialog_wxcodepay layout, also used by
 * WXPayWaitDialog, with its title set to the given text. The close icon only dismisses the dialog.
 * The switch button dismisses it and then calls OnClickDissmsListener.skip. Taps outside the
 * dialog do not close it.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

/**
 * 微信绑定等待提示框，可跳过
 */
public class WXBindWaitDialog extends Dialog {

    private OnClickDissmsListener onClickDissmsListener;
    private String title;

    public WXBindWaitDialog(Context context, int theme, String title, OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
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
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        Button btn_switch_submit = (Button) findViewById(R.id.btn_switch_submit);
        tv_hint.setText(title);
        // Closing through the icon does not notify the listener, so the caller gets no skip event.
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
                onClickDissmsListener.skip();

            }
        });
    }

    public interface OnClickDissmsListener {
        void skip();
    }


}
