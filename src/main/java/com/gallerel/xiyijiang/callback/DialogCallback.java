/*
 * Network callback that shows a blocking loading dialog while a request runs: onStart calls show,
 * which adds a ProgressDialogFragment under the tag "dialog" to the given activity, and onFinish
 * dismisses it and drops the reference so the next request builds a new one. The fragment draws
 * its spinner and message entirely in code from the hint passed at construction, falling back to a
 * default text when the hint is null. Both showing and dismissing tolerate the activity having
 * saved its state, and errors there are logged rather than thrown.
 */
package com.gallerel.xiyijiang.callback;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.lzy.okgo.request.Request;
import com.lzy.okgo.utils.OkLogger;

public abstract class DialogCallback<T> extends JsonCallback<T> {

    /**
     * Host whose fragment manager shows the dialog; held for the callback's whole lifetime.
     */
    private Activity activity;
    private String hint;
    /**
     * Created lazily in show and cleared in onFinish; while non-null it is reused instead of built
     * again.
     */
    private ProgressDialogFragment progressDialogFragment;

    private void initDialog(Activity activity, String hint) {
        this.activity = activity;
        this.hint = hint;
    }

    public DialogCallback(Activity activity) {
        initDialog(activity, null);
    }

    public DialogCallback(Activity activity, String hint) {
        initDialog(activity, hint);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        show();
    }

    @Override
    public void onFinish() {
        // dismissAllowingStateLoss() still removes the fragment after the host activity has saved
        // its state; any other error is only logged and the reference is still cleared.
        if (progressDialogFragment != null) {
            try {
                progressDialogFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                OkLogger.i("----");
            }
            if (progressDialogFragment == null) {
                OkLogger.i("DialogCallback", "---> onFinish null");
            }
            progressDialogFragment = null;
        }
    }

    /**
     * Any exception here, such as from a null activity, is caught and logged, so the request still
     * proceeds without a dialog.
     */
    public void show() {
        OkLogger.i("DialogCallback", "--->show");
        try {
            // 可能界面已经结束了
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Removing any fragment already tagged "dialog" in the same transaction keeps a single
            // loading dialog per fragment manager, e.g. one left by another callback on this
            // activity.
            Fragment fragment = fm.findFragmentByTag("dialog");
            if (fragment != null) {
                ft.remove(fragment);
            }
            // The hint is fixed into the fragment's arguments here; non-cancelable so the back key
            // cannot close it before onFinish.
            if (progressDialogFragment == null) {
                progressDialogFragment = ProgressDialogFragment.newInstance(hint);
                progressDialogFragment.setCancelable(false);
            }
            // Adding only when not yet added avoids the IllegalStateException for adding the same
            // fragment twice; the transaction is committed only in this branch.
            if (!progressDialogFragment.isAdded()) {
                ft.add(progressDialogFragment, "dialog");
                // java.lang.IllegalStateException: Can not perform
                // this action after onSaveInstanceState
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            OkLogger.i("DialogCallback--显示loading dialog 异常");
        }
    }

    public static class ProgressDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Arguments come from newInstance; a null hint was stored as null and gets the default
            // text.
            String message = getArguments().getString("message");
            if (message == null) {
                message = "请求网络中...";
            }
            //------------------------最外侧RelativeLayout 占满全屏
            RelativeLayout MainLayout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams MainParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //----------------包裹内容的RelativeLayout 设置背景色  置于屏幕中间
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            //---------内部包含转动图标和text
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            //----------------转动图标
            ProgressBar progressBar = new ProgressBar(getActivity());
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These params are replaced by tParams1 further down, before the bar is added.
            imgParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(imgParams);
            //-----------------text

            TextView mTvView = new TextView(getActivity());
            mTvView.setGravity(Gravity.CENTER);
            mTvView.setMinEms(6);
            mTvView.setText(message);
            mTvView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams.gravity = Gravity.CENTER;
            // 16 dp margins on all sides, converted to pixels for the current density, keep the
            // text off the box edges.
            tParams.setMargins(DisplayUtils.dip2px(getActivity(), 16), DisplayUtils.dip2px(getActivity(), 16), DisplayUtils.dip2px(getActivity(), 16), DisplayUtils.dip2px(getActivity(), 16));
            mTvView.setLayoutParams(tParams);
            //------------------------
            LinearLayout.LayoutParams tParams1 =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams1.gravity = Gravity.CENTER;
            // Zero bottom margin: the gap between spinner and text is the text's own 16 dp top
            // margin.
            tParams1.setMargins(DisplayUtils.dip2px(getActivity(), 16), DisplayUtils.dip2px(getActivity(), 16), DisplayUtils.dip2px(getActivity(), 16), 0);
            progressBar.setLayoutParams(tParams1);
            linearLayout.addView(progressBar);
            linearLayout.addView(mTvView);


            GradientDrawable drawable = new GradientDrawable();
            //java 代码 创建  <shape xmlns:android="http://schemas.android.com/apk/res/android">
            // 圆角
            drawable.setCornerRadius(20);
            // 背景颜色
            drawable.setColor(Color.BLACK);
            // 0xA0 is alpha 160 of 255, about 63% opaque, so the black box is translucent.
            drawable.setAlpha(0xA0);//设置透明度
            relativeLayout.setBackground(drawable);

            relativeLayout.addView(linearLayout);
            // The box is centered by the CENTER_IN_PARENT rule in layoutParams inside the
            // full-screen layout.
            MainLayout.addView(relativeLayout, layoutParams);
            //----------------------------------------------------------------

            Dialog dialog = new Dialog(getActivity(), R.style.test);
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            // A transparent window background (color 0) leaves only the rounded box visible.
            window.setBackgroundDrawable(new ColorDrawable(0));

            window.setContentView(MainLayout, MainParams);
            //设置窗口高度为包裹内容
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //设置窗口显示位置
            window.setGravity(Gravity.CENTER);

            return dialog;
        }


        /**
         * Putting the message in the arguments Bundle lets it survive fragment recreation, when
         * the system rebuilds the fragment through its no-arg constructor.
         */
        public static ProgressDialogFragment newInstance(String message) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            fragment.setArguments(bundle);
            return fragment;
        }
    }


}
