/*
 * Runs a member-card payment with a password for one order. newInstance packs the member, card,
 * coupon, order id and the three amounts into the arguments, and initView reads them back.
 * initView then shows the order amount and builds the PayBeginManager, which is given the fixed
 * pay data and the success and error callbacks. The submit button opens a password dialog, and
 * each finished entry starts payCard with that password and the current remark. Member details are
 * filled in on first visibility. Results from activities started during payment are passed back to
 * the same manager, so initView must run before any of this.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.manager.PayBeginManager;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.widget.payPassword.DialogEnterPassword;
import com.gallerel.xiyijiang.widget.payPassword.OnPasswordInputFinish;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

/**
 * 密码支付：会员输入会员卡支付密码后，通过 PayBeginManager 带密码支付订单。
 */
public class PassWordFragment extends BaseFragment {

    private ImageView mImgUserHandd;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_wx;
    private TextView tv_prcie;
    private EditText edit_desc;
    private Button btn_pwd_submit;

    private MemberBean memberBean;
    private PayBeginManager payBeginManager;
    /**
     * Chooses where to go after a successful payment: 1 only closes the host activity, and any
     * other value first opens BillingOkActivity for the order.
     */
    private int jump;
    /**
     * Order total in fen. It is kept as a field because the password dialog shows it as well as
     * the price label.
     */
    private long orderPirce;

    @Override
    public int onCreateResource() {
        return R.layout.fragment_password;
    }

    @Override
    public void initView(View view) {
        mImgUserHandd = (ImageView) view.findViewById(R.id.img_user_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_wx = (TextView) view.findViewById(R.id.tv_wx);
        tv_prcie = (TextView) view.findViewById(R.id.tv_prcie);
        edit_desc = (EditText) view.findViewById(R.id.edit_desc);
        btn_pwd_submit = (Button) view.findViewById(R.id.btn_pwd_submit);

        // Arguments exist only when the fragment is made through newInstance; a fragment built any
        // other way has null arguments, and this line throws.
        boolean flag = getArguments().getBoolean("flag");
        jump = getArguments().getInt("jump");
        memberBean = (MemberBean) getArguments().getSerializable("memberBean");
        String mCardId = getArguments().getString("mCardId");
        // Defaults to card type 0 when the key is absent.
        int mCardType = getArguments().getInt("mCardType", 0);
        String couponId = getArguments().getString("couponId");
        // Final because the success callback below captures it for BillingOkActivity.
        final String orderId = getArguments().getString("orderId");
        orderPirce = getArguments().getLong("orderPirce");
        long cashPrice = getArguments().getLong("cashPrice");
        long cardPrcie = getArguments().getLong("cardPrcie");

        // Shows fen as yuan with two decimals, so an orderPirce of 1250 reads "12.50".
        tv_prcie.setText(AmountUtils.changeF2YAndZero(orderPirce));

        // memberBean and its userId must be present, or this dereference throws before the manager
        // exists.
        payBeginManager = new PayBeginManager(getActivity(), null, memberBean.getUserId().get$oid(), orderId, new PayBeginManager.OnPayFinish() {
            @Override
            public void FinishSuccess() {
                // Tells subscribers to update events of types 17 and 16 before this screen closes.
                EventBus.getDefault().post(new UpDataListEvent(17));
                EventBus.getDefault().post(new UpDataListEvent(16));
                if (jump == 1) {
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), BillingOkActivity.class);
                    intent.putExtra("orderId", orderId);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void FinishError() {
                // On error the fragment stays open with the same manager, so the member can tap
                // submit and enter a password again.
                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void FinishCardPay() {

            }
        });
        payBeginManager.setFlag(flag);
        // The card, coupon and amounts are set once here. Each later payCard call reuses them, and
        // only the password and remark change per attempt.
        payBeginManager.setPayData(mCardId, mCardType, null, couponId, orderPirce, cashPrice, cardPrcie);

        btn_pwd_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPassword();
            }
        });
    }

    /**
     * The password dialog shows the member's phone and the amount; its "忘记密码?" link opens
     * TutorialActivity. Six digits pay at once.
     */
    private void enterPassword() {
        OrdersBean ordersBean = new OrdersBean();
        ordersBean.setPhone(memberBean.getPhone());
        // The dialog receives the amount in fen and an OrdersBean that carries only the member's
        // phone.
        new DialogEnterPassword(getActivity(), R.style.myDialogTheme, orderPirce, ordersBean, memberBean, new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String pwd) {
                // The password and the remark typed so far are handed over first, then payCard
                // starts the attempt. Every new entry in the dialog repeats all three steps.
                payBeginManager.setPwd(pwd);
                payBeginManager.setDesc(edit_desc.getText().toString());
                payBeginManager.payCard();
            }
        }).show();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Filled here rather than in initView, so the member fields are written when the fragment
        // is first shown.
        tv_name.setText(memberBean.getName());
        tv_phone.setText(memberBean.getPhone());
        WxInfoBean wxInfo = memberBean.getWxInfo();
        // Without WeChat info the WeChat line is hidden, and the avatar keeps whatever the layout
        // shows.
        if (wxInfo != null) {
            tv_wx.setVisibility(View.VISIBLE);
            tv_wx.setText("微信：" + wxInfo.getNickName());
            String url = wxInfo.getAvatarUrl();
            // Only an http or https address is loaded, as a 100×100 circle. A null or other
            // address is skipped.
            if (url != null && url.startsWith("http")) {
                // Any exception from the image load is swallowed, so a bad avatar never stops the
                // payment screen.
                try {
                    Picasso.with(getContext()).load(url).resize(100, 100).transform(new CircleTransform()).into(mImgUserHandd);
                } catch (Exception e) {
                }
            }
        } else {
            tv_wx.setVisibility(View.GONE);
        }
    }

    /**
     * The keys written here must match the ones initView reads, spellings included ("orderPirce",
     * "cardPrcie"), or the values come back as null or 0.
     */
    public static Fragment newInstance(boolean flag, int jump, MemberBean memberBean, String cardId, int cardType, String couponId, String orderId, long orderPrice, long cashPrice, long cardPrice) {
        PassWordFragment f = new PassWordFragment();
        Bundle b = new Bundle();
        b.putBoolean("flag", flag);
        b.putInt("jump", jump);
        b.putSerializable("memberBean", memberBean);
        b.putString("mCardId", cardId);
        b.putInt("mCardType", cardType);
        b.putString("couponId", couponId);
        b.putString("orderId", orderId);
        b.putLong("orderPirce", orderPrice);
        b.putLong("cashPrice", cashPrice);
        b.putLong("cardPrcie", cardPrice);
        f.setArguments(b);
        return f;
    }

    /**
     * As in AutoRechargeFragment: 11 = back from MemberRechargeActivity, pay again; 30 = the
     * TabPayActivity that took the cash part succeeded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    payBeginManager.recharHint();
                }
                break;
            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    // Reuses the success callback, so the events, the jump choice and the activity
                    // finish run exactly as after a card payment.
                    payBeginManager.getOnPayFinish().FinishSuccess();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
