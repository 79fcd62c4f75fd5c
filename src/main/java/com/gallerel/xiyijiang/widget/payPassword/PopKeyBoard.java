/*
 * Pops up a VirtualKeyboardView, created in code, as a full-width, content-height, focusable
 * PopupWindow with animation and a translucent background. Touching the keyboard's back area
 * dismisses it, and callers reach the keyboard through getVirtualKeyboardView to handle its keys.
 */
package com.gallerel.xiyijiang.widget.payPassword;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gallerel.xiyijiang.R;

/**
 * Description:弹出的数字键盘
 */
public class PopKeyBoard extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private VirtualKeyboardView virtualKeyboardView;

    /**
     * 弹出键盘
     * @param context 上下文
     */
    public PopKeyBoard(Activity context) {
        super(context);
        mContext = context;
        virtualKeyboardView = new VirtualKeyboardView(mContext);
        RelativeLayout layoutBack = virtualKeyboardView.getLayoutBack();

        //执行取消的操作
        layoutBack.setOnClickListener(this);

        /** 设置弹出窗体的View */
        this.setContentView(virtualKeyboardView);
        /** 设置弹出窗体的宽 */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /** 设置弹出窗体的高 */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 设置弹出窗体可点击 */
        this.setFocusable(true);
        /** 设置弹出窗体动画效果 */
        this.setAnimationStyle(R.style.pop_add_ainm);
        /** 实例化一个ColorDrawable颜色为半透明 */
        ColorDrawable dw = new ColorDrawable(0x66000000);
        /** 设置弹出窗体的背景 */
        this.setBackgroundDrawable(dw);

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back area is the only view registered with this listener, and the window closes only
        // when the clicked view's id is R.id.layoutBack.
        if (i == R.id.layoutBack) {
            dismiss();
        }

    }

    /**
     * Exposes the keyboard so callers can attach their own key handling.
     */
    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }
}
