/*
 * Lets the user edit a delivery amount and hand it back. The field starts with the value passed to
 * the three-argument constructor. The cancel view just closes the dialog, and the confirm view
 * sends the field's current text to the listener from setOnPassClickListener and then closes.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

public class SettleAccountDeliveryDialog extends Dialog {

    private OnPassClickListener onPassClickListener;
    private EditText edit_cprice;
    private TextView tv_back_pay;
    private TextView tv_credline;
    private String oldDelivery;

    public SettleAccountDeliveryDialog(@NonNull Context context) {
        super(context);
    }

    public SettleAccountDeliveryDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public SettleAccountDeliveryDialog(String oldDelivery, @NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.oldDelivery = oldDelivery;

    }

    public void setOnPassClickListener(OnPassClickListener onPassClickListener) {
        this.onPassClickListener = onPassClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delivery);
        init();
    }

    private void init() {
        edit_cprice = (EditText) findViewById(R.id.edit_cprice);
        tv_back_pay = (TextView) findViewById(R.id.tv_back_pay);
        tv_credline = (TextView) findViewById(R.id.tv_credline);
        // With the one- or two-argument constructor oldDelivery is null, so the field starts
        // without a prefilled value. Selecting all text on focus lets the first keystroke replace
        // the old amount instead of appending to it.
        edit_cprice.setText(oldDelivery);
        edit_cprice.setSelectAllOnFocus(true);


        tv_back_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_credline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed exactly as typed, even when it is empty or not a number. pass
                // runs before dismiss, so the listener is called while the dialog is still
                // showing.
                String price = edit_cprice.getText().toString();

                onPassClickListener.pass(price);
                dismiss();
            }
        });
    }


    /**
     * 点击提交按钮
     */
    public interface OnPassClickListener {
        void pass(String price);
    }

    public interface OnDismissClickListener {
        void dismss();
    }
}
