/*
 * Records an order as put on account (挂账) and shows the outstanding amount. newInstance passes the
 * amount, an isGZ mode, shared request parameters and payType. handleData fills httpParams and
 * posts it to the onAccountPay endpoint. showInfo recomputes the hint text and the price from
 * onAccountFee and gatherNote in httpParams each time the fragment becomes visible or a note is
 * entered, so httpParams is the state that links the dialog, the display and the request.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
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

import java.util.List;

public class TabCreditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Mode from the arguments; only 6 is tested, and it chooses whether the host's payType is sent
     * or fixed values are used.
     */
    private int isGZ;
    private TextView tv_price;
    private TextView tv_submit_pwd;
    private TextView tv_cashhint;
    private TextView tv_gatherNote;

    /**
     * Full order amount; showInfo subtracts onAccountFee from it for tv_price, and handleData
     * sends it as onAccountFee.
     */
    private long orderFee;
    private HttpParams httpParams;

    private int payType;

    /**
     * The price is drawn only here through showInfo, so until the fragment first becomes visible
     * tv_price shows the layout text.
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

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }

    @Override
    public int onCreateResource() {
        return R.layout.fragment_tabcredit;
    }

    /**
     * Missing argument keys give 0 or null; a null httpParams makes handleData and showInfo fail.
     */
    @Override
    public void initView(View view) {
        orderFee = getArguments().getLong("orderFee");
        isGZ = getArguments().getInt("isGZ");
        payType = getArguments().getInt("payType");
        httpParams = (HttpParams) getArguments().getSerializable("httpParams");

        tv_price = view.findViewById(R.id.tv_price);
        tv_cashhint = view.findViewById(R.id.tv_cashhint);
        tv_gatherNote = view.findViewById(R.id.tv_gatherNote);
        tv_submit_pwd = view.findViewById(R.id.tv_submit_pwd);
        tv_submit_pwd.setOnClickListener(this);
        tv_gatherNote.setOnClickListener(this);
    }


    public static Fragment newInstance(long orderFee, int isGZ, HttpParams httpParams, int payType) {
        TabCreditFragment f = new TabCreditFragment();
        Bundle b = new Bundle();
        b.putLong("orderFee", orderFee);
        b.putInt("isGZ", isGZ);
        b.putSerializable("httpParams", httpParams);
        b.putInt("payType", payType);
        f.setArguments(b);
        return f;
    }


    /**
     * Copies the first "oid" value into "orderId"; with no oid, no orderId is added.
     */
    public void handleData() {
        List<String> stringList = httpParams.urlParamsMap.get("oid");

        if (stringList != null && stringList.size() > 0) {
            String orderNo = stringList.get(0);
            httpParams.put("orderId", orderNo);
        }

        // isGZ 6 sends the payType from the arguments or setPayType; every other value sets
        // fullOnAccount to true and payType to 4.
        if (isGZ == 6) {
            httpParams.put("payType", payType);
        } else {
            httpParams.put("fullOnAccount", true);//消费支付挂账
            httpParams.put("payType", 4);
        }

        // Written into the shared httpParams, so after a failed submit showInfo reads onAccountFee
        // equal to orderFee and the price shown becomes 0.
        httpParams.put("onAccountFee", orderFee);


        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/onAccountPay")
                .tag(this)
                .params(httpParams)
                .execute(new DialogCallback<LzyResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The cast requires a TabPayActivity host; success is reported only
                        // through its paySuccess.
                        TabPayActivity tabPayActivity = (TabPayActivity) getActivity();
                        tabPayActivity.paySuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // On failure the close action only hides the error dialog, leaving
                        // httpParams with the values handleData added.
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
        switch (v.getId()) {
            case R.id.tv_submit_pwd:
                handleData();
                break;
            case R.id.tv_gatherNote:
                // The dialog is shown before its width is set; the note reaches httpParams only
                // through backCredLint.
                final GatherNoteDialog gatherNoteDialog = new GatherNoteDialog(getActivity(), R.style.myDialogTheme, "收款备注", "最多输入20个字");
                gatherNoteDialog.show();
                gatherNoteDialog.setOnClickListener(new GatherNoteDialog.OnClickListener() {
                    @Override
                    public void backCredLint(String eContent) {

                        // Stores the note in httpParams, where the next request sends it and
                        // showInfo redraws it straight away.
                        httpParams.put("gatherNote", eContent);

                        showInfo();
                    }
                });

                WindowManager windowManager = getActivity().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = gatherNoteDialog.getWindow().getAttributes();
                // 80 percent of the display width, for example a 720 px display gives 576 px.
                lp.width = (int) (display.getWidth() * 0.8); //设置宽度
                gatherNoteDialog.getWindow().setAttributes(lp);

                break;
        }
    }

    /**
     * Builds the hint text from the first onAccountFee, onAccountDesc and gatherNote values and
     * sets tv_price to orderFee minus onAccountFee.
     */
    public void showInfo() {
        List<String> stringList = httpParams.urlParamsMap.get("onAccountFee");
        List<String> stringListDesc = httpParams.urlParamsMap.get("onAccountDesc");

        StringBuffer stringBuffer = new StringBuffer();

        // Stays 0 when onAccountFee is absent, so the full orderFee is shown.
        long deff = 0;

        if (stringList != null && stringList.size() > 0) {
            String afee = stringList.get(0);
            // Whenever onAccountFee is present, onAccountDesc is read too when it has been put.
            String desc = stringListDesc != null && stringListDesc.size() > 0 ? stringListDesc.get(0) : null;
            try {
                // If formatting throws, the text already appended is kept and the description line
                // is skipped.
                stringBuffer.append("挂账金额：" + AmountUtils.changeF2Y(afee) + "元");
                if (desc != null && desc.length() > 0) {
                    stringBuffer.append("\n挂账备注：" + desc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The parse is outside the try, so afee must be a decimal integer string for showInfo
            // to finish.
            deff = Long.valueOf(afee);
        }


        List<String> stringListNote = httpParams.urlParamsMap.get("gatherNote");
        if (stringListNote != null && stringListNote.size() > 0) {
            String note = stringListNote.get(0);
            stringBuffer.append("\n收款备注：" + note);
        }

        tv_cashhint.setText(stringBuffer.toString());

        try {
            // Example: orderFee 5000 and onAccountFee "2000" give deff 2000, and tv_price shows
            // changeF2Y(3000).
            tv_price.setText("¥" + AmountUtils.changeF2Y(Long.valueOf(orderFee - deff)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
