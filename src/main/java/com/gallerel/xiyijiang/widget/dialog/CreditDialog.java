/*
 * Collects a credit amount and a note for a payment. mPrice is both the upper limit and the
 * prefilled value, converted to display form by AmountUtils.changeF2Y. Submit converts the typed
 * amount with changeY2FLong and compares it directly with mPrice, so the two conversions must use
 * matching units. Values from 0 up to and including mPrice are passed back to the listener as the
 * raw text, and the dialog then closes.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.callback.PriceTextWatcher;
import com.gallerel.xiyijiang.utils.AmountUtils;

public class CreditDialog extends Dialog {

    private String title;
    /**
     * Upper limit for the credit amount, in the unit that changeF2Y converts from and
     * changeY2FLong converts to.
     */
    private long mPrice;

    private Button btn_dete_cancel;
    private Button btn_dete_submit;

    /**
     * Supplied through the constructor and called on a valid submit without a null check.
     */
    private OnClickDissmsListener onClickDissmsListener;

    public interface OnClickDissmsListener {
        void dissms(String guamoney,String guadesc);
    }

    /**
     * Kept for showing toasts from the click handlers.
     */
    private Context mContext;

    public CreditDialog(Context context, int theme, long price, String title, OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
        mContext = context;
        this.title = title;
        mPrice = price;
        this.onClickDissmsListener = onClickDissmsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_credit);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        btn_dete_cancel = (Button) findViewById(R.id.btn_dete_cancel);
        btn_dete_submit = (Button) findViewById(R.id.btn_dete_submit);
        EditText edit_guamoney = (EditText) findViewById(R.id.edit_guamoney);
        EditText edit_guadesc = (EditText) findViewById(R.id.edit_guadesc);
        TextView mTvTitle = (TextView) findViewById(R.id.textView2);
        mTvTitle.setText(title);

        try {

            // If the conversion throws, the exception is only printed, the amount field stays
            // empty, and the rest of init still runs.
            String cmPrice = AmountUtils.changeF2Y(mPrice);
            edit_guamoney.setText(cmPrice);
            // The cursor is placed after the prefilled amount, and select-all on focus lets a new
            // entry replace it.
            edit_guamoney.setSelection(cmPrice.length());
            edit_guamoney.setSelectAllOnFocus(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after the prefill, so the watcher reacts only to edits the user makes.
        edit_guamoney.addTextChangedListener(new PriceTextWatcher(edit_guamoney));
        btn_dete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_dete_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String guamoney = edit_guamoney.getText().toString();
                String guadesc = edit_guadesc.getText().toString();
                long price = AmountUtils.changeY2FLong(guamoney);

                if (guamoney !=null && guamoney.length() !=0){
                    // With mPrice 1000, an entry converting to 1200 is rejected and one converting
                    // to exactly 1000 is accepted.
                    if(price > mPrice){
                        Toast.makeText(mContext, "挂账金额不能大于支付金额", Toast.LENGTH_SHORT).show();
                    }else if(price<0L){
                        Toast.makeText(mContext, "挂账金额必须大于或等于0", Toast.LENGTH_SHORT).show();
                    }else {
                        // The amount text and the note, which may be empty, are passed on
                        // unchanged.
                        onClickDissmsListener.dissms(guamoney,guadesc);
                        dismiss();
                    }
                }else {
                    Toast.makeText(mContext, "请输入挂账金额", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

}
