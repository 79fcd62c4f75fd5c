/*
 * Lists the wash marks of a list of ClothesBean items as radio buttons and reports the picked bean
 * through OnClickDissmsListener. The data and the listener arrive through the only constructor.
 * onCreate inflates the layout, disables closing by a tap outside, and runs init to build the
 * buttons. Choosing a button resolves its bean and closes the dialog; the cancel text only closes
 * it.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.ClothesBean;

import java.util.List;

public class SelectWashMarkDialog extends Dialog {
    private Context mContext;
    private RadioGroup rg_paytype;
    private OnClickDissmsListener onClickDissmsListener;
    private List<ClothesBean> washList;
    private TextView btn_dete_cancel;

    public SelectWashMarkDialog(Context context, int theme, List<ClothesBean> washList,
                                OnClickDissmsListener onClickDissmsListener) {
        super(context, theme);
        this.mContext = context;
        this.washList = washList;
        this.onClickDissmsListener = onClickDissmsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_washmark);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        btn_dete_cancel = (TextView) findViewById(R.id.btn_dete_cancel);
        rg_paytype = (RadioGroup) findViewById(R.id.rg_paytype);
        for (ClothesBean clothesBean : washList) {
            String washingMark = clothesBean.getWashingMark();
            // Only marks of exactly nine characters are shown, split 5-1-3 with spaces, so
            // "123456789" becomes " 12345 6 789".
            if (null != washingMark && washingMark.length() == 9) {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setText(" " + washingMark.substring(0, 5) + " " + washingMark.substring(5, 6) + " " + washingMark
                        .substring(6, 9));
                int color = mContext.getResources().getColor(R.color.color_title);
                radioButton.setTextColor(color);
                // The bean is stored in the button's tag, so the check handler can find it without
                // relying on child order.
                radioButton.setTag(clothesBean);
                rg_paytype.addView(radioButton);
            }
        }
        rg_paytype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                RadioButton rb = (RadioButton) findViewById(i);
                // indexOf compares with equals, so when equal beans appear in the list the first
                // match is chosen.
                int index = washList.indexOf(rb.getTag());
                // Dismissal happens inside this check, so with a null listener a selection leaves
                // the dialog open.
                if (null != onClickDissmsListener) {
                    if (washList.size() > index) {
                        onClickDissmsListener.dissms(washList.get(index));
                    }
                    dismiss();
                }
            }
        });
        btn_dete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnClickDissmsListener {
        void dissms(ClothesBean clothesBean);
    }
}
