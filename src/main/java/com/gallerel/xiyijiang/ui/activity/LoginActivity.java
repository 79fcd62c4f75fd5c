/*
 * Login screen that doubles as the entry point. A saved isLogin flag skips straight to
 * MainActivity; otherwise the phone and password are checked locally and posted to the login URL.
 * On success, the employee and merchant ids, the phone and several first-run flags are saved with
 * SPUtils before the home screen opens. On failure, the server's error info is shown in a dialog.
 * The forgot-password link verifies the employee by SMS code before opening the new-password page.
 */
package com.gallerel.xiyijiang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.LoginBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.ModifyNewPwdActivity;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.RegexUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.widget.dialog.CheckCodeEmployeeDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 登录（启动页）：已登录时直接进入首页；否则用手机号和密码登录，保存员工和门店信息后进入首页。
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edit_phone;
    private EditText edit_pwd;
    private Button btn_login;
    private TextView tv_forget_pwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this class, isLogin is written true only at the end of a successful login; the cast
        // expects SPUtils to return the stored Boolean or the false default.
        boolean isLogin = (boolean) SPUtils.get(this, "isLogin", false);
        if (isLogin) {
            startMain();
            // Returning before setContentView is needed: the views are never looked up, and
            // startMain has already finished this activity.
            return;
        }
        setContentView(R.layout.activity_login);
        edit_phone = findViewById(R.id.edit_phone);
        edit_pwd = findViewById(R.id.edit_pwd);
        btn_login = findViewById(R.id.btn_login);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        // 上次登录的手机号
        edit_phone.setText((String) SPUtils.get(this, "LoginPhone", ""));
        btn_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The phone is trimmed but the password is not, so spaces count as part of the
                // password.
                String phone = edit_phone.getText().toString().trim();
                String pwd = edit_pwd.getText().toString();
                // The checks run in order and stop at the first failure, giving one toast at a
                // time: empty phone, then a phone rejected by RegexUtils.isMobile, then an empty
                // password.
                if (phone.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!RegexUtils.isMobile(phone)) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone, pwd);
                }
                break;
            case R.id.tv_forget_pwd:
                CheckCodeEmployeeDialog checkCodeDialog = new CheckCodeEmployeeDialog(this, R.style.myDialogTheme, "短信验证码", null);
                checkCodeDialog.setOnPassClickListener(new CheckCodeEmployeeDialog.OnPassClickListener() {
                    @Override
                    public void pass(String workerId) {
                        Intent intent = new Intent(LoginActivity.this, ModifyNewPwdActivity.class);
                        intent.putExtra("workerId", workerId);
                        startActivity(intent);
                    }
                });
                checkCodeDialog.show();
                break;
        }
    }

    private void login(final String phone, String pwd) {
        OkGo.<LzyResponse<LoginBean>>post(Urls.URL_Login)
                .tag(this)
                .params("phone", phone)
                .params("pwd", MD5Utils.encode(pwd))
                .execute(new DialogCallback<LzyResponse<LoginBean>>(this, "登录中...") {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        LoginBean loginBean = response.body().getData();
                        // Both ids arrive as ObjectId wrappers, and only their $oid strings are
                        // stored.
                        SPUtils.put(LoginActivity.this, "employeeId", loginBean.getEmployeeId().get$oid());
                        SPUtils.put(LoginActivity.this, "merchantId", loginBean.getMerchantId().get$oid());
                        SPUtils.put(LoginActivity.this, "LoginPhone", phone);
                        // 登录的可能是另一家门店，首页重新获取店铺信息
                        SPUtils.put(LoginActivity.this, "isShopData", false);
                        // 首页进入后提示一次悬浮窗权限
                        SPUtils.put(LoginActivity.this, "isHint", true);
                        // isLogin is written last, after the other values, so the saved state
                        // marks the user as logged in only once the rest is already stored.
                        SPUtils.put(LoginActivity.this, "isLogin", true);
                        startMain();
                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        // getHttpErrorException turns the failed response into the server's error,
                        // and its info text becomes the dialog body.
                        LemonHello.getErrorHello("登录失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        // The only action hides the dialog; the form keeps its
                                        // input so the user can retry.
                                        helloView.hide(null);
                                    }
                                }))
                                .show(LoginActivity.this);
                    }
                });
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so Back from the home screen does
        // not return here.
        finish();
    }
}
