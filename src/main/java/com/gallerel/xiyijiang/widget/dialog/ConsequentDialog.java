/*
 * Lets the user enter or correct a fee amount, starting from a price passed in by the caller. The
 * prefilled text is cleaned first: null or the placeholder label becomes empty, and the currency
 * character is removed. Confirming rejects empty input and input whose converted amount is zero.
 * Otherwise it hands the typed text back to the listener and closes the dialog.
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
import com.gallerel.xiyijiang.utils.AmountUtils;

public class ConsequentDialog extends Dialog {

    private String hint;
    private String price;
    /**
     * Set through setOnClickListener and used without a null check when confirming, so it must be
     * set before the user confirms.
     */
    private OnClickListener onClickListener;

    /**
     * Leaves hint and price null; price is turned into an empty string in init, and the hint text
     * is set to null.
     */
    public ConsequentDialog(@NonNull Context context) {
        super(context);
    }

    public ConsequentDialog(@NonNull Context context, @StyleRes int themeResId, String hint,String price) {
        super(context, themeResId);
        this.hint = hint;
        this.price = price;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        getWindow().setBackgroundDrawable(null);
        init();
    }

    private void init() {
        final EditText edit_cprice = (EditText) findViewById(R.id.edit_cprice);
        TextView tv_back_pay = (TextView) findViewById(R.id.tv_back_pay);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_credline = (TextView) findViewById(R.id.tv_credline);
        tv_price.setText(hint);
        // Both null and the placeholder label mean that no amount is known yet, so the field
        // starts empty.
        if (price == null || "有后项费用".equals(price)) {
            price = "";
        }
        // Strips every currency character, so "12.50元" becomes "12.50".
        price=price.replace("元","");
        edit_cprice.setText(price);
        // Selecting everything on focus lets the first keystroke replace the prefilled amount.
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
                String price = edit_cprice.getText().toString();

                if (price != null && price.length() != 0) {
                    // The entry is converted with AmountUtils only to test it against zero; the
                    // text itself is what gets returned.
                    Long aLong = AmountUtils.changeY2FLong(price);
                    if (aLong == 0) {
                        Toast.makeText(getContext(), "后项费用不能为0", Toast.LENGTH_SHORT).show();
                    } else {
                        // The listener gets the text as typed, not the converted number.
                        onClickListener.backData(price);
                        dismiss();
                    }
                } else {
                    Toast.makeText(getContext(), "请输入有效后项费用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The back key does not close the dialog; the back-pay button is the way out without a
        // value.
        setCancelable(false);
    }

    public interface OnClickListener {
        void backData(String price);
    }
}
