/*
 * Builds a modal "loading" dialog in code: a spinner above a line of text, on a translucent
 * rounded black panel centred on screen. show creates the dialog lazily from the stored hint and
 * reuses it afterwards. This means setHint only takes effect if it is called before the first
 * show. dismiss hides the dialog and keeps it for reuse.
 */
package com.gallerel.xiyijiang.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.lzy.okgo.utils.OkLogger;

public class MoreRequestDialogUtil  {
    private Dialog dialog;
    private Activity mActivity;
    private String hint;


    public MoreRequestDialogUtil(Activity activity){
        mActivity=activity;
    }

    /**
     * Each call returns a separate instance with its own dialog.
     */
    public static MoreRequestDialogUtil getInstance(Activity activity){
        MoreRequestDialogUtil sMoreRequestDialogUtil=new MoreRequestDialogUtil(activity);
        return sMoreRequestDialogUtil;
    }


    public void show() {

        try {
            OkLogger.i("MoreRequestDialogUtil","--->show");
            // onCreateDialog already shows the dialog it builds, so on first use the isShowing
            // check below skips a second show.
            if(dialog==null){
                dialog=onCreateDialog(hint);
            }
            if (!dialog.isShowing()) {
                // Showing a dialog for an activity that is finishing would fail. Exceptions are
                // caught and only logged.
                if (mActivity != null && !mActivity.isFinishing()) {
                    dialog.show();
                    OkLogger.i("MoreRequestDialogUtil","--->show1");

                }
            }
        }catch (Exception e){

            OkLogger.i("MoreRequestDialogUtil","--->show2:"+e.toString());


        }
    }

    public void dismiss() {
        OkLogger.i("MoreRequestDialogUtil","--->dismiss");

        if (dialog != null && dialog.isShowing()) {
            try {
                // Exceptions from dismissing, for example after the activity's window is gone, are
                // swallowed.
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    public Dialog onCreateDialog(String hintInfo) {
        // This local hint shadows the field. show passes the field value, and null falls back to
        // the default text.
        String hint = "请求网络中...";
        if (hintInfo != null) {
            hint = hintInfo;
        }
        RelativeLayout MainLayout = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

// 定义加载动画布局

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ProgressBar progressBar = new ProgressBar(mActivity);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(imgParams);

// 定义文本显示
        TextView mTvView = new TextView(mActivity);
        mTvView.setGravity(Gravity.CENTER);
        mTvView.setMinEms(6);
        mTvView.setText(hint);
        mTvView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER;
        tParams.setMargins(
                DisplayUtils.dip2px(mActivity, 16), DisplayUtils.dip2px(mActivity, 16),
                DisplayUtils.dip2px(mActivity, 16), DisplayUtils.dip2px(mActivity, 16));
        mTvView.setLayoutParams(tParams);

        LinearLayout.LayoutParams tParams1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tParams1.gravity = Gravity.CENTER;
        tParams1.setMargins(
                DisplayUtils.dip2px(mActivity, 16), DisplayUtils.dip2px(mActivity, 16),
                DisplayUtils.dip2px(mActivity, 16), 0);
        // This replaces the layout params set earlier. The spinner gets top and side margins but
        // no bottom margin, and the text's own top margin provides the gap between them.
        progressBar.setLayoutParams(tParams1);

// 将加载动画和文字说明组装到一起显示出来
        linearLayout.addView(progressBar);
        linearLayout.addView(mTvView);

// 使用一个RelativeLayout布局使加载动画和文字内容居中显示
        GradientDrawable drawable =new GradientDrawable();
        drawable.setCornerRadius(20);
        drawable.setColor(Color.BLACK);
        // Alpha 160 of 255 leaves the black panel roughly 63% opaque.
        drawable.setAlpha(160);
        relativeLayout.setBackground(drawable);
        relativeLayout.addView(linearLayout);

// 将包含加载动画和文字的RelativeLayout布局居中显示
        MainLayout.addView(relativeLayout, layoutParams);

// 定义Dialog布局和参数
        Dialog dialog = new Dialog(mActivity, R.style.test);

// 控制键盘是否可以取消显示，true可以按回退关闭对话框，false不可以按回退关闭对话框
        dialog.setCancelable(false);
        // The dialog is shown before its window is configured, which is needed for the later
        // setLayout to take effect on the displayed window. It also means onCreateDialog shows the
        // dialog without the finishing-activity check that show performs.
        dialog.show();


// 定义Dialog背景层
        Window window = dialog.getWindow();
        // A transparent window background means only the rounded panel is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(MainLayout, MainParams);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and content height.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.CENTER);
        return dialog;
    }
        public void setHint(String hintInfo){
            hint=hintInfo;
        }
}
