/*
 * Shows a payment-error dialog with a hint text, two action buttons and a close icon. onCreate
 * inflates the layout and then runs init, so the views exist before init looks them up, wires
 * their clicks and sizes the window. Clicks go through onClick: btn_1 and btn_2 notify the
 * optional OnSubmitClickListener and then dismiss, while the close icon only dismisses.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.utils.DisplayUtils;

public class PayErrorDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional; when it is null the two buttons still close the dialog but notify nobody.
     */
    public OnSubmitClickListener onSubmitClickListener;
    private String hint;

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public PayErrorDialog setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
        return this;
    }

    /**
     * hint stays null with this constructor, so the hint view is given null text.
     */
    public PayErrorDialog(Context context) {
        super(context);
    }

    public PayErrorDialog(Context context, int theme, String hint) {
        super(context, theme);
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_error);
        init();
    }

    private void init() {
        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        TextView btn_1 = (TextView) findViewById(R.id.btn_1);
        TextView btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        img_close.setOnClickListener(this);
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText(hint);
        Window win = getWindow();
        // Pads the decor view by 30dp on every side; with the MATCH_PARENT width set below, the
        // dialog spans the screen width minus those margins.
        win.getDecorView().setPadding(DisplayUtils.dip2px(getContext(), 30.0F), DisplayUtils.dip2px(getContext(), 30.0F), DisplayUtils
                .dip2px(getContext(), 30.0F), DisplayUtils.dip2px(getContext(), 30.0F));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * Each button runs its callback before dismiss, so the listener is called while the dialog is
     * still showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.btn_1:
                if (null != onSubmitClickListener) {
                    onSubmitClickListener.onClickBtn1();
                }
                dismiss();
                break;
            case R.id.btn_2:
                if (null != onSubmitClickListener) {
                    onSubmitClickListener.onClickBtn2();
                }
                dismiss();
                break;
        }
    }

    public interface OnSubmitClickListener {
        void onClickBtn1();

        void onClickBtn2();
    }
}
