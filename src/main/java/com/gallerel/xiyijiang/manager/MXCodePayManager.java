/*
 * Maps a WeChat payment status code to the cashier's reaction. Code 1 or 4 shows a wait dialog, 2
 * shows a cannot-pay notice, 3 or 6 shows an error dialog, 5 shows a toast, 7 reports success, and
 * anything else shows a payment-failed toast. As in the binding manager, the last dialog is kept
 * in a field and closed before the next one is built, except for code 5. The caller's listener
 * learns whether to switch the payment method, give up the order, or treat the payment as done.
 */
package com.gallerel.xiyijiang.manager;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.dialog.WXPayWaitDialog;
import com.gallerel.xiyijiang.widget.dialog.WXPayeErrorDialog;

public class MXCodePayManager {


    /**
     * Last dialog shown. Code 5 does not replace it, so a wait dialog can outlive a code 5 call.
     */
    private Dialog dialog;
    /**
     * Status values matched by showWXDialog. Code 8 has no branch of its own and reaches the final
     * else.
     */
    private int subType1 = 1;
    private int subType2 = 2;
    private int subType3 = 3;
    private int subType4 = 4;
    private int subType5 = 5;
    private int subType6 = 6;
    private int subType7 = 7;
    private int subType8 = 8;
    private Activity activity;

    private MXCodePayManager() {

    }

    public MXCodePayManager(Activity activity) {
        this.activity = activity;
    }


    public void showWXDialog(int subType, OnClickFinshListener onClickFinshListener) {
        // Code 5 only toasts that identity was verified, so it leaves the current wait dialog up
        // until a later code replaces it.
        if (dialog != null) {
            if (subType != subType5) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }
        if (subType == subType1) {
            // The boolean passed to WXPayWaitDialog is true for codes 1 and 4 and false for code
            // 2; what it changes is decided inside that dialog.
            WXPayWaitDialog wxPayWaitDialog = new WXPayWaitDialog(activity, R.style.myDialogTheme,
                    "顾客正在微信上支付订单，请等待。", true, new WXPayWaitDialog.OnClickDissmsListener() {

                @Override
                public void switchMenthod() {
                    // The only button of a wait dialog leads the caller to another payment method.
                    onClickFinshListener.switchMenthod();
                }
            });
            wxPayWaitDialog.show();
            dialog = wxPayWaitDialog;
        } else if (subType == subType2) {
            WXPayWaitDialog wxPayWaitDialog = new WXPayWaitDialog(activity, R.style.myDialogTheme,
                    "无法确定当前扫码用户与订单用户是否同一人，不能通过微信扫码完成支付。", false, new WXPayWaitDialog.OnClickDissmsListener() {

                @Override
                public void switchMenthod() {
                    onClickFinshListener.switchMenthod();
                }
            });
            wxPayWaitDialog.show();
            dialog = wxPayWaitDialog;
        } else if (subType == subType3) {

            // WXPayeErrorDialog supplies its own text. Its two buttons map to switchMenthod() and
            // giveup(), and code 6 builds the same dialog.
            WXPayeErrorDialog wxPayeErrorDialog = new WXPayeErrorDialog(activity, R.style.myDialogTheme,
                    new WXPayeErrorDialog.OnClickDissmsListener() {
                @Override
                public void switchMenthod() {
                    onClickFinshListener.switchMenthod();
                }

                @Override
                public void giveUpOrder() {
                    onClickFinshListener.giveup();
                }
            });

            wxPayeErrorDialog.show();
            dialog = wxPayeErrorDialog;

        } else if (subType == subType4) {
            WXPayWaitDialog wxPayWaitDialog = new WXPayWaitDialog(activity, R.style.myDialogTheme,
                    "顾客正在微信上验证身份，请等待。", true, new WXPayWaitDialog.OnClickDissmsListener() {

                @Override
                public void switchMenthod() {
                    onClickFinshListener.switchMenthod();
                }
            });
            wxPayWaitDialog.show();
            dialog = wxPayWaitDialog;
        } else if (subType == subType5) {
            // Only a short toast; the dialog field is left unchanged.
            Toast.makeText(activity, "微信端验证成功", Toast.LENGTH_SHORT).show();
        } else if (subType == subType6) {

            WXPayeErrorDialog wxPayeErrorDialog = new WXPayeErrorDialog(activity, R.style.myDialogTheme,
                    new WXPayeErrorDialog.OnClickDissmsListener() {
                @Override
                public void switchMenthod() {
                    onClickFinshListener.switchMenthod();
                }

                @Override
                public void giveUpOrder() {
                    onClickFinshListener.giveup();
                }
            });

            wxPayeErrorDialog.show();
            dialog = wxPayeErrorDialog;
        } else if (subType == subType7) {
            // success() runs with no dialog left on screen, because the previous one was already
            // closed at the top.
            onClickFinshListener.success();
        } else {
            // Reached by code 8 and by any unmatched value, including 0 or negatives, so an
            // unknown code is reported as a payment failure.
            Toast.makeText(activity, "微信端支付失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * switchMenthod() comes from a wait or error dialog, giveup() only from the error dialog, and
     * success() only from code 7.
     */
    public interface OnClickFinshListener {
        public void switchMenthod();

        public void giveup();

        public void success();
    }
}
