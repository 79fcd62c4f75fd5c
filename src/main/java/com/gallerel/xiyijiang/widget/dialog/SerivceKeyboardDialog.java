/*
 * Builds a price-entry sheet around a KayBoardLinearLayout keypad and docks it at the bottom of
 * the screen, wiring everything in the constructor so it is ready before show(). Each keypad
 * change is echoed into tv_price. A submit dismisses the dialog and then passes the entered string
 * to the listener set through setOnBackKeyClickListener, and a tap above the pop_layout panel
 * closes it without submitting.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.KayBoardLinearLayout;

public class SerivceKeyboardDialog extends Dialog {

    private Context mContext;
    private OnBackKeyClickListener onBackKeyClickListener;

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    public SerivceKeyboardDialog(Context context, int theme, String name, String desc) {
        super(context, theme);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_serive_keyboard, null);
        KayBoardLinearLayout kayBoardLinearLayout = (KayBoardLinearLayout) view.findViewById(R.id.kayBoardLinearLayout);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name + "：");
        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);

        // When desc is null or empty, tv_desc keeps whatever text the layout gives it, so the
        // description line is optional.
        if (desc != null && desc.length() > 0) {
            tv_desc.setText(desc);
        }
        // The change condition answers true for any length of zero or more, while the submit
        // condition answers true only for a length above zero, so an empty entry gets false at
        // submit time.
        kayBoardLinearLayout.setOnConditions(new KayBoardLinearLayout.OnConditions() {
            @Override
            public boolean onChange(int length) {
                if (length >= 0) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSubmit(int length) {

                if (length > 0) {
                    return true;
                }
                return false;
            }
        });
        kayBoardLinearLayout.setType(KayBoardLinearLayout.TYPE_PRICE);
        kayBoardLinearLayout.showPiont();
        kayBoardLinearLayout.setOnBackKeyClickListener(new KayBoardLinearLayout.OnBackKeyClickListener() {
            @Override
            public void onChange(String data) {
                tv_price.setText(data);
            }

            @Override
            public void onSubmit(String data) {
                // With no listener set, a submit does nothing and the dialog stays open; with one,
                // the dialog is dismissed first and only then handed the data.
                if (onBackKeyClickListener != null) {
                    dismiss();
                    onBackKeyClickListener.onSubmit(data);
                }

            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // A release whose Y lies above the top edge of pop_layout closes the dialog: with
                // that top at 400, a release at y 250 dismisses and one at y 500 does not.
                // Returning true consumes every touch on the root view.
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


        // The window is stretched to full width, sized to its content and pinned by gravity to the
        // bottom, so the keypad sits along the lower edge of the screen.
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
