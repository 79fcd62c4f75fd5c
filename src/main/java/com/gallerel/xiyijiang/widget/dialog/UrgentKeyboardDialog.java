/*
 * Builds a keypad sheet for entering an urgent-service price and docks it at the bottom of the
 * screen, setting everything up in the constructor. The starting price is shown after conversion
 * by AmountUtils.changeF2Y, and each keypad change updates tv_price. A submit dismisses the dialog
 * and passes the entered string to the listener from setOnBackKeyClickListener, and a tap above
 * the pop_layout panel closes it without submitting.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.widget.UrgentKayBoardLinearLayout;

public class UrgentKeyboardDialog extends Dialog {

    private Context mContext;
    private OnBackKeyClickListener onBackKeyClickListener;

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    public UrgentKeyboardDialog(Context context, int theme, String name, long price) {
        super(context, theme);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.urgent_pop_serive_keyboard, null);
        UrgentKayBoardLinearLayout kayBoardLinearLayout = (UrgentKayBoardLinearLayout) view.findViewById(R.id.kayBoardLinearLayout);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name + "：");
        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);

        // A positive price is shown after conversion; if changeF2Y throws, the stack trace is
        // printed and tv_price keeps its layout text. A price of zero or below shows an empty
        // field.
        if (price > 0) {
            try {
                tv_price.setText("" + AmountUtils.changeF2Y(price));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_price.setText("");
        }


        // The condition callback gives -1 for every change, whatever has been entered.
        kayBoardLinearLayout.setOnConditions(new UrgentKayBoardLinearLayout.OnConditions() {
            @Override
            public int onChange() {

                return -1;
            }
        });
        kayBoardLinearLayout.setType(UrgentKayBoardLinearLayout.TYPE_PRICE);
        kayBoardLinearLayout.showPiont();
        kayBoardLinearLayout.setOnBackKeyClickListener(new UrgentKayBoardLinearLayout.OnBackKeyClickListener() {
            @Override
            public void onChange(String data) {
                // Once editing starts, an empty entry shows "0", unlike the blank shown at start
                // for a price of zero or below.
                if (TextUtils.isEmpty(data)) {
                    tv_price.setText("0");
                } else {
                    tv_price.setText(data);
                }

            }

            @Override
            public void onSubmit(String data) {
                // With no listener set, a submit leaves the dialog open; with one, the dialog is
                // dismissed before the callback runs.
                if (onBackKeyClickListener != null) {
                    dismiss();
                    onBackKeyClickListener.onSubmit(data);
                }

            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of pop_layout dismisses the dialog: with that top at
                // 400, a release at y 250 closes it and one at y 500 does not. Every touch on the
                // root view is consumed.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        setContentView(view);


        // Full width, content height and bottom gravity keep the keypad along the lower edge of
        // the screen.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);

    }


    public interface OnBackKeyClickListener {

        void onSubmit(String data);
    }
}
