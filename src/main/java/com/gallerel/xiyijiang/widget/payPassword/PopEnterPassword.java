/*
 * Shows the payment-password layout as a PopupWindow: full width, content height, focusable,
 * animated, over a translucent backdrop. The constructor fills in the payer's phone, the amount
 * due and a WeChat avatar when one is available. It then wires the PasswordView so that a finished
 * entry is passed to the caller's OnPasswordInputFinish and the window dismisses. The cancel icon
 * and the keyboard's back area dismiss without calling back, and the forgot-password link opens
 * TutorialActivity. The caller still has to show the window, for example with showAtLocation.
 */
package com.gallerel.xiyijiang.widget.payPassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
public class PopEnterPassword extends PopupWindow {

    /**
     * Kept as an Activity because it starts TutorialActivity and supplies the inflater.
     */
    private Activity mContext;
    private View mMenuView;
    private PasswordView pwdView;

    /**
     * 支付密码会弹窗,使用做验证
     * @param context 上下文
     * @param nopay 未支付金额
     * @param ordersBean
     * @param memberBean 支付人的信息
     * @param finshBack 输入完成的回调
     */
    public PopEnterPassword(Activity context,  long nopay, OrdersBean ordersBean, MemberBean memberBean, final OnPasswordInputFinish finshBack) {
        super(context);
        mContext = context;
        //输入支付密码
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_enter_password, null);
        // The other views are found through pwdView, so the layout must nest them inside pwd_view.
        pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);

        TextView tvAmount = (TextView) pwdView.findViewById(R.id.tv_amount);
        TextView tvUserPhone = (TextView) pwdView.findViewById(R.id.tv_user_phone);
        ImageView imgPopUserHead = (ImageView) pwdView.findViewById(R.id.img_pop_user_head);
        TextView tvForgetPwd = (TextView) pwdView.findViewById(R.id.tv_forgetPwd);
        tvUserPhone.setText("当前用户："+ordersBean.getPhone());

        //未传入未支付金额时显示订单实付金额
        if (nopay==0){
            // With nopay at 0 the order's real fee is displayed instead of an unpaid amount.
            // Conversion errors are printed and leave the amount text as inflated.
            try {
                tvAmount.setText("￥"+ AmountUtils.changeF2Y(Long.valueOf(ordersBean.getRealFee())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                tvAmount.setText("￥"+AmountUtils.changeF2Y(Long.valueOf(nopay)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null wxInfo or avatar URL, or a URL not starting with http, leaves imgPopUserHead
        // untouched. Otherwise Picasso loads the avatar scaled to 50 by 50.
        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null){
            String avatarUrl = wxInfo.getAvatarUrl();
            if (avatarUrl!=null ){
                if (avatarUrl.startsWith("http")) {//可以显示微信头像
                    Picasso.with(mContext).load(avatarUrl).resize(50, 50).into(imgPopUserHead);
                }
            }
        }

        //执行输入密码的操作
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String str) {
                // Calls back before dismissing, so the caller sees the password while the window
                // is still up.
                finshBack.inputFinish(str);
                dismiss();
                //关闭弹窗
            }
        });


        //忘记密码其实就是去查看教程
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window stays open while the tutorial is shown.
                Intent intent = new Intent(mContext, TutorialActivity.class);
                mContext.startActivity(intent);
            }
        });


        pwdView.getImgCancel().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });

        pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });

        /** 设置弹出窗体的View */
        this.setContentView(mMenuView);
        /** 设置弹出窗体的宽 */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /** 设置弹出窗体的高 */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 设置弹出窗体可点击 */
        this.setFocusable(true);
        /** 设置弹出窗体动画效果 */
        this.setAnimationStyle(R.style.pop_add_ainm);
        /** 实例化一个ColorDrawable颜色为半透明 */
        ColorDrawable dw = new ColorDrawable(0x66000000);
        /** 设置弹出窗体的背景 */
        this.setBackgroundDrawable(dw);

    }


}
