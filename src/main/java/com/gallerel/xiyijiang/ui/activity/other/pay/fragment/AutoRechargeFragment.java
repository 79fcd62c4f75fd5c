/*
 * Shows a member's details and an order amount, and lets staff submit a card payment through
 * PayBeginManager. newInstance packs the order and member data into the arguments Bundle, initView
 * unpacks it, fills the price and description, and configures one PayBeginManager whose
 * OnPayFinish callbacks decide what happens after payment. onFragmentFirstVisible fills the member
 * fields, and onActivityResult sends results from started screens back into the same manager, so
 * payBeginManager must already exist when a result arrives.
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
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.manager.PayBeginManager;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class AutoRechargeFragment extends BaseFragment {

    private ImageView mImgUserHandd;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_wx;
    private TextView tv_prcie;
    private EditText edit_desc;
    private Button btn_autopay_submit;

    /**
     * Read from the arguments and handed on to PayBeginManager.setFlag; this class does not use it
     * otherwise.
     */
    private boolean flag;
    private MemberBean memberBean;
    private PayBeginManager payBeginManager;
    private String mCardId;
    private int mCardType;
    /**
     * Chooses the path after a successful payment: 1 only closes the host activity, and any other
     * value opens BillingOkActivity first.
     */
    private int jump;

    @Override
    public int onCreateResource() {
        return R.layout.fragment_autorecharge;
    }

    @Override
    public void initView(View view) {
        mImgUserHandd = (ImageView) view.findViewById(R.id.img_user_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_wx = view.findViewById(R.id.tv_wx);
        tv_prcie = view.findViewById(R.id.tv_prcie);
        edit_desc = view.findViewById(R.id.edit_desc);
        btn_autopay_submit = view.findViewById(R.id.btn_autopay_submit);

        // Bundle getters return false, 0 or null for missing keys, so a fragment built without
        // newInstance gets a null memberBean and fails at getUserId below.
        flag = getArguments().getBoolean("flag");
        memberBean = (MemberBean) getArguments().getSerializable("memberBean");
        mCardId = getArguments().getString("mCardId");
        mCardType = getArguments().getInt("mCardType", 0);
        final long orderNo = getArguments().getLong("orderNo");
        final String orderId = getArguments().getString("orderId");
        final String couponId = getArguments().getString("couponId");
        final long orderPirce = getArguments().getLong("orderPirce");
        final long cashPrice = getArguments().getLong("cashPrice");
        final long cardPrcie = getArguments().getLong("cardPrcie");
        jump = getArguments().getInt("jump");

        // If formatting throws, the error is printed and tv_prcie keeps its layout text, so the
        // screen still opens.
        try {
            tv_prcie.setText(AmountUtils.changeF2YAndZero(Long.valueOf(orderPirce)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a default; the click handler reads the field again, so any edit the user makes
        // before submitting is what gets sent.
        edit_desc.setText("订单" + orderNo + "支付扣款");


        // Built once per view; every payment outcome, including results routed from
        // onActivityResult, ends in these callbacks.
        payBeginManager = new PayBeginManager(getActivity(), null, memberBean.getUserId().get$oid(), orderId, new PayBeginManager.OnPayFinish() {
            @Override
            public void FinishSuccess() {

                // Both events are posted before the activity closes, so subscribers elsewhere
                // receive them even though this screen goes away.
                EventBus.getDefault().post(new UpDataListEvent(17));

                EventBus.getDefault().post(new UpDataListEvent(16));

                if (jump == 1) {
                    getActivity().finish();
                } else {
                    // The new activity is started before finish(), so BillingOkActivity replaces
                    // this screen and receives the same orderId.
                    Intent intent = new Intent(getActivity(), BillingOkActivity.class);
                    intent.putExtra("orderId", orderId);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void FinishError() {
                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void FinishCardPay() {

            }
        });
        // The manager is configured before the click listener is attached, so a submit never runs
        // with unset pay data.
        payBeginManager.setFlag(flag);
        payBeginManager.setForceFlag(true);
        payBeginManager.setPayData(mCardId, mCardType, null, couponId, orderPirce, cashPrice, cardPrcie);
        btn_autopay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description must be set before payCard, because payCard is the only step the
                // click triggers.
                payBeginManager.setDesc(edit_desc.getText().toString());
                payBeginManager.payCard();
            }
        });

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

        // Uses memberBean, which initView fills from the arguments, so it depends on initView
        // having run first.
        tv_name.setText(memberBean.getName());
        tv_phone.setText(memberBean.getPhone());
        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null) {
            tv_wx.setVisibility(View.VISIBLE);
            tv_wx.setText("微信：" + wxInfo.getNickName());
            String url = wxInfo.getAvatarUrl();
            // The startsWith("http") check also lets https URLs through; any other or null URL
            // leaves the head image unchanged.
            if (url != null && url.startsWith("http")) {
                try {
                    // Load errors are swallowed, so a bad avatar leaves the default image in
                    // place.
                    Picasso.with(getContext()).load(url).resize(100, 100).transform(new CircleTransform()).into(mImgUserHandd);
                } catch (Exception e) {
                }
            }
        } else {
            tv_wx.setVisibility(View.GONE);
        }
    }

    /**
     * Each key written here must match the key initView reads, including the spellings
     * "orderPirce" and "cardPrcie", or that value arrives as 0 or null.
     */
    public static Fragment newInstance(boolean flag,int jump, long orderNo, MemberBean memberBean, String cardId, int cardType, String couponId, String orderId, long orderPrice, long cashPrice, long cardPrice) {
        AutoRechargeFragment f = new AutoRechargeFragment();
        Bundle b = new Bundle();
        b.putBoolean("flag", flag);
        b.putInt("jump", jump);
        b.putLong("orderNo", orderNo);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OkLogger.i("--->autorechargefragment");
        // Only codes 11 and 30 with RESULT_OK act; every other code or result code is ignored here
        // and just passed to super.
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    payBeginManager.recharHint();
                }
                break;
            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    // Runs the manager's stored OnPayFinish, so a result with code 30 ends the
                    // same way as a payment that finishes inside the manager.
                    payBeginManager.getOnPayFinish().FinishSuccess();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


}
