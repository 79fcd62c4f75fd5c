/*
 * Lets the user pick one region letter from A to E, leaving out the letter passed to rmove. init
 * labels the radio buttons in order with the remaining letters plus a suffix. Submit accepts only
 * buttons rb_1 to rb_4, takes the first character of the chosen label as the region, and passes it
 * to the submit listener.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

public class CleanGoodsDialog extends Dialog implements View.OnClickListener {

    private RadioGroup mRG;
    /**
     * Read once in init during onCreate, so rmove must be called before the dialog is first shown;
     * null or an unknown letter removes nothing.
     */
    private String rmoveString;

    /**
     * Called on submit without a null check, so it must be set before the user can press submit.
     */
    public OnSubmitClickListener onSubmitClickListener;

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }



    public interface OnSubmitClickListener {
        void onClick(RadioButton rbtn, String region);
    }


    public CleanGoodsDialog(Context context) {
        super(context);
    }

    public CleanGoodsDialog(Context context, int theme) {
        super(context, theme);
    }

    public void rmove(String area) {
        rmoveString = area;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clean_goods);
        init();
    }

    private void init() {
        Button mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        Button mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mRG = (RadioGroup) findViewById(R.id.rg_area);

        List<String> datas = new ArrayList<>();
        datas.add("A");
        datas.add("B");
        datas.add("C");
        datas.add("D");
        datas.add("E");
        // List.remove(Object) removes the first equal entry, so "C" leaves A, B, D, E to label the
        // buttons in that order.
        datas.remove(rmoveString);

        // The radio group must have no more children than letters remain, because each child index
        // is looked up in the list.
        for (int i = 0; i < mRG.getChildCount(); i++) {
            RadioButton rbutn = (RadioButton) mRG.getChildAt(i);
            rbutn.setText(datas.get(i) + "区");
        }

        mBtnCancel.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Returns -1 when nothing is checked, which falls to the default branch and shows
                // a toast.
                int checkedRadioButtonId = mRG.getCheckedRadioButtonId();
                OkLogger.i("---"+checkedRadioButtonId);
                switch (checkedRadioButtonId) {
                    case R.id.rb_1:
                    case R.id.rb_2:
                    case R.id.rb_3:
                    case R.id.rb_4:
                        RadioButton rbtn = (RadioButton) findViewById(checkedRadioButtonId);
                        // Takes the leading letter of the label, so "B区" gives "B".
                        String region = rbtn.getText().toString().substring(0, 1);
                        onSubmitClickListener.onClick(rbtn,region);
                        dismiss();
                        break;
                    default:
                        Toast.makeText(getContext(), "请选择区域", Toast.LENGTH_SHORT).show();
                        break;
                }


                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
