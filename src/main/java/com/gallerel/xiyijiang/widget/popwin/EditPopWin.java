/*
 * Builds a full-screen popup menu from pop_edit_area with up to two option rows and a close
 * button, dimmed behind and animated. Tapping an option reports a numeric code to
 * OnMyClickListener without closing the popup. The close button, or releasing a touch above the
 * menu panel, dismisses it.
 */
package com.gallerel.xiyijiang.widget.popwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;

public class EditPopWin extends PopupWindow {

    public EditPopWin(final Context mContext, String name1, String name, final OnMyClickListener onClickListener) {
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.pop_edit_area, null);
        TextView tv_shelves = (TextView) view.findViewById(R.id.tv_shelves);
        View view_shelves = view.findViewById(R.id.view_shelves);
        TextView tv_editarea = (TextView) view.findViewById(R.id.tv_editarea);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        // A null name1 hides the first option and its divider, leaving only the edit row;
        // otherwise tapping the first option reports code 1.
        if (name1!=null){
            tv_shelves.setText(name1);
            tv_shelves.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(1);
                }
            });
        }else {
            tv_shelves.setVisibility(View.GONE);
            view_shelves.setVisibility(View.GONE);
        }
        tv_editarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit row reports code 2.
                onClickListener.onClick(2);
            }
        });
        tv_editarea.setText(name);
        //再点击背景dismis掉对话框
        this.setOutsideTouchable(true);
        // All touches on the root are consumed. An ACTION_UP whose y lies above the top of
        // pop_layout (for example y 120 with the panel top at 900) counts as a tap on the dim area
        // and dismisses the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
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
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setContentView(view);
        // Fills the screen so the dimmed background covers the whole display and receives those
        // outside taps.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.pop_anim);
    }

    public interface OnMyClickListener {
        public void onClick(int code);
    }
}
