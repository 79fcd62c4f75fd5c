/*
 * Shows a QR code that a customer scans with WeChat to pay for one order, beside the customer's
 * name, phone, WeChat nickname and avatar, and reacts to payment push events for that order.
 * newInstance puts the jump flag, order id, price and member into the arguments, and initView
 * reads them back under the same keys. On first visibility the member details are filled in and
 * the QR bitmap is requested. EventBus registration follows the fragment's visibility, so
 * JReceiverBean events arrive only while it is shown. A matching event opens an MXCodePayManager
 * dialog, whose callbacks switch tab, finish the activity or open BillingOkActivity.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.bean.jpushbean.JReceiverBean;
import com.gallerel.xiyijiang.manager.MXCodePayManager;
import com.gallerel.xiyijiang.ui.activity.other.pay.CardPayTabActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述: 微信扫码界面
 */

public class WXCodeFragment extends BaseFragment {


    private ImageView imgCode;
    private TextView tv_price;
    private MemberBean memberBean;
    /**
     * Read from the arguments; when it is 1, a confirmed payment only finishes the host activity
     * instead of also opening BillingOkActivity.
     */
    private int jump;
    private String orderId;
    private ImageView mImgUserHandd;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_wx;
    /**
     * Amount from the arguments (0 if absent), formatted for the price label through
     * AmountUtils.changeF2YAndZero.
     */
    private long orderPirce;
    /**
     * Created in initView and used only in onEvent to show the payment-result dialog.
     */
    private MXCodePayManager mxCodePayManager;


    @Override
    public int onCreateResource() {
        return R.layout.fragment_wxcode;
    }

    @Override
    public void initView(View view) {
        // getArguments() is dereferenced without a check, so the fragment has to be built through
        // newInstance.
        jump = getArguments().getInt("jump");
        orderId = getArguments().getString("orderId");
        orderPirce = getArguments().getLong("orderPirce");
        memberBean = (MemberBean) getArguments().getSerializable("memberBean");
        imgCode = (ImageView) view.findViewById(R.id.img_code);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        mImgUserHandd = (ImageView) view.findViewById(R.id.img_user_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_wx = (TextView) view.findViewById(R.id.tv_wx);
        try {
            // A formatting failure is only printed, and the price label keeps its layout text.
            tv_price.setText(AmountUtils.changeF2YAndZero(orderPirce));
        }catch (Exception e){
            e.printStackTrace();
        }
        mxCodePayManager = new MXCodePayManager(getActivity());
    }

    private void getAQrCode() {
        // The same converted value is sent as the width parameter and used as the decode width and
        // height, so the request and the decoded bitmap share one size.
        int dip2px = DisplayUtils.dip2px(getContext(), 150);
        // Tagged with this fragment so its requests can be cancelled by tag; the order id tells
        // the server which order the code is for.
        OkGo.<Bitmap>post("https://api.laundry.example/acc/soa/appApi/getAQrCode").tag(this)
                .params("scene", "101")
                .params("id", orderId)
                .params("width", dip2px)
                .execute(new BitmapCallback(dip2px, dip2px, Bitmap.Config.ARGB_4444, ImageView.ScaleType.FIT_XY) {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        Bitmap body = response.body();
                        imgCode.setImageBitmap(body);
                    }


                    @Override
                    public void onError(Response<Bitmap> response) {
                        // The dialog's only action hides it and does not retry, so the QR image
                        // stays empty until the fragment is first shown again.
                        LemonHello.getErrorHello("二维码获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(getContext());

                    }
                });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        tv_name.setText(memberBean.getName());
        tv_phone.setText(memberBean.getPhone());
        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null) {
            tv_wx.setVisibility(View.VISIBLE);
            tv_wx.setText("微信：" + wxInfo.getNickName());
            String avatarUrl = wxInfo.getAvatarUrl();
            // Only URLs starting with "http" are loaded; any other value leaves the layout's
            // default head image, and a Picasso exception is swallowed.
            if (avatarUrl != null && avatarUrl.startsWith("http")) {
                try {
                    Picasso.with(getContext()).load(avatarUrl).resize(100, 100).transform(new CircleTransform()).into(mImgUserHandd);
                } catch (Exception e) {
                }
            }
        } else {
            tv_wx.setVisibility(View.GONE);

        }
        // The QR request runs once, after the member details are bound.
        getAQrCode();
    }

    /**
     * Keys written here must match those read in initView.
     */
    public static Fragment newInstance(int jump, String orderId, long orderPirce, MemberBean memberBean) {
        WXCodeFragment f = new WXCodeFragment();
        Bundle b = new Bundle();
        b.putInt("jump", jump);
        b.putString("orderId", orderId);
        b.putLong("orderPirce", orderPirce);
        b.putSerializable("memberBean", memberBean);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Registering on show and unregistering on hide means a payment push is handled only while
        // this tab is visible.
        if (isVisible) {
            OkLogger.i("---->注册");
            EventBus.getDefault().register(this);
        } else {
            OkLogger.i("---->解除注册");
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Checks registration first, because hiding may already have unregistered the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(JReceiverBean jReceiverBean) {
        // Events for other orders are logged and ignored; equals is called on the event's id, so
        // the event must carry an order id.
        if (!jReceiverBean.getOrderId().get$oid().equals(orderId)) {
            OkLogger.i("订单id不一致不处理");
        } else {
            // The event's subType is passed to the manager, which builds the dialog; the listener
            // decides what happens after the user picks an action.
            mxCodePayManager.showWXDialog(jReceiverBean.getSubType(), new MXCodePayManager.OnClickFinshListener() {
                @Override
                public void switchMenthod() {
                    ((CardPayTabActivity) getActivity()).setTabItem(1);
                }

                @Override
                public void success() {
                    // Two refresh events are posted before leaving, so subscribed lists reload.
                    EventBus.getDefault().post(new UpDataListEvent(17));
                    EventBus.getDefault().post(new UpDataListEvent(16));
                    if (jump == 1) {
                        getActivity().finish();
                        return;
                    }
                    // Otherwise the billing-result screen is opened for the same order before this
                    // activity closes.
                    Intent i = new Intent(getActivity(), BillingOkActivity.class);
                    i.putExtra("orderId", orderId);
                    getActivity().startActivity(i);
                    getActivity().finish();
                }

                @Override
                public void giveup() {
                    getActivity().finish();
                }
            });
        }
    }


}
