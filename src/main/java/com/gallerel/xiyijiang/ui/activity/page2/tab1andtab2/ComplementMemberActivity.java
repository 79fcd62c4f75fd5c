/*
 * Adds a phone number to a member who has none, then sends the member back to the caller. initData
 * takes userId, merchantId and name from the intent. Tapping the bind button opens a
 * VerificationCodeDialog for that user and merchant. Only when the dialog reports a verified phone
 * through pass does the activity set RESULT_OK with the four extras and finish.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.widget.dialog.VerificationCodeDialog;

/**
 * 完善会员信息：选择的会员还没有手机号，先用短信验证码给他绑定手机号（VerificationCodeDialog，
 * appApi/setUserInfo），再把会员（merchantId、name、phone、userId）返回给选择顾客页面。
 */
public class ComplementMemberActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_bind_phone;
    private String userId;
    private String merchantId;
    private String name;

    @Override
    public int getLayoutId() {
        return R.layout.activity_complement_member;
    }

    @Override
    public void initUI() {
        setToolBarTitle("完善会员信息");
        tv_name = findViewById(R.id.tv_name);
        tv_bind_phone = findViewById(R.id.tv_bind_phone);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        merchantId = getIntent().getStringExtra("merchantId");
        name = getIntent().getStringExtra("name");
        // A missing name shows as an empty name, not as "null".
        tv_name.setText("会员：" + (name == null ? "" : name) + "（未绑定手机号）");
        tv_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is made on every tap, each bound to the same userId and merchantId.
                VerificationCodeDialog dialog = new VerificationCodeDialog(ComplementMemberActivity.this, R.style.myDialogTheme, userId, merchantId);
                dialog.show();
                dialog.setOnPassClickListener(new VerificationCodeDialog.OnPassClickListener() {
                    @Override
                    public void pass(String phone) {
                        Intent intent = new Intent();
                        intent.putExtra("merchantId", merchantId);
                        intent.putExtra("name", name);
                        intent.putExtra("phone", phone);
                        intent.putExtra("userId", userId);
                        // The caller receives merchantId, name, phone and userId. Leaving by back
                        // sets no result, so the caller sees RESULT_CANCELED.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }
}
