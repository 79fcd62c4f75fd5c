/*
 * Collects a phone number and an SMS code, then binds that phone to the user and merchant ids
 * given in the constructor through three chained requests. Tapping the send button checks the
 * number with RegexUtils.isMobile and sends a GET request. If that succeeds, TimeCount runs a
 * 60-second countdown on the button and keeps it disabled until the countdown ends. Tapping the
 * confirm view posts the phone and code for checking. If the check succeeds, bindPhone posts the
 * binding, then calls OnPassClickListener and closes the dialog. Any failed request shows a
 * LemonHello error with a close action, and the dialog stays open.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 发送验证码  判断验证码
 */
public class VerificationCodeDialog extends Dialog {

    /**
     * The send-code button, kept as a field because TimeCount's callbacks rewrite its text, colour
     * and enabled state.
     */
    private TextView tv_sendCode;

    /**
     * Created in init during onCreate and started only after a successful send request; onStop
     * cancels it.
     */
    private TimeCount time;
    /**
     * Read only by bindPhone; both ids stay null when the single-argument constructor is used.
     */
    private String userId;
    private String merchantId;
    private OnDismissClickListener onDismissClickListener;
    /**
     * Called with the bound phone only after the bind request succeeds, just before the dialog is
     * dismissed.
     */
    private OnPassClickListener onPassClickListener;
    /**
     * Host for the DialogCallback progress dialogs and the LemonHello error dialogs.
     */
    private Activity activity;

    public void setOnDismissClickListener(OnDismissClickListener onClickListener) {
        onDismissClickListener = onClickListener;
    }

    public void setOnPassClickListener(OnPassClickListener onClickListener) {
        onPassClickListener = onClickListener;
    }

    public interface OnPassClickListener {
        void pass(String phone);
    }

    public interface OnDismissClickListener {
        void dismss();
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public VerificationCodeDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    public VerificationCodeDialog(@NonNull Context context, @StyleRes int themeResId, String userId, String merchantId) {
        super(context, themeResId);
        activity = (Activity) context;
        this.userId = userId;
        this.merchantId = merchantId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verificationcode);
        // Clears the window's background drawable, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // time is null if onCreate never ran. Calling onFinish by hand after cancel puts the
        // button back to "重新发送" and enables it, so a reopened dialog does not show a frozen count.
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
    }

    private void init() {
        final EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
        final EditText edit_code = (EditText) findViewById(R.id.edit_code);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        TextView tvCredLine = (TextView) findViewById(R.id.tv_credline);
        // 60 000 ms in total, ticking every 1 000 ms, so the button counts down from about 59 to
        // 0.
        time = new TimeCount(60 * 1000, 1000);

        tv_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = edit_phone.getText().toString();
                if (phone != null) {
                    // Only numbers that isMobile accepts reach the server; any other input just
                    // shows a toast.
                    if (RegexUtils.isMobile(phone)) {
                        // The sign parameter is the MD5Utils digest of a constant prefix followed
                        // by the phone number.
                        OkGo.<LzyResponse<Void>>get(Urls.URL_sendCheckCode).
                                params("phone", phone).
                                params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + phone)).
                                execute(new DialogCallback<LzyResponse<Void>>(activity, "发送验证码...") {
                                    @Override
                                    public void onSuccess(Response<LzyResponse<Void>> response) {
                                        // The timer starts and the button is disabled only on
                                        // success, so a failed send leaves the button clickable
                                        // for a retry.
                                        time.start();
                                        tv_sendCode.setEnabled(false);
                                        Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(Response<LzyResponse<Void>> response) {
                                        // The message text comes from HttpExceptionUtils. The
                                        // single close action hides only the error view, and this
                                        // dialog stays open.
                                        LemonHello.getErrorHello("发送验证码失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                helloView.hide(null);
                                            }
                                        })).show(activity);
                                    }
                                });
                    } else {
                        Toast.makeText(getContext(), "请填入有效手机号", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvCredLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = edit_phone.getText().toString();
                String code = edit_code.getText().toString();
                // The code is checked before the phone, so with both fields empty the toast asks
                // for the code. The phone here only has to be non-empty; it is not checked with
                // isMobile as it is when sending.
                if (code != null && code.length() > 0) {
                    if (phone != null && phone.length() > 0) {
                        OkGo.<LzyResponse<Void>>post(Urls.URL_checkCode).
                                params("phone", phone).
                                params("code", code).

                                execute(new DialogCallback<LzyResponse<Void>>(activity, "检验验证码...") {
                                    @Override
                                    public void onSuccess(Response<LzyResponse<Void>> response) {
                                        // A correct code does not close the dialog; the listener
                                        // fires only after the separate bind request succeeds.
                                        bindPhone(phone);
                                    }

                                    @Override
                                    public void onError(Response<LzyResponse<Void>> response) {
                                        LemonHello.getErrorHello("检验验证码失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                helloView.hide(null);
                                            }
                                        })).show(activity);
                                    }
                                });
                    } else {
                        Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请输入有效验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The back key cannot close the dialog. It closes only through tv_back_pay or a successful
        // bind.
        setCancelable(false);
    }

    /**
     * Posts the phone with the stored userId and merchantId, the latter sent as originalMid. On
     * failure the dialog stays open, and a retry through the confirm view checks the code again
     * before binding.
     */
    private void bindPhone(final String phone) {
        OkGo.<LzyResponse<Void>>post("https://api.example/xyjacc/soa/appApi/setUserInfo").
                params("phone", phone).
                params("userId", userId).
                params("originalMid", merchantId).
                execute(new DialogCallback<LzyResponse<Void>>(activity, "绑定手机号...") {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        if (onPassClickListener != null) {
                            onPassClickListener.pass(phone);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        LemonHello.getErrorHello("绑定失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                helloView.hide(null);
                            }
                        })).show(activity);
                    }
                });
    }

    /**
     * Drives the countdown text on the send button and restores it when the time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called directly from onStop to reset the button early.
            tv_sendCode.setTextColor(getContext().getResources().getColor(R.color.color_title));
            tv_sendCode.setText("重新发送");
            tv_sendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59 999 ms left shows "59".
            tv_sendCode.setText(millisUntilFinished / 1000 + "");
            tv_sendCode.setTextColor(getContext().getResources().getColor(R.color.color_title));

        }
    }
}
