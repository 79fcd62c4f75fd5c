/*
 * Shows a member's cards and coupons in two lists, with a count beside each. Loading starts the
 * first time the fragment becomes visible. The card request runs first, and only when it succeeds
 * does it fill the card list and then start the coupon request, so a card failure means coupons
 * are never requested. Each failure path shows an error dialog whose close button finishes the
 * host activity. The four strings from getInstance are read back from the arguments in initView
 * and then carried into the recharge, card-detail and coupon-detail screens as intent extras.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseFragment;
import com.gallerel.xiyijiang.bean.CouponsBean;
import com.gallerel.xiyijiang.bean.CouponsList;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardBeanList;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MemberRechargeActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon.CouponActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.text.NumberFormat;
import java.util.List;

/**
 * 会员卡详情 会员卡fragment
 */
@SuppressLint("ValidFragment")
public class MDetailCardFragment extends BaseFragment {

    /**
     * Sent as the userId parameter of both requests, and passed on as the userId extra to every
     * screen opened from here.
     */
    private String useId;
    /**
     * Never read here except to be passed unchanged to all three screens opened from the lists.
     */
    private String originalMid;
    /**
     * Kept only to be forwarded to the coupon detail screen, together with phone; the card screens
     * do not receive either.
     */
    private String name;
    private String phone;
    //更多的列表(优惠券列表)
    private AutoListView mAListCoupons;
    //更多的列表(会员卡列表)
    private AutoListView mAListCards;
    //优惠券数量
    private TextView mTvCouponSize;
    //会员卡数量
    private TextView mTvCardSize;

    /**
     * Fields are assigned onto the new instance and also kept in the arguments Bundle, so they are
     * restored when the view is created. Nothing reads them until the fragment is first shown.
     */
    public static MDetailCardFragment getInstance(String userId, String originalMid, String name, String phone) {
        MDetailCardFragment sf = new MDetailCardFragment();
        sf.useId = userId;
        sf.originalMid = originalMid;
        sf.name = name;
        sf.phone = phone;
        // The Bundle copy is what survives when the system recreates the fragment through its
        // no-argument constructor, because the directly assigned fields are lost in that case.
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("originalMid", originalMid);
        args.putString("name", name);
        args.putString("phone", phone);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public int onCreateResource() {
        return R.layout.fragment_mdetail_card;
    }

    @Override
    public void initView(View rootView) {
        // Overwrites the fields with the argument values whenever arguments exist, so a recreated
        // instance gets the same ids as the one built by getInstance. With no arguments, the
        // fields keep what was assigned directly.
        Bundle args = getArguments();
        if (args != null) {
            useId = args.getString("userId");
            originalMid = args.getString("originalMid");
            name = args.getString("name");
            phone = args.getString("phone");
        }
        mAListCards = (AutoListView) rootView.findViewById(R.id.alist_cards);
        mAListCoupons = (AutoListView) rootView.findViewById(R.id.alist_coupons);
        mTvCouponSize = (TextView) rootView.findViewById(R.id.tv_coupon_size);
        mTvCardSize = (TextView) rootView.findViewById(R.id.tv_card_size);

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Requests are deferred to the first visible moment rather than made in initView, so a
        // fragment that is never shown makes no calls. Later visits do not refresh the lists
        // unless the public getMemberCards is called again.
        getMemberCards();

    }


    /**
     * 刷新会员卡列表
     */

    public void getMemberCards() {
        // Fetches the user's cards with a GET. On success it rebuilds the card adapter and row
        // click handler, then chains the coupon request.
        OkGo.<LzyResponse<MCardBeanList>>get(Urls.URL_getMemberCards).tag(this)
                .params("userId", useId)
                .execute(new JsonCallback<LzyResponse<MCardBeanList>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<MCardBeanList>> response) {
                        // The response can arrive after the fragment has been detached; with no
                        // context there are no views to fill, so the result is dropped and coupons
                        // are not requested either.
                        if (getContext() == null) {
                            return;
                        }
                        final List<MCardBean> cards = response.body().getData().getCards();
                        // The header count is the number of card entries, for example three cards
                        // give （3）.
                        mTvCardSize.setText("（" + cards.size() + "）");
                        // A new adapter replaces the previous one on every call, so a refresh
                        // rebuilds the whole list from the new response.
                        mAListCards.setAdapter(new CommonAdapter<MCardBean>(getContext(), cards, R.layout.item_member_card) {

                            @Override
                            public void convert(ViewHolder helper, final MCardBean item) {
                                helper.setText(R.id.tv_cardname, item.getCardName());
                                // Background pair chosen by card type: 1 and any unlisted type
                                // share the same images, 2 and 3 share another pair, and 4 has its
                                // own.
                                if (item.getCardType() == 1) {
                                    helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cleft);
                                    helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cright);
                                } else if (item.getCardType() == 2 || item.getCardType() == 3) {
                                    helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cgleft);
                                    helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cgright);
                                } else if (item.getCardType() == 4) {
                                    helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cikaleft);
                                    helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cikaright);
                                } else {
                                    helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cleft);
                                    helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cright);
                                }

                                // Type 4 shows a remaining count, while every other type shows the
                                // balance passed through Long.valueOf and AmountUtils.changeF2Y.
                                // If that conversion throws, the exception is printed and
                                // tv_cardhint keeps whatever text it had before.
                                try {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (item.getCardType() == 4) {
                                        stringBuffer.append("剩余次数：" + item.getRemainCount());
                                    } else {
                                        stringBuffer.append("卡余额：" + AmountUtils.changeF2Y(Long.valueOf(item.getBalance())));
                                    }
                                    helper.setText(R.id.tv_cardhint, stringBuffer.toString());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The listener captures this row's final item, so each recharge
                                // button sends its own card's id as mCardId regardless of which
                                // row was last tapped.
                                helper.setOnClickListener(R.id.tv_recharge_card, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        //点击充值，会员卡充值
                                        Intent intent = new Intent(getContext(), MemberRechargeActivity.class);
                                        intent.putExtra("originalMid", originalMid);
                                        intent.putExtra("userId", useId);
                                        intent.putExtra("mCardId", item.get_id().get$oid());
                                        startActivity(intent);
                                    }
                                });

                            }
                        });

                        // Row taps open the card detail screen. The position indexes the same
                        // cards list given to the adapter, so the list and the adapter must stay
                        // in step.
                        mAListCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                //查看会员卡详情
                                Intent intent = new Intent(getActivity(), MCardActivity.class);
                                intent.putExtra("userId", useId);
                                intent.putExtra("originalMid", originalMid);
                                intent.putExtra("cardId", cards.get(position).get_id().get$oid());
                                startActivity(intent);

                            }
                        });

                        //刷新优惠券列表
                        getCouponListByUserId();

                    }

                    @Override
                    public void onError(Response<LzyResponse<MCardBeanList>> response) {
                        // The dialog's only action is 关闭. Pressing it hides the dialog and, once
                        // hiding ends, finishes the host activity, so a failed card load closes
                        // the whole screen.
                        LemonHello.getErrorHello("会员卡列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        getActivity().finish();
                                    }
                                });
                            }
                        })).show(getContext());

                    }
                });
    }


    /**
     * 刷新优惠券列表
     */
    private void getCouponListByUserId() {
        // Posts the user id; on success it sums the coupon counts, rebuilds the coupon adapter and
        // sets its row tap handler.
        OkGo.<LzyResponse<CouponsList>>post("https://api.shop.example/xyjacc/soa/appApi/getCouponListByUserId").tag(this)
                .params("userId", useId)
                .execute(new JsonCallback<LzyResponse<CouponsList>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CouponsList>> response) {
                        FragmentActivity activityFrom = getActivity();
                        // Unlike the card callback, this checks the activity and drops the result
                        // if the activity is null, finishing or destroyed. isDestroyed exists only
                        // from API 17, so that part of the check is skipped on older devices.
                        if (activityFrom == null || activityFrom.isFinishing()
                                || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activityFrom.isDestroyed())) {
                            return;
                        }
                        final List<CouponsBean> couponList = response.body().getData().getCoupons();

                        // One entry can stand for several identical coupons, so the header shows
                        // the sum of getCount rather than the number of rows: counts 2 and 3 give
                        // （5）.
                        int count = 0;
                        for (CouponsBean mCouponBean : couponList) {
                            count += mCouponBean.getCount();
                        }
                        mTvCouponSize.setText("（" + count + "）");
                        mAListCoupons.setAdapter(new CommonAdapter<CouponsBean>(getContext(), couponList, R.layout.item_member_coupon) {

                            @Override
                            public void convert(ViewHolder helper, CouponsBean mCouponBean) {

                                int count1 = mCouponBean.getCount();
                                // The count badge appears only for entries holding more than one
                                // coupon; a count of 1 or less hides it.
                                if (count1 > 1) {
                                    helper.setVisibility(R.id.tv_ccount, View.VISIBLE);
                                    helper.setText(R.id.tv_ccount, "" + count1);
                                } else {
                                    helper.setVisibility(R.id.tv_ccount, View.GONE);
                                }
                                helper.setText(R.id.tv_name, mCouponBean.getName());
                                // Hidden first so the threshold line shows only for discount, cash
                                // and special-price coupons whose startUseFee is positive. Other
                                // types and zero thresholds leave it hidden.
                                helper.setVisibility(R.id.tv_startuseFee, View.GONE);

                                // Branches on coupon types 5, 1, 4, 2 and 3; for any other type
                                // this code sets neither tv_lname nor tv_maxname.
                                if (mCouponBean.getType() == 5) {//折扣券
                                    helper.setText(R.id.tv_lname, "折\n扣\n券");
                                    NumberFormat instance = NumberFormat.getInstance();
                                    // getDiscount is divided by 10 and formatted with the default
                                    // locale's NumberFormat, which drops a zero fraction: 85 gives
                                    // 8.5折 and 80 gives 8折.
                                    helper.setText(R.id.tv_maxname, instance.format(mCouponBean.getDiscount() / 10d) + "折");
                                    long startUseFee = mCouponBean.getStartUseFee();
                                    if (startUseFee > 0) {
                                        //满n元可用的显示
                                        try {
                                            helper.setVisibility(R.id.tv_startuseFee, View.VISIBLE);
                                            helper.setText(R.id.tv_startuseFee, "满" + AmountUtils.changeF2Y(Long.valueOf(startUseFee)) + "元可用");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } else if (mCouponBean.getType() == 1) {//现金券
                                    helper.setText(R.id.tv_lname, "现\n金\n券");
                                    try {
                                        // Only the final character, the 元 suffix, is drawn at 60%
                                        // of the text size. If the fee conversion throws,
                                        // tv_maxname is not set for this row.
                                        SpannableString sp = new SpannableString(AmountUtils.changeF2Y(Long.valueOf(mCouponBean.getFee())) + "元");
                                        sp.setSpan(new RelativeSizeSpan(0.6f), sp.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        helper.setText(R.id.tv_maxname, sp);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    long startUseFee = mCouponBean.getStartUseFee();
                                    if (startUseFee > 0) {
                                        //满n元可用的显示
                                        try {
                                            helper.setVisibility(R.id.tv_startuseFee, View.VISIBLE);
                                            helper.setText(R.id.tv_startuseFee, "满" + AmountUtils.changeF2Y(Long.valueOf(startUseFee)) + "元可用");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } else if (mCouponBean.getType() == 4) {//免配送券
                                    // Free-delivery and single-item coupons get fixed labels and
                                    // never show a threshold line.
                                    helper.setText(R.id.tv_maxname, "免费\n上门");
                                    helper.setText(R.id.tv_lname, "免\n配\n送");
                                } else if (mCouponBean.getType() == 2) {
                                    helper.setText(R.id.tv_lname, "单\n品\n免\n单");
                                    helper.setText(R.id.tv_maxname, "单品\n免单");
                                } else if (mCouponBean.getType() == 3) {//特价券
                                    helper.setText(R.id.tv_lname, "特\n价\n券");
                                    helper.setText(R.id.tv_maxname, "特价券");
                                    long startUseFee = mCouponBean.getStartUseFee();
                                    if (startUseFee > 0) {//满n元可用
                                        try {
                                            helper.setVisibility(R.id.tv_startuseFee, View.VISIBLE);
                                            helper.setText(R.id.tv_startuseFee, "满" + AmountUtils.changeF2Y(Long.valueOf(startUseFee)) + "元可用");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                helper.setText(R.id.tv_desc, mCouponBean.getDesc());
                                helper.setText(R.id.tv_date, "有效期：" + ToolsUtils.getDataYMD(mCouponBean.getStartTime().get$date()) + "～"
                                        + ToolsUtils.getDataYMD(mCouponBean.getEndTime().get$date()));

                            }
                        });

                        // Row taps open the coupon detail screen for the entry at that position,
                        // taking its id from the same couponList the adapter shows.
                        mAListCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                //查看优惠券详情
                                Intent intent = new Intent(getActivity(), CouponActivity.class);
                                intent.putExtra("userId", useId);
                                intent.putExtra("originalMid", originalMid);
                                intent.putExtra("couponId", couponList.get(position).get_id().get$oid());
                                intent.putExtra("name", name);
                                intent.putExtra("phone", phone);
                                startActivity(intent);

                            }
                        });

                    }

                    @Override
                    public void onError(Response<LzyResponse<CouponsList>> response) {
                        // Same dialog pattern as the card error: closing it finishes the host
                        // activity, even though the cards have already loaded.
                        LemonHello.getErrorHello("优惠券列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        getActivity().finish();
                                    }
                                });
                            }
                        })).show(getContext());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Only logs a trace line before the normal teardown.
        OkLogger.i("testMDetailCard:onDestroy");
        super.onDestroy();
    }
}
