/*
 * Asks for a note: shows a hint text above an input field, and on confirm passes the non-empty
 * text to backCredLint and dismisses, while the other button only dismisses. Back key and outside
 * taps do not close it, so those two buttons are the only way out.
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

public class GatherNoteDialog extends Dialog {
    private OnClickListener onClickListener;
    private Context context;
    private String hint;
    private String hintparamete;

    public interface OnClickListener {
        void backCredLint(String desc);
    }

    public GatherNoteDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the hint strings; with the one-argument constructor the hint
     * text is set to null and the field keeps its layout hint.
     */
    public GatherNoteDialog(@NonNull Context context, @StyleRes int themeResId, String hint, String hintparamete) {
        super(context, themeResId);
        this.context = context;
        this.hint = hint;
        this.hintparamete = hintparamete;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gathernote);
        getWindow().setBackgroundDrawable(null);
        init();
    }

    private void init() {
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        final EditText edit_desc = (EditText) findViewById(R.id.edit_desc);
        tv_hint.setText(hint);
        // A null hintparamete leaves the hint defined in the layout.
        if (hintparamete != null)
            edit_desc.setHint(hintparamete);
        final TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        final TextView tvCredLine = (TextView) findViewById(R.id.tv_credline);
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvCredLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so spaces alone pass as a note; only an empty field
                // gets the toast and keeps the dialog open.
                String desc = edit_desc.getText().toString();
                if (desc != null && desc.length() > 0) {
                    // The listener is optional; without it, confirm just closes the dialog.
                    if (onClickListener != null) {
                        onClickListener.backCredLint(desc);
                    }
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "请填写有效备注", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setCancelable(false);
    }
}
