/*
 * Dialog that verifies a phone number with a verification code: it requests a code from the
 * server, counts down before a resend is allowed, then checks the entered code and reports the
 * phone to a pass listener. The constructors store the host Activity, an optional fixed phone, the
 * hint text and whether the hint rows show; onCreate sizes the window and init wires the views.
 * The send button starts the TimeCount countdown only after the server accepts the request, and
 * onStop cancels it and resets the button. Back presses and outside touches cannot cancel the
 * dialog, so the back-pay view is its own way to close.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 验证码对话框
 */

public class CheckCodeDialog extends Dialog {
    private String hint;
    private String mPhone;
    /**
     * Controls whether both hint rows are visible; the two shorter constructors leave it false.
     */
    private boolean isShow;
    private TimeCount time;
    private TextView tv_sendCode;

    /**
     * Every constructor casts the context to Activity, so passing any other Context type throws
     * ClassCastException. The Activity hosts the toasts, progress dialogs and error popups.
     */
    private Activity activity;

    public CheckCodeDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    public CheckCodeDialog(@NonNull Context context, @StyleRes int themeResId, String hint, String phone) {
        super(context, themeResId);
        activity = (Activity) context;
        this.mPhone = phone;
        this.hint = hint;
        isShow = false;
    }

    public CheckCodeDialog(@NonNull Context context, @StyleRes int themeResId, String hint, String phone, boolean isShow) {
        super(context, themeResId);
        activity = (Activity) context;
        this.mPhone = phone;
        this.hint = hint;
        this.isShow = isShow;
    }


    public interface OnPassClickListener {
        /**
         * 通过操作
         */
        void pass(String phone);
    }

    private OnPassClickListener onPassClickListener;

    public void setOnDismissClickListener(OnDismissClickListener onClickListener) {
        this.onDismissClickListener = onClickListener;
    }

    public void setOnPassClickListener(OnPassClickListener onClickListener) {
        this.onPassClickListener = onClickListener;
    }

    public interface OnDismissClickListener {
        /**
         * 取消操作
         */
        void dismss();
    }

    private OnDismissClickListener onDismissClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkoutcode);
        Window win = getWindow();
        // 16dp of horizontal decor padding plus a MATCH_PARENT width makes the dialog span the
        // screen with a 16dp gap on each side.
        win.getDecorView().setPadding(DisplayUtils.dip2px(activity, 16), 0, DisplayUtils.dip2px(activity, 16), 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        init();
    }

    private void init() {

        LinearLayout ll_hint1 = (LinearLayout) findViewById(R.id.ll_hint1);
        LinearLayout ll_hint2 = (LinearLayout) findViewById(R.id.ll_hint2);
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        final EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
        final EditText edit_code = (EditText) findViewById(R.id.edit_code);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        TextView tvCredLine = (TextView) findViewById(R.id.tv_credline);

        // A supplied phone is shown and locked, so the code is sent to and checked for that number
        // only; with null the user types the number in.
        if (null != mPhone) {
            edit_phone.setText(mPhone);
            edit_phone.setEnabled(false);
        } else {
            edit_phone.setEnabled(true);
        }

        tv_hint.setText(hint);
        if (isShow) {
            ll_hint1.setVisibility(View.VISIBLE);
            ll_hint2.setVisibility(View.VISIBLE);
        } else {
            ll_hint1.setVisibility(View.GONE);
            ll_hint2.setVisibility(View.GONE);
        }

        // 60000 ms total with 1000 ms ticks gives roughly sixty one-second updates before a resend
        // is allowed.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        tv_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = edit_phone.getText().toString();
                // Invalid numbers stop here with a toast and no request.
                if (!RegexUtils.isMobile(edit_phone.getText().toString())) {
                    Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The request carries the phone and a sign value, which is the MD5Utils
                    // encoding of a fixed prefix joined with the same phone text that was
                    // validated.
                    OkGo.<LzyResponse<Void>>get(Urls.URL_sendCheckCode)//
                            .params("phone", phone)
                            .params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + phone))
                            .execute(new DialogCallback<LzyResponse<Void>>(activity, "发送验证码...") {
                                @Override
                                public void onSuccess(Response<LzyResponse<Void>> response) {
                                    // The countdown starts and the button is disabled only after a
                                    // successful send, so a failed request can be retried at once.
                                    time.start();
                                    tv_sendCode.setEnabled(false);
                                    Toast.makeText(CheckCodeDialog.this.getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Response<LzyResponse<Void>> response) {
                                    // Failures show a popup with the server's error info; its
                                    // close action only hides the popup.
                                    HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                                    LemonHello.getErrorHello("发送验证码失败", httpErrorException.getInfo())
                                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide(null);
                                                }
                                            }))
                                            .show(activity);
                                }
                            });
                }
            }
        });

        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckCodeDialog.this.dismiss();
            }
        });

        tvCredLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = edit_phone.getText().toString();
                String code = edit_code.getText().toString();
                // getText().toString() never yields null, so the length test is the check that
                // matters.
                if (code != null && code.length() > 0) {
                    // The phone is read again at tap time; when one was supplied, this is the
                    // locked value.
                    OkGo.<LzyResponse<Void>>post(Urls.URL_checkCode)//
                            .params("phone", phone)//
                            .params("code", code)//
                            .execute(new DialogCallback<LzyResponse<Void>>(activity, "检验验证码...") {

                                @Override
                                public void onSuccess(Response<LzyResponse<Void>> response) {
                                    // A passing check reports the phone but does not dismiss the
                                    // dialog; the listener decides what happens next.
                                    if (onPassClickListener != null)
                                        onPassClickListener.pass(phone);
                                }

                                @Override
                                public void onError(Response<LzyResponse<Void>> response) {
                                    HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                                    LemonHello.getErrorHello(httpErrorException.getInfo(), "")
                                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide(null);
                                                }
                                            }))
                                            .show(activity);
                                }
                            });
                } else {
                    Toast.makeText(getContext(), "请输入有效验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With cancel disabled, back presses and outside touches leave the dialog open while a
        // code is pending.
        this.setCancelable(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (time != null) {
            // cancel stops further ticks; calling onFinish directly then restores the label, color
            // and enabled state as if the countdown had ended.
            time.cancel();
            time.onFinish();
        }
    }


    /**
     * Inner timer that drives the send-code view's label: it shows the seconds left while running
     * and a resend label when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables sending and sets the resend label; this also runs from onStop.
            tv_sendCode.setTextColor(getContext().getResources().getColor(R.color.color_title));
            tv_sendCode.setText("重新发送");
            tv_sendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 42750 ms left shows as "42s".
            tv_sendCode.setText(millisUntilFinished / 1000 + "s");
            tv_sendCode.setTextColor(getContext().getResources().getColor(R.color.color_title));
        }
    }
}
