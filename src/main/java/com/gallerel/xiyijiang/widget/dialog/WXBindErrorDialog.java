/*
 * Shows a failure hint passed in at construction, with a give-up button and a continue-submit
 * button. Each button first dismisses the dialog, then calls the matching OnClickDissmsListener
 * method if a listener was supplied. Taps outside the dialog do not close it.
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
 * 输入后失败的提示框
 */
public class WXBindErrorDialog extends Dialog {

    /**
     * Shown in tv_hint; it is set once in init, so changing this field after onCreate has no
     * effect.
     */
    private String hint;
    //  放弃、继续提交
    private OnClickDissmsListener onClickDissmsListener;
    private Context mContext;

    public WXBindErrorDialog(Context context, int theme, String hint, OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
        this.mContext = context;
        this.hint = hint;
        this.onClickDissmsListener = onClickDissmsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wxbinderror);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText(hint);
        Button btn_giveup = (Button) findViewById(R.id.btn_giveup);
        Button btn_contiune_submit = (Button) findViewById(R.id.btn_contiune_submit);

        btn_giveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs, so a callback that opens another
                // dialog does so after this one is gone.
                dismiss();
                // A null listener is allowed here; the button then only closes the dialog.
                if (onClickDissmsListener != null){
                    onClickDissmsListener.giveup();
                }
            }
        });

        btn_contiune_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onClickDissmsListener != null) {
                    onClickDissmsListener.contuine();
                }
            }
        });
    }


    public interface OnClickDissmsListener {
        void giveup();
        void contuine();
    }
}
