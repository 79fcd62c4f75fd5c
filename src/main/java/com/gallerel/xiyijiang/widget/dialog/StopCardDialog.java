/*
 * Collects a refund amount and a free-text note for stopping a card. The dialog ignores the back
 * key and outside taps, so only its two buttons close it. Cancel dismisses at once, while confirm
 * requires a non-empty amount, passes the amount and the note to the optional listener, and then
 * dismisses. With an empty amount it shows a toast and stays open.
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
import android.widget.Toast;

import com.gallerel.xiyijiang.R;

//停卡
public class StopCardDialog extends Dialog {

    private String hint;
    private OnClickListener onClickListener;
    private String hintparamete;

    public StopCardDialog(@NonNull Context context) {
        super(context);
    }

    public StopCardDialog(@NonNull Context context, @StyleRes int themeResId, String hint, String hintparamete) {
        super(context, themeResId);
        this.hint = hint;
        this.hintparamete = hintparamete;

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stopcard);

        // Clearing the window background leaves only the layout's own drawing visible, with no
        // default dialog frame behind it.
        getWindow().setBackgroundDrawable(null);
        init();
    }

    private void init() {
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        final EditText edit_price = (EditText) findViewById(R.id.edit_price);
        // The tv_hint text comes straight from the constructor, so it is null with the
        // one-argument constructor.
        tv_hint.setText(hint);
        final EditText edit_content = (EditText) findViewById(R.id.edit_content);
        // The note field keeps its layout hint when hintparamete is null, while the amount field's
        // hint is always overwritten with "退款金额".
        if (hintparamete != null) {
            edit_content.setHint(hintparamete);
        }
        edit_price.setHint("退款金额");
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        TextView tvCredLine = (TextView) findViewById(R.id.tv_credline);
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvCredLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = edit_price.getText().toString();
                String eContent = edit_content.getText().toString();
                // Only emptiness is checked, so the amount reaches backCredLint exactly as typed.
                // The dialog dismisses even when no listener is set, and the note may be empty.
                if (price != null && price.length() > 0) {
                    if (onClickListener != null) {
                        onClickListener.backCredLint(price, eContent);
                    }
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "请填写退款金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setCancelable(false);
    }

    public interface OnClickListener {

        void backCredLint(String price, String content);
    }
}
