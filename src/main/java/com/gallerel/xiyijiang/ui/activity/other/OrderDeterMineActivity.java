/*
 * Shows one laundry order to shop staff and drives its workflow. loadOrderDetails fetches the
 * order by orderId and orderNo, then updateUi renders a list with one row per garment, a footer
 * with fees and payment, and a bottom bar picked by order status; once the order is in,
 * loadUserData fetches the customer. Each row and menu action either posts to the server and then
 * reloads through onRefresh, or starts another activity whose request code is handled in
 * onActivityResult. The shared state is ordersBean, mClothes, memberBean and the isEventBus flag,
 * which finish turns into an UpDataListEvent. initUI must run before initData, because initData
 * uses refreshLayout; memberBean stays null until the second request returns.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.google.gson.Gson;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.CreateTimeBean;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.ServiceBean;
import com.gallerel.xiyijiang.bean.ServiceBean_Code;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.SubCodeClothesBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.bean.event.UpDataOrderColtheBean;
import com.gallerel.xiyijiang.bean.event.UpImgEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.common.CameraOrderActivity;
import com.gallerel.xiyijiang.ui.activity.common.CameraReorderActivity;
import com.gallerel.xiyijiang.ui.activity.common.WashingEffectActivity;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.AllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.SettleAccountActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberDetailActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.ConfirmCompensateActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.AreaActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.OrderUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.gallerel.xiyijiang.widget.LabelView;
import com.gallerel.xiyijiang.widget.RefreshListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.imagelook.DialogNameView;
import com.gallerel.xiyijiang.widget.imagelook.DialogOrderPitView;
import com.gallerel.xiyijiang.widget.imagelook.DialogSignView;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.gallerel.xiyijiang.widget.placeholder.RoundTransform;
import com.gallerel.xiyijiang.widget.popwin.OrderDetailPopwin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for one order. It implements the swipe refresh listener so that a pull-down reloads the
 * order, and the EasyPermissions callbacks for the phone-call permission used by call.
 */
public class OrderDeterMineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {
    /**
     * Latest order from getOrderById, replaced on each reload. It is null until the first load
     * succeeds, so addMenu hides its item while it is null and most other methods may run only
     * after a load.
     */
    private OrdersBean ordersBean;

    /**
     * Order-note dialog, created on the first "订单备注" choice and kept for reuse. On later opens its
     * decor view is searched for the same input and buttons.
     */
    private AlertDialog mAlertDialog;

    /**
     * Header text showing the garment count, written in updateUi as "(共N件)".
     */
    private TextView header_tv_number;

    /**
     * List that holds the inflated header, the garment rows and the footer; it is tied to
     * refreshLayout in initUI.
     */
    private RefreshListView mListView;
    /**
     * Rebuilt on every updateUi. Callbacks that change one garment call notifyDataSetChanged on
     * it, so they rely on a load having finished first.
     */
    private CommonAdapter commonAdapter;

    /**
     * Starts as the intent extra and is overwritten with the server _id after each load, so later
     * requests send the server's id even when the screen was opened by order number only.
     */
    private String orderId;
    /**
     * Order number from the intent, sent with orderId on every reload.
     */
    private String orderNo;
    /**
     * Divider next to the phone row; loadUserData hides it when the customer has no phone.
     */
    private View view_line;
    private ImageView iv_head, iv_phone;
    private LinearLayout ll_head;
    private RelativeLayout rl_phone, rl_clothes;
    /**
     * Customer record set by loadUserData and by request code 12. Click handlers that need it
     * return early while it is still null.
     */
    private MemberBean memberBean;
    /**
     * Icon shown only for order status 2 in orderStatusRoute.
     */
    private ImageView iv_verify;//可洗件状态信息
    /**
     * Discount block in the footer. It is hidden after load when the activity, card, coupon and
     * discount rows are all hidden, and the payment branch of updateUi also toggles it.
     */
    private LinearLayout foot_ll;
    private LinearLayout foot_line1;
    private LinearLayout foot_line2;
    /**
     * Row holding the order total. It is shown only when every garment has a priced service, and
     * it is hidden for statuses 1, 2 and 14.
     */
    private RelativeLayout rl_orderprice;

    private TextView foot_tv_name;
    private TextView foot_tv_phone;
    /**
     * Payment status label and paid amount, filled by the payment block of updateUi.
     */
    private TextView foot_tv_status, foot_tv_money;//支付凭证、支付金额
    /**
     * Text that splits a combined payment, for example cash part plus card part, for pay types 7,
     * 10, 11 and 12.
     */
    private TextView foot_tv_status_group;//组合支付方式显示
    private LinearLayout foot_rl_status_group;//组合组件布局
    /**
     * Row shown only for on-account orders whose payFlag is 4, holding the amount already paid
     * apart from the on-account part.
     */
    private LinearLayout foot_rl_payment;//是否需要显示挂帐支付
    private TextView foot_tv_payment;//挂帐支付 总付款
    /**
     * Discount amount shown next to the paid amount when discountMoney is above zero.
     */
    private TextView foot_tv_coupon_content;//已优惠金额

    private TextView foot_tv2;//下单时间
    private TextView foot_tv_2;
    private TextView foot_tv3;
    private TextView foot_tv_3;
    private TextView foot_tv4;//地址label
    private TextView foot_tv_4;//地址值
    private TextView foot_tv5;//收件时间label
    private TextView foot_tv_5;//收件时间内容
    private TextView foot_tv6;//交取件方式label
    private TextView foot_tv_6;//交取件方式
    private TextView foot_tv7;//是否洗衣后结算label
    private TextView foot_tv_7;//是否洗衣后结算
    private TextView foot_tv10;//件数
    private TextView foot_tv_10;
    private TextView foot_tv8;//描述label
    private TextView foot_tv_8;//描述
    private TextView foot_tv11;//结算备注label
    private TextView foot_tv_11;//结算备注
    private TextView foot_tv9;//收件时间label
    /**
     * Earliest receive time over all garments, with fallbacks chosen in updateUi.
     */
    private TextView foot_tv_9;//收件时间
    /**
     * Order total text, filled only when every garment is priced.
     */
    private TextView foot_tv_oderprice;
    private TextView foot_tv12;//备注label
    private TextView foot_tv_12;//备注内容
    private TextView foot_tv13;//取件备注label
    private TextView foot_tv_13;//取件备注内容
    private TextView foot_tv_1;//订单编号
    private TextView foot_tv_deliver;//上门费
    private TextView foot_tv_urgent;//加急
    private RelativeLayout foot_rl_deliver;
    private RelativeLayout foot_rl_urgent;
    private RelativeLayout foot_rl_coupon; // 代金券
    private RelativeLayout foot_rl_card; // 套卡
    private RelativeLayout foot_rl_status;//支付信息
    private RelativeLayout foot_rl_discount;//折扣
    private TextView foot_tv_coupon;
    private TextView foot_tv_card;
    private TextView foot_tv_discount;
    private RelativeLayout foot_rl_activity;//优惠活动
    private TextView foot_tv_activity;
    /**
     * On-account amount row, shown whenever onAccountFee is above zero.
     */
    private RelativeLayout foot_rl_guazhang;//挂账金额
    private TextView foot_tv_guazhang;
    /**
     * Write-off method row, shown only once an on-account order has payFlag 1.
     */
    private RelativeLayout foot_rl_guamenthod;//核销方式
    private TextView foot_tv_guamenthod;

    //相关组件
    private LinearLayout foot_ll_money;
    /**
     * Bottom bar with the start-collecting button, shown for order status 1 or 2.
     */
    private LinearLayout mLiCollect;
    /**
     * Bottom bar with the sign-all button, shown for order status 12 unless some garment is still
     * at status 3.
     */
    private LinearLayout mLiSign;

    //弹出窗口
    private PopupWindow otherCodePop;
    private View mOtherContentView;
    /**
     * Bottom popup for the toolbar menu, created on the first tap and reused with a fresh label
     * list each time.
     */
    private OrderDetailPopwin mOrderDetailPopwin;

    //对话框
    private DialogNameView dialogView;
    /**
     * Image viewer built with the extra flag. Rows below status 4 open it with the row position;
     * other rows use dialogView without a position.
     */
    private DialogNameView dialogView1;//点击图片显示方式
    /**
     * Shows signature images, both the order's autograph and a garment's autograph.
     */
    private DialogSignView mDialogSignView;
    /**
     * Shows the order-level photo list from the menu's view-images entry.
     */
    private DialogOrderPitView mDialogOrderPitView;


    /**
     * Set after any server-side change (cancel, status update, wash mark, signing). finish then
     * posts UpDataListEvent(0) so that other screens subscribed to it can reload.
     */
    private boolean isEventBus;
    /**
     * Permission checked by call and requested with request code 1 when missing.
     */
    private String[] callPerssiom = {"android.permission.CALL_PHONE"};//打电话的权限
    /**
     * Swipe layout. initData and every reload path set its spinner by hand, and onFinish of the
     * order request clears it.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Mode from the intent, 0 when absent. Value 1 hides the per-garment sign button at status 4
     * and shows the back-home button; value 2 hides the sign button at status 11; either value
     * hides the bottom sign-all button.
     */
    private int payShow;

    /**
     * Garments as the adapter sees them, taken from ordersBean in updateUi and reordered there so
     * that each child garment sits right after its parent.
     */
    private List<ClothesBean> mClothes;
    /**
     * Signature images returned under request code 25, uploaded by updateSign before signing.
     */
    private List<FlawImgBwan> mFlawImgBwans;

    //需要置顶并高亮显示的洗唛
    private String washMark;

    /**
     * Binds all views and wires the customer row. It must run before initData, which uses
     * refreshLayout and the list.
     */
    @Override
    public void initUI() {
        setToolBarTitle("订单详情");
        // Registers the three onEvent subscribers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (RefreshListView) findViewById(R.id.lv_order);
        mListView.setRefreshLayout(refreshLayout);
        // The same accent color is given three times so the spinner keeps one color through its
        // whole cycle.
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Header and footer are inflated into the list here, so every header_ and foot_ view
        // looked up below is found only after these two lines.
        mListView.addHeaderView(View.inflate(this, R.layout.item_dete_mine_header, null));
        mListView.addFooterView(View.inflate(this, R.layout.item_dete_mine_foot, null));

        rl_clothes = (RelativeLayout) findViewById(R.id.rl_clothes);
        header_tv_number = (TextView) findViewById(R.id.header_tv_number);

        rl_orderprice = (RelativeLayout) findViewById(R.id.rl_orderprice);
        foot_rl_deliver = (RelativeLayout) findViewById(R.id.foot_rl_deliver);
        foot_rl_urgent = (RelativeLayout) findViewById(R.id.foot_rl_urgent);
        foot_tv_deliver = (TextView) findViewById(R.id.foot_tv_deliver);
        foot_tv_urgent = (TextView) findViewById(R.id.foot_tv_urgent);
        foot_tv_oderprice = (TextView) findViewById(R.id.foot_tv_oderprice);
        foot_rl_coupon = (RelativeLayout) findViewById(R.id.foot_rl_coupon);
        foot_tv_coupon = (TextView) findViewById(R.id.foot_tv_coupon);
        foot_rl_discount = (RelativeLayout) findViewById(R.id.foot_rl_discount);
        foot_tv_discount = (TextView) findViewById(R.id.foot_tv_discount);
        foot_rl_activity = (RelativeLayout) findViewById(R.id.foot_rl_activity);
        foot_tv_activity = (TextView) findViewById(R.id.foot_tv_activity);
        foot_rl_card = (RelativeLayout) findViewById(R.id.foot_rl_card);
        foot_tv_card = (TextView) findViewById(R.id.foot_tv_card);
        foot_rl_status = (RelativeLayout) findViewById(R.id.foot_rl_status);
        foot_rl_status_group = (LinearLayout) findViewById(R.id.foot_ll_status_group);
        foot_rl_payment = (LinearLayout) findViewById(R.id.foot_ll_payment);
        foot_tv_status_group = (TextView) findViewById(R.id.foot_tv_status_group);
        foot_tv_status = (TextView) findViewById(R.id.foot_tv_status);
        foot_ll_money = (LinearLayout) findViewById(R.id.foot_ll_money);
        foot_tv_coupon_content = (TextView) findViewById(R.id.foot_tv_coupon_content);
        foot_tv_money = (TextView) findViewById(R.id.foot_tv_money);
        foot_tv_name = (TextView) findViewById(R.id.foot_tv_name);
        foot_tv_phone = (TextView) findViewById(R.id.foot_tv_phone);
        foot_tv_payment = (TextView) findViewById(R.id.foot_tv_payment);
        foot_rl_guazhang = (RelativeLayout) findViewById(R.id.foot_rl_guazhang);
        foot_tv_guazhang = (TextView) findViewById(R.id.foot_tv_guazhang);
        foot_rl_guamenthod = (RelativeLayout) findViewById(R.id.foot_rl_guamenthod);
        foot_tv_guamenthod = (TextView) findViewById(R.id.foot_tv_guamenthod);
        foot_tv2 = (TextView) findViewById(R.id.foot_tv2);
        foot_tv3 = (TextView) findViewById(R.id.foot_tv3);
        foot_tv4 = (TextView) findViewById(R.id.foot_tv4);
        foot_tv5 = (TextView) findViewById(R.id.foot_tv5);
        foot_tv6 = (TextView) findViewById(R.id.foot_tv6);
        foot_tv7 = (TextView) findViewById(R.id.foot_tv7);
        foot_tv8 = (TextView) findViewById(R.id.foot_tv8);
        foot_tv9 = (TextView) findViewById(R.id.foot_tv9);
        foot_tv10 = (TextView) findViewById(R.id.foot_tv10);
        foot_tv11 = (TextView) findViewById(R.id.foot_tv11);
        foot_tv12 = (TextView) findViewById(R.id.foot_tv12);
        foot_tv13 = (TextView) findViewById(R.id.foot_tv13);
        foot_tv_1 = (TextView) findViewById(R.id.foot_tv_1);
        foot_tv_2 = (TextView) findViewById(R.id.foot_tv_2);
        foot_tv_3 = (TextView) findViewById(R.id.foot_tv_3);
        foot_tv_4 = (TextView) findViewById(R.id.foot_tv_4);
        foot_tv_5 = (TextView) findViewById(R.id.foot_tv_5);
        foot_tv_6 = (TextView) findViewById(R.id.foot_tv_6);
        foot_tv_7 = (TextView) findViewById(R.id.foot_tv_7);
        foot_tv_8 = (TextView) findViewById(R.id.foot_tv_8);
        foot_tv_9 = (TextView) findViewById(R.id.foot_tv_9);
        foot_tv_10 = (TextView) findViewById(R.id.foot_tv_10);
        foot_tv_11 = (TextView) findViewById(R.id.foot_tv_11);
        foot_tv_12 = (TextView) findViewById(R.id.foot_tv_12);
        foot_tv_13 = (TextView) findViewById(R.id.foot_tv_13);
        foot_ll = (LinearLayout) findViewById(R.id.foot_ll);
        foot_line1 = (LinearLayout) findViewById(R.id.foot_line1);
        foot_line2 = (LinearLayout) findViewById(R.id.foot_line2);
        // Dialog helpers are built once and reused for every row and menu tap.
        dialogView = new DialogNameView(this);
        dialogView1 = new DialogNameView(this, true);
        mDialogSignView = new DialogSignView(this);
        mDialogOrderPitView = new DialogOrderPitView(this, true);

        mLiCollect = (LinearLayout) findViewById(R.id.ll_collect);
        mLiSign = (LinearLayout) findViewById(R.id.ll_sign);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_verify = (ImageView) findViewById(R.id.iv_verify);
        view_line = findViewById(R.id.view_line);
        // Shown by default; loadUserData hides it again when the customer has no phone.
        view_line.setVisibility(View.VISIBLE);


        iv_head = (ImageView) findViewById(R.id.iv_head);

        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);


        view_line.setVisibility(View.VISIBLE);
        ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the customer request returns are ignored.
                if (memberBean == null)
                    return;
                Intent intent = new Intent(OrderDeterMineActivity.this, MemberDetailActivity.class);
                // Opens the member page with the customer's user id and merchant id taken from the
                // loaded member record.
                intent.putExtra("userId", memberBean.getUserId().get$oid());
                intent.putExtra("merchantId", memberBean.getMerchantId().get$oid());
                startActivity(intent);
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when the customer is loaded; call then checks the call permission.
                if (memberBean != null)
                    call(memberBean.getPhone());
            }
        });
    }

    /**
     * Reads the launch extras and starts the first load. Setting the spinner by hand is needed
     * because SwipeRefreshLayout does not call its listener when setRefreshing(true) is called
     * from code, hence the direct onRefresh call.
     */
    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        payShow = getIntent().getIntExtra("payShow", 0);
        // May be null or empty; both cases skip the reordering and the highlight.
        washMark = getIntent().getStringExtra("washMark");
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_determine;
    }

    /**
     * Fetches the order by id and number, renders it, then chains the customer request. onRefresh
     * and every reload path lead here.
     */
    private void loadOrderDetails() {
        PostRequest<LzyResponse<OrdersBean>> request = OkGo.<LzyResponse<OrdersBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/getOrderById").tag(this)
                .params("orderId", orderId)
                .params("orderNo", orderNo);
        request.execute(new JsonCallback<LzyResponse<OrdersBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                // Replaces the previous order object; all views are rebuilt from it below.
                ordersBean = response.body().getData();
                // Later requests use this server id even if the screen was opened with only
                // orderNo.
                orderId = ordersBean.get_id().get$oid();
                // Asks for the options menu to be rebuilt, so that the more item, hidden while
                // ordersBean was null, can appear with the loaded order.
                invalidateOptionsMenu();
                List<ClothesBean> clothes = ordersBean.getClothes();
                // Moves the garment whose wash mark matches to the front, only when there are at
                // least two garments. Example: [A, B, C] with C matching gives key 2, and removing
                // it then inserting at 0 yields [C, A, B]. With no match key stays 0, so item 0 is
                // removed and put back in place.
                if (washMark != null && washMark.length() > 0 &&
                        clothes != null && clothes.size() > 1) {
                    int key = 0;
                    for (int i = 0; i < clothes.size(); i++) {
                        ClothesBean clothesBean = clothes.get(i);
                        if (washMark.equals(clothesBean.getWashingMark())) {
                            key = i;
                            break;
                        }
                    }
                    ClothesBean rClothesBean = clothes.remove(key);
                    clothes.add(0, rClothesBean);
                }
                //设置订单的详细信息
                updateUi();
                // Runs after updateUi, so it overrides the footer visibility set in the payment
                // branch: with no activity, card, coupon or discount row shown, the whole discount
                // block and its divider are hidden.
                if (foot_rl_activity.getVisibility() == View.GONE &&
                        foot_rl_card.getVisibility() == View.GONE &&
                        foot_rl_coupon.getVisibility() == View.GONE &&
                        foot_rl_discount.getVisibility() == View.GONE) {
                    foot_ll.setVisibility(View.GONE);
                    foot_line2.setVisibility(View.GONE);
                }
                // The customer id comes from the order, so the member request can only start here.
                loadUserData(ordersBean.getUserId().get$oid());
            }

            @Override
            public void onError(Response<LzyResponse<OrdersBean>> response) {
                // A failed load leaves nothing to show, so closing the error dialog finishes the
                // screen once its hide animation ends.
                LemonHello.getErrorHello("订单详情获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds every part of the screen from ordersBean. It hides all bottom bars, fills the
     * footer rows, reorders the garments so that children follow their parent, counts priced
     * garments, picks a pay bar or status bar, builds a new adapter, then fills the fee, payment
     * and on-account rows. count is compared with mClothes.size() in several places: equal means
     * every garment has a service and prices can be shown.
     */
    private void updateUi() {
        long onAccountFee = ordersBean.getOnAccountFee();
        int payType = ordersBean.getPayType();
        int payFlag = ordersBean.getPayFlag();
        //订单是否已经支付，或者核销
        boolean isPayOrder = OrderUtils.isPayOrder(payFlag, onAccountFee);
        //子支付方式，现金支付时区分微信或支付宝个人码
        int subCashType = ordersBean.getSubCashType();
        //先隐藏所有的tab
        setHideTab();
        //顾客配送方式
        String deliver = OrderType.getDeliverType(ordersBean.getDeliverType());
        // A delivery type that maps to the label "其它" hides both the label and the value.
        if (deliver.equals("其它")) {
            foot_tv6.setVisibility(View.GONE);
            foot_tv_6.setVisibility(View.GONE);
        } else {
            foot_tv6.setVisibility(View.VISIBLE);
            foot_tv_6.setVisibility(View.VISIBLE);
            foot_tv_6.setText(deliver);
        }
        //洗衣后结算
        String isImmediatelyPay = OrderType.getIsImmediatelyPay(ordersBean.getSettlingMethod());
        if (isImmediatelyPay.equals("其它")) {
            foot_tv7.setVisibility(View.GONE);
            foot_tv_7.setVisibility(View.GONE);
        } else {
            foot_tv7.setVisibility(View.VISIBLE);
            foot_tv_7.setVisibility(View.VISIBLE);
            foot_tv_7.setText(isImmediatelyPay);
        }

        // Description, receive-time and count rows start hidden on each rebuild; orderStatusRoute
        // shows description and count again for status 1 or 2, and the time block below shows the
        // receive time.
        foot_tv8.setVisibility(View.GONE);// 描述
        foot_tv_8.setVisibility(View.GONE);
        foot_tv9.setVisibility(View.GONE);
        foot_tv_9.setVisibility(View.GONE);
        foot_tv_10.setVisibility(View.GONE);
        foot_tv10.setVisibility(View.GONE);
        //完成件数量
        boolean partOfThe = false; //部分完成洗唛可结算出
        // Number of garments that have at least one dry-clean service; it may be lowered by the
        // reorder loop so a garment moved forward is not counted twice.
        int count = 0; //已选服务的衣服数量

        //处理洗衣的类型数量 加载洗衣列表数据
        mClothes = ordersBean.getClothes();
        //结算备注
        String billingNote = ordersBean.getBillingNote();
        // A null or empty billing note hides both label and value.
        if (billingNote != null && billingNote.length() > 0) {
            foot_tv11.setVisibility(View.VISIBLE);
            foot_tv_11.setVisibility(View.VISIBLE);
            foot_tv_11.setText(billingNote);
        } else {
            foot_tv11.setVisibility(View.GONE);
            foot_tv_11.setVisibility(View.GONE);
        }

        String orderNote = ordersBean.getOrderNote();
        if (orderNote != null && orderNote.length() > 0) {
            foot_tv12.setVisibility(View.VISIBLE);
            foot_tv_12.setVisibility(View.VISIBLE);
            foot_tv_12.setText(orderNote);
        } else {
            foot_tv12.setVisibility(View.GONE);
            foot_tv_12.setVisibility(View.GONE);
        }

        //寄件人备注
        String gatherNote = ordersBean.getGatherNote();
        if (gatherNote != null && gatherNote.length() > 0) {
            foot_tv13.setVisibility(View.VISIBLE);
            foot_tv_13.setVisibility(View.VISIBLE);
            foot_tv_13.setText(gatherNote);
        } else {
            foot_tv13.setVisibility(View.GONE);
            foot_tv_13.setVisibility(View.GONE);
        }

        // Moves each child garment (non-null pid) to sit right after its parent. If the child is
        // after its parent but not adjacent, it is pulled up to j + 1. If it is before its parent,
        // a copy is inserted after the parent, the original is removed and i steps back so the
        // element that slid into slot i is still visited. Example: [C, X, P] with C a child of P:
        // adding at 3 gives [C, X, P, C], removing 0 gives [X, P, C], and i goes back to 0 to
        // visit X. C is counted again when reached at index 2, which is why count is decremented
        // first.
        for (int i = 0; i < mClothes.size(); i++) {
            ClothesBean bean = mClothes.get(i);
            List<DryCleanPriceBean> dryClean = bean.getDryClean();
            if (dryClean != null && dryClean.size() > 0)
                count++;
            //修改子衣服的数组位置，在将原row后续的数据集后移
            if (bean.getPid() != null) {
                for (int j = 0; j < mClothes.size(); j++) {
                    ClothesBean beanParent = mClothes.get(j);
                    if (bean.getPid().get$oid().equals(beanParent.getId().get$oid())) {

                        if (i > j) {//交换的位置的大小
                            // Already adjacent (parent at j, child at j + 1): nothing to move.
                            if ((j + 1) != i) {
                                mClothes.remove(i);
                                mClothes.add(j + 1, bean);
                            }
                            break;
                        } else if (i < j) {
                            if (dryClean != null && dryClean.size() > 0)
                                count--;
                            mClothes.add(j + 1, bean);
                            mClothes.remove(i);
                            i--;
                        }
                        break;
                    }
                }
            }
        }
        // Collects the non-zero receive and finish times of all garments; a zero date counts as
        // absent.
        if (mClothes != null && mClothes.size() > 0) {
            List<Long> receiverTimes = new ArrayList<>();
            List<Long> finiishTimes = new ArrayList<>();
            for (ClothesBean clothe : mClothes) {
                CreateTimeBean receiveClothesTime = clothe.getReceiveClothesTime();
                if (receiveClothesTime != null && receiveClothesTime.get$date() != 0) {
                    receiverTimes.add(receiveClothesTime.get$date());
                }
                CreateTimeBean finishTime = clothe.getFinishTime();
                if (finishTime != null && finishTime.get$date() != 0) {
                    finiishTimes.add(finishTime.get$date());
                }
            }

            //这里如果有收件时间的话就显示，如果都没有的话，就不显示
            if (receiverTimes != null && receiverTimes.size() > 0) {
                Collections.sort(receiverTimes);
                foot_tv9.setVisibility(View.VISIBLE);
                foot_tv_9.setVisibility(View.VISIBLE);
                foot_tv_9.setText(ToolsUtils.getData(receiverTimes.get(0)));
            } else if (finiishTimes != null && finiishTimes.size() > 0) {
                Collections.sort(finiishTimes);
                foot_tv9.setVisibility(View.VISIBLE);
                foot_tv_9.setVisibility(View.VISIBLE);
                foot_tv_9.setText(ToolsUtils.getData(finiishTimes.get(0)));
            } else {
                CreateTimeBean receiveClothesTime = ordersBean.getReceiveClothesTime();
                if (receiveClothesTime != null) {
                    long receiveTime = receiveClothesTime.get$date();
                    // An order-level time of 0 leaves the row hidden as set before the loop.
                    if (receiveTime != 0) {
                        foot_tv9.setVisibility(View.VISIBLE);
                        foot_tv_9.setVisibility(View.VISIBLE);
                        foot_tv_9.setText(ToolsUtils.getData(receiveTime));
                    }
                } else {
                    foot_tv9.setVisibility(View.GONE);
                    foot_tv_9.setVisibility(View.GONE);
                }
            }

        }

        //状态为洗衣中才会用到，订单未支付时状态分为可结算与不可结算状态
        if (isPayOrder || ordersBean.getStatus() ==2  || ordersBean.getStatus() ==1 || ordersBean.getStatus() == 14) {
            partOfThe = false;
        } else if (ordersBean.getStatus() >= 4) {
            partOfThe = true;
        } else if (ordersBean.getStatus() == 3) {
            partOfThe = true;
            if (mClothes != null) {
                for (ClothesBean bean : mClothes) {
                    List<DryCleanPriceBean> dryClean = bean.getDryClean();
                    if (dryClean == null || dryClean.size() == 0) {
                        partOfThe = false;
                        break;
                    }
                }
            }
        }
        OkLogger.i(count + "-partOfThe-->" + partOfThe);
        if (partOfThe) {
            // These buttons live in the bottom pay bar that setHideTab hid at the start of this
            // method.
            LinearLayout ll_pay = (LinearLayout) findViewById(R.id.ll_pay_1);
            Button tv_tab_sign_1 = (Button) findViewById(R.id.tv_tab_sign_1);
            Button tv_tab_truepaybalance_1 = (Button) findViewById(R.id.tv_tab_truepaybalance_1);
            ll_pay.setVisibility(View.VISIBLE);
            tv_tab_sign_1.setVisibility(View.GONE);

            // The sign-all button stays hidden at order status 16 or 3 and shows otherwise.
            if (ordersBean.getStatus() == 16 || ordersBean.getStatus() == 3) {
                tv_tab_sign_1.setVisibility(View.GONE);
            } else {
                tv_tab_sign_1.setVisibility(View.VISIBLE);
            }
            //判断按钮可用性
            tv_tab_sign_1.setEnabled(false);
            tv_tab_sign_1.setBackground(getResources().getDrawable(R.drawable.shape_getcode_btn_pressed_gray));
            tv_tab_sign_1.setTextColor(getResources().getColor(R.color.btn_code_gray));
            tv_tab_sign_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintSign();
                    zhuGeTrack("订单详情-【全部签收】按钮点击量");
                }
            });

            // Settling needs every garment priced. Example: 3 garments with 2 priced gives count
            // 2, so the button is disabled and grey.
            if (count != mClothes.size()) {
                tv_tab_truepaybalance_1.setEnabled(false);
                tv_tab_truepaybalance_1.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_gray));
            } else {
                tv_tab_truepaybalance_1.setEnabled(true);
                tv_tab_truepaybalance_1.setBackground(getResources().getDrawable(R.drawable.shape_getcode_btn_pressed));
            }
            tv_tab_truepaybalance_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens QR payment or the settle page depending on the order; see washOutPay.
                    washOutPay();
                }
            });
        } else {
            OkLogger.i("-partOfThe-->2");
            // Paid orders and statuses 1, 2, 14 (and status 3 with an unpriced garment) get their
            // bar from the order status.
            orderStatusRoute(isPayOrder);
        }


        // Binds one garment row. Rows are recycled, so every view that one branch may show or hide
        // is reset first, and the status branches below decide which action button, sign button,
        // tag text and more button appear.
        commonAdapter = new CommonAdapter<ClothesBean>(this, mClothes, R.layout.item_orderdetermine) {
            @Override
            public void convertPosition(ViewHolder helper, final ClothesBean item, final int position) {
                //高亮显示指定洗唛的衣服
                String itemWshMark = item.getWashingMark();
                if (washMark != null && washMark.length() > 0 &&
                        washMark.equals(item.getWashingMark())) {
                    // Only the garment whose wash mark equals the intent's washMark gets the
                    // highlight background.
                    helper.setBackground(R.id.rl_conetnt, R.drawable.shape_bg_determine);
                } else {
                    helper.setBackground(R.id.rl_conetnt, R.drawable.shape_bg_kuan_receive);
                }
                //衣服具体信息
                if (itemWshMark != null && itemWshMark.length() == 9) {
                    helper.setVisibility(R.id.ll_washcode, View.VISIBLE);
                    helper.setText(R.id.tv_washcode1, itemWshMark.substring(0, 5));
                    helper.setText(R.id.tv_washcode2, itemWshMark.substring(5, 6));
                    helper.setText(R.id.tv_washcode3, itemWshMark.substring(6, 9));
                } else {
                    helper.setVisibility(R.id.ll_washcode, View.GONE);
                }

                // Resets for recycled rows; the status branches below show only what applies.
                helper.setVisibility(R.id.tv_sign, View.GONE);
                helper.setVisibility(R.id.btn_operation, View.GONE);
                helper.setVisibility(R.id.tv_goods_camera, View.GONE);
                helper.setVisibility(R.id.tv_goods_washingover, View.GONE);
                final RelativeLayout rl_goods_washingover = (RelativeLayout) helper.getView(R.id.rl_goods_washingover);
                // The wash-effect row is enabled again only for status 3 or 4.
                rl_goods_washingover.setEnabled(false);
                helper.setVisibility(R.id.tv_price, View.GONE);
                helper.setVisibility(R.id.view_line_tab, View.VISIBLE);
                helper.setVisibility(R.id.rl_other_btn, View.VISIBLE);


                String color = item.getColor();
                if (TextUtils.isEmpty(color)) {
                    helper.setVisibility(R.id.tv_color_name, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_color_name, View.VISIBLE);
                    helper.setText(R.id.tv_color_name, "颜色: " + color);
                }

                boolean compensated = item.isCompensated();
                //补偿显示
                if (compensated) {
                    // Appends the compensated suffix and colors only that suffix red: the span
                    // runs from the name's length to the end. With a 2-character name the string
                    // is 7 characters and the span covers characters 2 to 7.
                    SpannableString code = new SpannableString(item.getName() + "(已赔偿)");
                    code.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), item.getName().length(), code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_cname, code);
                } else {
                    helper.setText(R.id.tv_cname, item.getName());
                }

                // The urgent icon is dropped once a garment reaches status 13 or higher.
                if (item.isUrgent() && item.getStatus() < 13) {
                    helper.setVisibility(R.id.iv_urgent, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.iv_urgent, View.GONE);
                }
                String dryCleanName = item.getDryCleanName();
                boolean hasBackFee = item.isHasBackFee();
                long backFee = item.getBackFee();
                if (dryCleanName != null && dryCleanName.length() > 0) {
                    // The extra back fee is shown only when the flag is set and the amount is
                    // positive; a formatting failure leaves the previous text in the row.
                    if (hasBackFee && backFee > 0) {
                        try {
                            helper.setText(R.id.tv_dryCleanName, "服务: " + dryCleanName + " [后项付费] ¥" + AmountUtils.changeF2Y(backFee));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        helper.setText(R.id.tv_dryCleanName, "服务: " + dryCleanName);
                    }
                    helper.setVisibility(R.id.tv_dryCleanName, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.tv_dryCleanName, View.GONE);
                }

                // Draws the lines joining a parent to its children. It relies on the reorder loop
                // having placed children right after their parent. A parent followed by a child
                // shows the bottom line, a child shows the top line and also the bottom line when
                // the next row is a child too. The position check keeps the last row from reading
                // past the list end.
                if (item.getPid() == null && position != mClothes.size() - 1 &&
                        mClothes.get(position + 1).getPid() != null) {
                    helper.setVisibility(R.id.iv_bottom, View.VISIBLE);
                    helper.setVisibility(R.id.iv_top, View.GONE);
                } else if (item.getPid() != null) {
                    helper.setVisibility(R.id.iv_top, View.VISIBLE);
                    helper.setVisibility(R.id.iv_bottom, View.GONE);
                    if (position != mClothes.size() - 1 &&
                            mClothes.get(position + 1).getPid() != null)
                        helper.setVisibility(R.id.iv_bottom, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.iv_bottom, View.GONE);
                    helper.setVisibility(R.id.iv_top, View.GONE);
                }

                helper.setOnClickListener(R.id.rl_multiple_choice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a fresh popup for this garment before its entries are adjusted.
                        createOtherCode_Pop(item);
                        //是否显示添加附件
                        if (item.getStatus() != 4 || item.getPid() != null) {
                            mOtherContentView.findViewById(R.id.tv_other_code).setVisibility(View.GONE);
                        }
                        //是否显示赔偿入口
                        if (!item.isCompensated() && (item.getStatus() == 10 || item.getStatus() == 11 || item.getStatus() == 12
                                || item.getStatus() == 13 || item.getStatus() == 16) && item.getPid() == null) {
                            mOtherContentView.findViewById(R.id.tv_compensation).setVisibility(View.VISIBLE);
                        } else {
                            mOtherContentView.findViewById(R.id.tv_compensation).setVisibility(View.GONE);
                        }
                        List<FlawImgBwan> autograph = item.getAutograph();
                        // With no garment signature the view-signature entry is hidden.
                        if (autograph == null || autograph.size() == 0) {
                            mOtherContentView.findViewById(R.id.tv_signature).setVisibility(View.GONE);
                        }
                        //位置
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        //测量pop的弹出框位置
                        mOtherContentView.measure(0, 0);
                        //pop弹出框
                        otherCodePop.showAtLocation(v, Gravity.NO_GRAVITY,
                                location[0] + v.getWidth() / 2 - mOtherContentView.getMeasuredWidth() / 2,
                                location[1] - mOtherContentView.getMeasuredHeight());
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // Dims the window while the popup shows; the dismiss listener puts alpha
                        // back to 1.0.
                        lp.alpha = 0.7f;
                        getWindow().setAttributes(lp);
                        otherCodePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 1.0f;
                                getWindow().setAttributes(lp);
                            }
                        });
                    }
                });
//获取挂牌信息
                String hangerCode = item.getHangerCode();
                int hangerType = item.getHangerType();
                // Hanger type 1 to 4 chooses the prefix; any other type leaves the text unchanged
                // but visible.
                if (!TextUtils.isEmpty(hangerCode)) {
                    helper.setVisibility(R.id.tv_hanger, View.VISIBLE);
                    switch (hangerType) {
                        case 1: {
                            helper.setText(R.id.tv_hanger, "贴牌: " + hangerCode);
                            break;
                        }
                        case 2: {
                            helper.setText(R.id.tv_hanger, "挂点: " + hangerCode);
                            break;
                        }
                        // Splits a type-3 code into pickup code, sequence and sub-sequence.
                        // Example: getCode "A1" and 12 garments give groupLength 2 + 2 = 4;
                        // hangerCode "A1123" has 3 characters after the code, so it shows "A1
                        // 12-3". With exactly two characters after the code, "A135" becomes "A1
                        // 3-5". With fewer, the builder stays empty and only the prefix shows.
                        case 3: {
                            //白牌编码分段显示：取件码、序号、子序号
                            StringBuilder stringBuilder = new StringBuilder();
                            String getCode = ordersBean.getGetCode();
                            String size = ordersBean.getClothes().size() + "";   //获取衣服件数
                            // size is already a String, so the concatenation only yields its digit
                            // count.
                            int groupLength = ("" + size).length() + getCode.length();   //取件码长度加件数位数
                            int num = hangerCode.length() - getCode.length();  //取件码之后的长度
                            if (num == 2) {
                                stringBuilder.append(hangerCode.substring(0, getCode.length()));
                                stringBuilder.append("  ");
                                stringBuilder.append(hangerCode.substring(getCode.length(), hangerCode.length() - 1));
                                stringBuilder.append("-");
                                stringBuilder.append(hangerCode.substring(hangerCode.length() - 1));
                            } else if (num > 2) {
                                stringBuilder.append(hangerCode.substring(0, getCode.length()));
                                stringBuilder.append("  ");
                                stringBuilder.append(hangerCode.substring(getCode.length(), groupLength));
                                stringBuilder.append("-");
                                stringBuilder.append(hangerCode.substring(groupLength));
                            }
                            helper.setText(R.id.tv_hanger, "白牌: " + stringBuilder.toString());
                            break;
                        }
                        case 4: {
                            helper.setText(R.id.tv_hanger, "挂牌: " + hangerCode);
                            break;
                        }
                    }
                } else {
                    helper.setVisibility(R.id.tv_hanger, View.GONE);
                    helper.setText(R.id.tv_hanger, "");
                }

                String region = item.getRegion();
                if (!TextUtils.isEmpty(region)) {
                    helper.setVisibility(R.id.tv_region, View.VISIBLE);
                    helper.setText(R.id.tv_region, "分区: " + region);
                } else {
                    helper.setVisibility(R.id.tv_region, View.GONE);
                }
                helper.setVisibility(R.id.tv_tag, View.VISIBLE);
                final LabelView tv_tag = (LabelView) helper.getView(R.id.tv_tag);
                // tv_sign and btn_operation are reset to enabled and hidden on every bind; the
                // status branches below turn on the ones they need.
                final TextView tv_sign = (TextView) helper.getView(R.id.tv_sign);
                tv_sign.setEnabled(true);
                tv_sign.setVisibility(View.GONE);
                final TextView btn_operation = (TextView) helper.getView(R.id.btn_operation);
                btn_operation.setEnabled(true);
                btn_operation.setVisibility(View.GONE);
                tv_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintSomeSign(item);
                    }
                });

                // Status 3: the garment can be photographed, given wash effects and given a wash
                // mark. The price shows only for billing mode 2 on an unpaid order.
                if (item.getStatus() == 3) {
                    tv_tag.setText("  " + OrderType.getStutsMode(item.getStatus()).name);
                    helper.setVisibility(R.id.tv_goods_camera, View.VISIBLE);
                    helper.setVisibility(R.id.tv_goods_washingover, View.VISIBLE);
                    rl_goods_washingover.setEnabled(true);
                    if (ordersBean.getBillingMode() == 2) {
                        if (isPayOrder) {
                            helper.setVisibility(R.id.tv_price, View.GONE);
                        } else {
                            helper.setVisibility(R.id.tv_price, View.VISIBLE);
                        }
                    } else {
                        helper.setVisibility(R.id.tv_price, View.GONE);
                    }
                    helper.setVisibility(R.id.btn_operation, View.VISIBLE);
                    helper.setText(R.id.btn_operation, "钉  码");

                    // A wash mark can only be assigned once the garment has a service, so the
                    // button is disabled and grey otherwise.
                    if ((item.getDryClean() != null && item.getDryClean().size() > 0)) {
                        btn_operation.setEnabled(true);
                        helper.setTextColor(R.id.btn_operation, getResources().getColor(R.color.white));
                        helper.setBackground(R.id.btn_operation, R.drawable.shape_bg_code_blue);
                    } else {
                        btn_operation.setEnabled(false);
                        helper.setTextColor(R.id.btn_operation, getResources().getColor(R.color.btn_code_gray));
                        helper.setBackground(R.id.btn_operation, R.drawable.shape_bg_code_gray);
                    }
                    helper.setOnClickListener(R.id.btn_operation, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the scanner page, using a different scanner activity on one
                            // specific device model. Request code 1 returns the scanned mark and
                            // this position to onActivityResult, which calls updateWashingMark.
                            Class codeclass = ScanCodeActivity.class;
                            if (Build.MODEL.equals("SQ51")) {
                                codeclass = SQ51Activity.class;
                            }
                            Intent intent = new Intent(OrderDeterMineActivity.this, codeclass);
                            intent.putExtra("title", "分配水洗唛");
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 1);
                        }
                    });
                    //一件衣服的叠全选框显示
                    helper.setVisibility(R.id.rl_multiple_choice, View.GONE);
                } else if (item.getStatus() == 4) {
                    helper.setVisibility(R.id.btn_operation, View.VISIBLE);
                    tv_tag.setText(" 已订码");
                    helper.setText(R.id.btn_operation, "挂  牌");
                    helper.setVisibility(R.id.tv_goods_camera, View.VISIBLE);
                    helper.setVisibility(R.id.tv_goods_washingover, View.VISIBLE);
                    rl_goods_washingover.setEnabled(true);
                    helper.setTextColor(R.id.btn_operation, getResources().getColor(R.color.white));
                    helper.setBackground(R.id.btn_operation, R.drawable.shape_bg_code_blue);
                    helper.setOnClickListener(R.id.btn_operation, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDeterMineActivity.this, AllotSignActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("washingMark", item.getWashingMark());
                            startActivityForResult(intent, 9);
                        }
                    });

                    tv_sign.setVisibility(View.VISIBLE);
                    tv_sign.setText("签  收");

                    // Signing a garment is possible only once the order is paid or written off;
                    // otherwise the button is disabled and grey.
                    if (isPayOrder) {
                        tv_sign.setEnabled(true);
                        tv_sign.setBackground(getResources().getDrawable(R.drawable.shape_bg_bluesaomiao));
                        tv_sign.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        tv_sign.setEnabled(false);
                        tv_sign.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_gray));
                        tv_sign.setTextColor(getResources().getColor(R.color.btn_code_gray));
                    }
                    //一件衣服的叠全选框显示
                    helper.setVisibility(R.id.rl_multiple_choice, View.VISIBLE);
                    // With payShow 1 the per-garment sign button is hidden whatever the payment
                    // state.
                    if (payShow == 1) {
                        tv_sign.setVisibility(View.GONE);
                    }
                } else if (item.getStatus() == 10) {
                    helper.setVisibility(R.id.rl_multiple_choice, View.VISIBLE);
                    tv_tag.setText("  已挂牌");
                    helper.setVisibility(R.id.btn_operation, View.VISIBLE);
                    helper.setTextColor(R.id.btn_operation, getResources().getColor(R.color.white));
                    helper.setBackground(R.id.btn_operation, R.drawable.shape_bg_code_blue);
                    helper.setText(R.id.btn_operation, "上架");
                    helper.setOnClickListener(R.id.btn_operation, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDeterMineActivity.this, AreaActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("hangerCode", item.getHangerCode());
                            intent.putExtra("hangerType", item.getHangerType());
                            startActivityForResult(intent, 10);
                        }
                    });

                    tv_sign.setVisibility(View.VISIBLE);
                    tv_sign.setText("签  收");
                    if (isPayOrder) {
                        tv_sign.setEnabled(true);
                        tv_sign.setBackground(getResources().getDrawable(R.drawable.shape_bg_bluesaomiao));
                        tv_sign.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        tv_sign.setEnabled(false);
                        tv_sign.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_gray));
                        tv_sign.setTextColor(getResources().getColor(R.color.btn_code_gray));
                    }
                } else if (item.getStatus() == 11) {
                    helper.setVisibility(R.id.rl_multiple_choice, View.VISIBLE);
                    tv_tag.setText("  已上架");
                    if (payShow == 2) {
                        btn_operation.setVisibility(View.GONE);
                    } else {
                        btn_operation.setVisibility(View.VISIBLE);
                    }
                    if (isPayOrder) {
                        btn_operation.setEnabled(true);
                        btn_operation.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_blue));
                        btn_operation.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_operation.setEnabled(false);
                        btn_operation.setBackground(getResources().getDrawable(R.drawable.shape_bg_code_gray));
                        btn_operation.setTextColor(getResources().getColor(R.color.btn_code_gray));
                    }

                    btn_operation.setText("签  收");
                    btn_operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hintSomeSign(item);
                        }
                    });
                } else if (item.getStatus() == 16 || item.getStatus() == 13) {
                    tv_tag.setText(" 已签收");
                    helper.setVisibility(R.id.view_line_tab, View.VISIBLE);
                    helper.setVisibility(R.id.rl_other_btn, View.VISIBLE);
                    helper.setVisibility(R.id.tv_goods_camera, View.GONE);
                    helper.setVisibility(R.id.tv_goods_washingover, View.GONE);
                    helper.setVisibility(R.id.tv_price, View.GONE);
                    helper.setVisibility(R.id.rl_multiple_choice, View.VISIBLE);
                } else {
                    tv_tag.setText("  " + OrderType.getStutsMode(item.getStatus()).name);
                    helper.setVisibility(R.id.rl_multiple_choice, View.GONE);
                }

                // Wash effects and flaws can be deleted only before status 4; later statuses show
                // them without the delete icon and with no click action.
                boolean isDeleteWash = false;
                if (item.getStatus() < 4) {
                    isDeleteWash = true;
                }
                //洗衣效果列表
                final List<String> washEffects = item.getWashEffect();
                FlowLayout flow_washname = (FlowLayout) helper.getView(R.id.flow_washname);
                // Chips are rebuilt on each bind, so the old children of a recycled row are
                // removed first.
                flow_washname.removeAllViews();
                if (washEffects != null && washEffects.size() != 0) {
                    helper.setVisibility(R.id.ll_goods_washname, View.VISIBLE);
                    for (final String washName : washEffects) {
                        View view = View.inflate(OrderDeterMineActivity.this, R.layout.flow_wash_name, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        LinearLayout ll_wash = (LinearLayout) view.findViewById(R.id.ll_wash);
                        ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
                        img_delete.setVisibility(isDeleteWash ? View.VISIBLE : View.GONE);

                        tv_name.setText(washName);
                        flow_washname.addView(view);
                        if (isDeleteWash) {
                            ll_wash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Type 1 tells updateWashingEffect to send the reduced list as
                                    // washEffect.
                                    updateWashingEffect(position, item.getId().get$oid(), washEffects, washName, 1);
                                }
                            });
                        } else {
                            ll_wash.setOnClickListener(null);
                        }
                    }
                } else {
                    helper.setVisibility(R.id.ll_goods_washname, View.GONE);
                }

                // An empty image list hides the thumbnail and its red dot.
                if (item.getNameAllImg().size() == 0) {
                    helper.setVisibility(R.id.iv_imgscroll, View.GONE);
                    helper.setVisibility(R.id.view_red_point, View.GONE);
                } else {
                    helper.setVisibility(R.id.iv_imgscroll, View.VISIBLE);
                }
                helper.setOnClickListener(R.id.rl_goods_washingover, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDeterMineActivity.this, WashingEffectActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("clothesId", item.getId().get$oid());
                        intent.putExtra("orderId", orderId);
                        // Passes the current effect list; request 7 returns the edited list and
                        // the position so onActivityResult can store it without reloading.
                        intent.putExtra("washList", (Serializable) item.getWashEffect());
                        startActivityForResult(intent, 7);
                    }
                });

                final List<String> flaws = item.getFlaw();
                FlowLayout flowFlaw = (FlowLayout) helper.getView(R.id.flow_flaw);
                flowFlaw.removeAllViews();
                if (flaws != null && flaws.size() != 0) {
                    helper.setVisibility(R.id.ll_flaw, View.VISIBLE);
                    for (final String flawName : flaws) {
                        View view = View.inflate(OrderDeterMineActivity.this, R.layout.flow_wash_name, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        LinearLayout ll_wash = (LinearLayout) view.findViewById(R.id.ll_wash);
                        ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
                        img_delete.setVisibility(isDeleteWash ? View.VISIBLE : View.GONE);

                        tv_name.setText(flawName);
                        flowFlaw.addView(view);
                        if (isDeleteWash) {
                            ll_wash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Type 2 sends the reduced list as flaw instead of washEffect.
                                    updateWashingEffect(position, item.getId().get$oid(), flaws, flawName, 2);
                                }
                            });
                        } else {
                            ll_wash.setOnClickListener(null);
                        }
                    }
                } else {
                    helper.setVisibility(R.id.ll_flaw, View.GONE);
                }

                helper.setOnClickListener(R.id.tv_goods_camera, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDeterMineActivity.this, CameraReorderActivity.class);
                        // The garment is read from ordersBean's list by the adapter position and
                        // edited in CameraReorderActivity; request 4 returns it to updateImg.
                        intent.putExtra("clothe", (Serializable) ordersBean.getClothes().get(position));
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 4);
                    }
                });
                ImageView iv_imgscroll = (ImageView) helper.getView(R.id.iv_imgscroll);
                List<FlawImgBwan> imgListName = item.getNameAllImg();
                if (imgListName != null && imgListName.size() > 0) {
                    FlawImgBwan imgNameBean = imgListName.get(0);
                    String noto = imgNameBean.getNote();
                    List<AudioBaseBean> audio = imgNameBean.getAudio();
                    // The red dot marks a first image that carries a note or audio.
                    if (noto != null && noto.length() > 0) {
                        helper.setVisibility(R.id.view_red_point, View.VISIBLE);
                    } else if (audio != null && audio.size() > 0) {
                        helper.setVisibility(R.id.view_red_point, View.VISIBLE);
                    } else {
                        helper.setVisibility(R.id.view_red_point, View.GONE);
                    }
                    // Loads the first image as a 64 dp thumbnail with rounded corners in RGB_565,
                    // tagged with its URL.
                    Picasso.with(OrderDeterMineActivity.this)
                            .load("https://images.laundry-service.example/" + imgNameBean.getImg())
                            .resize(DisplayUtils.dip2px(OrderDeterMineActivity.this, 64.0f), DisplayUtils.dip2px(OrderDeterMineActivity.this, 64.0f))
                            .placeholder(R.mipmap.ic_loading)
                            .transform(new RoundTransform(10))
                            .error(R.mipmap.ic_load_error)
                            .config(Bitmap.Config.RGB_565)
                            .tag("https://images.laundry-service.example/" + imgNameBean.getImg())
                            .into(iv_imgscroll);
                } else {
                    helper.setVisibility(R.id.view_red_point, View.GONE);
                }
                iv_imgscroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Garments below status 4 open the viewer built with the extra flag and
                        // pass their position; later ones use the plain viewer.
                        if (item.getStatus() < 4) {
                            dialogView1.show(item, 0, position);
                        } else {
                            dialogView.show(item, 0);
                        }
                    }
                });
            }
        };

        // A new adapter is set on every rebuild, so the list shows the reordered mClothes.
        mListView.setAdapter(commonAdapter);
        if (ordersBean.getAddress() == null || ordersBean.getAddress().length() == 0) {
            foot_tv4.setVisibility(View.GONE);
            foot_tv_4.setVisibility(View.GONE);
        } else {
            foot_tv4.setVisibility(View.VISIBLE);
            foot_tv_4.setVisibility(View.VISIBLE);
            foot_tv_4.setText(ordersBean.getAddress());
        }

        foot_tv_1.setText(ordersBean.getOrderNo() + "");
        // Only pathFlag 2 shows the creation time and the appointment window (start date followed
        // by end time).
        if (ordersBean.getPathFlag() != 2) {
            foot_tv2.setVisibility(View.GONE);
            foot_tv_2.setVisibility(View.GONE);
            foot_tv3.setVisibility(View.GONE);
            foot_tv_3.setVisibility(View.GONE);
        } else {
            foot_tv2.setVisibility(View.VISIBLE);
            foot_tv_2.setVisibility(View.VISIBLE);
            foot_tv3.setVisibility(View.VISIBLE);
            foot_tv_3.setVisibility(View.VISIBLE);
            try {
                foot_tv_2.setText(ToolsUtils.getData(ordersBean.getCreateTime().get$date()));
                foot_tv_3.setText(ToolsUtils.getData(ordersBean.getOrderStartTime().get$date()) + ToolsUtils.getTime(ordersBean.getOrderEndTime().get$date()));
            } catch (Exception e1) {
            }
        }
        if (ordersBean.getCReceivedTime() == null) {
            foot_tv5.setVisibility(View.GONE);
            foot_tv_5.setVisibility(View.GONE);
        } else {
            foot_tv5.setVisibility(View.VISIBLE);
            foot_tv_5.setVisibility(View.VISIBLE);
            foot_tv_5.setText(ToolsUtils.getData(ordersBean.getCReceivedTime().get$date()));
        }
        String discountName = ordersBean.getDiscountName();
        // The promotion row appears only when the order has a discount name and no on-visit fee.
        if (discountName != null && discountName.length() > 0 && ordersBean.getOnVisitFee() == 0) {
            foot_rl_activity.setVisibility(View.VISIBLE);
            foot_tv_activity.setText(discountName);
        } else {
            foot_rl_activity.setVisibility(View.GONE);
        }
        //显示订单总金额
        if (count != mClothes.size()) {
            rl_orderprice.setVisibility(View.GONE);
        } else {
            rl_orderprice.setVisibility(View.VISIBLE);
            try {
                foot_tv_oderprice.setText("¥ " + AmountUtils.changeF2Y(ordersBean.getPrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //上门费被修改时同时显示原费用
        if (ordersBean.isVisitFeeModify()) {
            try {
                foot_tv_deliver.setText("¥ " + AmountUtils.changeF2Y(ordersBean.getOnVisitFee()) + "(原费用: ¥ "
                        + AmountUtils.changeF2Y(ordersBean.getOnVisitFeeBak()) + ")");
                foot_rl_deliver.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ordersBean.getOnVisitFeeBak() != 0) {
            try {
                foot_tv_deliver.setText("¥ " + AmountUtils.changeF2Y(ordersBean.getOnVisitFeeBak()));
                foot_rl_deliver.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            foot_rl_deliver.setVisibility(View.GONE);
        }

        //处理加急的费用
        boolean urgent = ordersBean.isUrgent();
        if (urgent) {
            try {
                foot_tv_urgent.setText("¥ " + AmountUtils.changeF2Y(ordersBean.getUrgentFee()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            foot_rl_urgent.setVisibility(View.VISIBLE);
        } else {
            foot_rl_urgent.setVisibility(View.GONE);
        }

        //是否显示优惠券
        String couponName = ordersBean.getCouponName();
        if (couponName != null && couponName.length() > 0) {
            foot_rl_coupon.setVisibility(View.VISIBLE);
            foot_tv_coupon.setText(couponName);
        } else {
            foot_rl_coupon.setVisibility(View.GONE);
        }
        //是否显示优惠金额
        long discountMoney = ordersBean.getDiscountMoney();
        // The discount amount appears only when positive; the payment block below may show or hide
        // it again.
        if (discountMoney > 0) {
            try {
                foot_tv_coupon_content.setVisibility(View.VISIBLE);
                foot_tv_coupon_content.setText("（已优惠 ¥ " + AmountUtils.changeF2Y(discountMoney) + "）");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            foot_tv_coupon_content.setVisibility(View.GONE);
        }

        //卡券折扣
        List<Double> cardDiscount = ordersBean.getCardDiscount();
        // Each card discount is divided by 100, formatted by the default NumberFormat and joined
        // with "/". Example: [85.0, 90.0] gives "0.85/0.9".
        if (cardDiscount != null && cardDiscount.size() > 0) {
            foot_rl_discount.setVisibility(View.VISIBLE);
            String discountText = "";
            NumberFormat nf = NumberFormat.getInstance();
            for (int i = 0; i < cardDiscount.size(); i++) {
                if (i == cardDiscount.size() - 1) {
                    discountText += nf.format((cardDiscount.get(i) / 100));
                } else {
                    discountText += nf.format((cardDiscount.get(i) / 100)) + "/";
                }
            }
            foot_tv_discount.setText(discountText);
        } else {
            foot_rl_discount.setVisibility(View.GONE);
        }
        //支付信息
        foot_rl_status.setVisibility(View.VISIBLE);
        try {
            // Full payment details need payFlag 1 or 4 and every garment priced.
            if ((payFlag == 1 || payFlag == 4) && count == mClothes.size()) {
                // Pay types 7, 10, 11 and 12 are combined payments. divFee here is the non-card
                // part minus the on-account fee, and cardFee is realFee minus the stored divFee.
                // Example: realFee 10000, divFee 6000, onAccountFee 1000 gives 5000 for the first
                // part and 4000 for the card.
                if (payType == 7 || payType == 10 || payType == 11 || payType == 12) {
                    foot_rl_status_group.setVisibility(View.VISIBLE);
                    long divFee = ordersBean.getDivFee() - ordersBean.getOnAccountFee();
                    long cardFee = ordersBean.getRealFee() - ordersBean.getDivFee();
                    StringBuffer stringBuffer = new StringBuffer();
                    // Pay type 12 lists only the card part; the others start with their cash or QR
                    // part.
                    if (payType != 12) {
                        if (payType == 7) {
                            if (subCashType == 2) {
                                stringBuffer.append("现金/微信个人码¥");
                            } else if (subCashType == 3) {
                                stringBuffer.append("现金/支付宝个人码¥");
                            } else {
                                stringBuffer.append("现金支付¥");
                            }
                        } else if (payType == 10) {
                            stringBuffer.append("微信二维码支付¥");
                        } else {
                            stringBuffer.append("支付宝二维码支付¥");
                        }
                        stringBuffer.append(AmountUtils.changeF2Y(divFee) + ", ");
                    }
                    // Card type 4 is shown as a number of uses rather than an amount.
                    if (ordersBean.getCardType() == 4) {
                        stringBuffer.append("会员卡抵扣" + ordersBean.getCardSubCount() + "次");
                    } else {
                        stringBuffer.append("会员卡支付¥ " + AmountUtils.changeF2Y(cardFee));
                    }
                    foot_tv_status_group.setText(stringBuffer.toString());
                } else {
                    foot_rl_status_group.setVisibility(View.GONE);
                }
                if (payFlag == 1) {
                    foot_tv_status.setText("已支付（" + OrderType.getNowPayType(payType, subCashType) + "）");
                } else if (payFlag == 4) {
                    foot_tv_status.setText(OrderType.getPayFlag(payFlag));
                }
                foot_ll.setVisibility(View.VISIBLE);
                foot_line2.setVisibility(View.VISIBLE);
                foot_tv_coupon_content.setVisibility(View.VISIBLE);
                foot_tv_money.setText("¥ " + AmountUtils.changeF2Y(ordersBean.getRealFee()));
            } else if ((payFlag == 1 || payFlag == 4) || onAccountFee <= 0) {
                foot_tv_status.setText(OrderType.getPayFlag(payFlag));
                foot_ll.setVisibility(View.GONE);
                foot_line2.setVisibility(View.GONE);
                foot_tv_money.setText("待结算");
                foot_tv_coupon_content.setVisibility(View.GONE);
            } else {
                foot_tv_status.setText(OrderType.getPayFlag(payFlag));
                foot_ll.setVisibility(View.VISIBLE);
                foot_line2.setVisibility(View.VISIBLE);
                foot_tv_money.setText("¥ " + AmountUtils.changeF2Y(ordersBean.getRealFee()));
            }
            header_tv_number.setText("(共" + ordersBean.getClothes().size() + "件)");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //处理套卡显示的内容
        String cardName = ordersBean.getCardName();
        if (cardName != null && cardName.length() > 0) {
            foot_rl_card.setVisibility(View.VISIBLE);
            foot_tv_card.setText(cardName);
        } else {
            foot_rl_card.setVisibility(View.GONE);
        }

        // Statuses 14, 1 and 2 come before garments are priced, so every money row and the garment
        // header are hidden.
        if (ordersBean.getStatus() == 14 || ordersBean.getStatus() == 1 || ordersBean.getStatus() == 2) {
                rl_orderprice.setVisibility(View.GONE);
                foot_rl_deliver.setVisibility(View.GONE);
                foot_rl_urgent.setVisibility(View.GONE);
                foot_line1.setVisibility(View.GONE);
                foot_rl_coupon.setVisibility(View.GONE);
                foot_rl_discount.setVisibility(View.GONE);
                foot_rl_activity.setVisibility(View.GONE);
                foot_rl_card.setVisibility(View.GONE);
                foot_line2.setVisibility(View.GONE);
                foot_rl_status.setVisibility(View.GONE);
                foot_ll_money.setVisibility(View.GONE);
                rl_clothes.setVisibility(View.GONE);
        } else {
            // Other statuses show the money block only when every garment is priced.
            if (count == mClothes.size()) {
                foot_ll_money.setVisibility(View.VISIBLE);
            }
            rl_clothes.setVisibility(View.VISIBLE);
        }

        //挂账支付
        try {
            if (onAccountFee > 0) {
                // payFlag 4: the payment row shows realFee minus onAccountFee, and the pay-type
                // label in brackets is drawn grey by spanning from the amount's end to the
                // string's end.
                if (payFlag == 4) {
                    foot_rl_payment.setVisibility(View.VISIBLE);
                    foot_rl_guazhang.setVisibility(View.VISIBLE);
                    final String payTypeStatus = "（" + OrderType.getNowPayType(payType, subCashType) + "）";
                    SpannableStringBuilder style = new SpannableStringBuilder("¥" + AmountUtils.changeF2Y(ordersBean.getRealFee() - onAccountFee) + payTypeStatus);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_title)), 0, style.length() - payTypeStatus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextGrayLight)), style.length() - payTypeStatus.length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    foot_tv_payment.setText(style);
                    foot_tv_guazhang.setText("¥" + AmountUtils.changeF2Y(onAccountFee));
                } else if (payFlag == 1) {
                    //已销账
                    SpannableStringBuilder style = new SpannableStringBuilder("¥" + AmountUtils.changeF2Y(onAccountFee) + "（已销账）");
                    // "（已销账）" is five characters, so the last 5 characters are grey and the rest
                    // gold. Example: "¥12.00（已销账）" is 11 characters, gold 0 to 6 and grey 6 to 11.
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_goldcoins)), 0, style.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextGrayLight)), style.length() - 5, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    foot_rl_guazhang.setVisibility(View.VISIBLE);
                    foot_tv_guazhang.setText(style);
                    foot_rl_guamenthod.setVisibility(View.VISIBLE);
                    foot_tv_guamenthod.setText(OrderUtils.getWriteOffPayType(ordersBean.getWriteOffPayType()));
                } else {
                    foot_rl_payment.setVisibility(View.GONE);
                    foot_rl_guazhang.setVisibility(View.VISIBLE);
                    foot_tv_guazhang.setText("¥" + AmountUtils.changeF2Y(onAccountFee));
                }
            } else {
                foot_rl_payment.setVisibility(View.GONE);
                foot_rl_guazhang.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //订单结算：二维码支付页或结算页
    private void washOutPay() {
        //inQrPage 为 true 时进入二维码支付页，否则进入结算页
        boolean inQrPage = ordersBean.isInQrPage();
        // The customer id from the order is used for both the request parameters and the sign.
        String userId = ordersBean.getUserId().get$oid();
        if (inQrPage) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("orderId", orderId);
            httpParams.put("userId", userId);
            // The sign is MD5Utils.encode of a fixed prefix followed by userId and orderId, so
            // both must already be final when this runs.
            httpParams.put("sign", MD5Utils.encode("YOUR_PAY_SIGN_SALT" + userId + orderId));
            // Amount left after the card part. Example: realFee 5000 and cardRealPayFee 2000 give
            // 3000.
            long divFee = ordersBean.getRealFee() - ordersBean.getCardRealPayFee();//减去会员卡支付
            Intent intent = new Intent(OrderDeterMineActivity.this, TabPayActivity.class);
            intent.putExtra("cardNeedPayFee", ordersBean.getCardRealPayFee());
            intent.putExtra("realFee", ordersBean.getRealFee());
            IdBean cardId = ordersBean.getCardId();
            //进行优惠卡支付结算
            if (divFee > 0 && cardId != null) {
                httpParams.put("fee", divFee);
                httpParams.put("divFee", divFee);
                intent.putExtra("isGZ", 6);
                IdBean couponId = ordersBean.getCouponId();
                if (couponId != null) {
                    httpParams.put("couponId", couponId.get$oid());
                }
            } else {
                httpParams.put("fee", ordersBean.getRealFee() - ordersBean.getCardRealPayFee());
                intent.putExtra("isGZ", 1);
            }
            // Uses memberBean, so this needs the customer request to have finished.
            IdBean merchantId = memberBean.getMerchantId();//会员所属门店
            if (merchantId != null) {
                String mi = (String) SPUtils.get(this, "merchantId", "");//当前登录账号的门店Id
                // Flags the payment page when the customer's shop differs from the merchantId
                // stored for the logged-in account.
                if (!mi.equals(merchantId.get$oid())) {
                    intent.putExtra("isMyMerchantId", true);
                }
            }

            intent.putExtra("flag", true);
            intent.putExtra("httpParams", httpParams);
            intent.putExtra("httpUrl", "https://api.laundry-service.example/xyjacc/soa/appApi/orderPay");
            intent.putExtra("httpUrlWZ", Urls.URL_qrPay_getPayUrl);
            startActivityForResult(intent, 30);
        } else {
            Intent intent = new Intent(OrderDeterMineActivity.this, SettleAccountActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("flag", true);
            startActivityForResult(intent, 20);
        }
    }

    //选择签收衣服提示框
    private void hintSomeSign(final ClothesBean item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.dialog_sign, null);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);
        Button btn_ok = (Button) inflate.findViewById(R.id.btn_ok);
        TextView tv_sign_edit = (TextView) inflate.findViewById(R.id.tv_sign_edit);
        builder.setView(inflate);
        tv_content.setText("是否签收该衣服");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签收衣服
                signClothes(item);
                alertDialog.dismiss();
            }
        });
        tv_sign_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDeterMineActivity.this, SignaturesActivity.class);
                intent.putExtra("clothes", item);
                startActivityForResult(intent, 25);
                alertDialog.dismiss();
            }
        });
    }

    //全部签收提示框
    private void hintSign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.dialog_sign, null);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);
        Button btn_ok = (Button) inflate.findViewById(R.id.btn_ok);
        TextView tv_sign_edit = (TextView) inflate.findViewById(R.id.tv_sign_edit);
        builder.setView(inflate);
        tv_content.setText("是否全部签收");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrderStatus(16, "全部签收");
                alertDialog.dismiss();
            }
        });
        tv_sign_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDeterMineActivity.this, SignaturesActivity.class);
                startActivityForResult(intent, 25);
                alertDialog.dismiss();
            }
        });
    }


    //根据订单状态显示底部操作按钮
    private void orderStatusRoute(boolean isPayOrder) {
        // Status 14 keeps every bar hidden.
        if (ordersBean.getStatus() == 14) {
            //该状态不显示操作按钮
        } else if (ordersBean.getStatus() == 1 || ordersBean.getStatus() == 2) {//收衣中
            mLiCollect.setVisibility(View.VISIBLE);
            if (ordersBean.getStatus() == 2) {
                iv_verify.setVisibility(View.VISIBLE);
            } else {
                iv_verify.setVisibility(View.GONE);
            }

            // A null or empty description hides both label and value.
            if (ordersBean.getDesc() == null || ordersBean.getDesc().length() == 0) {
                foot_tv8.setVisibility(View.GONE);
                foot_tv_8.setVisibility(View.GONE);
            } else {
                foot_tv8.setVisibility(View.VISIBLE);
                foot_tv_8.setVisibility(View.VISIBLE);
                foot_tv_8.setText(ordersBean.getDesc());
            }
            String aboutClothesNum = ordersBean.getAboutClothesNum();
            // The approximate count row appears only when the value is non-empty; it was hidden at
            // the start of updateUi.
            if (aboutClothesNum != null && aboutClothesNum.length() > 0) {
                foot_tv_10.setVisibility(View.VISIBLE);
                foot_tv10.setVisibility(View.VISIBLE);
                foot_tv_10.setText(aboutClothesNum + "件");
            }
            // Clears the order's garment list before updateUi builds its adapter.
            List<ClothesBean> clothes = ordersBean.getClothes();
            if (clothes != null) {
                clothes.clear();
            }

            Button startClothes = (Button) mLiCollect.findViewById(R.id.btn_startclothes);
            startClothes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到收衣页面
                    if (memberBean == null)
                        return;
                    // Opens the collecting page with the customer's details and closes this
                    // screen; missing ids are skipped through the empty catch and the page still
                    // opens.
                    zhuGeTrack("上门收件->订单详情页面【开始收衣】按钮");
                    Intent intent = new Intent(OrderDeterMineActivity.this, ReceiveClothesActivity.class);
                    intent.putExtra("orderId", orderId);
                    try {
                        intent.putExtra("userId", memberBean.getUserId().get$oid());
                        intent.putExtra("merchantId", memberBean.getMerchantId().get$oid());
                        intent.putExtra("name", memberBean.getName());
                        intent.putExtra("phone", memberBean.getPhone());
                        WxInfoBean wxInfo = memberBean.getWxInfo();
                        if (wxInfo != null) {
                            intent.putExtra("wxname", wxInfo.getNickName());
                        }

                    } catch (Exception e) {
                    }
                    startActivity(intent);
                    finish();
                }
            });

        } else {
            if (ordersBean.getStatus() == 16 && !isPayOrder) {
                LinearLayout ll_pay = (LinearLayout) findViewById(R.id.ll_pay_1);
                Button tv_tab_sign_1 = (Button) findViewById(R.id.tv_tab_sign_1);
                ll_pay.setVisibility(View.VISIBLE);
                tv_tab_sign_1.setVisibility(View.GONE);
                Button tv_tab_truepaybalance_1 = (Button) findViewById(R.id.tv_tab_truepaybalance_1);
                tv_tab_truepaybalance_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        washOutPay();
                    }
                });

            } else if (ordersBean.getStatus() == 4
                    || ordersBean.getStatus() == 10 ||
                    ordersBean.getStatus() == 11) {
                ((LinearLayout) findViewById(R.id.ll_sign_and_send)).setVisibility(View.VISIBLE);
                Button btn_sgin_send = (Button) findViewById(R.id.btn_sgin_send);
                Button btn_sgin_1 = (Button) findViewById(R.id.btn_sgin_1);
                Button btn_backhome = (Button) findViewById(R.id.btn_backhome);
                btn_sgin_1.setVisibility(View.GONE);
                btn_backhome.setVisibility(View.GONE);

                if (payShow != 2 && payShow != 1) {
                    btn_sgin_1.setVisibility(View.VISIBLE);
                }
                if (payShow == 1) {
                    btn_backhome.setVisibility(View.VISIBLE);
                }
                //有未钉码的衣服时不显示全部签收

                for (ClothesBean clothesBean : ordersBean.getClothes()) {
                    if (clothesBean.getStatus() == 3) {
                        btn_sgin_1.setVisibility(View.GONE);
                        break;
                    }
                }
                btn_backhome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                btn_sgin_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zhuGeTrack("订单详情-【全部签收】按钮点击量");
                        hintSign();
                    }
                });
                btn_sgin_send.setVisibility(View.GONE);
            } else if (ordersBean.getStatus() == 12) {
                mLiSign.setVisibility(View.VISIBLE);
                for (ClothesBean clothesBean : ordersBean.getClothes()) {
                    if (clothesBean.getStatus() == 3) {
                        mLiSign.setVisibility(View.GONE);
                        break;
                    }
                }
                Button btn_sign = (Button) findViewById(R.id.btn_sign);
                btn_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zhuGeTrack("订单详情-【全部签收】按钮点击量");
                        hintSign();
                    }
                });
            } else if (ordersBean.getStatus() == 13) {
                ((LinearLayout) findViewById(R.id.ll_sign_and_send)).setVisibility(View.VISIBLE);
                Button btn_sgin_send = (Button) findViewById(R.id.btn_sgin_send);
                Button btn_sgin_1 = (Button) findViewById(R.id.btn_sgin_1);
                btn_sgin_send.setVisibility(View.GONE);
                btn_sgin_1.setVisibility(View.VISIBLE);
                btn_sgin_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zhuGeTrack("订单详情-【全部签收】按钮点击量");
                        hintSign();
                    }
                });
            }
        }
    }

    /**
     * Hides all five bottom bars so that updateUi and orderStatusRoute can show exactly one.
     */
    private void setHideTab() {
        //隐藏所有的按钮
        findViewById(R.id.ll_tooka).setVisibility(View.GONE);
        findViewById(R.id.ll_collect).setVisibility(View.GONE);
        findViewById(R.id.ll_pay_1).setVisibility(View.GONE);
        findViewById(R.id.ll_sign_and_send).setVisibility(View.GONE);
        mLiSign.setVisibility(View.GONE);
    }

    //更新图片信息
    private void updateImg(ClothesBean clothesBean, final int position) {
        if (clothesBean != null) {
            final List<ClothesBean> clotheNow = ordersBean.getClothes();
            final ClothesBean oldbean = clotheNow.get(position);
            clotheNow.remove(position);
            clotheNow.add(position, clothesBean);
            PostRequest<LzyResponse<ShopBean>> postRequest = OkGo.<LzyResponse<ShopBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/updateFixImg").tag(this)
                    .params("orderId", orderId)//订单的Id
                    .params("clothesId", clothesBean.getId().get$oid());//衣服的Id
            Gson gson = new Gson();
            if (clothesBean.getMarkImg().size() > 0)
                postRequest.params("markImg", gson.toJson(clothesBean.getMarkImg()));
            else
                postRequest.params("markImg", "[]");

            if (clothesBean.getFrontImg().size() > 0)
                postRequest.params("frontImg", gson.toJson(clothesBean.getFrontImg()));
            else
                postRequest.params("frontImg", "[]");

            if (clothesBean.getFlawImg().size() > 0)
                postRequest.params("flawImg", gson.toJson(clothesBean.getFlawImg()));
            else
                postRequest.params("flawImg", "[]");

            postRequest.execute(new DialogCallback<LzyResponse<ShopBean>>(this, "衣服信息更新中...") {
                @Override
                public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                    // On success the order is reloaded from the server.
                    LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "更新成功");
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                    commonAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Response<LzyResponse<ShopBean>> response) {
                    LemonHello.getErrorHello("衣服信息更新失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    // Rollback happens only when the error dialog's close button
                                    // is tapped.
                                    helloView.hide(null);
                                    List<ClothesBean> clothes = ordersBean.getClothes();
                                    clothes.remove(position);//移除跟当前集合相同的
                                    clothes.add(position, oldbean);//将之前的数据重新插进去
                                }
                            }))
                            .show(OrderDeterMineActivity.this);
                }
            });
        }
    }


    //更新订单图片信息
    private void updateOrderImg(final List<FlawImgBwan> flawImgBwanList) {
        if (flawImgBwanList != null) {
            PostRequest<LzyResponse<ShopBean>> postRequest = OkGo.<LzyResponse<ShopBean>>post(Urls.URL_photoTask_changeOrderPhoto).tag(this)
                    .params("orderId", orderId);//订单的Id
            Gson gson = new Gson();
            if (flawImgBwanList.size() > 0)
                postRequest.params("photoImg", gson.toJson(flawImgBwanList));
            else
                postRequest.params("photoImg", "[]");

            postRequest.execute(new DialogCallback<LzyResponse<ShopBean>>(this, "订单衣服信息更新中...") {
                @Override
                public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                    LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "更新成功");
                    List<FlawImgBwan> flawImgBwans = new ArrayList<>();
                    flawImgBwans.addAll(flawImgBwanList);
                    ordersBean.setClothesImg(flawImgBwans);
                }

                @Override
                public void onError(Response<LzyResponse<ShopBean>> response) {
                    LemonHello.getErrorHello("订单衣服信息更新失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                    helloView.hide(null);
                                }
                            }))
                            .show(OrderDeterMineActivity.this);
                }
            });
        }
    }

    /**
     * Fetches the customer for the order, then fills the name, avatar and phone rows. A failure
     * closes the screen.
     */
    private void loadUserData(String userId) {
        PostRequest<LzyResponse<MemberBean>> request = OkGo.<LzyResponse<MemberBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/findUserByParam").tag(this)
                .params("userId", userId)
                .params("originalMid", ordersBean.getOriginalMid(this));
        request.execute(new JsonCallback<LzyResponse<MemberBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                OrderDeterMineActivity.this.memberBean = response.body().getData();
                String name = memberBean.getName();

                WxInfoBean wxInfo = memberBean.getWxInfo();
                // Name falls back to the nickname in the WeChat info, then to "暂无姓名".
                if (name != null && name.length() > 0) {
                    foot_tv_name.setText(name);
                } else {
                    if (wxInfo != null) {
                        String nickName = wxInfo.getNickName();
                        if (nickName != null && nickName.length() > 0) {
                            foot_tv_name.setText(nickName);
                        } else {
                            foot_tv_name.setText("暂无姓名");
                        }
                    } else {
                        foot_tv_name.setText("暂无姓名");
                    }
                }
                String imgUrl = null;
                if (wxInfo != null) {
                    String avatarUrl = wxInfo.getAvatarUrl();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        imgUrl = avatarUrl;
                    }
                }
                // A null imgUrl makes Picasso set only the placeholder, so customers without an
                // avatar show the default head image.
                Picasso.with(OrderDeterMineActivity.this).load(imgUrl)
                        .resize(56, 56)//头像尺寸
                        .error(R.mipmap.ic_img_head).placeholder(R.mipmap.ic_img_head)
                        .transform(new CircleTransform())
                        .into(iv_head);

                String phone = memberBean.getPhone();
                // Without a phone the phone icon, number and divider are all hidden.
                if (phone != null && phone.length() > 0) {
                    foot_tv_phone.setText(phone);
                    iv_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_phone.setVisibility(View.GONE);
                    foot_tv_phone.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Response<LzyResponse<MemberBean>> response) {
                LemonHello.getErrorHello("用户信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                // Finishes directly from the action without hiding the dialog
                                // first.
                                finish();
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }


    /**
     * Applies results from the pages started by this screen, keyed by request code. Most codes
     * reload the order; 1, 4, 7, 10 and 25 use the returned data first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        int position;
        String region;
        switch (requestCode) {
            case 1: //分配水洗唛
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    String washingMark = bundle.getString("result");
                    position = bundle.getInt("position");
                    // The returned position indexes ordersBean's garment list.
                    ClothesBean bean = ordersBean.getClothes().get(position);
                    updateWashingMark(bean, washingMark);
                }
                break;
            // Compensation page result; reloads to show the compensated state.
            case 3:
                if (resultCode == RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
            case 4: //编辑图片
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    ClothesBean clothesInfo = (ClothesBean) bundle.getSerializable("clothe");
                    position = bundle.getInt("position");
                    updateImg(clothesInfo, position);
                }
                break;
            case 7: //加载洗衣效果数据
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    List<String> washEffectLisr = (List<String>) bundle.getSerializable("washList");
                    position = bundle.getInt("position");
                    // Stores the edited effects in both ordersBean's list and mClothes before
                    // redrawing, without a server reload.
                    ordersBean.getClothes().get(position).setWashEffect(washEffectLisr);
                    mClothes.get(position).setWashEffect(washEffectLisr);
                    commonAdapter.notifyDataSetChanged();
                }
                break;
            case 9: //挂牌或拍照完成
                if (resultCode == RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
            case 10: //写入上架区域
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    region = bundle.getString("result");
                    position = bundle.getInt("position");
                    ClothesBean bean = ordersBean.getClothes().get(position);
                    // Shelving is written locally as status 11 with its region and redrawn without
                    // a reload.
                    bean.setStatus(11);
                    bean.setRegion(region);
                    commonAdapter.notifyDataSetChanged();
                }
                break;
            case 12:
                if (resultCode == RESULT_OK) {
                    // Reloads only memberBean; the views are not refreshed.
                    loadPayUserDate(new JsonCallback<LzyResponse<MemberBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                            OrderDeterMineActivity.this.memberBean = response.body().getData();
                        }
                    });
                }
                break;
            // Address editing result; reloads the order.
            case 13:
                if (resultCode == RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
            case 20:
                if (resultCode == RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
            case 25:
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    ClothesBean clothes = (ClothesBean) bundle.getSerializable("clothes");
                    // Signature images returned by SignaturesActivity. With images they are
                    // uploaded first; without, the garment or whole order is signed directly.
                    mFlawImgBwans = (List<FlawImgBwan>) bundle.getSerializable("signImg");
                    if (mFlawImgBwans != null && mFlawImgBwans.size() > 0) {
                        updateSign(clothes, mFlawImgBwans);
                    } else {
                        // A null garment means the sign-all dialog started the signature, so the
                        // whole order is set to status 16.
                        if (clothes != null) {
                            //签收衣服
                            signClothes(clothes);
                        } else {
                            updateOrderStatus(16, "全部签收");
                        }
                    }
                }
                break;
            case 30:
                if (resultCode == RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
        }
    }


    // 更新签名
    private void updateSign(final ClothesBean clothes, final List<FlawImgBwan> imgUrl) {
        Gson gson = new Gson();
        PostRequest<LzyResponse<Void>> params = OkGo.<LzyResponse<Void>>post(Urls.URL_setAutograph).tag(this)
                .params("orderId", orderId);
        if (clothes != null)
            params.params("clothesId", clothes.getId().get$oid());
        // Logged and sent as the autograph parameter.
        String value = gson.toJson(imgUrl);
        OkLogger.i("value  " + value);
        if (value != null)
            params.params("autograph", value);
        else
            params.params("autograph", "[]");
        params.execute(new JsonCallback<LzyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                if (clothes != null) {
                    //签收衣服
                    signClothes(clothes);
                } else {
                    updateOrderStatus(16, "全部签收");
                }
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                final HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonBubble.showError(OrderDeterMineActivity.this, httpErrorException.getInfo(), new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        super.alreadyHide(bubbleView, bubbleInfo);
                    }
                });
            }
        });
    }

    //订单取消
    private void cancelOrder() {
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post("https://api.laundry-service.example/xyjacc/soa/appApi/cancelOrder").tag(this)
                .params("orderId", orderId)
                .params("cancelReason", "店员取消订单");
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "取消成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        isEventBus = true;
                        finish();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("撤单失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    //更新订单状态
    private void updateOrderStatus(final int status, final String hint) {
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post("https://api.laundry-service.example/xyjacc/soa/appApi/updateOrderStatus").tag(this)
                .params("orderId", orderId)
                .params("status", status);
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, hint + "成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        super.alreadyHide(bubbleView, bubbleInfo);
                        isEventBus = true;
                        if (2 == status) {
                            //标记可揽件后进入收衣页面
                            Intent intent = new Intent(OrderDeterMineActivity.this, ReceiveClothesActivity.class);
                            intent.putExtra("orderId", orderId);
                            try {
                                // memberBean is read without a null check; a failure is swallowed
                                // and the page opens without the customer fields.
                                intent.putExtra("userId", memberBean.getUserId().get$oid());
                                intent.putExtra("name", memberBean.getName());
                                intent.putExtra("phone", memberBean.getPhone());
                                WxInfoBean wxInfo = memberBean.getWxInfo();
                                if (wxInfo != null) {
                                    intent.putExtra("wxname", wxInfo.getNickName());
                                }
                            } catch (Exception e) {
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            refreshLayout.setRefreshing(true);
                            onRefresh();
                            // hintHint reads the ordersBean held before this change, because the
                            // reload just started has not returned yet.
                            if (status == 16) {  //未支付提示
                                hintHint();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                final HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonHello.getErrorHello(hint + "失败", httpErrorException.getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    //更新衣服的洗唛
    private void updateWashingMark(ClothesBean bean, final String washingMark) {
        PostRequest<LzyResponse<ShopBean>> request = OkGo.<LzyResponse<ShopBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/updateWashingMark").tag(this)
                .params("clothesId", bean.getId().get$oid())
                .params("orderId", ordersBean.get_id().get$oid())
                .params("washingMark", washingMark);
        request.execute(new DialogCallback<LzyResponse<ShopBean>>(this, "分配水洗唛中...") {
            @Override
            public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                OrderDeterMineActivity.this.onRefresh();
                isEventBus = true;
            }

            @Override
            public void onError(Response<LzyResponse<ShopBean>> response) {
                LemonHello.getErrorHello("分配水洗唛失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    //签收衣服
    private void signClothes(final ClothesBean bean) {
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post("https://api.laundry-service.example/xyjacc/soa/appApi/updateClothesStatus").tag(this)
                .params("orderId", ordersBean.get_id().get$oid())
                .params("clothesId", bean.getId().get$oid())
                .params("status", 13);
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "签收成功");
                bean.setStatus(13);
                commonAdapter.notifyDataSetChanged();
                isEventBus = true;
                refreshLayout.setRefreshing(true);
                onRefresh();
                hintHint();
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("签收失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    //订单未支付提示框
    private void hintHint() {
        long onAccountFee = ordersBean.getOnAccountFee();
        int payFlag = ordersBean.getPayFlag();
        boolean isPayOrder = OrderUtils.isPayOrder(payFlag, onAccountFee);
        if (!isPayOrder) {
            LemonHelloInfo info = new LemonHelloInfo()
                    .setTitle("提示").setContent("该订单还没有完成支付，您需要在交付衣服之前完成支付。")
                    .addAction(new LemonHelloAction("我知道了", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide(null);
                        }
                    }));
            info.show(this);
        }
    }

    //权限申请
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanently denied permission leads to the app-settings dialog; other denials do
        // nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else if (!EasyPermissions.hasPermissions(this, callPerssiom)) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls back into the two methods
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestEasyPermissions() {
        // Request code 1 is the only code used.
        EasyPermissions.requestPermissions(this, "需要申请权限", 1, callPerssiom);
    }

    //打电话
    private void call(String phone) {
        if (EasyPermissions.hasPermissions(this, callPerssiom)) {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            requestEasyPermissions();
        }
    }

    /**
     * Every exit path passes through here, so a change made on this screen is announced once with
     * UpDataListEvent(0) just before closing.
     */
    @Override
    public void finish() {
        if (isEventBus) {
            EventBus.getDefault().post(new UpDataListEvent(0));
        }
        super.finish();
    }

    /**
     * Single entry for reloads from swipe, results, events and after server writes; each call
     * starts a new order request.
     */
    @Override
    public synchronized void onRefresh() {
        loadOrderDetails();
    }

    /**
     * Same member query as loadUserData, but the caller supplies the callback.
     */
    private void loadPayUserDate(JsonCallback<LzyResponse<MemberBean>> jsonCallback) {
        PostRequest<LzyResponse<MemberBean>> request = OkGo.<LzyResponse<MemberBean>>post("https://api.laundry-service.example/xyjacc/soa/appApi/findUserByParam").tag(this)
                .params("userId", ordersBean.getUserId().get$oid())
                .params("originalMid", ordersBean.getOriginalMid(this));
        request.execute(jsonCallback);
    }

    /**
     * Reloads on list events of type 17 or 25. The type-0 event this screen posts in finish is
     * ignored, so it does not reload itself.
     */
    @Subscribe
    public void onEvent(UpDataListEvent memberEvent) {
        if (memberEvent.getType() == 17 || memberEvent.getType() == 25) {
            onRefresh();
        }
    }

    /**
     * Image edits sent through the event bus follow the same path as request code 4.
     */
    @Subscribe
    public void onEvent(UpImgEvent upImgEvent) {
        if (upImgEvent != null) {
            updateImg(upImgEvent.getClothesBean(), upImgEvent.getPosition());
        }
    }

    /**
     * Order photo lists sent through the event bus are uploaded by updateOrderImg.
     */
    @Subscribe
    public void onEvent(UpDataOrderColtheBean upDataOrderColtheBean) {
        if (upDataOrderColtheBean != null) {
            updateOrderImg(upDataOrderColtheBean.getBitmapsFilePath());
        }
    }

    /**
     * Unregisters before super.onDestroy to balance the register in initUI.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //删除洗衣效果或瑕疵
    private void updateWashingEffect(final int position, String clothesId, final List<String> objects, final String wash, final int type) {
        final List<String> newWashEffectList = new ArrayList<>();
        newWashEffectList.addAll(objects);
        newWashEffectList.remove(wash);
        String sb = ToolsUtils.listToString(newWashEffectList, ",");
        final String washEffects = sb.toString();
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        httpParams.put("clothesId", clothesId);
        // Any type other than 1 or 2 sends neither list.
        switch (type) {
            case 1:
                httpParams.put("washEffect", washEffects);
                break;
            case 2:
                httpParams.put("flaw", washEffects);
                break;
        }
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post("https://api.laundry-service.example/xyjacc/soa/appApi/updateClothesWashEffect").tag(this)
                .params(httpParams);
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "删除成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        switch (type) {
                            case 1:
                                // The position is the adapter row, applied to ordersBean's garment
                                // list.
                                ordersBean.getClothes().get(position).setWashEffect(newWashEffectList);
                                break;
                            case 2:
                                ordersBean.getClothes().get(position).setFlaw(newWashEffectList);
                                break;
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("删除失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    /**
     * Adds the single "more" toolbar item. It stays hidden until an order is loaded, and each tap
     * builds the entries from the current order state.
     */
    @Override
    public void addMenu(Menu mMenu) {
        OkLogger.i("------>addMenu");
        MenuItem mItem = mMenu.add("")
                .setIcon(R.mipmap.ic_tab_more);
        mItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mItem.setVisible(true);
        if (ordersBean == null) {
            mItem.setVisible(false);
        } else {
            mItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Labels and icons are added in step so that each label's index matches its
                    // icon's index; removals also take both together.
                    List<String> list = new ArrayList<>();
                    List<Drawable> icons = new ArrayList<>();
                    if (mOrderDetailPopwin == null) {
                        mOrderDetailPopwin = new OrderDetailPopwin(OrderDeterMineActivity.this);
                    }
                    //查看签名和查看图片
                    final List<FlawImgBwan> autograph = ordersBean.getAutograph();
                    final List<FlawImgBwan> clothesImg = ordersBean.getClothesImg();
                    int status = ordersBean.getStatus();
                    Drawable look_signatur = getResources().getDrawable(R.mipmap.look_signatur);
                    Drawable lookpit = getResources().getDrawable(R.mipmap.ic_photo);
                    Drawable ic_photograph = getResources().getDrawable(R.mipmap.ic_photograph);

                    // Orders past status 2 can be deleted, signatures and photos can be viewed,
                    // and a photo can be taken.
                    if (status != 1 && status != 2) {
                        list.add("删除订单");
                        icons.add(getResources().getDrawable(R.mipmap.cancel_order));
                        // Delivery entries appear above status 3, for deliver type 1, except
                        // status 16, and are removed if the status log already contains 12.
                        if (status > 3 && ordersBean.getDeliverType() == 1 && status != 16) {//送件相关操作
                            list.add("完善地址");
                            list.add("确认可送件");
                            Drawable verify_order = getResources().getDrawable(R.mipmap.verify_order);
                            Drawable complete_address = getResources().getDrawable(R.mipmap.complete_address);
                            icons.add(complete_address);
                            icons.add(verify_order);
                            for (Integer integer : ordersBean.getStatusLog()) {
                                if (12 == integer) {
                                    list.remove("完善地址");
                                    list.remove("确认可送件");
                                    icons.remove(complete_address);
                                    icons.remove(verify_order);
                                }
                            }
                        }
                        //判断是否是已经挂账
                        long onAccountFee = ordersBean.getOnAccountFee();
                        Drawable ic_chargoffs = getResources().getDrawable(R.mipmap.verify_order);
                        // Write-off is offered while an on-account fee is outstanding and payFlag
                        // is not 1.
                        if (onAccountFee > 0 && ordersBean.getPayFlag() != 1) {
                            list.add("销账");
                            icons.add(ic_chargoffs);
                        } else {
                            if (list.contains("销账")) {
                                list.remove("销账");
                            }
                            if (icons.contains(ic_chargoffs)) {
                                icons.remove(ic_chargoffs);
                            }
                        }

                        list.add("查看签名");
                        icons.add(look_signatur);
                        list.add("查看图片");
                        icons.add(lookpit);
                        list.add("拍照");
                        icons.add(ic_photograph);

                    } else {
                        // Status 1 or 2: cancel, complete address and confirm pickup; the last two
                        // are removed once the status log contains 2.
                        list.add("取消订单");
                        list.add("完善地址");
                        list.add("确认可揽件");

                        Drawable verify_order = getResources().getDrawable(R.mipmap.verify_order);
                        Drawable complete_address = getResources().getDrawable(R.mipmap.complete_address);
                        icons.add(getResources().getDrawable(R.mipmap.cancel_order));
                        icons.add(complete_address);
                        icons.add(verify_order);
                        for (Integer integer : ordersBean.getStatusLog()) {
                            if (2 == integer) {
                                list.remove("确认可揽件");
                                list.remove("完善地址");
                                icons.remove(verify_order);
                                icons.remove(complete_address);
                            }
                        }
                    }

                    // Entries whose content is empty are removed so their viewers never open with
                    // nothing.
                    if (autograph == null || autograph.size() == 0) {
                        if (list.contains("查看签名")) {
                            list.remove("查看签名");
                        }
                        if (icons.contains(look_signatur)) {
                            icons.remove(look_signatur);
                        }
                    }
                    if (clothesImg == null || clothesImg.size() == 0) {
                        if (list.contains("查看图片")) {
                            list.remove("查看图片");
                        }

                        if (icons.contains(lookpit)) {
                            icons.remove(lookpit);
                        }
                    }

                    // The order note entry is always last.
                    list.add("订单备注");
                    Drawable comment = getResources().getDrawable(R.mipmap.comment);
                    icons.add(comment);
                    mOrderDetailPopwin.setOnClickListener(new OrderDetailPopwin.OnClickListener() {
                        @Override
                        public void onClick(String name) {
                            switch (name) {
                                // Cancelling needs a second confirm; cancelOrder runs after the
                                // dialog's hide animation ends.
                                case "取消订单": {
                                    zhuGeTrack("订单详情-【订单取消】按钮点击量");
                                    LemonHello.getInformationHello("您确定要取消该订单吗？", "")
                                            .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide(null);
                                                }
                                            }))
                                            .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                                        @Override
                                                        public void back() {
                                                            cancelOrder();
                                                        }
                                                    });
                                                }
                                            }))
                                            .show(OrderDeterMineActivity.this);
                                }
                                break;
                                case "完善地址": {
                                    // Needs memberBean for the service region; request 13 reloads
                                    // on return.
                                    if (memberBean == null)
                                        break;
                                    Intent intent = new Intent(OrderDeterMineActivity.this, EditAddressActivity.class);
                                    intent.putExtra("address", ordersBean.getActualAddress());
                                    intent.putExtra("userId", ordersBean.getUserId().get$oid());
                                    intent.putExtra("merchantId", ordersBean.getOriginalMid(OrderDeterMineActivity.this));
                                    intent.putExtra("serviceRegion", memberBean.getServiceRegion());
                                    intent.putExtra("district", ordersBean.getDistrict());
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("hint", "标记送件");
                                    startActivityForResult(intent, 13);
                                }
                                break;
                                case "确认可揽件": {
                                    zhuGeTrack("订单详情-【揽件标记】按钮点击量");
                                    // Status 2 leads updateOrderStatus into the collecting page.
                                    updateOrderStatus(2, "揽件标记");
                                }
                                break;
                                case "确认可送件": {
                                    zhuGeTrack("订单详情-【标记送件】按钮点击量");
                                    updateOrderStatus(12, "标记送件");
                                }
                                break;
                                case "查看签名": {
                                    mDialogSignView.show(autograph);
                                }
                                break;
                                // Deleting needs a second confirm; deleteOrder runs after the
                                // dialog hides.
                                case "删除订单": {
                                    zhuGeTrack("订单详情-【标记为测试订单】按钮点击量");
                                    LemonHello.getInformationHello("您确定要删除该订单吗？", "")
                                            .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide(null);
                                                }
                                            }))
                                            .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide(new LemonHelloView.HideEndBack() {
                                                        @Override
                                                        public void back() {
                                                            deleteOrder();
                                                        }
                                                    });
                                                }
                                            }))
                                            .show(OrderDeterMineActivity.this);
                                }
                                break;
                                case "销账":
                                    writeOffOnAccountOrder(ordersBean.getOnAccountFee());
                                    break;
                                case "订单备注": {
                                    // Reuses the dialog after the first open; its decor view
                                    // contains the same inflated layout, so the widget lookups
                                    // below still work.
                                    View inflate = mAlertDialog == null ? LayoutInflater.from(OrderDeterMineActivity.this).inflate(R.layout.custom_dialog, null) : mAlertDialog.getWindow().getDecorView();
                                    if (mAlertDialog == null)
                                        mAlertDialog = new AlertDialog.Builder(OrderDeterMineActivity.this)
                                                .setView(inflate).create();
                                    mAlertDialog.show();
                                    TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
                                    tv_title.setText("订单备注");

                                    final EditText custom_dialog = (EditText) inflate.findViewById(R.id.custom_dialog);
                                    custom_dialog.setHint("请输入备注");
                                    Button dialog_cancel = (Button) inflate.findViewById(R.id.dialog_cancel);
                                    Button dialog_ok = (Button) inflate.findViewById(R.id.dialog_ok);
                                    // Clears the text on each open, so an earlier unsent note does
                                    // not come back.
                                    custom_dialog.setText("");
                                    InputMethodManager imm = (InputMethodManager) OrderDeterMineActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(custom_dialog, 2);
                                    imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            InputMethodManager imm = (InputMethodManager) OrderDeterMineActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                                            custom_dialog.setText("");
                                            mAlertDialog.dismiss();
                                        }
                                    });
                                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            InputMethodManager imm = (InputMethodManager) OrderDeterMineActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(custom_dialog.getWindowToken(), 0);
                                            String str = custom_dialog.getText().toString().trim();
                                            // A non-empty note is sent and the dialog closes on
                                            // success; an empty one shows a toast and closes at
                                            // once.
                                            if (!TextUtils.isEmpty(str)) {
                                                updateOrderDesc(str);
                                                custom_dialog.setText("");
                                            } else {
                                                Toast.makeText(OrderDeterMineActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                                                custom_dialog.setText("");
                                                mAlertDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                                break;
                                case "查看图片":
                                    mDialogOrderPitView.show(clothesImg);
                                    break;
                                case "拍照": {
                                    Intent intent = new Intent(OrderDeterMineActivity.this, CameraOrderActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    // Request 9 reloads the order after the photo page returns OK.
                                    startActivityForResult(intent, 9);
                                }
                                break;
                            }
                        }
                    });
                    mOrderDetailPopwin.setListAndIcons(list, icons);
                    showPopupWindow(mOrderDetailPopwin);
                    // Returning false lets the menu system continue its normal handling of the
                    // click.
                    return false;
                }
            });
        }
    }

    /**
     * Saves the order note and, on success, shows it in the footer and closes the note dialog
     * without reloading.
     */
    private void updateOrderDesc(final String orderNote) {
        PostRequest<LzyResponse<Void>> postRequest = OkGo.<LzyResponse<Void>>post(Urls.URL_updateOrderDesc).tag(this)
                .params("orderId", orderId)
                .params("orderNote", orderNote);
        postRequest.execute(new DialogCallback<LzyResponse<Void>>(this, "更新备注信息...") {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "更新订单备注成功");
                foot_tv12.setVisibility(View.VISIBLE);
                foot_tv_12.setVisibility(View.VISIBLE);
                foot_tv_12.setText(orderNote);
                mAlertDialog.dismiss();
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                Toast.makeText(OrderDeterMineActivity.this, "更新订单备注失败\n" + httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //销账订单
    private void writeOffOnAccountOrder(long debtFee) {
        if (memberBean == null)
            return;
        HttpParams httpParams = new HttpParams();
        httpParams.put("fee", debtFee);
        httpParams.put("userId", memberBean.getUserId().get$oid());
        httpParams.put("oid", orderId);

        Intent intent = new Intent(OrderDeterMineActivity.this, TabPayActivity.class);
        intent.putExtra("httpParams", httpParams);
        intent.putExtra("isGZ", 5);
        intent.putExtra("httpUrl", Urls.URL_writeOffOnAccountOrder);
        intent.putExtra("httpUrlWZ", Urls.URL_qrPay_writeOffOnAccountOrder);
        startActivityForResult(intent, 30);
    }

    /**
     * Marks the order invalid on the server. Success returns RESULT_OK to the caller and closes
     * the screen after the bubble hides.
     */
    private void deleteOrder() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);//订单id,字符串；
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post(Urls.URL_setOrderInvalid).tag(this).params(httpParams);
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(OrderDeterMineActivity.this, "删除成功", new LemonBubbleLifeCycleDelegate() {
                    @Override
                    public void willShow(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {

                    }

                    @Override
                    public void alreadyShow(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {

                    }

                    @Override
                    public void willHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {

                    }

                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("删除订单失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    //关于衣服更多的pop
    private void createOtherCode_Pop(final ClothesBean item) {
        mOtherContentView = LayoutInflater.from(this).inflate(R.layout.other_code_popwindow, null);
        otherCodePop = new PopupWindow(mOtherContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        otherCodePop.setContentView(mOtherContentView);
        otherCodePop.setBackgroundDrawable(new BitmapDrawable());
        otherCodePop.setOutsideTouchable(true);
        //监听item
        TextView tv_other_code = (TextView) mOtherContentView.findViewById(R.id.tv_other_code);  //加载显示附件dialog
        TextView tv_time = (TextView) mOtherContentView.findViewById(R.id.tv_time);  //加载显示订码时间dialog
        TextView tv_signatures = (TextView) mOtherContentView.findViewById(R.id.tv_signature);  //显示签名
        TextView tv_compensation = (TextView) mOtherContentView.findViewById(R.id.tv_compensation);  //显示赔偿

        tv_other_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 asks for an attachment name that becomes a sub-item of this garment.
                hintEdit(1, item);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintEdit(2, item);
            }
        });
        tv_signatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(OrderDeterMineActivity.this, "查看签名", Toast.LENGTH_SHORT).show();
                List<FlawImgBwan> autograph = item.getAutograph();
                if (autograph != null && autograph.size() != 0) {
                    mDialogSignView.show(autograph);
                }
            }
        });
        tv_compensation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup before opening the compensation page; request 3 reloads on
                // return.
                otherCodePop.dismiss();
                Intent intent = new Intent(OrderDeterMineActivity.this, ConfirmCompensateActivity.class);
                intent.putExtra("bean", item);
                intent.putExtra("userId", ordersBean.getUserId().get$oid());
                intent.putExtra("date", ordersBean.getCreateTime().get$date());
                intent.putExtra("payType", ordersBean.getPayType());
                intent.putExtra("subType", ordersBean.getSubCashType());
                intent.putExtra("orderNo", ordersBean.getOrderNo());
                intent.putExtra("orderId", ordersBean.get_id().get$oid());
                intent.putExtra("compensteType", 2);
                startActivityForResult(intent, 3);
            }
        });

    }

    //显示附件对话框 type = 1 为附件  2 为时间
    private void hintEdit(final int type, final ClothesBean item) {
        View view = View.inflate(this, R.layout.dialog_other_code, null);
        AlertDialog.Builder show = new AlertDialog.Builder(this);
        show.setView(view);
        //实例化对象
        final AlertDialog alertDialog = show.create();
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (type == 1) {
            tvName.setText("衣物附件名称");
            LinearLayout ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            final EditText et_other_code = (EditText) view.findViewById(R.id.et_other_code);
            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            ll_edit.setVisibility(View.VISIBLE);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行输入提交，如果点确定后没有输入相关add名字提示
                    String strName = et_other_code.getText().toString();
                    // An empty name keeps the dialog open and refocuses the field; a name starts
                    // the service lookup and closes it.
                    if (TextUtils.isEmpty(strName)) {
                        Toast.makeText(OrderDeterMineActivity.this, "名称不能为空,请重新输入", Toast.LENGTH_SHORT).show();
                        et_other_code.requestFocus();
                        et_other_code.setText("");
                    } else {
                        //加载后台配置的Service
                        loadMerchantZdyService(strName, item);
                        alertDialog.dismiss();
                    }
                }
            });
            // Keeps the keyboard up for the name field.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            if (item.getName() != null)
                tvName.setText(item.getName());
            LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            TextView tv_code_time = (TextView) view.findViewById(R.id.tv_code_time);
            TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            TextView tv_putaway = (TextView) view.findViewById(R.id.tv_putaway);
            TextView tv_sign_time = (TextView) view.findViewById(R.id.tv_sign_time);

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            ll_time.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });


            CreateTimeBean pressCodeTime = item.getPressCodeTime();
            // Each missing time hides its line.
            if (pressCodeTime == null) {
                tv_code_time.setVisibility(View.GONE);
            } else {
                tv_code_time.setText("钉码时间: " + ToolsUtils.getData(pressCodeTime.get$date()));
            }

            CreateTimeBean hangBrandTime = item.getHangBrandTime();
            if (hangBrandTime == null) {
                tv_mark.setVisibility(View.GONE);
            } else {
                tv_mark.setText("挂牌时间: " + ToolsUtils.getData(hangBrandTime.get$date()));
            }

            CreateTimeBean shelvesTime = item.getOnShelvesTime();
            if (shelvesTime == null) {
                tv_putaway.setVisibility(View.GONE);
            } else {
                tv_putaway.setText("上架时间: " + ToolsUtils.getData(shelvesTime.get$date()));
            }

            CreateTimeBean receiveClothesTime = item.getReceiveClothesTime();
            CreateTimeBean finishTime = item.getFinishTime();
            // Sign time prefers the receive time and falls back to the finish time.
            if (receiveClothesTime == null) {
                if (finishTime == null) {
                    tv_sign_time.setVisibility(View.GONE);
                } else {
                    tv_sign_time.setText("签收时间: " + ToolsUtils.getData(finishTime.get$date()));
                }
            } else {
                tv_sign_time.setText("签收时间: " + ToolsUtils.getData(receiveClothesTime.get$date()));
            }
        }
        alertDialog.show();
    }

    //加载后台配置的Service
    private void loadMerchantZdyService(final String name, final ClothesBean item) {
        GetRequest<LzyResponse<ServiceBean_Code>> request = OkGo.<LzyResponse<ServiceBean_Code>>get(Urls.URL_getMerchantZdyService).tag(this);
        request.execute(new DialogCallback<LzyResponse<ServiceBean_Code>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<ServiceBean_Code>> response) {
                ServiceBean_Code serviceBean_code = response.body().getData();
                if (serviceBean_code != null) {
                    ServiceBean service = serviceBean_code.getService();
                    SubCodeClothesBean bean = new SubCodeClothesBean();
                    // Reads the first price entry, so the service needs at least one.
                    DryCleanPriceBean dryCleanPrice = (DryCleanPriceBean) service.getDryCleanPrice().get(0);
                    List<SubCodeClothesBean.DryCleanPriceBean> list = new ArrayList<>();
                    SubCodeClothesBean.DryCleanPriceBean dryCleanBean = bean.new DryCleanPriceBean();
                    dryCleanBean.setDcpId(dryCleanPrice.getId());
                    dryCleanBean.setDcName(dryCleanPrice.getName());
                    dryCleanBean.setPrice(dryCleanPrice.getPrice());
                    dryCleanBean.setType(dryCleanPrice.getType());
                    list.add(dryCleanBean);
                    bean.setName(name);
                    bean.setDryCleanBean(list);
                    bean.setcId(service.get_id());
                    bean.setpId(item.getId());

                    String subClothes = new Gson().toJson(bean);
                    setSubCode(subClothes);
                }

            }

            @Override
            public void onError(Response<LzyResponse<ServiceBean_Code>> response) {
                LemonHello.getErrorHello("获取服务失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    //将自定义服务添加到对应的衣物上
    private void setSubCode(String subClothes) {
        PostRequest<LzyResponse<ServiceBean>> request = OkGo.<LzyResponse<ServiceBean>>post(Urls.URL_setSubCode).tag(this)
                .params("orderId", orderId)
                .params("subClothes", subClothes);
        request.execute(new DialogCallback<LzyResponse<ServiceBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<ServiceBean>> response) {
                OrderDeterMineActivity.this.onRefresh();
                otherCodePop.dismiss();
            }

            @Override
            public void onError(Response<LzyResponse<ServiceBean>> response) {
                LemonHello.getErrorHello("获取服务失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(OrderDeterMineActivity.this);
            }
        });
    }

    /**
     * Shows a popup at the bottom with the window dimmed to 0.4. Each call sets a new dismiss
     * listener that puts alpha back to 1.0.
     */
    private void showPopupWindow(final PopupWindow p) {
        // A freshly inflated copy of the screen layout is passed as the popup's anchor view.
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_order_determine, null);
        p.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        p.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
