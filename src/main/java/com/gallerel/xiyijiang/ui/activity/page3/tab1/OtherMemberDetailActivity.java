/*
 * Shows one member's details: profile, debt and balance, member cards, coupons, and the member's
 * most recent order with its clothes. onRefresh runs from initData and from pull-to-refresh, and
 * starts two independent requests. The member request fills the header and then chains to the card
 * request, whose success chains to the coupon request; the order request fills the order tab on
 * its own. Every load failure shows an error dialog whose close action finishes the screen. The
 * loaded memberBean and mOrdersBean are shared state that later clicks read to build intents,
 * return a result to the caller, or delete a wash effect from a garment, while an EventBus
 * subscription lets other screens ask for a reload on the next resume or close this screen.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.CouponsBean;
import com.gallerel.xiyijiang.bean.CouponsList;
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardBeanList;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrderListBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MemberRechargeActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon.CouponActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.ArrearsActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.UpDateMemberActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.imagelook.DialogNameView;
import com.gallerel.xiyijiang.widget.placeholder.RoundTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, pull-to-refresh listener and permission callback, with the
 * layout supplied by getLayoutId. initData attaches listeners to views that initUI looks up, so
 * initUI has to run before initData.
 */
public class OtherMemberDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        EasyPermissions.PermissionCallbacks {
    private String OrderId;
    /**
     * Member id read from the launching intent; sent with the member, order, card and coupon
     * requests, and handed back unchanged in the result built by the select_order click.
     */
    private String userId;
    /**
     * Sent as originalMid to findUserByParam and returned unchanged to the caller by the
     * select_order click; no other request in this screen uses it.
     */
    private String merchantId;
    private LinearLayout ll_cards;
    private TextView mTvName;   //姓名
    private TextView mTvPhone;  //手机号
    private TextView mTvWx;     //微信名字
    private TextView mTvAddress;        //常用地址
    private TextView mTvAdrrears;       //欠款
    private TextView mTvCredline;   //剩余额度
    private LinearLayout mLlArrears;    //欠款
    private AutoListView mAListCards;   //会员卡列表
    private AutoListView mAListCoupons; //优惠卷列表
    private TextView mTvCouponSize;     //优惠卷次数
    private TextView mTvCardSize;       //会员卡数量
    private FlowLayout flowlayout;   //标签
    private ImageView img_edit;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Member from the last successful getUser_2 response and null until then; the edit, arrears
     * and return clicks read it, and so do the card and coupon item clicks for their ids.
     */
    private MemberBean memberBean;
    /**
     * The one permission array used both to check and to request the phone-call permission behind
     * the phone number tap.
     */
    private String[] callPerssiom = {Manifest.permission.CALL_PHONE};
    /**
     * Set by onEvent for type 8 and cleared in onResume, which then reloads the member, so the
     * reload waits until the screen is visible again instead of running while another screen is on
     * top.
     */
    private boolean isEventBus;     //true需要更新详情
    private RadioGroup member_detail_rg;
    private RadioButton member_detail_rb1;
    private RadioButton member_detail_rb2;
    private Button select_customer;
    private Button select_order;
    private LinearLayout ll_conetnt;
    private RelativeLayout rl_clothes;
    private LinearLayout ll_orders;
    private TextView tv_order_number;
    private TextView tv_order_time;
    private TextView tv_clothes_number;
    private TextView tv_clothes_money;
    private AutoListView lv_order;

    /**
     * Adapter for the clothes of the latest order, rebuilt by each upOrderUI call and told to
     * redraw after a wash effect is deleted.
     */
    private CommonAdapter mCommonAdapter;
    /**
     * Orders from the latest getOrders response, requested with pageSize 1; the tab listener reads
     * it to decide whether the order content area may show.
     */
    private List<OrdersBean> mOrders;
    /**
     * First entry of mOrders; its id goes with each wash-effect delete, and its clothes list backs
     * both the order adapter and the image dialog.
     */
    private OrdersBean mOrdersBean;
    /**
     * Image dialog for a garment, created once in initData and opened from the thumbnail in each
     * clothes row.
     */
    private DialogNameView dialogView;
    private TextView tv_zuoji;
    private LinearLayout ll_address;
    private LinearLayout ll_line;
    private LinearLayout ll_phone;
    private LinearLayout ll_tabbull;

    @Override
    public void initUI() {
        setToolBarTitle("会员详情");
        // Pairs with the unregister in onDestroy; onEvent can be delivered from this point on,
        // even before any data has loaded.
        EventBus.getDefault().register(this);
        mLlArrears = findViewById(R.id.ll_arrears);
        mAListCards = findViewById(R.id.alist_cards);
        mAListCoupons = findViewById(R.id.alist_coupons);
        mTvName = findViewById(R.id.tv_uname);
        mTvPhone = findViewById(R.id.tv_uphone);
        mTvWx = findViewById(R.id.tv_uwx);
        mTvAddress = findViewById(R.id.tv_address);
        mTvAdrrears = findViewById(R.id.tv_arrears);
        mTvCredline = findViewById(R.id.tv_credline);
        mTvCouponSize = findViewById(R.id.tv_coupon_size);
        mTvCardSize = findViewById(R.id.tv_card_size);
        flowlayout = findViewById(R.id.flowlayout);
        img_edit = findViewById(R.id.img_edit);
        refreshLayout = findViewById(R.id.refreshLayout);
        member_detail_rg = findViewById(R.id.member_detail_rg);
        member_detail_rb1 = findViewById(R.id.member_detail_rb1);
        member_detail_rb2 = findViewById(R.id.member_detail_rb2);
        ll_cards = findViewById(R.id.ll_cards);
        select_customer = findViewById(R.id.select_customer);
        select_order = findViewById(R.id.select_order);

        ll_conetnt = findViewById(R.id.ll_conetnt);
        rl_clothes = findViewById(R.id.rl_clothes);
        ll_orders = findViewById(R.id.ll_orders);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_clothes_number = findViewById(R.id.tv_clothes_number);
        tv_clothes_money = findViewById(R.id.tv_clothes_money);
        lv_order = findViewById(R.id.lv_clothes_order);
        tv_zuoji = findViewById(R.id.tv_zuoji);
        ll_address = findViewById(R.id.ll_address);
        ll_line = findViewById(R.id.ll_line);
        ll_phone = findViewById(R.id.ll_phone);
        ll_tabbull = findViewById(R.id.ll_tabbull);
    }

    @Override
    public void initData() {
        // The extras are read before onRefresh runs, because both first requests send userId and
        // the member request also sends merchantId.
        merchantId = getIntent().getStringExtra("merchantId");
        userId = getIntent().getStringExtra("userId");
        OrderId = getIntent().getStringExtra("orderId");
        mLlArrears.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        select_customer.setOnClickListener(this);
        select_order.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The first load takes the same path as a pull-to-refresh.
        onRefresh();

        // Created after the requests start; it is only used from thumbnail clicks, and those views
        // exist only once the order response has built the list.
        dialogView = new DialogNameView(OtherMemberDetailActivity.this);

        //tab切换
        member_detail_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.member_detail_rb1:
                        ll_cards.setVisibility(View.VISIBLE);
                        ll_conetnt.setVisibility(View.GONE);
                        member_detail_rb1.setTextColor(getResources().getColor(R.color.white));
                        member_detail_rb1.setBackground(getResources().getDrawable(R.drawable.edit_dialog_bg_ok));
                        member_detail_rb2.setTextColor(getResources().getColor(R.color.member_detail_rb));
                        member_detail_rb2.setBackground(null);
                        break;
                    case R.id.member_detail_rb2:
                        //点击最近订单
                        ll_cards.setVisibility(View.GONE);
                        // The content area shows only when an order was loaded, so with no orders
                        // the order tab stays empty.
                        if (mOrders != null && mOrders.size() > 0) {
                            ll_conetnt.setVisibility(View.VISIBLE);
                        }else {
                            ll_conetnt.setVisibility(View.GONE);
                        }
                        member_detail_rb2.setTextColor(getResources().getColor(R.color.white));
                        member_detail_rb2.setBackground(getResources().getDrawable(R.drawable.edit_dialog_bg_ok));
                        member_detail_rb1.setTextColor(getResources().getColor(R.color.member_detail_rb));
                        member_detail_rb1.setBackground(null);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // getUser_2 and getOrders run in parallel; only the member request stops the refresh
        // spinner, in its onFinish.
        getUser_2();
        getOrders();
    }

    private void getOrders() {
        // Asks for the user's orders across statuses 1 through 15 with pageSize 1 and sortType 1,
        // so at most one order is requested; the request is tagged with this activity.
        PostRequest requests = OkGo.<LzyResponse<OrderListBean>>post("https://api.laundry.example/xyjacc/soa/appApi/getOrderListByStatus")
                .tag(this)
                .params("status", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15")
                .params("userId", userId)
                .params("pageSize", 1)
                .params("sortType", 1);
        requests.execute(new JsonCallback<LzyResponse<OrderListBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OrderListBean>> response) {
                // With a null or empty list the order content is hidden, while mOrdersBean keeps
                // whatever an earlier response set.
                mOrders = response.body().getData().getOrders();
                if (mOrders != null && mOrders.size() > 0) {
                    mOrdersBean = mOrders.get(0);
                    upOrderUI();
                }else {
                    ll_conetnt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<LzyResponse<OrderListBean>> response) {
                // A failure closes the whole screen once the dialog's close action has finished
                // hiding it; the member, card and coupon loads follow the same pattern.
                LemonHello.getErrorHello("订单信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(OtherMemberDetailActivity.this);
            }
        });
    }

    private void upOrderUI() {
        ll_orders.setVisibility(View.VISIBLE);
        rl_clothes.setVisibility(View.VISIBLE);
        tv_order_number.setText("订单: " + mOrdersBean.getOrderNo());
        // The received time is optional; when it is null the time text keeps whatever it showed
        // before.
        if (mOrdersBean.getCReceivedTime() != null) {
            tv_order_time.setText(ToolsUtils.getData(mOrdersBean.getCReceivedTime().get$date()));
        }
        // The count is the size of the clothes list, so three garments show "(共3件)".
        tv_clothes_number.setText("(共" + mOrdersBean.getClothes().size() + "件)");
        // The price string is parsed with Long.valueOf; if parsing or formatting throws, the money
        // text is left as it was and only a stack trace is printed.
        try {
            tv_clothes_money.setText("¥" + AmountUtils.changeF2Y(Long.valueOf(mOrdersBean.getPrice())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // convertPosition is used rather than convert because the delete and thumbnail handlers
        // need the row position to reach the garment again.
        mCommonAdapter = new CommonAdapter<ClothesBean>(this, mOrdersBean.getClothes(), R.layout.recently_order_item) {

            @Override
            public void convertPosition(ViewHolder helper, ClothesBean item, int position) {
                //颜色
                List<FlawImgBwan> frontImg = item.getFrontImg();
                if (frontImg != null && frontImg.size() > 0) {
                    helper.setVisibility(R.id.tv_color_name, View.VISIBLE);
                    String color = frontImg.get(0).getC();
                    if (color != null && color.length() > 0) {
                        helper.setText(R.id.tv_color_name, "颜色: " + color);
                    }else {
                        helper.setText(R.id.tv_color_name, "颜色: 未知");
                    }
                } else {
                    helper.setVisibility(R.id.tv_color_name, View.GONE);
                }
                //衣物名字
                if (item.isCompensated()) {
                    // The red span starts at the end of the name and covers only the appended
                    // suffix; for a two-character name it runs from index 2 to the end of the
                    // string.
                    SpannableString spannableString = new SpannableString(item.getName() + "(已赔偿)");
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), item.getName().length(), spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_cname, spannableString);
                } else
                    helper.setText(R.id.tv_cname, item.getName());
                //洗护
                String dryCleanName = item.getDryCleanName();
                if (dryCleanName != null && dryCleanName.length() > 0) {
                    helper.setText(R.id.tv_dryCleanName, "服务: " + dryCleanName);
                    helper.setVisibility(R.id.tv_dryCleanName, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.tv_dryCleanName, View.GONE);
                }
                //隐藏父控件
                if (helper.getView(R.id.tv_color_name).getVisibility() == View.GONE &&
                        helper.getView(R.id.tv_dryCleanName).getVisibility() == View.GONE) {
                    helper.setVisibility(R.id.recently_ll, View.GONE);
                } else {
                    helper.setVisibility(R.id.recently_ll, View.VISIBLE);
                }
                //描述
                helper.setVisibility(R.id.tv_tag, View.VISIBLE);
                helper.setVisibility(R.id.tv_tag_1, View.VISIBLE);
                //通过status判断是在处理 还是派送
                if (item.getStatus() == 3) {
                    helper.setText(R.id.tv_tag, "  " + OrderType.getStutsMode(item.getStatus()).name);
                } else if (item.getStatus() == 4) {
                    helper.setText(R.id.tv_tag, " 已订码");
                } else if (item.getStatus() == 10) {
                    helper.setText(R.id.tv_tag, "  挂牌 " + item.getHangerCode());
                } else if (item.getStatus() == 11) {
                    helper.setText(R.id.tv_tag, "  " + item.getRegion() + "-" + item.getHangerCode());
                } else if (item.getStatus() == 16 || item.getStatus() == 13) {
                    helper.setText(R.id.tv_tag, " 已签收");
                } else {
                    helper.setText(R.id.tv_tag, "  " + OrderType.getStutsMode(item.getStatus()).name);
                }
                //洗护项目
                final boolean isDeleteWash;
                // Wash effects can be removed only while the garment's status is below 4;
                // otherwise the delete icon is hidden and the chip gets no click handler.
                if (item.getStatus() < 4)
                    isDeleteWash = true;
                else
                    isDeleteWash = false;
                final List<String> washEffects = item.getWashEffect();
                FlowLayout flow_washname = helper.getView(R.id.flow_washname);
                // Cleared first because the row view may be reused for another garment, which
                // would otherwise keep the earlier garment's chips next to the new ones.
                flow_washname.removeAllViews();
                if (washEffects == null || washEffects.size() == 0) {
                    helper.setVisibility(R.id.ll_goods_washname, View.GONE);
                } else {
                    helper.setVisibility(R.id.ll_goods_washname, View.VISIBLE);
                    for (final String washName : washEffects) {
                        View view = View.inflate(OtherMemberDetailActivity.this, R.layout.flow_wash_name, null);
                        TextView tv_name = view.findViewById(R.id.tv_name);
                        LinearLayout ll_wash = view.findViewById(R.id.ll_wash);
                        ImageView img_delete = view.findViewById(R.id.img_delete);
                        img_delete.setVisibility(isDeleteWash ? View.VISIBLE : View.GONE);
                        tv_name.setText(washName);
                        flow_washname.addView(view);

                        if (isDeleteWash) {
                            ll_wash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each chip captures its own washName together with the row
                                    // position, the garment id and the full current list, so
                                    // tapping a chip removes exactly that entry.
                                    updateWashingEffect(position, item.getId().get$oid(), washEffects, washName);
                                }
                            });
                        } else {
                            ll_wash.setOnClickListener(null);
                        }
                    }
                }

                //瑕疵照片
                if (item.getNameAllImg().size() == 0) {
                    helper.setVisibility(R.id.iv_imgscroll, View.GONE);
                }else {
                    helper.setVisibility(R.id.iv_imgscroll, View.VISIBLE);
                }

                ImageView iv_imgscroll = helper.getView(R.id.iv_imgscroll);
                List<FlawImgBwan> imgListName = item.getNameAllImg();
                if (imgListName != null && imgListName.size()>0){
                    FlawImgBwan imgNameBean = imgListName.get(0);
                    //小红点
                    String noto = imgNameBean.getNote();
                    List<AudioBaseBean> audio = imgNameBean.getAudio();
                    if (noto != null && noto.length() > 0) {
                        helper.setVisibility(R.id.view_red_point, View.VISIBLE);
                    }else if (audio != null && audio.size() > 0) {
                        helper.setVisibility(R.id.view_red_point, View.VISIBLE);
                    }else {
                        helper.setVisibility(R.id.view_red_point, View.GONE);
                    }

                    // Loads the first image's path appended to the image host, resized to 64dp
                    // square in pixels, rounded by RoundTransform(10), decoded as RGB_565, and
                    // tagged with its own URL.
                    Picasso.with(mContext)
                            .load("https://img.laundry.example/" + imgNameBean.getImg())
                            .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                            .placeholder(R.mipmap.ic_loading)
                            .transform(new RoundTransform(10))
                            .error(R.mipmap.ic_load_error).config(Bitmap.Config.RGB_565)
                            .tag("https://img.laundry.example/" + imgNameBean.getImg())
                            .into(iv_imgscroll);
                }

                // The click takes the garment from mOrdersBean by position rather than from item,
                // and opens the dialog at index 0.
                iv_imgscroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.show(mOrdersBean.getClothes().get(position), 0);
                    }
                });

            }
        };
        lv_order.setAdapter(mCommonAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_member_detail;
    }

    @Override
    public void onClick(View v) {
        if (memberBean != null) memberBean.getPhone();
        switch (v.getId()) {
            // Opens the edit screen with the currently loaded member; if getUser_2 has not
            // succeeded yet, the extra carries null.
            case R.id.img_edit:
                //修改用户信息
                Intent intent = new Intent(this, UpDateMemberActivity.class);
                intent.putExtra("memberBean", memberBean);
                startActivity(intent);
                break;
            // Opens the arrears screen with the same loaded member as the edit action.
            case R.id.ll_arrears:
                Intent intent1 = new Intent(this, ArrearsActivity.class);
                intent1.putExtra("memberBean", memberBean);
                startActivity(intent1);
                break;
            case R.id.select_customer:
                //返回按钮
                finish();
                break;
            case R.id.select_order:
                //返回当前客户信息
                Intent intentId = new Intent();
                intentId.putExtra("userId", userId);
                intentId.putExtra("name", memberBean.getName());
                intentId.putExtra("phone", memberBean.getPhone());
                intentId.putExtra("merchantId", merchantId);
                WxInfoBean wxInfo = memberBean.getWxInfo();
                if (wxInfo != null) {
                    intentId.putExtra("wxname", wxInfo.getNickName());
                }
                setResult(Activity.RESULT_OK, intentId);
                finish();
                break;
        }
    }

    private void getUser_2() {
        // Loads the member by userId and originalMid through a DialogCallback bound to this
        // activity, unlike the order and coupon requests, which use JsonCallback.
        PostRequest requests = OkGo.<LzyResponse<MemberBean>>post("https://api.laundry.example/xyjacc/soa/appApi/findUserByParam")
                .tag(this)
                .params("userId", userId)
                .params("originalMid", merchantId);
        requests.execute(new DialogCallback<LzyResponse<MemberBean>>(this) {

            @Override
            public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                // updateUi runs before the card request is chained, so cards and coupons reload
                // whenever the member reloads, including the reload on resume after an update
                // event.
                memberBean = response.body().getData();
                updateUi();
                //获取会员卡
                getMemberCards();
            }

            @Override
            public void onError(Response<LzyResponse<MemberBean>> response) {
                LemonHello.getErrorHello("用户信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(OtherMemberDetailActivity.this);
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after both success and failure, so the pull-to-refresh
                // spinner stops either way.
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void getMemberCards() {
        // Cards are fetched with GET from Urls.URL_getMemberCards; coupons load only after this
        // succeeds, so a card failure leaves coupons unloaded and closes the screen.
        GetRequest requests = OkGo.<LzyResponse<MCardBeanList>>get(Urls.URL_getMemberCards)
                .tag(this)
                .params("userId", userId);
        requests.execute(new DialogCallback<LzyResponse<MCardBeanList>>(this) {

            @Override
            public void onSuccess(Response<LzyResponse<MCardBeanList>> response) {
                final List<MCardBean> cards = response.body().getData().getCards();
                // The header shows the card count in full-width parentheses, so two cards give
                // "（2）".
                mTvCardSize.setText("（" + cards.size() + "）");
                mAListCards.setAdapter(new CommonAdapter<MCardBean>(OtherMemberDetailActivity.this, cards, R.layout.item_member_card) {
                    @Override
                    public void convert(ViewHolder helper, final MCardBean item) {
                        helper.setText(R.id.tv_cardname, item.getCardName());
                        // Card type 1 and any unlisted type share the default background pair,
                        // types 2 and 3 share a second pair, and type 4 has its own.
                        if (item.getCardType() == 1) {
                            helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cleft);
                            helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cright);
                        } else if (item.getCardType() == 2 || item.getCardType() == 3) {
                            helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cgleft);
                            helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cgright);
                        } else if (item.getCardType() == 4) {
                            //次卡
                            helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cikaleft);
                            helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cikaright);
                        } else {
                            helper.setBackground(R.id.ll_background, R.mipmap.ic_item_member_cleft);
                            helper.setBackground(R.id.ll_rbackground, R.mipmap.ic_item_member_cright);
                        }

                        // The whole hint is built inside one try block; if parsing the balance
                        // throws, tv_cardhint is not set for this row at all.
                        try {
                            StringBuffer stringBuffer = new StringBuffer();
                            if (item.getCardType() == 4) {
                                //次卡
                                stringBuffer.append("剩余次数：" + item.getRemainCount());
                            } else {
                                stringBuffer.append("卡余额：" + AmountUtils.changeF2Y(Long.valueOf(item.getBalance())));

                                //折扣率
                                List<DiscountBean> discountList = item.getDiscountList();
                                if (discountList != null && discountList.size() > 0) {
                                    stringBuffer.append("    折扣率：");
                                    //遍历
                                    int size = discountList.size();
                                    NumberFormat nf = java.text.NumberFormat.getInstance();
                                    for (int j = 0; j < size; j++) {
                                        DiscountBean discountBean = discountList.get(j);
                                        // Each discount is divided by 100 and separated by 、
                                        // except after the last one; with a dot decimal separator,
                                        // discounts 90 and 85 make the hint end in "折扣率：0.9、0.85".
                                        stringBuffer.append(nf.format(discountBean.getDiscount() / 100.0));
                                        if (j != size - 1) {
                                            stringBuffer.append("、");
                                        }
                                    }
                                }
                            }
                            helper.setText(R.id.tv_cardhint, stringBuffer.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Recharge takes the user and merchant ids from memberBean rather than
                        // from the userId field, plus this card's own id.
                        helper.setOnClickListener(R.id.tv_recharge_card, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(OtherMemberDetailActivity.this, MemberRechargeActivity.class);
                                intent.putExtra("userId", memberBean.getUserId().get$oid());
                                intent.putExtra("originalMid", memberBean.getMerchantId().get$oid());
                                intent.putExtra("mCardId", item.get_id().get$oid());
                                startActivity(intent);
                            }
                        });
                    }
                });
                // The item click opens the card detail for the tapped position in the same cards
                // list that backs the adapter.
                mAListCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        MCardBean mCard = cards.get(i);
                        Intent intent = new Intent(OtherMemberDetailActivity.this, MCardActivity.class);
                        intent.putExtra("userId", memberBean.getUserId().get$oid());
                        intent.putExtra("originalMid", memberBean.getMerchantId().get$oid());
                        intent.putExtra("cardId", mCard.get_id().get$oid());
                        startActivity(intent);
                    }
                });
                // The coupon load is chained only here, after the cards have been bound.
                getCouponListByUserId();
            }

            @Override
            public void onError(Response<LzyResponse<MCardBeanList>> response) {
                LemonHello.getErrorHello("会员卡列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(OtherMemberDetailActivity.this);
            }
        });
    }

    private void getCouponListByUserId() {
        PostRequest requests = OkGo.<LzyResponse<CouponsList>>post("https://api.laundry.example/xyjacc/soa/appApi/getCouponListByUserId")
                .tag(this)
                .params("userId", userId);
        requests.execute(new JsonCallback<LzyResponse<CouponsList>>() {

            @Override
            public void onSuccess(Response<LzyResponse<CouponsList>> response) {
                final List<CouponsBean> couponList = response.body().getData().getCoupons();
                // The header total sums each coupon's count instead of counting list entries;
                // entries with counts 2 and 1 give "（3）".
                int count = 0;
                for (CouponsBean bean : couponList) {
                    count += bean.getCount();
                }
                mTvCouponSize.setText("（" + count + "）");
                mAListCoupons.setAdapter(new CommonAdapter<CouponsBean>(OtherMemberDetailActivity.this, couponList, R.layout.item_member_coupon) {
                    @Override
                    public void convert(ViewHolder helper, CouponsBean mCouponBean) {
                        // The badge shows the count only when one entry stands for more than one
                        // coupon.
                        int count = mCouponBean.getCount();
                        if (count > 1) {
                            helper.setVisibility(R.id.tv_ccount, View.VISIBLE);
                            helper.setText(R.id.tv_ccount, count + "");
                        } else {
                            helper.setVisibility(R.id.tv_ccount, View.GONE);
                        }
                        helper.setText(R.id.tv_name, mCouponBean.getName());
                        // Reset to hidden first so a reused row keeps no threshold from another
                        // coupon; types 5, 1 and 3 show it again when startUseFee is above 0.
                        helper.setVisibility(R.id.tv_startuseFee, View.GONE);
                        // Type chooses the labels: 5 discount, 1 cash, 4 free delivery, 2
                        // single-item free, 3 special price; any other type leaves tv_lname and
                        // tv_maxname untouched.
                        if (mCouponBean.getType() == 5) {
                            helper.setText(R.id.tv_lname, "折\n扣\n券");
                            //折扣率
                            java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
                            // The discount is divided by 10 for the 折 figure, so a stored 85 shows
                            // as 8.5折.
                            helper.setText(R.id.tv_maxname, nf.format(mCouponBean.getDiscount() / 10.0) + "折");
                            long startUseFee = mCouponBean.getStartUseFee();
                            if (startUseFee > 0) {
                                try {
                                    helper.setVisibility(R.id.tv_startuseFee, View.VISIBLE);
                                    helper.setText(R.id.tv_startuseFee, "满" + AmountUtils.changeF2Y(Long.valueOf(startUseFee)) + "元可用");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mCouponBean.getType() == 1) {
                            helper.setText(R.id.tv_lname, "现\n金\n券");
                            try {
                                // The 0.6 size span covers only the trailing 元, so the unit is
                                // drawn smaller than the amount in front of it.
                                SpannableString spannableString = new SpannableString(AmountUtils.changeF2Y(Long.valueOf(mCouponBean.getFee())) + "元");
                                spannableString.setSpan(new RelativeSizeSpan(0.6f), spannableString.length() - 1, spannableString.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                helper.setText(R.id.tv_maxname, spannableString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            long startUseFee = mCouponBean.getStartUseFee();
                            if (startUseFee > 0) {
                                try {
                                    helper.setVisibility(R.id.tv_startuseFee, View.VISIBLE);
                                    helper.setText(R.id.tv_startuseFee, "满" + AmountUtils.changeF2Y(Long.valueOf(startUseFee)) + "元可用");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mCouponBean.getType() == 4) {
                            helper.setText(R.id.tv_maxname, "免费\n上门");
                            helper.setText(R.id.tv_lname, "免\n配\n送");
                        } else if (mCouponBean.getType() == 2) {
                            helper.setText(R.id.tv_lname, "单\n品\n免\n单");
                            helper.setText(R.id.tv_maxname, "单品\n免单");
                        } else if (mCouponBean.getType() == 3) {
                            helper.setText(R.id.tv_lname, "特\n价\n券");
                            helper.setText(R.id.tv_maxname, "特价券");
                            long startUseFee = mCouponBean.getStartUseFee();
                            if (startUseFee > 0) {
                                try {
                                    helper.setVisibility(R.id.tv_startuseFee, View.VISIBLE);
                                    helper.setText(R.id.tv_startuseFee, "满" + AmountUtils.changeF2Y(Long.valueOf(startUseFee)) + "元可用");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        helper.setText(R.id.tv_desc, mCouponBean.getDesc());
                        // The validity range runs from the creation time to the end time, both
                        // formatted by ToolsUtils.getDataYMD.
                        helper.setText(R.id.tv_date, "有效期：" + ToolsUtils.getDataYMD(mCouponBean.getCreateTime().get$date()) + "～" + ToolsUtils.getDataYMD(mCouponBean.getEndTime().get$date()));
                    }
                });
                mAListCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(OtherMemberDetailActivity.this, CouponActivity.class);
                        // The coupon detail gets ids from memberBean, the tapped coupon's id, and
                        // the customer's name and phone.
                        intent.putExtra("userId", memberBean.getUserId().get$oid());
                        intent.putExtra("originalMid", memberBean.getMerchantId().get$oid());
                        intent.putExtra("couponId", couponList.get(i).get_id().get$oid());
                        //当前客户信息
                        intent.putExtra("name", memberBean.getName());
                        intent.putExtra("phone", memberBean.getPhone());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<CouponsList>> response) {
                LemonHello.getErrorHello("优惠券列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        })).show(OtherMemberDetailActivity.this);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 拨打电话权限申请
    ///////////////////////////////////////////////////////////////////////////
    private void requestEasyPermissions() {
        // Uses request code 1 for the call-phone permission; the result returns through
        // onRequestPermissionsResult into EasyPermissions, which calls the callbacks below.
        EasyPermissions.requestPermissions(this, "需要申请权限", 1, callPerssiom);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a permanent denial only the system settings screen can grant the permission, so a
        // dialog leads the user there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限").build().show();
        } else if (!EasyPermissions.hasPermissions(this, callPerssiom)) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        // Forwarding to EasyPermissions is what delivers onPermissionsGranted or
        // onPermissionsDenied to this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void updateUi() {
        // Every 其它 is removed from getAllAddress and the detail address is appended; getAllAddress
        // must not return null, because replace is called on it directly.
        String address = memberBean.getAllAddress();
        String allAddress = address.replace("其它", "") + memberBean.getAddress();
        String fiexphone = memberBean.getFixedPhone();
        // All four rows start visible, so a reload can bring back rows that an earlier member's
        // data had hidden.
        ll_address.setVisibility(View.VISIBLE);
        ll_line.setVisibility(View.VISIBLE);
        ll_phone.setVisibility(View.VISIBLE);
        ll_tabbull.setVisibility(View.VISIBLE);
        // Without an address the separator line and address row hide, and the whole block hides
        // only when the fixed phone is missing too.
        if (allAddress != null && allAddress.length() > 0) {
            ll_address.setVisibility(View.VISIBLE);
            mTvAddress.setTextColor(getResources().getColor(R.color.color_title));
            mTvAddress.setText(allAddress);
        } else {
            ll_line.setVisibility(View.GONE);
            if (fiexphone == null || fiexphone.length() == 0){
                ll_tabbull.setVisibility(View.GONE);
            }
            ll_address.setVisibility(View.GONE);
        }

        // Without a fixed phone the line and phone row hide, so the separator shows only when both
        // an address and a fixed phone exist.
        if (fiexphone != null && fiexphone.length() > 0) {
            ll_phone.setVisibility(View.VISIBLE);
            tv_zuoji.setTextColor(getResources().getColor(R.color.color_title));
            tv_zuoji.setText(fiexphone);
        } else {
            ll_line.setVisibility(View.GONE);
            ll_phone.setVisibility(View.GONE);
        }
        mTvName.setText(memberBean.getName());
        final String phone = memberBean.getPhone();
        if (phone != null && phone.length() > 0) {
            mTvPhone.setText(phone);
            // A listener is attached only for a non-empty phone; with permission granted it dials
            // at once, otherwise it asks for the permission without placing the call.
            mTvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (EasyPermissions.hasPermissions(OtherMemberDetailActivity.this, callPerssiom)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        requestEasyPermissions();
                    }
                }
            });
        }

        WxInfoBean wxInfo = memberBean.getWxInfo();
        if (wxInfo != null) {
            mTvWx.setVisibility(View.VISIBLE);
            mTvWx.setText("微信：" + wxInfo.getNickName());
            wxInfo.getAvatarUrl();
        } else {
            mTvWx.setVisibility(View.GONE);
        }
        // A nonzero debt gets a leading minus sign; zero is shown without one.
        long debt = memberBean.getDebtFee();
        if (debt == 0) {
            try {
                mTvAdrrears.setText(AmountUtils.changeF2YAndZero(Long.valueOf(debt)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mTvAdrrears.setText("-" + AmountUtils.changeF2YAndZero(Long.valueOf(debt)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The remaining credit is the member balance, formatted with the same changeF2YAndZero
        // helper as the debt.
        long balance = memberBean.getBalance();
        try {
            mTvCredline.setText(AmountUtils.changeF2YAndZero(Long.valueOf(balance)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops update and close events from reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe  //订阅事件
    public void onEvent(UpDataListEvent message) {
        // Type 8 only marks the member for reload on the next onResume, while type 9 closes this
        // screen at once.
        if (message.getType() == 8) {
            isEventBus = true;
            OkLogger.i("更新会员详情");
        } else if (message.getType() == 9) {
            //结束当前页面
            OkLogger.i("结束会员详情");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes member, cards and coupons through getUser_2's chain, but not
        // the latest order.
        if (isEventBus) {
            isEventBus = false;
            getUser_2();
        }
    }

    //删除该洗护项目
    private void updateWashingEffect(final int position, String clothesId, final List<String> washEffects, final String wash) {
        // Works on a copy so the row's list stays as it is until the server confirms; List.remove
        // drops only the first match, so [A, B, C] minus B is sent as "A,C".
        final List<String> newWashEffectList = new ArrayList<>();
        newWashEffectList.addAll(washEffects);
        newWashEffectList.remove(wash);
        String sb = ToolsUtils.listToString(newWashEffectList, ",");
        final String washEffectsT = sb.toString();
        PostRequest requests = OkGo.<LzyResponse<Void>>post("https://api.laundry.example/xyjacc/soa/appApi/updateClothesWashEffect")
                .tag(this)
                .params("orderId", mOrdersBean.get_id().get$oid())
                .params("clothesId", clothesId)
                .params("washEffect", washEffectsT);
        requests.execute(new DialogCallback<LzyResponse<Void>>(this) {

            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OtherMemberDetailActivity.this, "删除成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        // The garment gets the new list only after the success bubble hides, then
                        // the adapter redraws without fetching the order again.
                        mOrdersBean.getClothes().get(position).setWashEffect(newWashEffectList);
                        mCommonAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("删除失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                // Unlike the load failures, a failed delete only hides the dialog
                                // and keeps the screen open.
                                helloView.hide(null);
                            }
                        })).show(OtherMemberDetailActivity.this);
            }
        });
    }
}
