/*
 * Builds a loading box in code: a spinner above a fixed white label inside a rounded, translucent
 * black box, centred in a transparent full-width window. The user cannot cancel it, so code must
 * call dismiss to close it.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.utils.DisplayUtils;

public class LoadingDialog extends Dialog {
    private DialogInterface.OnDismissListener onDismissListener;
    private Context context;

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Keeps a reference and still hands the listener to Dialog, so dismissal callbacks fire as
        // usual.
        this.onDismissListener = onDismissListener;
        super.setOnDismissListener(onDismissListener);
    }

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // Kept because onCreate builds every view from this context.
        this.context = context;
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载Layout
        RelativeLayout MainLayout = new RelativeLayout(context);
        // The outer layout fills the window so the inner box can be centred with CENTER_IN_PARENT.
        RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(imgParams);

        TextView mTvView = new TextView(context);
        mTvView.setGravity(Gravity.CENTER);
        // At least six ems wide, so the box does not shrink tightly around the text.
        mTvView.setMinEms(6);
        mTvView.setText("音频加载中...");
        mTvView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER;
        // 16 dp margins on all sides of the label, converted to pixels by DisplayUtils.dip2px.
        tParams.setMargins(DisplayUtils.dip2px(context, 16), DisplayUtils.dip2px(context, 16), DisplayUtils.dip2px(context, 16), DisplayUtils.dip2px(context, 16));
        mTvView.setLayoutParams(tParams);

        // These replace imgParams on the spinner: 16 dp above and at the sides, 0 below, since the
        // label's own 16 dp top margin supplies the gap between them.
        LinearLayout.LayoutParams tParams1 = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        tParams1.gravity = Gravity.CENTER;
        tParams1.setMargins(DisplayUtils.dip2px(context, 16), DisplayUtils.dip2px(context, 16), DisplayUtils.dip2px(context, 16), 0);
        progressBar.setLayoutParams(tParams1);


        linearLayout.addView(progressBar);
        linearLayout.addView(mTvView);

        // Corner radius is 20 pixels; alpha 160 of 255 makes the black about 63 percent opaque, so
        // the screen shows through.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20f);
        drawable.setColor(Color.BLACK);
        drawable.setAlpha(160);

        relativeLayout.setBackground(drawable);
        relativeLayout.addView(linearLayout);
        MainLayout.addView(relativeLayout, layoutParams);

        // The back key does not close the dialog.
        setCancelable(false);

        Window window = getWindow();

        // A transparent window background shows only the rounded box, without the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(MainLayout, MainParams);
        // The window spans the full width, wraps its height and is centred on screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        setContentView(MainLayout);
    }
}
