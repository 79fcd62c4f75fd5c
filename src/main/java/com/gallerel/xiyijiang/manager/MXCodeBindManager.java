/*
 * Turns a numeric status code from a WeChat identity check into the cashier's next step. Depending
 * on the code, it either proceeds straight away, shows an error dialog with continue and give-up
 * buttons, or shows a wait dialog with a skip button. Each call first closes the dialog left by
 * the previous call. It then keeps any new dialog in the shared field, so the next status replaces
 * it. The caller's listener receives next() or giveup(), either directly or from a dialog button.
 */
package com.gallerel.xiyijiang.manager;

import android.app.Activity;
import android.app.Dialog;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.dialog.WXBindErrorDialog;
import com.gallerel.xiyijiang.widget.dialog.WXBindWaitDialog;

public class MXCodeBindManager {


    /**
     * Dialog shown by the last call, kept so the next call can close it first; it stays null until
     * the first dialog is shown.
     */
    private Dialog dialog;
    /**
     * Codes compared against subType: 1 and 5 call next() at once, 2, 3 and 6 show an error
     * dialog, and 4 shows a wait dialog.
     */
    private int subType1 = 1;
    private int subType2 = 2;
    private int subType3 = 3;
    private int subType4 = 4;
    private int subType5 = 5;
    private int subType6 = 6;
    private Activity activity;

    /**
     * The hidden no-argument constructor makes callers supply an Activity, which every dialog here
     * needs as its context.
     */
    private MXCodeBindManager() {

    }

    public MXCodeBindManager(Activity activity) {
        this.activity = activity;
    }


    /**
     * Example: code 4 shows the wait dialog, then code 5 closes it and calls next(). The field
     * still points at the closed wait dialog, so the next call's isShowing() check simply skips
     * the dismiss.
     */
    public void showWXDialog(int subType, OnClickFinshListener onClickFinshListener) {
        // Closing first keeps at most one of these dialogs on screen, so a code that matches no
        // branch just clears the screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (subType == subType1) {
            onClickFinshListener.next();
            //直接下单
        } else if (subType == subType2) {
            // Continue maps to next() and give up maps to giveup(); closing the dialog on a click
            // is left to WXBindErrorDialog.
            WXBindErrorDialog wxBindErrorDialog = new WXBindErrorDialog(activity, R.style.myDialogTheme,
                    "无法确定当前扫码用户与订单用户是否同一人。", new WXBindErrorDialog.OnClickDissmsListener() {

                @Override
                public void contuine() {
                    onClickFinshListener.next();
                }

                @Override
                public void giveup() {
                    onClickFinshListener.giveup();
                }
            });
            wxBindErrorDialog.show();
            // Stored only after show(), so a later status call can close this dialog.
            dialog = wxBindErrorDialog;

        } else if (subType == subType3) {
            // Offers the same two choices as code 2, but warns that the phone or WeChat identity
            // differs from the order's.
            WXBindErrorDialog wxBindErrorDialog = new WXBindErrorDialog(activity, R.style.myDialogTheme,
                    "当前扫码用户身份信息（手机号/微信账号）跟当前订单用户身份信息不一致，请慎重处理，以免开错单。", new WXBindErrorDialog.OnClickDissmsListener() {

                @Override
                public void contuine() {
                    onClickFinshListener.next();
                }

                @Override
                public void giveup() {
                    onClickFinshListener.giveup();
                }
            });
            wxBindErrorDialog.show();
            dialog = wxBindErrorDialog;

        } else if (subType == subType4) {
            // The wait dialog offers only skip, which maps to next(), so there is no give-up path
            // while waiting.
            WXBindWaitDialog wxBindWaitDialog = new WXBindWaitDialog(activity, R.style.myDialogTheme,
                    "顾客正在微信上验证身份，请等待。", new WXBindWaitDialog.OnClickDissmsListener() {
                @Override
                public void skip() {
                    onClickFinshListener.next();
                }
            });

            wxBindWaitDialog.show();
            dialog = wxBindWaitDialog;

        } else if (subType == subType5) {
            //直接下单 微信身份验证成功

            onClickFinshListener.next();

        } else if (subType == subType6) {
            //身份验证失败
            WXBindErrorDialog wxBindErrorDialog = new WXBindErrorDialog(activity, R.style.myDialogTheme,
                    "无法确定当前扫码用户与订单用户是否同一人。", new WXBindErrorDialog.OnClickDissmsListener() {

                @Override
                public void contuine() {
                    onClickFinshListener.next();
                }

                @Override
                public void giveup() {
                    onClickFinshListener.giveup();
                }
            });
            wxBindErrorDialog.show();
            dialog = wxBindErrorDialog;

        }
    }


    /**
     * next() fires for codes 1 and 5 and for the continue and skip buttons; giveup() fires only
     * from an error dialog's give-up button.
     */
    public interface OnClickFinshListener {
        public void next();

        public void giveup();
    }
}
