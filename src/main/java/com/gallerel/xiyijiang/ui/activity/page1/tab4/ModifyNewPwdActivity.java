/*
 * Lets the user set a new six-digit login password, typed twice on a custom number keyboard, and
 * sends it to the server. initUI must run before initData, because the listeners attached in
 * initData use the views that initUI looks up. Two text watchers keep the submit button enabled
 * only while both fields hold six characters. Tapping submit checks that the two entries match and
 * differ from the old password the caller passed in, and then updatePwd posts the encoded
 * password. After a success the screen either just closes, when a workerId extra was given, or
 * logs the user out through logout.
 */
package com.gallerel.xiyijiang.ui.activity.page1.tab4;

import android.app.NotificationManager;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.event.FinshEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.utils.AutoKeyboardUtil;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.widget.NumberKeyBoardView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import org.greenrobot.eventbus.EventBus;

public class ModifyNewPwdActivity extends BaseActivity {
    private EditText edit_pwd;
    private EditText edit_confirmpwd;
    /**
     * Comes from the launching Intent and may be null when the caller passes no workerId extra. In
     * that case employeeId is used instead and the user is logged out after a successful change.
     */
    private String workerId;
    /**
     * Comes from the Intent and is used only to reject a new password equal to it. If the extra is
     * missing it is null, and that check never matches.
     */
    private String oldpwd;
    /**
     * Id of the logged-in employee read from SPUtils, or "" if none is stored.
     */
    private String employeeId;
    /**
     * Keyboard helper for whichever field was touched last. Each touch replaces it, so onKeyDown
     * hides the keyboard that belongs to that field.
     */
    private AutoKeyboardUtil autoKeyboardUtil;
    private TextView tv_submit_pwd;
    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_new_pwd;
    }

    @Override
    public void initUI() {
        setToolBarTitle("设置新登录密码");
        tv_submit_pwd = findViewById(R.id.tv_submit_pwd);
        edit_pwd = findViewById(R.id.edit_pwd);
        edit_confirmpwd = findViewById(R.id.edit_confirmpwd);
        // Both fields are capped at 6 characters, which is why the watchers below can test for a
        // length of exactly 6.
        edit_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edit_confirmpwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    @Override
    public void initData() {
        workerId = getIntent().getStringExtra("workerId");
        oldpwd = getIntent().getStringExtra("oldpwd");
        employeeId = (String) SPUtils.get(this,"employeeId","");
        tv_submit_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = edit_pwd.getText().toString();
                String confirmpwd = edit_confirmpwd.getText().toString();
                // Checks run in order: a mismatch is reported first, then reuse of the old
                // password. For example, 123456 typed twice with oldpwd 654321 reaches updatePwd.
                // Both fields are equal in that branch, so passing confirmpwd is the same as
                // passing pwd.
                if (!pwd.equals(confirmpwd)) {
                    Toast.makeText(ModifyNewPwdActivity.this,"2次密码不一致请认真填写后提交",Toast.LENGTH_SHORT).show();
                }else if (pwd.equals(oldpwd)){
                    Toast.makeText(ModifyNewPwdActivity.this,"不能使用原密码",Toast.LENGTH_SHORT).show();
                }else {
                    updatePwd(confirmpwd);
                }
            }
        });

        // Each field's watcher reads the other field's length, so the button follows both fields.
        // For example, 123456 with 12345 in the confirm field leaves it disabled until the sixth
        // digit is typed, whichever field is filled last.
        edit_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String afterText = editable.toString();
                int length = edit_confirmpwd.getText().length();

                if (afterText.length()==6&&length==6){
                    tv_submit_pwd.setEnabled(true);
                }else {
                    tv_submit_pwd.setEnabled(false);
                }
            }
        });
        edit_confirmpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String afterText = editable.toString();
                int length = edit_pwd.getText().length();
                if (afterText.length()==6&&length==6){
                    tv_submit_pwd.setEnabled(true);
                }else {
                    tv_submit_pwd.setEnabled(false);
                }
            }
        });
        // On touch the field takes focus and the window asks for the soft input to stay hidden.
        // The input type is then cycled through TYPE_NULL back to its own value, and the cursor
        // moves to the end, before a new AutoKeyboardUtil bound to this field is created and
        // shown.
        edit_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit_pwd.setFocusable(true);
                edit_pwd.setFocusableInTouchMode(true);
                edit_pwd.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                int inputType=edit_pwd.getInputType();
                edit_pwd.setInputType(InputType.TYPE_NULL);
                edit_pwd.setInputType(inputType);
                edit_pwd.setSelection(edit_pwd.getText().toString().length());
                autoKeyboardUtil=new AutoKeyboardUtil(ModifyNewPwdActivity.this, edit_pwd, true){
                    @Override
                    public boolean isContiune(int length) {
                        OkLogger.i("length--->"+length);
                        return length<=6;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length==6;
                    }

                    @Override
                    public void onSuccess(final String data) {
                        hideKeyboard();
                    }
                };
                autoKeyboardUtil.showKeyboard();
                // The keyboard view may be null, hence the check. Its flag is set to whether the
                // field already holds 6 characters, and invalidate redraws it with that flag.
                NumberKeyBoardView numberKeyBoardView =autoKeyboardUtil.getmKeyboardView();
                if (numberKeyBoardView!=null){
                    if (edit_pwd.getText().toString().length()==6){
                        numberKeyBoardView.setFlag(true);
                    }else {
                        numberKeyBoardView.setFlag(false);
                    }
                    numberKeyBoardView.invalidate();
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // itself.
                return false;
            }
        });
        // Same steps as for edit_pwd, bound to the confirmation field. The new helper replaces the
        // one stored for edit_pwd.
        edit_confirmpwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit_confirmpwd.setFocusable(true);
                edit_confirmpwd.setFocusableInTouchMode(true);
                edit_confirmpwd.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                int inputType=edit_confirmpwd.getInputType();
                edit_confirmpwd.setInputType(InputType.TYPE_NULL);
                edit_confirmpwd.setInputType(inputType);
                edit_confirmpwd.setSelection(edit_confirmpwd.getText().toString().length());
                autoKeyboardUtil=new AutoKeyboardUtil(ModifyNewPwdActivity.this, edit_confirmpwd, true){
                    @Override
                    public boolean isContiune(int length) {
                        OkLogger.i("length--->"+length);
                        return length<=6;
                    }

                    @Override
                    public boolean isNext(int length) {
                        return length==6;
                    }

                    @Override
                    public void onSuccess(final String data) {
                        hideKeyboard();
                    }
                };
                autoKeyboardUtil.showKeyboard();
                NumberKeyBoardView numberKeyBoardView =autoKeyboardUtil.getmKeyboardView();
                if (numberKeyBoardView!=null){
                    if (edit_confirmpwd.getText().toString().length()==6){
                        numberKeyBoardView.setFlag(true);
                    }else {
                        numberKeyBoardView.setFlag(false);
                    }
                    numberKeyBoardView.invalidate();
                }
                return false;
            }
        });
    }

    /**
     * Sends the new password for workerId when the Intent supplied one, otherwise for the stored
     * employeeId. The password is encoded with MD5Utils.encode rather than sent as typed, and the
     * request is tagged with this activity.
     */
    private void updatePwd(String confirmpwd) {
        HttpParams httpParams = new HttpParams();
        if (workerId!=null){
            httpParams.put("workerId",workerId);
        }else {
            httpParams.put("workerId",employeeId);
        }

        httpParams.put("pwd",MD5Utils.encode(confirmpwd));
        OkGo.<LzyResponse<Void>>post(Urls.URL_updatePwd)
                .tag(this)
                .params(httpParams)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // Shows an auto-hiding success bubble and acts only once it has hidden.
                        // With a workerId the screen just closes; without one, logout sends the
                        // user back to the login screen.
                        LemonBubble.showRightAutoHide(
                                ModifyNewPwdActivity.this,
                                "修改密码成功，请重新登录",new LemonBubbleLifeCycleDelegate.Adapter(){
                                    @Override
                                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                        super.alreadyHide(bubbleView, bubbleInfo);
                                        if (workerId!=null){
                                            finish();
                                        }else {
                                            logout();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // The error's info becomes the dialog title with an empty message, and the
                        // single action, 关闭, only hides the dialog.
                        HttpErrorException e = HttpExceptionUtils.getHttpErrorException(response);
                        LemonHelloInfo view = LemonHello.getErrorHello(
                                e.getInfo()
                                , "");
                        view.addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }));
                        view.show(ModifyNewPwdActivity.this);
                    }
                });

    }
    /**
     * 退出登录
     */
    private void logout() {
        // Cancels notifications, clears the isLogin and isShopData flags, and posts a FinshEvent
        // naming MainActivity to EventBus subscribers. Only then does it open LoginActivity and
        // close this screen, so the flags are already written when the login screen starts.
        removeAllNotification();
        SPUtils.put(this, "isLogin", false);//退出登录
        SPUtils.put(this, "isShopData", false);
        EventBus.getDefault().post(new FinshEvent("MainActivity"));
        startActivity(new Intent(ModifyNewPwdActivity.this, LoginActivity.class));
        finish();
    }
    public void removeAllNotification() {
        // NotificationManager.cancelAll removes every notification this app has posted.
        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        mNotifyManager.cancelAll();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first hides the custom keyboard if it is on screen and consumes the key. Default
        // back handling runs only when no helper exists yet or its keyboard is not visible.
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
