/*
 * Asks the user to confirm or cancel a combined payment under a given title. Either button reports
 * the choice to the listener as true or false and then closes the dialog.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

public class CombinationPayDialog extends Dialog {

   /*混合支付标题*/
    private String title;
    /*混合支付按钮*/
    private Button btn_dete_cancel;
    private Button btn_dete_submit;

    /**
     * Supplied through the constructor and called by both buttons without a null check, so a null
     * listener fails on the first tap.
     */
    private OnClickDissmsListener onClickDissmsListener;
    public interface OnClickDissmsListener {
        /**
         * @param isSubmit true 确认  false 取消
         */
        void dissms(boolean isSubmit);
    }

    public CombinationPayDialog(Context context, int theme, String title, OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
        this.title = title;
        this.onClickDissmsListener = onClickDissmsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_combinationpay);
        // Touching outside does not close the dialog, but the back key still can, and that path
        // does not call the listener.
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        btn_dete_cancel = (Button) findViewById(R.id.btn_dete_cancel);
        btn_dete_submit = (Button) findViewById(R.id.btn_dete_submit);
        TextView mTvTitle = (TextView) findViewById(R.id.textView2);
        mTvTitle.setText(title);


        btn_dete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The listener runs before dismiss, so it sees the dialog still showing.
               onClickDissmsListener.dissms(false);
                dismiss();
            }
        });

        btn_dete_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDissmsListener.dissms(true);
                dismiss();
            }
        });


    }

}
