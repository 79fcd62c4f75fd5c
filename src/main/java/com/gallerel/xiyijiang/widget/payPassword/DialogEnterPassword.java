/*
 * Shows the payment-password layout as a full-width Dialog filled with the payer's phone, the
 * amount due and, when present, a WeChat avatar. When the PasswordView reports a finished entry,
 * the caller's OnPasswordInputFinish gets the string and the dialog closes. The cancel icon and
 * the keyboard's back area close it without calling back, and the forgot-password link opens
 * TutorialActivity.
 */
package com.gallerel.xiyijiang.widget.payPassword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.TutorialActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.squareup.picasso.Picasso;

/**
 * Description:输入支付密码的窗口
 */
public class DialogEnterPassword extends Dialog {

    /**
     * An Activity, as it is used both for system services and to start the tutorial.
     */
    private Activity mContext;
    private View mMenuView;
    private PasswordView pwdView;

    /**
     * 支付密码会弹窗,使用做验证
     *
     * @param context   上下文
     * @param theme     对话框样式
     * @param nopay     未支付金额
     * @param ordersBean
     * @param memberBean 支付人的信息
     * @param finshBack 输入完成的回调
     */
    public DialogEnterPassword(Activity context, int theme,  long nopay, OrdersBean ordersBean, MemberBean memberBean, final OnPasswordInputFinish finshBack) {
        super(context, theme);

        mContext = context;
        //输入支付密码
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_enter_password, null);

        this.setContentView(mMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Reads back the parameters handed to setContentView and widens them to the display's
        // pixel width, so on a 1080-pixel-wide screen the content is 1080 pixels wide.
        ViewGroup.LayoutParams params = mMenuView.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        mMenuView.setLayoutParams(params);

        pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);

        // The amount, phone, avatar and forgot-password views are looked up inside the
        // PasswordView, so the pop_enter_password layout must nest them under pwd_view.
        TextView tvAmount = (TextView) pwdView.findViewById(R.id.tv_amount);
        TextView tvUserPhone = (TextView) pwdView.findViewById(R.id.tv_user_phone);
        ImageView imgPopUserHead = (ImageView) pwdView.findViewById(R.id.img_pop_user_head);
        TextView tvForgetPwd = (TextView) pwdView.findViewById(R.id.tv_forgetPwd);
        tvUserPhone.setText("当前用户：" + ordersBean.getPhone());

        //未传入未支付金额时显示订单实付金额
        if (nopay == 0) {
            // A nopay of 0 means no unpaid amount was passed, so the order's real fee is shown. In
            // either branch any exception from the conversion is only printed, leaving the
            // layout's text.
            try {
                tvAmount.setText("￥" + AmountUtils.changeF2Y(Long.valueOf(ordersBean.getRealFee())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                tvAmount.setText("￥" + AmountUtils.changeF2Y(Long.valueOf(nopay)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (memberBean.getWxInfo() != null) {
            WxInfoBean wxInfo = memberBean.getWxInfo();
            String avatarUrl = wxInfo.getAvatarUrl();
            // Only an avatar URL starting with http is loaded, scaled by Picasso to 50 by 50. Any
            // exception from the load call is swallowed, so the dialog still opens.
            if (avatarUrl != null && avatarUrl.startsWith("http")) {//可以显示微信头像
                try {
                    Picasso.with(mContext).load(avatarUrl).resize(50, 50).into(imgPopUserHead);
                } catch (Exception e) {

                }
            }
        }

        //执行输入密码的操作
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String str) {
                // The caller is notified before the dialog closes, so it receives the entered
                // string while the dialog is still showing.
                finshBack.inputFinish(str);
                DialogEnterPassword.this.dismiss();
                //关闭弹窗
            }
        });


        //忘记密码其实就是去查看教程
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TutorialActivity.class);
                mContext.startActivity(intent);
            }
        });


        pwdView.getImgCancel().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DialogEnterPassword.this.dismiss();
            }
        });

        pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DialogEnterPassword.this.dismiss();
            }
        });

    }


}
