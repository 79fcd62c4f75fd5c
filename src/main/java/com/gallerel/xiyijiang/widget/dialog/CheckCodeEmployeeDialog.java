/*
 * Verifies an employee's phone number with an SMS code, inside a dialog that spans the screen
 * width and cannot be dismissed with the back key. Tapping send checks the number's format, then
 * makes two requests in a row: a lookup of the employee by phone, whose result stores workerId and
 * supplies the merchant and worker ids to a second request that sends the code. A successful send
 * starts a 60-second countdown that keeps the send button disabled. Confirming posts the phone and
 * code; on success the dialog closes and passes the stored workerId to the pass listener. Every
 * failed request shows an error popup with a single close action.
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
import com.gallerel.xiyijiang.bean.EmployeeBean;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class CheckCodeEmployeeDialog extends Dialog {
    /**
     * Every constructor casts the given context to Activity, so passing a context that is not an
     * Activity throws ClassCastException.
     */
    private Activity activity;
    /**
     * Written only when the employee lookup succeeds and read when the code check succeeds, so
     * confirming before any code was sent passes null to the listener.
     */
    private String workerId;
    private String hint;
    /**
     * Decides whether the two extra hint rows are visible; the two-argument-plus constructor sets
     * it to false.
     */
    private boolean isShow;
    private OnPassClickListener onPassClickListener;
    private OnDismissClickListener onDismissClickListener;
    /**
     * Kept as a field because the countdown timer and the SMS callback both change its text and
     * enabled state after init returns.
     */
    private TextView tv_sendCode;
    /**
     * When non-null, the phone field is prefilled and locked; when null, the user types the
     * number.
     */
    private String mPhone;
    /**
     * Created in init, started only after a successful send, and cancelled in onStop.
     */
    private TimeCount time;

    /**
     * Leaves hint and phone null, so the hint text is empty, the phone field stays editable and
     * the hint rows are hidden.
     */
    public CheckCodeEmployeeDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    public CheckCodeEmployeeDialog(@NonNull Context context, @StyleRes int themeResId, String hint, String phone) {
        super(context, themeResId);
        activity = (Activity) context;
        mPhone = phone;
        this.hint = hint;
        isShow = false;
    }

    public CheckCodeEmployeeDialog(@NonNull Context context, @StyleRes int themeResId, String hint, String phone, boolean isShow) {
        super(context, themeResId);
        activity = (Activity) context;
        mPhone = phone;
        this.hint = hint;
        this.isShow = isShow;
    }

    public void setOnDismissClickListener(OnDismissClickListener onClickListener) {
        this.onDismissClickListener = onClickListener;
    }

    public void setOnPassClickListener(OnPassClickListener onClickListener) {
        this.onPassClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkoutcode);
        Window win = getWindow();
        // 16dp of left and right padding on the decor view, together with the MATCH_PARENT width
        // below, leaves a 16dp margin on each side of the screen.
        win.getDecorView().setPadding(DisplayUtils.dip2px(activity, 16), 0, DisplayUtils.dip2px(activity, 16), 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // CountDownTimer.cancel does not call onFinish, so it is called directly to re-enable the
        // send button and show the resend label.
        time.cancel();
        time.onFinish();
    }

    private void init() {
        LinearLayout ll_hint1 = (LinearLayout) findViewById(R.id.ll_hint1);
        LinearLayout ll_hint2 = (LinearLayout) findViewById(R.id.ll_hint2);
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
        EditText edit_code = (EditText) findViewById(R.id.edit_code);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        TextView tvBackPay = (TextView) findViewById(R.id.tv_back_pay);
        TextView tvCredLine = (TextView) findViewById(R.id.tv_credline);
        if (mPhone != null) {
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
        // 60000 ms in total with a tick every 1000 ms, so the label counts down about once a
        // second for one minute.
        time = new TimeCount(60000, 1000);
        tv_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edit_phone.getText().toString();
                // A number that fails the format check only shows a toast; no request is made and
                // the timer does not start.
                if (RegexUtils.isMobile(edit_phone.getText().toString()) == false) {
                    Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    getEmployeeByPhone(phone);

                }
            }
        });

        tvBackPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, and the dismiss listener is notified only if one was
                // set.
                dismiss();
                if (onDismissClickListener != null) {
                    onDismissClickListener.dismss();
                }
            }
        });
        tvCredLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edit_phone.getText().toString();
                String code = edit_code.getText().toString();
                // Any non-empty code is posted; its length and characters are not checked on the
                // device.
                if (code != null && code.length() > 0) {
                    PostRequest<LzyResponse<Void>> postRequest = OkGo.<LzyResponse<Void>>post(Urls.URL_checkCode)
                            .params("phone", phone)
                            .params("code", code);

                    postRequest.execute(new DialogCallback<LzyResponse<Void>>(activity, "检验验证码...") {
                        @Override
                        public void onSuccess(Response<LzyResponse<Void>> response) {
                            // The dialog closes only when a pass listener is set; without one, a
                            // correct code leaves the dialog open.
                            if (onPassClickListener != null) {
                                dismiss();
                                onPassClickListener.pass(workerId);
                            }
                        }

                        @Override
                        public void onError(Response<LzyResponse<Void>> response) {
                            HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                            LemonHello.getErrorHello(httpErrorException.getInfo(), "").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    helloView.hide(null);
                                }
                            })).show(activity);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "请输入有效验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With this set, the back key does not close the dialog, so the back-pay button is the
        // only way out apart from a successful check.
        setCancelable(false);
    }

    /**
     * Tags the request with this dialog and signs it with an MD5 of a fixed prefix followed by the
     * phone. On success it chains into setSMS.
     */
    private void getEmployeeByPhone(final String phone) {


        PostRequest<LzyResponse<EmployeeBean>> postRequest = OkGo.<LzyResponse<EmployeeBean>>post(Urls.URL_getEmployeeByPhone)
                .tag(this)
                .params("phone", phone)
                .params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + phone));
        postRequest.execute(new DialogCallback<LzyResponse<EmployeeBean>>(activity) {
            @Override
            public void onSuccess(Response<LzyResponse<EmployeeBean>> response) {
                EmployeeBean data = response.body().getData();
                // workerId is stored before the SMS request so that the later code-check success
                // can pass it to the listener.
                workerId = data.getWorkerId().get$oid();
                setSMS(phone, data.getMerchantId().get$oid(), data.getWorkerId().get$oid());
            }

            @Override
            public void onError(Response<LzyResponse<EmployeeBean>> response) {
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonHello.getErrorHello(httpErrorException.getInfo(), "").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                })).show(activity);
            }
        });
    }

    /**
     * Sends the code by GET with merchant id, employee id, phone and the same phone-based
     * signature used for the lookup.
     */
    private void setSMS(String phone, String merchantId, String workerId) {

        GetRequest<LzyResponse<Void>> getRequest = OkGo.<LzyResponse<Void>>get(Urls.URL_sendCheckCode)
                .params("merchantId", merchantId)
                .params("employeeId", workerId)
                .params("phone", phone)
                .params("sign", MD5Utils.encode("SIGN_SALT_PLACEHOLDER" + phone));
        getRequest.execute(new DialogCallback<LzyResponse<Void>>(activity, "发送验证码...") {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button enabled for another try.
                time.start();//计时开始
                tv_sendCode.setEnabled(false);
                Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonHello.getErrorHello(httpErrorException.getInfo(), "").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                })).show(activity);
            }
        });
    }

    public interface OnPassClickListener {
        void pass(String workerId);
    }

    public interface OnDismissClickListener {
        void dismss();
    }

    /**
     * Non-static inner class, so it can reach tv_sendCode and getContext() of the dialog that owns
     * it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_sendCode.setTextColor(getContext().getResources().getColor(R.color.color_title));
            tv_sendCode.setText("重新发送");
            tv_sendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the remainder, so 59999 ms left shows as "59s".
            tv_sendCode.setText(millisUntilFinished / 1000 + "s");
            tv_sendCode.setTextColor(getContext().getResources().getColor(R.color.color_title));
        }
    }
}
