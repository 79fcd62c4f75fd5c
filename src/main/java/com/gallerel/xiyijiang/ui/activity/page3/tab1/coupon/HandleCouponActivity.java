/*
 * Issues coupons to one member: shows the member passed in the intent, loads every merchant coupon
 * into a three-column grid, and on a tap marks that coupon as the single selection, fetches its
 * details and fills the preview and rule rows. The grid item supplies the name, type, dates,
 * amounts and limits, while the fetched detail supplies only the stackable card names and the
 * service scope. The count row opens an input dialog, and the submit button asks for confirmation
 * before posting the selected coupon id once per copy. On success a list refresh event is posted,
 * RESULT_OK is set and the screen closes. A failed list or detail load closes the screen once its
 * error dialog is dismissed.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.gallerel.xiyijiang.bean.AvailableService;
import com.gallerel.xiyijiang.bean.CouponListBean;
import com.gallerel.xiyijiang.bean.CouponsBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.AutoGridView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.CreditLineDialog;
import com.gallerel.xiyijiang.widget.dialog.ServiceItemDetailDialog;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员发券
 */

public class HandleCouponActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvWx;
    private ImageView mImgUserHandd;
    private ImageView mImgSex;
    private TextView mTvPreviewLName;
    private TextView mTvPreviewName;
    private TextView mTvPreviewDesc;
    private TextView mTvPreviewDate;
    private TextView mBtnRechageSubmit;
    private AutoGridView mAutoCList;
    private TextView mTvRestrictions;
    /**
     * Member passed in by the caller under the "memberBean" extra; its merchant and user ids are
     * the targets of the send request.
     */
    private MemberBean memberBean;
    private CommonAdapter<CouponsBean> commonAdapter;
    /**
     * Every coupon returned by the list request; the grid adapter renders this same list, so
     * flipping an item's choose flag and notifying the adapter changes its background.
     */
    private List<CouponsBean> couponList;
    private TextView tv_maxname;
    private TextView tv_startuseFee;
    private LinearLayout mLlCouponTab;
    private View mViewCouponTab;
    private TextView mTvEndTime;
    private TextView mTvDesc;
    private TextView mTvQuanData;
    private TextView mTvQuanCode;
    /**
     * Coupon currently selected in the grid, or null before the first tap; handleCoupon sends its
     * id and hintIsHandleCard refuses to go on while it is null.
     */
    private CouponsBean mCouponBean;
    /**
     * Detail record fetched for the selected coupon; showDetails reads only its card names and
     * available services from it.
     */
    private CouponsBean mCouponBeanDetails;
    /**
     * Number of copies to send, held as text; reset to 1 on every new selection and parsed as an
     * integer when sending.
     */
    private TextView tv_count;
    /**
     * Start-fee row in the rules section, separate from tv_startuseFee, which is the badge on the
     * coupon preview.
     */
    private LinearLayout ll_startUseFee;
    private TextView tv_startUseFee;
    private View view_startUseFee;
    private LinearLayout ll_limitCount;
    private TextView tv_limitCount;
    private View view_limitCount;
    private LinearLayout ll_scope;
    private View view_scope;

    @Override
    public void initUI() {
        setToolBarTitle("会员发券");
        mImgSex = (ImageView) findViewById(R.id.img_sex);
        mTvName = (TextView) findViewById(R.id.tv_uname);
        mTvPhone = (TextView) findViewById(R.id.tv_uphone);
        mTvWx = (TextView) findViewById(R.id.tv_uwx);
        mImgUserHandd = (ImageView) findViewById(R.id.img_user_head);

        ll_startUseFee = (LinearLayout) findViewById(R.id.ll_startUseFee);
        tv_startUseFee = (TextView) findViewById(R.id.tv_startUseFee);
        view_startUseFee = findViewById(R.id.view_startUseFee);

        ll_limitCount = (LinearLayout) findViewById(R.id.ll_limitCount);
        tv_limitCount = (TextView) findViewById(R.id.tv_limitCount);
        view_limitCount = findViewById(R.id.view_limitCount);

        tv_count = (TextView) findViewById(R.id.tv_count);

        mViewCouponTab = findViewById(R.id.vie_coupon_tab);
        mLlCouponTab = (LinearLayout) findViewById(R.id.ll_coupon_tab);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvQuanData = (TextView) findViewById(R.id.tv_quan_data);
        mTvQuanCode = (TextView) findViewById(R.id.tv_quan_code);
        mTvEndTime = (TextView) findViewById(R.id.tv_endTime);
        mBtnRechageSubmit = (TextView) findViewById(R.id.btn_rechage_submit);
        mAutoCList = (AutoGridView) findViewById(R.id.agridview_couponlist);
        // Three coupons per row in the picker grid.
        mAutoCList.setNumColumns(3);
        mTvPreviewLName = (TextView) findViewById(R.id.tv_lname);
        mTvPreviewName = (TextView) findViewById(R.id.tv_name);
        mTvPreviewDesc = (TextView) findViewById(R.id.tv_preview_desc);
        mTvPreviewDate = (TextView) findViewById(R.id.tv_date);
        mTvRestrictions = (TextView) findViewById(R.id.tv_restrictions);
        tv_startuseFee = (TextView) findViewById(R.id.tv_startuseFee);
        tv_maxname = (TextView) findViewById(R.id.tv_maxname);
        ll_scope = (LinearLayout) findViewById(R.id.ll_scope);
        view_scope = findViewById(R.id.view_scope);
    }

    @Override
    public void initData() {
        // The caller must put a MemberBean under this key; every later step dereferences it
        // directly.
        memberBean = (MemberBean) getIntent().getSerializableExtra("memberBean");
        mTvName.setText(memberBean.getName());
        mTvPhone.setText(memberBean.getPhone());
        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null) {
            mTvWx.setVisibility(View.VISIBLE);
            mTvWx.setText("微信：" + (memberBean.getWxInfo().getNickName()));
            String avatarUrl = wxInfo.getAvatarUrl();
            // Only URLs starting with http are handed to Picasso; the image is scaled to 100 by
            // 100 and cropped through CircleTransform, and any exception from the load call is
            // ignored, leaving the view as it was.
            if (avatarUrl != null && avatarUrl.startsWith("http")) {
                try {
                    Picasso.with(this).load(avatarUrl).resize(100, 100).transform(new CircleTransform()).into(mImgUserHandd);
                } catch (Exception e) {
                }
            }
        } else {
            // Without WeChat info the WeChat line is removed from the layout entirely.
            mTvWx.setVisibility(View.GONE);
        }
        int sex = memberBean.getSex();
        mImgSex.setVisibility(View.VISIBLE);
        // Sex code 1 shows the male icon and 2 the female one; any other value hides the icon with
        // INVISIBLE, so its space in the layout is kept.
        switch (sex) {
            case 1:
                mImgSex.setImageResource(R.mipmap.ic_member_sex_man);
                break;
            case 2:
                mImgSex.setImageResource(R.mipmap.ic_member_sex_woman);
                break;
            default:
                mImgSex.setVisibility(View.INVISIBLE);
                break;
        }

        // Listeners are attached before the list loads, so the submit button can be pressed with
        // no selection; hintIsHandleCard guards that case.
        mBtnRechageSubmit.setOnClickListener(this);
        tv_count.setOnClickListener(this);
        getCouponList();
    }

    private void getCouponList() {
        GetRequest<LzyResponse<CouponListBean>> tag = OkGo.<LzyResponse<CouponListBean>>get(Urls.URL_getCouponList).tag(this);
        // A page size of 9999 asks for the whole coupon list in a single page, since the grid has
        // no paging.
        tag.params("pageSize", "9999");
        tag.execute(new DialogCallback<LzyResponse<CouponListBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<CouponListBean>> response) {
                // The list is stored in the field before the emptiness check because upUi binds
                // the adapter to this same list.
                couponList = response.body().getData().getCouponList();
                // An empty list leaves nothing to send, so the prompt tells the user to configure
                // coupons in the admin backend and the screen finishes once the dialog's hide
                // animation ends.
                if (couponList != null && couponList.size() == 0) {
                    LemonHello.getErrorHello("请到管理后台配置优惠券", "")
                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                        @Override
                                        public void back() {
                                            finish();
                                        }
                                    });
                                }
                            })).show(HandleCouponActivity.this);
                } else {
                    upUi();
                }
            }

            @Override
            public void onError(Response<LzyResponse<CouponListBean>> response) {
                // A failed list load also closes the screen after the dialog hides, because
                // without coupons there is nothing to pick.
                LemonHello.getErrorHello("优惠券列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                finish();
                            }
                        });
                    }
                })).show(HandleCouponActivity.this);
            }
        });
    }

    private void upUi() {
        // Each grid cell shows the coupon name on a background chosen by its choose flag.
        commonAdapter = new CommonAdapter<CouponsBean>(this, couponList, R.layout.item_card_select) {
            @Override
            public void convert(ViewHolder helper, final CouponsBean item) {
                if (item.isChoose()) {
                    helper.setBackground(R.id.tv_type, R.mipmap.ic_coupon_s_true);
                } else {
                    helper.setBackground(R.id.tv_type, R.mipmap.ic_coupon_s_fasle);
                }
                helper.setText(R.id.tv_type, item.getName());
            }
        };
        mAutoCList.setAdapter(commonAdapter);
        mAutoCList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old selection is cleared before the new one is set, so at most one item
                // carries choose true; notifyDataSetChanged then redraws the backgrounds. For
                // example, tapping the third cell after the first unsets item 0 and sets item 2.
                if (mCouponBean != null) {
                    mCouponBean.setChoose(false);
                }
                // The details request uses this list item's id; showDetails runs only when that
                // request succeeds, so the preview updates after the network round trip.
                mCouponBean = couponList.get(position);
                mCouponBean.setChoose(true);
                commonAdapter.notifyDataSetChanged();
                //显示详细信息
                getMerchantCouponById(mCouponBean.get_id().get$oid());
            }
        });
    }

    private void getMerchantCouponById(String couponId) {
        GetRequest<LzyResponse<CouponsBean>> param = OkGo.<LzyResponse<CouponsBean>>get(Urls.URL_coupon_getMerchantCouponById).tag(this);
        param.params("couponId", couponId);
        param.execute(new DialogCallback<LzyResponse<CouponsBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<CouponsBean>> response) {
                // The detail is stored before showDetails runs because showDetails reads both this
                // and mCouponBean.
                mCouponBeanDetails = response.body().getData();
                showDetails();
            }

            @Override
            public void onError(Response<LzyResponse<CouponsBean>> response) {
                // Unlike a failed send, a failed detail load closes the whole screen once the
                // error dialog is hidden.
                LemonHello.getErrorHello("会员卡规则失败", HttpExceptionUtils.getHttpErrorException(response).getInfo()).addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                finish();
                            }
                        });
                    }
                })).show(HandleCouponActivity.this);
            }
        });
    }


    private void showDetails() {
        // The preview's start-fee badge starts hidden and is shown again only for discount and
        // cash coupons with a positive start fee.
        tv_startuseFee.setVisibility(View.GONE);
        long startUseFee = mCouponBean.getStartUseFee();
        // Expire type 1 describes validity relative to receipt: effectiveTime 0 reads as same day,
        // 1 as next day, and 3 as "第3天生效", followed by the effectiveDays count. Any other expire
        // type shows the fixed range from creation time to end time.
        if (mCouponBean.getExpireType() == 1) {
            StringBuffer stringBuffer = new StringBuffer("领取后");
            int effectiveTime = mCouponBean.getEffectiveTime();
            if (effectiveTime == 0) {
                stringBuffer.append("当天生效");
            } else if (effectiveTime == 1) {
                stringBuffer.append("第二天生效");
            } else {
                stringBuffer.append("第" + effectiveTime + "天生效");
            }

            int effectiveDays = mCouponBean.getEffectiveDays();
            stringBuffer.append("领取后的" + effectiveDays + "天有效");

            mTvEndTime.setText(stringBuffer.toString());
            mTvPreviewDate.setText(stringBuffer.toString());
        } else {
            // Both dates go through ToolsUtils.getDataYMD; any exception, including a missing date
            // object, replaces both texts with a parse-error message.
            try {
                mTvPreviewDate.setText(ToolsUtils.getDataYMD(mCouponBean.getCreateTime().get$date()) + "～" + ToolsUtils.getDataYMD(mCouponBean.getEndTime().get$date()));
                mTvEndTime.setText(ToolsUtils.getDataYMD(mCouponBean.getCreateTime().get$date()) + "～" + ToolsUtils.getDataYMD(mCouponBean.getEndTime().get$date()));
            } catch (Exception e) {
                mTvPreviewDate.setText("数据解析异常");
                mTvEndTime.setText("数据解析异常");
            }
        }
        mTvPreviewName.setText(mCouponBean.getName());
        // Card names come from the fetched detail; a non-empty list is joined with commas into a
        // "stacks with" line, otherwise the text says the coupon does not combine with member
        // cards.
        List<String> cardName = mCouponBeanDetails.getCardName();
        if (cardName != null && cardName.size() > 0) {
            String cns = ToolsUtils.listToString(cardName, ",");
            mTvRestrictions.setText("与" + cns + "叠加使用");
        } else {
            mTvRestrictions.setText("不与会员卡组合使用");
        }

        // Type 5 is a discount coupon. The discount is divided by 100 for the rate field and by 10
        // for the headline, so 85 shows 0.85 and 8.5折; NumberFormat drops trailing zeros, so 80
        // shows 0.8 and 8折.
        if (mCouponBean.getType() == 5) {
            mTvPreviewLName.setText("折\n扣\n券");
            mViewCouponTab.setVisibility(View.VISIBLE);
            mLlCouponTab.setVisibility(View.VISIBLE);
            mTvQuanCode.setText("折扣率");
            NumberFormat nf = NumberFormat.getInstance();
            mTvQuanData.setText(nf.format(mCouponBean.getDiscount() / 100d));
            tv_maxname.setText(nf.format(mCouponBean.getDiscount() / 10d) + "折");
            if (startUseFee > 0) {
                try {
                    tv_startuseFee.setVisibility(View.VISIBLE);
                    tv_startuseFee.setText("满" + AmountUtils.changeF2Y(startUseFee) + "元可用");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mCouponBean.getType() == 1) {
            mTvPreviewLName.setText("现\n金\n券");
            mViewCouponTab.setVisibility(View.VISIBLE);
            mLlCouponTab.setVisibility(View.VISIBLE);
            mTvQuanCode.setText("券金额");
            try {
                // A fee that Long.valueOf cannot parse, or a conversion failure, is only printed,
                // leaving the previous text in place.
                mTvQuanData.setText(AmountUtils.changeF2Y(Long.valueOf(mCouponBean.getFee())) + "元");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SpannableString spannableString = new SpannableString(AmountUtils.changeF2Y(Long.valueOf(mCouponBean.getFee())) + "元");
                // Shrinks only the last character, the 元 suffix, to 60 percent size; for a
                // converted text "10元" the span covers index 2 to 3.
                spannableString.setSpan(new RelativeSizeSpan(0.6f), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_maxname.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (startUseFee > 0) {
                try {
                    tv_startuseFee.setVisibility(View.VISIBLE);
                    tv_startuseFee.setText("满" + AmountUtils.changeF2Y(startUseFee) + "元可用");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mCouponBean.getType() == 4) {
            tv_maxname.setText("免费\n上门");
            mTvPreviewLName.setText("免\n配\n送");
            mViewCouponTab.setVisibility(View.GONE);
            mLlCouponTab.setVisibility(View.GONE);
        } else if (mCouponBean.getType() == 2) {
            tv_maxname.setText("单品\n免单");
            mTvPreviewLName.setText("单\n品\n免\n单\n券");
            mViewCouponTab.setVisibility(View.GONE);
            mLlCouponTab.setVisibility(View.GONE);
        } else if (mCouponBean.getType() == 3) {
            tv_maxname.setText("特价券");
            mTvPreviewLName.setText("特\n价\n券");
            mViewCouponTab.setVisibility(View.VISIBLE);
            mLlCouponTab.setVisibility(View.VISIBLE);
            mTvQuanCode.setText("券金额");
            try {
                mTvQuanData.setText(AmountUtils.changeF2Y(Long.valueOf(mCouponBean.getFee())) + "元");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTvDesc.setText(mCouponBean.getDesc());
        mTvPreviewDesc.setText(mCouponBean.getDesc());
        // Each new selection restarts the send count at one.
        tv_count.setText("1");
        // The rules section shows the start-fee and limit-count rows only when the value is
        // positive; zero or less hides both the row and its divider.
        if (mCouponBean.getStartUseFee() > 0) {
            ll_startUseFee.setVisibility(View.VISIBLE);
            view_startUseFee.setVisibility(View.VISIBLE);
            try {
                tv_startUseFee.setText(AmountUtils.changeF2Y(mCouponBean.getStartUseFee()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ll_startUseFee.setVisibility(View.GONE);
            view_startUseFee.setVisibility(View.GONE);
        }
        if (mCouponBean.getLimitCount() > 0) {
            ll_limitCount.setVisibility(View.VISIBLE);
            view_limitCount.setVisibility(View.VISIBLE);
            tv_limitCount.setText("" + mCouponBean.getLimitCount());
        } else {
            ll_limitCount.setVisibility(View.GONE);
            view_limitCount.setVisibility(View.GONE);
        }
        // The scope row is shown whenever the detail carries a service list, even an empty one,
        // and hidden when it is null.
        List<AvailableService> availableService = mCouponBeanDetails.getAvailableService();
        if (availableService != null) {
            ll_scope.setVisibility(View.VISIBLE);
            view_scope.setVisibility(View.VISIBLE);
        } else {
            ll_scope.setVisibility(View.GONE);
            view_scope.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each selection and captures this selection's
        // service list, so the dialog lists the services of the coupon last shown.
        ll_scope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceItemDetailDialog serviceItemDetailDialog = new ServiceItemDetailDialog(HandleCouponActivity.this, R.style.myDialogTheme, availableService);
                serviceItemDetailDialog.show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_handle_coupon;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button and the count field are routed here.
        switch (v.getId()) {
            case R.id.btn_rechage_submit:
                hintIsHandleCard();
                break;
            case R.id.tv_count://输入发券数量
                // The dialog opens prefilled with the current count and writes the value the user
                // confirms back into tv_count; handleCoupon later parses that text as an integer.
                String rprice = tv_count.getText().toString();
                if (rprice != null && rprice.length() > 0) {
                    try {
                        CreditLineDialog creditLineDialog = new CreditLineDialog(HandleCouponActivity.this, R.style.myDialogTheme, "请填写发券数量", rprice, true, "张");
                        creditLineDialog.show();
                        // Asks for the soft keyboard with the dialog's window, fetched after show,
                        // so the number can be typed at once.
                        creditLineDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        creditLineDialog.setOnClickListener(new CreditLineDialog.OnClickListener() {
                            @Override
                            public void backCredLint(String price) {
                                tv_count.setText(price);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void hintIsHandleCard() {
        // Sending needs a selected coupon; otherwise a toast asks the user to pick a coupon type.
        if (mCouponBean == null) {
            Toast.makeText(this, "请选中券类型", Toast.LENGTH_SHORT).show();
        } else {
            LemonHello.getInformationHello("是否确定发放" + mCouponBean.getName() + "？", "")
                    .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide(null);
                        }
                    }))
                    .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            // handleCoupon runs from the hide callback, so the request starts only
                            // after the confirmation dialog has finished hiding.
                            helloView.hide(new LemonHelloView.HideEndBack() {
                                @Override
                                public void back() {
                                    handleCoupon();
                                }
                            });
                        }
                    }))
                    .show(this);
        }
    }

    private void handleCoupon() {
        String count = tv_count.getText().toString();
        // The count text must be a whole number for Integer.valueOf. The selected id is repeated
        // once per copy, so a count of 3 puts the same id in the list three times before it is
        // passed to ToolsUtils.listToString with a comma separator; a count of 0 or less gives an
        // empty list.
        int icount = Integer.valueOf(count);
        List<String> couponIds = new ArrayList<>();
        for (int i = 0; i < icount; i++) {
            couponIds.add(mCouponBean.get_id().get$oid());
        }
        PostRequest<LzyResponse<Void>> tag = OkGo.<LzyResponse<Void>>post(Urls.URL_sendMerchantActivityCoupon).tag(this);
        // Merchant and user ids come from the member passed in; path is the constant 2.
        tag.params("originalMid", memberBean.getMerchantId().get$oid());
        tag.params("userId", memberBean.getUserId().get$oid());
        tag.params("couponIds", ToolsUtils.listToString(couponIds, ","));
        tag.params("path", 2);
        tag.execute(new DialogCallback<LzyResponse<Void>>(HandleCouponActivity.this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // The event, result and finish run only after the success bubble has hidden
                // itself: UpDataListEvent(8) is posted on the default EventBus, and RESULT_OK
                // reports the send to the caller.
                LemonBubble.showRightAutoHide(HandleCouponActivity.this, "发券成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        EventBus.getDefault().post(new UpDataListEvent(8));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                // A failed send only closes the error dialog and keeps the screen open with its
                // selection and count, so the user can retry.
                LemonHello.getErrorHello("发券失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(HandleCouponActivity.this);
            }
        });
    }
}
