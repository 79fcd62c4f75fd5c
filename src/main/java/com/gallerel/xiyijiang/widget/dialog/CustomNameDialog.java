/*
 * Asks for a free-text name in a modal dialog. Once the text is non-empty, it passes the name to
 * OnClickListener and closes; empty input only shows a toast. The hint from the three-argument
 * constructor is placed in tv_hint when onCreate calls init; with the one-argument constructor it
 * stays null.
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

public class CustomNameDialog extends Dialog {

    private OnClickListener onClickListener;
    private String hint ;

    public CustomNameDialog(@NonNull Context context) {
        super(context);
    }

    public CustomNameDialog(@NonNull Context context, @StyleRes int themeResId,String hint) {
        super(context, themeResId);
        this.hint = hint;
    }

    /**
     * Named like the amount dialog's callback, but it carries the entered name.
     */
    public interface OnClickListener{
        void backCredLint(String name);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customname);
        // Removes the default window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(null);
        init();
    }

    private void init(){

        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText(hint);
        final EditText edit_name = (EditText) findViewById(R.id.edit_name);
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        TextView tvCredLine = (TextView) findViewById(R.id.tv_credline);
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCredLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edit_name.getText().toString();
                // Any non-empty text is accepted as is, including text made only of spaces.
                if (name!=null && name.length()>0){
                    if (onClickListener!=null){
                        onClickListener.backCredLint(name);
                    }
                    dismiss();
                }else {
                    Toast.makeText(getContext(), "请填写名称", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the cancel or confirm buttons close the dialog.
        setCancelable(false);
    }

}
