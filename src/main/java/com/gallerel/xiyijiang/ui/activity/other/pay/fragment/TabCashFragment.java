/*
 * Collects a payment at the counter with one of three sub-options and posts it to a URL supplied
 * by the host. The host passes the amount, URL, request parameters and payType through
 * newInstance, and can change the amount and payType later with the setters. The selection rows
 * update subCashType and their check images, and the note dialog writes gatherNote into the shared
 * httpParams, which showInfo reads back each time the fragment becomes visible. On submit,
 * handleData sends httpParams plus the derived type codes, and on success hands control back to
 * the hosting TabPayActivity.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.dialog.GatherNoteDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

public class TabCashFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_price;
    private TextView tv_submit_pwd;
    private TextView tv_cashhint;
    private TextView tv_gatherNote;

    /**
     * Amount shown in tv_price; setOrderFee changes it, but the label only updates when showPrice
     * is called.
     */
    private long orderFee;
    /**
     * Shared request parameters from the arguments; the note dialog and handleData write into it,
     * and getHttpParams lets the host read the same object.
     */
    private HttpParams httpParams;

    private LinearLayout ll_pay_cash;
    private LinearLayout ll_pay_weixin;
    private LinearLayout ll_pay_zfb;

    private ImageView img_pay_cash;
    private ImageView img_pay_weixin;
    private ImageView img_pay_zfb;

    /**
     * Which selection row was last tapped: 1, 2 or 3, starting at 1 so a submit without any tap
     * sends the first option.
     */
    private int subCashType = 1;

    /**
     * The endpoint comes from the caller, so this fragment can post to whatever URL the host
     * passes.
     */
    private String httpUrl;

    private int payType;

    /**
     * Refreshes the note text each time the fragment becomes visible, so a note entered while
     * another tab was shown still appears.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            showInfo();
        }
    }

    public void setOrderFee(long orderFee) {
        this.orderFee = orderFee;
    }

    /**
     * Overrides the payType read in initView; the new value is used on the next submit.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Returns the live object rather than a snapshot, so the host sees notes and orderId added
     * here.
     */
    public HttpParams getHttpParams() {
        return httpParams;
    }

    @Override
    public int onCreateResource() {
        return R.layout.fragment_tabcash;
    }

    @Override
    public void initView(View view) {
        // getLong and getInt return 0 and getString returns null for missing keys; a null
        // httpParams makes handleData and showInfo fail.
        orderFee = getArguments().getLong("orderFee");
        payType = getArguments().getInt("payType");
        httpUrl = getArguments().getString("httpUrl");
        httpParams = (HttpParams) getArguments().getSerializable("httpParams");

        tv_price = view.findViewById(R.id.tv_price);
        tv_cashhint = view.findViewById(R.id.tv_cashhint);
        tv_gatherNote = view.findViewById(R.id.tv_gatherNote);
        tv_submit_pwd = view.findViewById(R.id.tv_submit_pwd);
        ll_pay_cash = view.findViewById(R.id.ll_pay_cash);
        ll_pay_weixin = view.findViewById(R.id.ll_pay_weixin);
        ll_pay_zfb = view.findViewById(R.id.ll_pay_zfb);
        img_pay_cash = view.findViewById(R.id.img_pay_cash);
        img_pay_weixin = view.findViewById(R.id.img_pay_weixin);
        img_pay_zfb = view.findViewById(R.id.img_pay_zfb);

        tv_submit_pwd.setOnClickListener(this);
        tv_gatherNote.setOnClickListener(this);
        ll_pay_cash.setOnClickListener(this);
        ll_pay_weixin.setOnClickListener(this);
        ll_pay_zfb.setOnClickListener(this);
        // A formatting error is printed and tv_price keeps its layout text.
        try {
            tv_price.setText("¥" + AmountUtils.changeF2Y(Long.valueOf(orderFee)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after setOrderFee to redraw the amount; it uses the same format as initView.
     */
    public void showPrice() {
        try {
            tv_price.setText("¥" + AmountUtils.changeF2Y(Long.valueOf(orderFee)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isGZ is written into the arguments, but initView here does not read it back.
     */
    public static Fragment newInstance(long orderFee, int isGZ, String httpUrl, HttpParams httpParams, int payType) {
        TabCashFragment f = new TabCashFragment();
        Bundle b = new Bundle();
        b.putLong("orderFee", orderFee);
        b.putInt("isGZ", isGZ);
        b.putString("httpUrl", httpUrl);
        b.putSerializable("httpParams", httpParams);
        b.putInt("payType", payType);
        f.setArguments(b);
        return f;
    }


    public void handleData() {


        // Copies the first "oid" value into "orderId" in httpParams itself, so the request carries
        // the order under both keys; if there is no oid, nothing is added.
        List<String> stringList = httpParams.urlParamsMap.get("oid");

        if (stringList != null && stringList.size() > 0) {
            String orderNo = stringList.get(0);
            httpParams.put("orderId", orderNo);
        }


        // Mapping traced from the branches: subCashType 1 gives writeOffType 1 and rechargeType 1,
        // 2 gives 3 and 5, 3 gives 2 and 6, and any other value falls back to 1 and 1.
        int writeOffType;
        if (subCashType == 2) {
            writeOffType = 3;
        } else if (subCashType == 3) {
            writeOffType = 2;
        } else {
            writeOffType = 1;
        }

        int rechargeType;
        if (subCashType == 2) {
            rechargeType = 5;
        } else if (subCashType == 3) {
            rechargeType = 6;
        } else {
            rechargeType = 1;
        }


        // payType, subCashType, writeOffType and rechargeType are added to this request only, not
        // stored in httpParams, so the values come from the current selection on every submit.
        OkGo.<LzyResponse<Void>>post(httpUrl)
                .tag(this)
                .params(httpParams)
                .params("payType", payType)
                .params("subCashType", subCashType)
                .params("writeOffType", writeOffType)
                .params("rechargeType", rechargeType)
                .execute(new DialogCallback<LzyResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The cast requires this fragment to be hosted by TabPayActivity; any
                        // other host throws ClassCastException on success.
                        TabPayActivity tabPayActivity = (TabPayActivity) getActivity();
                        tabPayActivity.paySuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // Shows the error text from HttpExceptionUtils; the close action only
                        // hides the dialog, so the user stays on this screen and can submit again.
                        LemonHello.getErrorHello("失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {

                                            }
                                        });
                                    }
                                }))
                                .show(getContext());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each row tap sets its own image to the selected icon and the other two to the unselected
        // icon, keeping exactly one row marked.
        switch (v.getId()) {
            case R.id.tv_submit_pwd:
                handleData();
                break;
            case R.id.ll_pay_cash:
                img_pay_cash.setImageResource(R.mipmap.ic_serivce_select);
                img_pay_weixin.setImageResource(R.mipmap.ic_serivce_noselect);
                img_pay_zfb.setImageResource(R.mipmap.ic_serivce_noselect);
                subCashType = 1;
                break;
            case R.id.ll_pay_weixin:
                img_pay_weixin.setImageResource(R.mipmap.ic_serivce_select);
                img_pay_cash.setImageResource(R.mipmap.ic_serivce_noselect);
                img_pay_zfb.setImageResource(R.mipmap.ic_serivce_noselect);
                subCashType = 2;
                break;
            case R.id.ll_pay_zfb:
                subCashType = 3;
                img_pay_zfb.setImageResource(R.mipmap.ic_serivce_select);
                img_pay_cash.setImageResource(R.mipmap.ic_serivce_noselect);
                img_pay_weixin.setImageResource(R.mipmap.ic_serivce_noselect);
                break;
            case R.id.tv_gatherNote:
                // The dialog is shown first and its width is set afterwards; the note is stored
                // only when the dialog calls backCredLint.
                final GatherNoteDialog gatherNoteDialog = new GatherNoteDialog(getActivity(), R.style.myDialogTheme, "收款备注", "最多输入20个字");
                gatherNoteDialog.show();
                gatherNoteDialog.setOnClickListener(new GatherNoteDialog.OnClickListener() {
                    @Override
                    public void backCredLint(String eContent) {

                        // Stores the note under gatherNote and redraws at once, so tv_cashhint
                        // shows it before the next visibility change.
                        httpParams.put("gatherNote", eContent);

                        showInfo();
                    }
                });

                WindowManager windowManager = getActivity().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = gatherNoteDialog.getWindow().getAttributes();
                // Width is 80 percent of the display, for example 1080 px wide gives (int) 864.0 =
                // 864 px.
                lp.width = (int) (display.getWidth() * 0.8); //设置宽度
                gatherNoteDialog.getWindow().setAttributes(lp);

                break;
        }
    }


    public void showInfo() {
        StringBuffer stringBuffer = new StringBuffer();

        // Only the first stored value is shown; without a note the buffer stays empty and
        // tv_cashhint is cleared.
        List<String> stringListNote = httpParams.urlParamsMap.get("gatherNote");
        if (stringListNote != null && stringListNote.size() > 0) {
            String note = stringListNote.get(0);
            stringBuffer.append("\n收款备注：" + note);
        }

        tv_cashhint.setText(stringBuffer.toString());
        OkLogger.i("--->收款备注：---》" + stringBuffer.toString());

    }
}
