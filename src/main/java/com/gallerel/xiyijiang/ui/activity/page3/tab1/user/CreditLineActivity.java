/*
 * Shows a member's credit line and lets the user change it through a CreditLineDialog. initData
 * reads the "memberBean" extra, displays the current line and wires the button to open the dialog.
 * The dialog's backCredLint callback hands the entered text to setMemberCreditLine, which converts
 * it with AmountUtils.changeY2F and posts it with the member's userId. On success a bubble is
 * shown, and when it hides an UpDataListEvent is posted and the activity finishes. On failure an
 * error dialog with a close action is shown.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.dialog.CreditLineDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class CreditLineActivity extends BaseActivity {

    private TextView mBtnRechage;
    private TextView mTvCred;
    private MemberBean memberBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_line;
    }

    @Override
    public void initUI() {
        // The title is set here in initUI, unlike ArrearsActivity, which sets its title in
        // initData.
        setToolBarTitle("信用额度");
        mBtnRechage = (TextView) findViewById(R.id.btn_rechage_submit);
        mTvCred = (TextView) findViewById(R.id.tv_cred);
    }

    @Override
    public void initData() {
        memberBean = (MemberBean) getIntent().getSerializableExtra("memberBean");
        // Captured as final for the click listener, so the dialog is always prefilled with the
        // value from the intent and not with a newly saved one.
        final long creditLine = memberBean.getCreditLine();
        // A formatting exception is caught and logged, and the click listener is then never
        // attached, so the button does nothing.
        try {
            mTvCred.setText(AmountUtils.changeF2YAndZero(creditLine));
            mBtnRechage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(CreditLineActivity.this,R.style.myDialogTheme,"请填写信用额度",AmountUtils.changeF2YAndZero(creditLine));
                        creditLineDialog.show();
                        // The soft input mode is set after show so the keyboard opens with the
                        // dialog.
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String temp) {
                                setMemberCreditLine(temp);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMemberCreditLine(String price) {
        // The dialog's text is converted before sending, and the converted string is what the
        // server receives as creditLine.
        String fprice = AmountUtils.changeY2F(price);
        OkGo.<LzyResponse<Void>>post(Urls.URL_setMemberCreditLine)
                .tag(this)
                .params("userId",memberBean.getUserId().get$oid())
                .params("creditLine",fprice)
                .execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(final Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(CreditLineActivity.this, "设置成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                // Posting after the bubble hides lets other screens reload the
                                // member before this one closes.
                                EventBus.getDefault().post(new UpDataListEvent(8));
                                CreditLineActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final Response<LzyResponse<Void>> response) {
                        // The error text comes from HttpExceptionUtils, and the dialog stays open
                        // until "close" is tapped. The activity remains open, so the user can try
                        // again.
                        LemonHello.getErrorHello("设置失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(CreditLineActivity.this);
                    }
                });
    }
}
