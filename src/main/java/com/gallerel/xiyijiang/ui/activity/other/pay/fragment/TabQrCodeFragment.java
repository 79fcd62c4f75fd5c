/*
 * Shows a payment QR code for an order and lets the cashier check whether it has been paid. All
 * settings come from the fragment arguments built by newInstance. Each time BaseFragment reports
 * the fragment visible, showInfo renders the amount and notes from the shared httpParams, and
 * loadQCode requests a payment string; when isGZ is 6 it first sends a separate pay-type request.
 * The order id that comes back is written into httpParams and handed to TabPayActivity, and the
 * payment-state check and the note update then use it. A payment confirmed by the server is
 * announced as a PayTabBean on the default EventBus.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.PayFlagBean;
import com.gallerel.xiyijiang.bean.PayInfo;
import com.gallerel.xiyijiang.bean.PayTabBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.QRBitmapUtil;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.widget.dialog.GatherNoteDialog;
import com.gallerel.xiyijiang.widget.dialog.QRMAXDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * des:二维码支付
 */
public class TabQrCodeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Logo drawn into the QR image. initView picks it from location: 1 gives the WeChat icon and
     * any other value gives the Alipay icon.
     */
    private Bitmap bitmap;

    /**
     * Request parameters shared with TabPayActivity. loadQCode adds orderId and updateOrderDesc
     * adds gatherNote. showInfo reads onAccountFee, onAccountDesc and gatherNote back out of it.
     */
    private HttpParams httpParams;
    private ImageView img_code;
    private ScrollView ll_wz;
    private LinearLayout ll_error;
    private TextView tv_hint;
    private TextView tv_validation;
    private TextView tv_hint_support;
    private TextView tv_cell_xyj;
    private TextView tv_price;
    private TextView tv_cashhint;
    private TextView tv_hint_error;
    private TextView tv_gatherNote;


    /**
     * Only compared against 6, in loadQCode, where it decides whether the orderPayType request
     * runs before the QR request.
     */
    private int isGZ;
    /**
     * Order amount. showInfo subtracts any onAccountFee from it before showing it as the price.
     */
    private long orderFee;
    private int payType;
    /**
     * 1 selects the WeChat logo and hint texts; every other value selects the Alipay ones.
     */
    private int location;

    private String httpUrl;

    /**
     * Stays null until a QR request succeeds. validation and updateOrderDesc send it as it is, so
     * calling them earlier sends no order id.
     */
    public String orderId;

    /**
     * The one permission needed to place the support phone call; it is requested with code 1.
     */
    private String[] callPerssiom = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Kept in a field so onDestroy can dismiss an enlarged QR dialog that is still on screen.
     */
    private QRMAXDialog qrmaxDialog;


    /**
     * initView overwrites orderFee from the arguments, so a value set here before the view is
     * created is replaced.
     */
    public void setOrderFee(long orderFee) {
        this.orderFee = orderFee;
    }

    /**
     * Like setOrderFee, initView overwrites this value from the arguments.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public int onCreateResource() {
        return R.layout.fragment_tabzfb;
    }

    @Override
    public void initView(View view) {
        tv_gatherNote = view.findViewById(R.id.tv_gatherNote);
        tv_hint_error = view.findViewById(R.id.tv_hint_error);
        tv_validation = view.findViewById(R.id.tv_validation);
        img_code = view.findViewById(R.id.img_code);
        ll_wz = view.findViewById(R.id.ll_wz);
        tv_hint_support = view.findViewById(R.id.tv_hint_support);
        tv_price = view.findViewById(R.id.tv_price);
        tv_cashhint = view.findViewById(R.id.tv_cashhint);
        ll_error = view.findViewById(R.id.ll_error);
        tv_cell_xyj = view.findViewById(R.id.tv_cell_xyj);
        tv_hint = view.findViewById(R.id.tv_hint);

        // Relies on the arguments set by newInstance. Without them getArguments() returns null and
        // this line throws.
        orderFee = getArguments().getLong("orderFee");
        isGZ = getArguments().getInt("isGZ");
        location = getArguments().getInt("location");
        payType = getArguments().getInt("payType");
        httpUrl = getArguments().getString("httpUrl");
        httpParams = (HttpParams) getArguments().getSerializable("httpParams");

        img_code.setOnClickListener(this);
        tv_gatherNote.setOnClickListener(this);

        // Decoded once per view creation and reused as the centre logo for every QR image this
        // fragment draws.
        if (location == 1) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_wx);
        } else {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_zfb);
        }

        tv_cell_xyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only when CALL_PHONE is already granted; otherwise it asks for the
                // permission. onPermissionsGranted does nothing, so after granting, the user must
                // tap again to call.
                if (EasyPermissions.hasPermissions(getContext(), callPerssiom)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    requestEasyPermissions();
                }
            }
        });

        tv_validation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation();
            }
        });


    }

    public HttpParams getHttpParams() {
        return httpParams;
    }

    /**
     * Request code 1 with a rationale text. The result arrives through onRequestPermissionsResult,
     * which passes it on to EasyPermissions.
     */
    private void requestEasyPermissions() {
        EasyPermissions.requestPermissions(this, "需要申请拨打电话权限", 1, callPerssiom);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * If the user has permanently refused, only the app settings screen can grant the permission,
     * so a dialog points the user there.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else if (!EasyPermissions.hasPermissions(getActivity(), callPerssiom)) {
        }
    }

    /**
     * Passing the raw result to EasyPermissions is what triggers onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Runs on every change to visible, so each return to this tab re-renders the amounts, requests
     * a new QR code and resets the hint texts for the current location.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            OkLogger.i("--->onFragmentVisibleChange");
            showInfo();
            // Passing true lets an isGZ of 6 go through orderPayType before the QR request.
            loadQCode(true);

            if (location == 1) {
                tv_hint_error.setText("提示：你的店铺还未开通微信支付动态码收款\n请点击现金收款，你的个人码收款，计算为现金");
                tv_hint.setText("提示：将使用微信支付动态码收款，支持大额支付，支持信用卡");
                tv_hint_support.setText("微信支付动态码收款，支持大额，支持信用卡\n");
            } else {
                tv_hint_error.setText("提示：你的店铺还未开通支付宝动态码收款\n请点击现金收款，你的个人码收款，计算为现金");
                tv_hint.setText("提示：将使用支付宝动态码收款，支持大额支付，支持信用卡以及支付宝花呗");
                tv_hint_support.setText("支付宝动态码收款，支持大额，支持信用卡以及花呗");
            }
        }
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }


    /**
     * Posts the shared params plus payType to a fixed order-pay endpoint. Only on success does it
     * call loadQCode, with false so the chain does not come back here. On failure it shows an
     * error dialog and requests no QR code.
     */
    private void orderPayType() {
        String url = "https://api.laundry.example/acc/soa/appApi/orderPay";
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post(url)//
                .tag(this)//
                .params(httpParams)//
                .params("payType", payType);
        request.execute(new DialogCallback<LzyResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                loadQCode(false);
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHelloInfo hello = LemonHello.getErrorHello("失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                    }
                                });
                            }
                        }));

                hello.show(getContext());
            }
        });

    }



    /**
     * isNext is true on a fresh visit and false when orderPayType calls back, which breaks the
     * cycle for isGZ 6. Example: isGZ 6, isNext true, so orderPayType runs; on success
     * loadQCode(false) makes the QR request. With isGZ 3, the QR request runs directly.
     */
    public void loadQCode(boolean isNext) {
        if (isGZ == 6 && isNext) {
            orderPayType();
        } else {
            // Switches back to the QR layout before each request, so an error layout left by an
            // earlier -130 reply does not stay on screen.
            ll_wz.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
            tv_gatherNote.setVisibility(View.VISIBLE);
            // Sends the same shared params plus payType, posted to the httpUrl the caller
            // supplied.
            PostRequest<LzyResponse<PayInfo>> request = OkGo.<LzyResponse<PayInfo>>post(httpUrl)//
                    .tag(this)//
                    .params(httpParams)//
                    .params("payType", payType);
            request.execute(new DialogCallback<LzyResponse<PayInfo>>(getActivity()) {
                @Override
                public void onSuccess(Response<LzyResponse<PayInfo>> response) {

                    PayInfo payInfo = response.body().getData();


                    // Encodes the payment string from the server as a 300-pixel QR image with the
                    // location logo inside it.
                    Bitmap qRimage = QRBitmapUtil.createQRImage(payInfo.getPayInfo(), 300, bitmap);
                    orderId = payInfo.getOrderId().get$oid();
                    // Storing orderId in the shared params lets later requests built from these
                    // params refer to the same order.
                    httpParams.put("orderId", orderId);//返回 oid的

                    // The cast assumes the host is TabPayActivity; any other host throws
                    // ClassCastException here.
                    TabPayActivity activity = (TabPayActivity) getActivity();
                    activity.setHttpParams(httpParams);


                    img_code.setImageBitmap(qRimage);
                }

                @Override
                public void onError(Response<LzyResponse<PayInfo>> response) {
                    HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                    //“未配上支付码”   -130
                    if (httpErrorException.getCode() == -130) {
                        ll_wz.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                        tv_gatherNote.setVisibility(View.INVISIBLE);
                    } else {
                        // Any other failure leaves the layout as it is and shows the server's
                        // error text in a dialog whose only button closes it.
                        LemonHelloInfo hello = LemonHello.getErrorHello("失败", httpErrorException.getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                            }
                                        });
                                    }
                                }));

                        hello.show(getContext());
                    }
                }
            });
        }
    }


    /**
     *
     * 获取支付的状态
     *
     */
    private void validation() {
        // Asks the server for the payment state of the current orderId.
        PostRequest<LzyResponse<PayFlagBean>> request = OkGo.<LzyResponse<PayFlagBean>>post(Urls.URL_getPayStateById)//
                .tag(this)//
                .params("orderId", orderId);
        request.execute(new DialogCallback<LzyResponse<PayFlagBean>>(getActivity()) {

            @Override
            public void onSuccess(Response<LzyResponse<PayFlagBean>> response) {
                PayFlagBean data = response.body().getData();
                int payFlag = data.getPayFlag();
                OkLogger.i("payFlag---->" + payFlag);
                // Flags 0 and 2 count as unpaid and only show a toast; any other value is treated
                // as paid.
                if (payFlag == 2 || payFlag == 0) {
                    Toast.makeText(TabQrCodeFragment.this.getActivity(),"尚未支付！",Toast.LENGTH_SHORT).show();
                } else {
                    // A paid order is broadcast rather than handled here, so any PayTabBean
                    // subscriber on the default EventBus carries out the completion.
                    PayTabBean payTabBean = new PayTabBean();
                    payTabBean.setOrderId(new IdBean(orderId));
                    EventBus.getDefault().post(payTabBean);
                }
            }

            @Override
            public void onError(Response<LzyResponse<PayFlagBean>> response) {
                LemonHelloInfo hello = LemonHello.getErrorHello("失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                    }
                                });
                            }
                        }));

                hello.show(getContext());
            }
        });

    }

    /**
     * Puts every setting into the arguments, which initView reads back. location and isGZ have no
     * setters, so this is the only way to supply them.
     */
    public static Fragment newInstance(boolean flag, long orderFee, int location, int isGZ, String httpUrl, HttpParams httpParams, int payType) {
        TabQrCodeFragment f = new TabQrCodeFragment();
        Bundle b = new Bundle();
        b.putBoolean("flag", flag);
        b.putLong("orderFee", orderFee);
        b.putInt("isGZ", isGZ);
        b.putString("httpUrl", httpUrl);
        b.putSerializable("httpParams", httpParams);
        b.putInt("payType", payType);
        b.putInt("location", location);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_code:
                // Shows whatever drawable the image view holds at that moment, which is the last
                // QR code loaded, or none if no QR request has succeeded.
                qrmaxDialog = new QRMAXDialog(getActivity(), R.style.myDialogTheme, img_code.getDrawable());
                qrmaxDialog.show();
                break;
            case R.id.tv_gatherNote:
                // The note typed in the dialog is submitted through updateOrderDesc from the
                // dialog's callback.
                final GatherNoteDialog gatherNoteDialog = new GatherNoteDialog(getActivity(), R.style.myDialogTheme, "收款备注", "最多输入20个字");
                gatherNoteDialog.show();
                gatherNoteDialog.setOnClickListener(new GatherNoteDialog.OnClickListener() {
                    @Override
                    public void backCredLint(String eContent) {
                        //提交备注
                        updateOrderDesc(eContent);
                    }
                });
                //设置dialog的宽高
                WindowManager windowManager = getActivity().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = gatherNoteDialog.getWindow().getAttributes();
                // Sets the dialog to 80% of the display width; for example, a 1080-pixel-wide
                // screen gives 864.
                lp.width = (int) (display.getWidth() * 0.8);
                gatherNoteDialog.getWindow().setAttributes(lp);
                break;
        }
    }

    /**
     * 提交备注
     */
    private void updateOrderDesc(final String gatherNote) {
        // Sends the note for the current orderId. The shared params and the summary text change
        // only after the server accepts it.
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post(Urls.URL_order_updateOrderDesc)//
                .tag(this)//
                .params("orderId", orderId)
                .params("gatherNote", gatherNote);
        request.execute(new DialogCallback<LzyResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // Putting the note into httpParams is what lets showInfo, and later visits to this
                // tab, display it.
                httpParams.put("gatherNote", gatherNote);
                showInfo();
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                // On failure the stored note and the text stay unchanged; the user sees only the
                // server's error text in a toast.
                Toast.makeText(TabQrCodeFragment.this.getContext(), httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the summary text and the remaining price from httpParams and orderFee. Example:
     * orderFee 5000, onAccountFee "2000", onAccountDesc "A", gatherNote "B" gives a fee line, a
     * fee-note line and a note line, and the price is changeF2Y(3000).
     */
    public void showInfo() {
        List<String> stringList = httpParams.urlParamsMap.get("onAccountFee");
        List<String> stringListDesc = httpParams.urlParamsMap.get("onAccountDesc");
        StringBuffer stringBuffer = new StringBuffer();
        // Stays 0 when onAccountFee is missing, so the full orderFee is shown as the price.
        long deff = 0;
        if (stringList != null && stringList.size() > 0) {
            String afee = stringList.get(0);
            // onAccountDesc may be missing, e.g. after the credit tab put only onAccountFee. Only
            // the first value of each key is used.
            String desc = stringListDesc != null && stringListDesc.size() > 0 ? stringListDesc.get(0) : null;
            try {
                stringBuffer.append("挂账金额：" + AmountUtils.changeF2Y(afee) + "元");
                // The fee-note line is added only for a non-empty onAccountDesc.
                if (desc != null && desc.length() > 0) {
                    stringBuffer.append("\n" + "挂账备注：" + desc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same fee string is parsed as a long and subtracted from orderFee for the price
            // below.
            deff = Long.valueOf(afee);
        }
        // Only the first gatherNote value is shown, added after any fee lines.
        List<String> stringListNote = httpParams.urlParamsMap.get("gatherNote");
        if (stringListNote != null && stringListNote.size() > 0) {
            String note = stringListNote.get(0);
            stringBuffer.append("\n" + "收款备注：" + note);
        }
        tv_cashhint.setText(stringBuffer.toString());
        try {
            // changeF2Y runs inside try, so if it throws, the price text keeps its previous value.
            tv_price.setText("¥" + AmountUtils.changeF2Y(orderFee - deff));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Dismisses an enlarged QR dialog that is still showing before the fragment is torn down.
        if (qrmaxDialog != null && qrmaxDialog.isShowing()) {
            qrmaxDialog.dismiss();
        }
        super.onDestroy();
    }

}
