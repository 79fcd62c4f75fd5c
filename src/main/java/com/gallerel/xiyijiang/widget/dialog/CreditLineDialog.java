/*
 * Shows a modal dialog that takes one amount or quantity, prefilled from the constructor
 * arguments, and hands the typed text back through OnClickListener. The constructor fields are
 * read only in init, which onCreate runs after the layout is inflated, so they must be given at
 * construction. On confirm, empty text shows a toast and the dialog stays open. In quantity mode,
 * a zero result from AmountUtils.changeY2FLong does the same. Otherwise the raw text goes to the
 * listener and the dialog closes.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.callback.PriceTextWatcher;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.lzy.okgo.utils.OkLogger;

public class CreditLineDialog extends Dialog {

    private OnClickListener onClickListener;
    private String hint ;
    private String price;
    /**
     * When true, the field takes digits only, and a zero result on confirm is rejected.
     */
    private boolean isNumber;//是否是数量
    /**
     * Shown next to the field only when not null; otherwise the layout's own text stays.
     */
    private String unit;

    public CreditLineDialog(@NonNull Context context) {
        super(context);
    }

    public CreditLineDialog(@NonNull Context context, @StyleRes int themeResId,String hint,String price) {
        super(context, themeResId);
        this.hint = hint;
        this.price = price;
    }
    public CreditLineDialog(@NonNull Context context, @StyleRes int themeResId,String hint,String price,boolean isNumber,String unit) {
        super(context, themeResId);
        this.hint = hint;
        this.price = price;
        this.isNumber = isNumber;
        this.unit = unit;
    }

    /**
     * Receives the text exactly as typed, not the converted long.
     */
    public interface OnClickListener{
        void backCredLint(String cprice);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_credline);
        // Drops the window's default background so only the layout draws.
        getWindow().setBackgroundDrawable(null);
        init();
    }

    private void init(){

        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        TextView tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_hint.setText(hint);
        final EditText editCprice = (EditText) findViewById(R.id.edit_cprice);
        if (price!=null) {
            editCprice.setText(price);
            // Puts the cursor after the prefilled text.
            editCprice.setSelection(price.length());
        }
        editCprice.setSelectAllOnFocus(true);
        if (isNumber){
            editCprice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (unit!=null){
            tv_unit.setText(unit);
        }
        editCprice.addTextChangedListener(new PriceTextWatcher(editCprice));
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
                String price = editCprice.getText().toString();
                OkLogger.i("-->"+price);
                // Converted before the emptiness check; in amount mode the result is not used at
                // all.
                long lprice = AmountUtils.changeY2FLong(price);
                // toString never returns null here, so only the length test decides.
                if (price!=null && price.length()>0){
                    if (isNumber && lprice==0){
                        Toast.makeText(getContext(), "请填写有效数量", Toast.LENGTH_SHORT).show();
                    }else {
                        if (onClickListener!=null){
                            onClickListener.backCredLint(price);
                        }
                        // Dismisses whether or not a listener was set.
                        dismiss();
                    }

                }else {
                    if (isNumber){
                        Toast.makeText(getContext(), "请填写有效数量", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(), "请填写有效金额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The back key and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);
    }

}
