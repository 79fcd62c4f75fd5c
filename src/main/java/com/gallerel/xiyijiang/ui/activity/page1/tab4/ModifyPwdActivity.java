/*
 * Asks for the current login password on a custom number keyboard and has the server check it
 * before opening ModifyNewPwdActivity with that password as oldpwd. The check, checkOldPwd, starts
 * either from the submit button, which is enabled once six or more characters are typed, or from
 * the keyboard's onSuccess callback. The forgot-password link instead verifies an SMS code for the
 * stored login phone and opens the same screen without a server check. initUI must run before
 * initData, which attaches listeners to the views found there.
 */
package com.gallerel.xiyijiang.ui.activity.page1.tab4;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AutoKeyboardUtil;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.widget.dialog.CheckCodeDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_oldpwd;
    /**
     * Created once in initData for edit_oldpwd and reused on every touch, unlike
     * ModifyNewPwdActivity, which builds a new helper per touch.
     */
    private AutoKeyboardUtil autoKeyboardUtil;
    private TextView tv_submit_pwd;
    /**
     * Logged-in employee id from SPUtils, sent as workerId when checking the old password, or ""
     * if none is stored.
     */
    private String employeeId;
    private TextView tv_forgetPwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void initUI() {
        setToolBarTitle("修改登录密码");
        edit_oldpwd = findViewById(R.id.edit_oldpwd);
        tv_submit_pwd = findViewById(R.id.tv_submit_pwd);
        tv_forgetPwd = findViewById(R.id.tv_forgetPwd);
    }

    @Override
    public void initData() {
        employeeId = (String) SPUtils.get(this,"employeeId","");
        tv_forgetPwd. setOnClickListener(this);
        tv_submit_pwd.setOnClickListener(this);
        autoKeyboardUtil = new AutoKeyboardUtil(this, edit_oldpwd, true) {
            @Override
            public boolean isContiune(int length) {
                OkLogger.i("length--->" + length);
                return true;
            }

            @Override
            public boolean isNext(int length) {
                return length >= 6;
            }

            @Override
            public void onSuccess(final String data) {
                checkOldPwd();
            }
        };
        edit_oldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String afterText = editable.toString();
                // No length filter is set on this field, so any length of 6 or more enables
                // submit, such as 7 digits.
                if (afterText.length() >= 6) {
                    tv_submit_pwd.setEnabled(true);
                } else {
                    tv_submit_pwd.setEnabled(false);
                }
            }
        });
        // Follows the same focus and input-type steps as ModifyNewPwdActivity but shows the single
        // helper made in initData. Returning false keeps the touch unconsumed.
        edit_oldpwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit_oldpwd.setFocusable(true);
                edit_oldpwd.setFocusableInTouchMode(true);
                edit_oldpwd.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                int inputType=edit_oldpwd.getInputType();
                edit_oldpwd.setInputType(InputType.TYPE_NULL);
                edit_oldpwd.setInputType(inputType);
                edit_oldpwd.setSelection(edit_oldpwd.getText().toString().length());
                autoKeyboardUtil.showKeyboard();
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_submit_pwd:
                checkOldPwd();
                break;
            case R.id.tv_forgetPwd:
                // Phone stored under LoginPhone, or "" if none, handed to the SMS code dialog.
                String loginPhone = (String) SPUtils.get(this, "LoginPhone", "");
                CheckCodeDialog checkCodeDialog = new CheckCodeDialog(this, R.style.myDialogTheme, "短信验证码", loginPhone,true);
                checkCodeDialog.show();
                checkCodeDialog.setOnPassClickListener(new CheckCodeDialog.OnPassClickListener() {
                    @Override
                    public void pass(String phone) {
                        // Once the code passes, whatever is in the old-password field is forwarded
                        // as oldpwd, even if empty or unchecked by the server.
                        // ModifyNewPwdActivity uses it only to reject an identical new password.
                        checkCodeDialog.dismiss();
                        String oldpwd = edit_oldpwd.getText().toString();
                        Intent intent = new Intent(ModifyPwdActivity.this, ModifyNewPwdActivity.class);
                        intent.putExtra("oldpwd", oldpwd);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    private void checkOldPwd() {
        // Read once into a final local, so the value sent for checking and the oldpwd forwarded on
        // success are the same even if the field changes during the request.
        final String oldpwd = edit_oldpwd.getText().toString();
         OkGo.<LzyResponse<Void>>post(Urls.URL_checkOldPwd)
                .tag(this)
                .params("workerId",employeeId)
                .params("pwd",MD5Utils.encode(oldpwd))
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // No workerId extra is added, so ModifyNewPwdActivity falls back to
                        // employeeId and logs out after a successful change. This screen is not
                        // finished and stays beneath it.
                        Intent intent = new Intent(ModifyPwdActivity.this, ModifyNewPwdActivity.class);
                        intent.putExtra("oldpwd",oldpwd);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        HttpErrorException e = HttpExceptionUtils.getHttpErrorException(response);
                        // Unlike ModifyNewPwdActivity, the error info is shown as the message
                        // under the fixed title 错误.
                        LemonHelloInfo view = LemonHello.getErrorHello(
                                "错误",e.getInfo());
                        view.addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }));
                        view.show(ModifyPwdActivity.this);
                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back hides the keyboard when it is visible and consumes the key; otherwise default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && autoKeyboardUtil != null
                && autoKeyboardUtil.getmKeyboardView().getVisibility() == View.VISIBLE) {
            autoKeyboardUtil.getmKeyboardView().setVisibility(View.GONE);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
