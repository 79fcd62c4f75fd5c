/*
 * Runs the order-intake screen for one order. It loads the order by id and lists each clothes item
 * with its services, colour, flaws, wash effects and photos. The operator can edit those fields,
 * delete items, mark items urgent with a fee, and then go on to settlement. Edits made here are
 * posted to the server and applied to ordersBean in the success callback; photo updates are
 * applied locally first and rolled back when the error dialog closes, and results from the colour
 * and wash-effect screens are written straight into ordersBean. The loaded ordersBean feeds the
 * list adapter, the urgent checkbox footer and the settle button state, so after its clothes list
 * changes the adapter, count, checkboxes and checkStuts must be refreshed together. Child screens
 * report back through onActivityResult by request code, an event-bus message can close the screen,
 * and finish always hands the current order and merchant id back to the caller.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.google.gson.Gson;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.DryCleanBean;
import com.gallerel.xiyijiang.bean.DryCleanPriceBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MemberBean;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.bean.WxInfoBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.common.CameraReorderActivity;
import com.gallerel.xiyijiang.ui.activity.common.ColorClotheActivity;
import com.gallerel.xiyijiang.ui.activity.common.WashingEffectActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.SettleAccountActivity;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.gallerel.xiyijiang.widget.FlowLayout;
import com.gallerel.xiyijiang.widget.MoreListView;
import com.gallerel.xiyijiang.widget.SerivceLinearLayout;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.FlawDialog;
import com.gallerel.xiyijiang.widget.dialog.UrgentKeyboardDialog;
import com.gallerel.xiyijiang.widget.imagelook.DialogNameView;
import com.gallerel.xiyijiang.widget.placeholder.CircleTransform;
import com.gallerel.xiyijiang.widget.placeholder.RoundTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReceiveScanActivity extends BaseActivity implements View.OnClickListener {

    private EmptyLayout mListView;
    private TextView mTvStandard;
    private TextView mTvClothesSize;
    /**
     * Order id from the launching intent. Every request in this screen is keyed by it except the
     * user lookup.
     */
    private String orderId;
    private CommonAdapter commonAdapter;
    /**
     * The order as last returned by loadOrderDetails, and null until that succeeds. The adapter is
     * built from its getClothes() list, and positions captured in row callbacks and result extras
     * index into that list.
     */
    private OrdersBean ordersBean;
    private TextView tv_name, tv_phone, tv_balance;
    private ImageView img_head;
    /**
     * Customer id, taken first from the intent and replaced when a customer is picked under
     * request 21. It is sent with the user lookup and the settle update.
     */
    private String userId;
    private LinearLayout ll_tab_customer;
    private DialogNameView dialogView;
    /**
     * Starts false and becomes true after the first successful urgent update on this screen. From
     * then on, each urgent update also sends needClean=true. No shown code sets it back to false.
     */
    private boolean hasFirstUrgent;
    private TextView tv_urgent;
    private LinearLayout ll_urgent;
    private MoreListView listview;
    private ImageView iv_urgent;
    /**
     * Holds one CheckBox per clothes item, in the same order as ordersBean.getClothes().
     * addUrgentItem rebuilds it.
     */
    private FlowLayout flow_contain;
    /**
     * Merchant id from the intent or the customer picker. It is sent as originalMid and returned
     * to the caller in finish.
     */
    private String merchantId;

    @Override
    public void initUI() {

        setToolBarTitle("收衣开单");
        // Created once and reused by every row's thumbnail tap to preview that item's images.
        dialogView = new DialogNameView(this);
        mListView = (EmptyLayout) findViewById(R.id.lv_order);
        mTvStandard = (TextView) findViewById(R.id.tv_standard);
        mTvClothesSize = (TextView) findViewById(R.id.tv_goods_count);
        ll_tab_customer = (LinearLayout) findViewById(R.id.ll_tab_customer);
        mTvStandard.setOnClickListener(this);
        ll_tab_customer.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        img_head = (ImageView) findViewById(R.id.img_head);
        // The urgent footer is attached to the ListView inside EmptyLayout, so the panel scrolls
        // as the last entry below the clothes rows.
        listview = mListView.getListView();


        //底部加急布局
        View v = LayoutInflater.from(this).inflate(R.layout.foot_urgent, null);
        iv_urgent = (ImageView) v.findViewById(R.id.iv_urgent);
        flow_contain = (FlowLayout) v.findViewById(R.id.flow_contain);
        tv_urgent = (TextView) v.findViewById(R.id.tv_urgent);
        ll_urgent = (LinearLayout) v.findViewById(R.id.ll_urgent);
        // The footer is added here, and updateUi sets the adapter only after the order request
        // returns. On older platform versions, ListView accepts footers only before an adapter is
        // set.
        listview.addFooterView(v);
        iv_urgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The panel's visibility is the urgent on/off state. UrgentStatus reads the same
                // visibility before settling, so hiding the panel is what turns the urgent checks
                // off.
                int visibility = ll_urgent.getVisibility();
                if (visibility == View.GONE) {
                    iv_urgent.setImageResource(R.mipmap.open_urgent);
                    ll_urgent.setVisibility(View.VISIBLE);
                    if (ordersBean != null) {
                        List<ClothesBean> clothes = ordersBean.getClothes();
                        if (clothes != null && clothes.size() > 2) {
                            // setStackFromBottom only lays the list out again when the value
                            // changes. Turning it off first makes the following true a real
                            // change, so with more than two items the list re-anchors at the
                            // bottom and the just-opened panel comes into view.
                            if (listview.isStackFromBottom()) {
                                listview.setStackFromBottom(false);
                            }
                            listview.setStackFromBottom(true);
                        }

                    }

                    // The fee text is cleared before the boxes are checked. Each box whose state
                    // changes fires updateUrgentOrder with this empty text, and that method does
                    // nothing on an empty price, so opening the panel sends no request.
                    tv_urgent.setText("");
                    int childCount = flow_contain.getChildCount();
                    if (childCount != 0) {
                        for (int i = 0; i < childCount; i++) {
                            CheckBox childAt = (CheckBox) flow_contain.getChildAt(i);
                            childAt.setChecked(true);
                        }
                    }


                } else {

                    // Closing asks the server to drop the order's urgent data. The fee text and
                    // checkbox states stay as they are here and are reset the next time the panel
                    // is opened.
                    clearUrgentOrder();
                    iv_urgent.setImageResource(R.mipmap.close_urgent);
                    ll_urgent.setVisibility(View.GONE);
                }
            }
        });
        tv_urgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown fee is turned back into an amount so the keypad dialog opens prefilled
                // with the current value.
                String price = tv_urgent.getText().toString();
                Long strPrice = AmountUtils.changeY2FLong(price);
                UrgentKeyboardDialog urgentKeyboardDialog = new UrgentKeyboardDialog(ReceiveScanActivity.this, R.style.myDialogTheme, "费用", strPrice);
                urgentKeyboardDialog.show();
                urgentKeyboardDialog.setOnBackKeyClickListener(new UrgentKeyboardDialog.OnBackKeyClickListener() {
                    @Override
                    public void onSubmit(String data) {  //数据
                        try {
                            // The input makes a round trip through changeY2FLong and
                            // changeF2YAndZero so the field always shows the normalised text. An
                            // entry that converts to zero comes back as "0.00" and leaves the
                            // field blank.
                            Long aLong = AmountUtils.changeY2FLong(data);
                            String priceData = AmountUtils.changeF2YAndZero(aLong);
                            if ("0.00".equals(priceData)) {
                                tv_urgent.setText("");
                            } else {
                                tv_urgent.setText(priceData);
                            }

                            // This is also called for "0.00". That text is not empty, converts to
                            // zero, and so takes the clear branch in updateUrgentOrder. If a
                            // conversion throws, neither the text nor the server is updated.
                            updateUrgentOrder(priceData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });


    }

    /**
     * Sends the fee and the ids of the checked clothes as the order's urgent setting. An empty
     * price returns at once. A zero or negative amount, or no checked box, sends a clear request
     * instead. Checkbox listeners and the keypad submit both call this, passing the current fee
     * text.
     */
    private void updateUrgentOrder(String price) {
        if (!TextUtils.isEmpty(price)) {
            Long aLong = AmountUtils.changeY2FLong(price);
            List<ClothesBean> clothes = ordersBean.getClothes();
            List<String> clothesId = new ArrayList<>();
            // Checkbox i stands for clothes item i. This holds only while flow_contain is rebuilt
            // by addUrgentItem in the same order as ordersBean.getClothes(), which happens after
            // every load and every deletion.
            for (int i = 0; i < flow_contain.getChildCount(); i++) {
                CheckBox childAt = (CheckBox) flow_contain.getChildAt(i);
                boolean checked = childAt.isChecked();
                if (checked) {
                    clothesId.add(clothes.get(i).getId().get$oid());
                }
            }

            if (clothesId.size() == 0 || aLong <= 0) {
                clearUrgentOrder();
            } else {
                // The ids are joined with commas and no trailing separator: ids a, b and c become
                // "a,b,c", and a single id is sent alone.
                String idStr = "";
                for (int i = 0; i < clothesId.size(); i++) {
                    idStr = idStr + clothesId.get(i);
                    if (i < clothesId.size() - 1) {
                        idStr = idStr + ",";
                    }

                }

                PostRequest<LzyResponse<OrdersBean>> params = OkGo.<LzyResponse<OrdersBean>>post(Urls.URL_setOrderUrgent)//
                        .tag(this)//
                        .params("orderId", orderId, true)
                        .params("clothesId", idStr, true)
                        .params("urgentFee", aLong.longValue(), true);
                // needClean is added only once an earlier urgent update in this screen has
                // succeeded. The first request of a session omits the parameter entirely rather
                // than sending false.
                if (hasFirstUrgent) {
                    params.params("needClean", hasFirstUrgent, true);
                }
                params.execute(new DialogCallback<LzyResponse<OrdersBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        // Only success sets the flag. A failed request leaves the next one without
                        // needClean.
                        hasFirstUrgent = true;
                        LemonBubble.showRightAutoHide(ReceiveScanActivity.this, "订单加急成功");
                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        // Failure only shows a dialog that hides itself. The fee text and
                        // checkboxes keep the values the server rejected.
                        LemonHello.getErrorHello("订单加急失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                            }
                                        });
                                    }
                                })).show(ReceiveScanActivity.this);
                    }
                });


            }


        }

    }

    private void clearUrgentOrder() {
        // Only the order id is sent. Success shows a bubble and changes no local state, so
        // ordersBean.isUrgent() and the fee are not updated here.
        OkGo.<LzyResponse<OrdersBean>>post(Urls.URL_clearOrderUrgentInfo)//
                .tag(this)//
                .params("orderId", orderId, true)//
                .execute(new DialogCallback<LzyResponse<OrdersBean>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        LemonBubble.showRightAutoHide(ReceiveScanActivity.this, "取消订单加急");

                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        LemonHello.getErrorHello("取消订单加急失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                            }
                                        });
                                    }
                                })).show(ReceiveScanActivity.this);
                    }
                });
    }

    @Override
    public void initData() {
        // Registration happens before the first request, and onDestroy unregisters, so the
        // subscription lasts for the activity's lifetime.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderId");
        userId = getIntent().getStringExtra("userId");
        merchantId = getIntent().getStringExtra("merchantId");
        OkLogger.i("merchantId--->" + merchantId);
        // The list, customer header and urgent footer are built only when this request succeeds,
        // inside updateUi.
        loadOrderDetails();
    }


    /**
     * Event types 0 and 25 close the screen. Closing goes through the overridden finish, so the
     * caller still receives the current order.
     */
    @Subscribe
    public void onEvent(UpDataListEvent upDataListEvent) {
        if (upDataListEvent.getType() == 0
                || upDataListEvent.getType() == 25) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(ReceiveScanActivity.this);
        super.onDestroy();
    }

    private void loadOrderDetails() {
        String preUrl = "https://api.laundry.example/acc/soa/appApi/getOrderById";
        // needDryClean=true is sent with the lookup. Each item's dry-clean list is what checkStuts
        // tests to enable settling.
        PostRequest<LzyResponse<OrdersBean>> request = OkGo.<LzyResponse<OrdersBean>>post(preUrl)
                .tag(this)
                .params("orderId", orderId, true)
                .params("needDryClean", true, true);
        request.execute(new DialogCallback<LzyResponse<OrdersBean>>(this, "订单详情获取中...") {

            @Override
            public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                // The whole order object is replaced and updateUi rebuilds the adapter and footer
                // from it. Returning from settlement (request 27) refreshes the screen the same
                // way.
                ordersBean = response.body().data;
                updateUi();
            }

            @Override
            public void onError(Response<LzyResponse<OrdersBean>> response) {
                // On failure ordersBean keeps its previous value, which is null on first load.
                // Closing the dialog finishes the screen after the hide animation ends, and finish
                // returns whatever ordersBean holds.
                LemonHello.getErrorHello("订单详情获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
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
                        })).show(ReceiveScanActivity.this);
            }
        });
    }

    private void updateUi() {

        // Runs before anything else so the settle button has a Boolean tag and the right colour.
        // onClick casts that tag to boolean.
        checkStuts();
        // A new adapter is built on every load. Each bind attaches fresh listeners that capture
        // this row's item and position, and those positions are what the request callbacks and
        // child screens use to find the item again.
        commonAdapter = new CommonAdapter<ClothesBean>(ReceiveScanActivity.this, ordersBean.getClothes(), R.layout.item_receive_scan_copy) {
            @Override
            public void convertPosition(ViewHolder helper, final ClothesBean item, final int position) {
                helper.setText(R.id.tv_cname, item.getName());

                // The hook and the service label appear only when the item has a non-empty
                // dry-clean name.
                String dryCleanName = item.getDryCleanName();
                if (dryCleanName != null && dryCleanName.length() > 0) {
                    helper.setVisibility(R.id.tv_hook, View.VISIBLE);
                    helper.setText(R.id.tv_dryCleanName, "服务: " + dryCleanName);
                    helper.setVisibility(R.id.tv_dryCleanName, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.tv_hook, View.GONE);
                    helper.setVisibility(R.id.tv_dryCleanName, View.GONE);
                }

                final SerivceLinearLayout sll_serivce = (SerivceLinearLayout) helper.getView(R.id.sll_serivce);

                // Tapping the hook posts an empty service list, which clears the item's services.
                // On success checkStuts then greys the settle button, because that item has no
                // service left.
                helper.setOnClickListener(R.id.tv_hook, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<DryCleanBean> dryClean = new ArrayList<DryCleanBean>();
                        updateClothesDryClean(item, dryClean, true);

                        // This repaints from the item's current data while the request is still in
                        // flight. The success callback replaces the item's list and refreshes
                        // every row.
                        sll_serivce.setViewData(item.getDryClean(), item.getOrgDryClean());
                    }
                });

                sll_serivce.setVisibility(View.VISIBLE);
                sll_serivce.setViewData(item.getDryClean(), item.getOrgDryClean());
                // Colour is edited in ColorClotheActivity. The result for request 28 writes the
                // returned colour at this position and refreshes the rows.
                helper.setOnClickListener(R.id.rl_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReceiveScanActivity.this, ColorClotheActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("clothesId", item.getId().get$oid());
                        intent.putExtra("orderId", orderId);
                        startActivityForResult(intent, 28);
                    }
                });

                // The service picker reports the full chosen list when dismissed, and that list
                // replaces the item's services on the server.
                sll_serivce.setOnDismissClickListener(new SerivceLinearLayout.OnDismissClickListener() {
                    @Override
                    public void onBack(List<DryCleanBean> dryClean) {
                        OkLogger.i("---back：" + dryClean.size());
                        updateClothesDryClean(item, dryClean, true);
                    }
                });


                String color = item.getColor();
                if (TextUtils.isEmpty(color)) {
                    helper.setVisibility(R.id.tv_color_name, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_color_name, View.VISIBLE);
                    helper.setText(R.id.tv_color_name, "颜色: " + color);
                }


                // Rows are recycled, so both chip containers are emptied before chips for this
                // item are added. Otherwise chips from an earlier item would remain.
                final List<String> flaws = item.getFlaw();
                FlowLayout flowFlaw = (FlowLayout) helper.getView(R.id.flow_flaw);
                flowFlaw.removeAllViews();
                if (flaws != null && flaws.size() != 0) {
                    helper.setVisibility(R.id.ll_flaw, View.VISIBLE);
                    // Each flaw chip is a tap-to-remove control. The tap sends the item's flaw
                    // list without that name, as type 2.
                    for (final String flawName : flaws) {
                        View view = View.inflate(ReceiveScanActivity.this, R.layout.flow_wash_name, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        LinearLayout ll_wash = (LinearLayout) view.findViewById(R.id.ll_wash);
                        tv_name.setText(flawName);
                        flowFlaw.addView(view);
                        ll_wash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateWashingEffect(position, item.getId().get$oid(), flaws, flawName, 2);
                            }
                        });


                    }
                } else {
                    helper.setVisibility(R.id.ll_flaw, View.GONE);
                }

                helper.setOnClickListener(R.id.rl_flaw, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flaw dialog opens with the current flaws. Its change callback sends
                        // the whole new list with nothing removed, so it replaces the stored flaws
                        // outright.
                        FlawDialog mFlawDialog = new FlawDialog(ReceiveScanActivity.this);
                        mFlawDialog.setFlawDialogDismissListener(new FlawDialog.FlawDialogDismissListener() {
                            @Override
                            public void onDismissListener() {
                                OkLogger.i("onDismissListener");
                            }

                            @Override
                            public void onChangeDate(List<String> notes) {
                                updateWashingEffect(position, item.getId().get$oid(), notes, null, 2);
                            }
                        });
                        mFlawDialog.show(item.getFlaw());
                    }
                });

                final List<String> washEffects = item.getWashEffect();
                FlowLayout flow_washname = (FlowLayout) helper.getView(R.id.flow_washname);
                flow_washname.removeAllViews();
                if (washEffects != null && washEffects.size() != 0) {
                    helper.setVisibility(R.id.ll_goods_washname, View.VISIBLE);
                    // Wash-effect chips work like the flaw chips but send type 1, which updates
                    // washEffect instead of flaw.
                    for (final String washName : washEffects) {
                        View view = View.inflate(ReceiveScanActivity.this, R.layout.flow_wash_name, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        LinearLayout ll_wash = (LinearLayout) view.findViewById(R.id.ll_wash);
                        tv_name.setText(washName);
                        flow_washname.addView(view);
                        ll_wash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateWashingEffect(position, item.getId().get$oid(), washEffects, washName, 1);
                            }
                        });

                    }
                } else {
                    helper.setVisibility(R.id.ll_goods_washname, View.GONE);
                }


                // The thumbnail is hidden when the item has no images.
                if (item.getNameAllImg().size() == 0) {
                    helper.setVisibility(R.id.iv_imgscroll, View.GONE);
                } else {
                    helper.setVisibility(R.id.iv_imgscroll, View.VISIBLE);
                }

                helper.setOnClickListener(R.id.rl_goods_washingover, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zhuGeTrack("验衣页面-【洗后效果】按钮点击量");
                        // The wash-effect screen gets the current list. Request 7 brings back a
                        // new list and position, which are written into ordersBean without a
                        // request from here.
                        Intent intent = new Intent(ReceiveScanActivity.this, WashingEffectActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("clothesId", item.getId().get$oid());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("washList", (Serializable) item.getWashEffect());
                        startActivityForResult(intent, 7);
                    }
                });

                //删除
                helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion needs confirmation in a dialog. Only the positive button calls
                        // deleteCloth, with this row's id and position.
                        zhuGeTrack("验衣页面-【删除】按钮点击量");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        TextView tv = new TextView(mContext);
                        tv.setText("确定删除衣服?");
                        tv.setTextSize(14);
                        tv.setPadding(DisplayUtils.dip2px(mContext, 16), DisplayUtils.dip2px(mContext, 16), 0, 0);
                        tv.setTextColor(Color.parseColor("#757575"));

                        builder.setNegativeButton("取消", null).setCustomTitle(tv).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCloth(item.getId().get$oid(), position);
                            }
                        }).show();
                    }
                });
                //拍瑕疵照
                helper.setOnClickListener(R.id.rl_goods_camera, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zhuGeTrack("验衣页面-【拍瑕疵照】按钮点击量");
                        Intent intent = new Intent(ReceiveScanActivity.this, CameraReorderActivity.class);
                        // The item at this position is handed to the photo screen. Request 4
                        // returns an edited copy and the same position, which updateImg applies.
                        intent.putExtra("clothe", (Serializable) ordersBean.getClothes().get(position));
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 4);
                    }
                });

                ImageView iv_imgscroll = (ImageView) helper.getView(R.id.iv_imgscroll);
                List<FlawImgBwan> imgListName = item.getNameAllImg();
                if (imgListName != null && imgListName.size() > 0) {
                    // Only the first image entry is shown. The red dot marks that this entry has a
                    // note or at least one audio clip.
                    FlawImgBwan imgNameBean = imgListName.get(0);
                    String noto = imgNameBean.getNote();
                    List<AudioBaseBean> audio = imgNameBean.getAudio();
                    if (noto != null && noto.length() > 0) {
                        helper.setVisibility(R.id.view_red_point, View.VISIBLE);
                    } else if (audio != null && audio.size() > 0) {
                        helper.setVisibility(R.id.view_red_point, View.VISIBLE);
                    } else {
                        helper.setVisibility(R.id.view_red_point, View.GONE);
                    }

                    OkLogger.i("--imgimg--------->" + imgNameBean.getImg());


                    // Images load from a fixed host plus the image path. They are resized to 50 dp
                    // square, rounded, decoded as RGB_565 to halve memory per pixel, and tagged
                    // with their own URL.
                    Picasso.with(mContext).load("https://img.laundry.example/" + imgNameBean.getImg()).resize(DisplayUtils.dip2px(mContext, 50),
                            DisplayUtils.dip2px(mContext, 50)).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_load_error).transform(new RoundTransform(10)).config(Bitmap.Config.RGB_565).
                            tag("https://img.laundry.example/" + imgNameBean.getImg()).into(iv_imgscroll);


                } else {
                    helper.setVisibility(R.id.view_red_point, View.GONE);
                }

                iv_imgscroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview is looked up by position at tap time, so it shows whatever
                        // item sits at that index when tapped.
                        dialogView.show(ordersBean.getClothes().get(position), 0);

                    }
                });

            }

        };

        mListView.setAdapter(commonAdapter);
        // After the adapter is set, the count and urgent checkboxes are built, the customer header
        // is loaded by its own request, and the urgent panel is restored from the order's urgent
        // flag and fee.
        upDataClothe();
        loadUserData();
        setUrgentUI();

    }

    /**
     * Restores the urgent footer from the loaded order. It only ever opens the panel. When the
     * order is not urgent, the panel and fee text are left as they were.
     */
    private void setUrgentUI() {
        boolean urgent = ordersBean.isUrgent();
        if (urgent) {
            iv_urgent.setImageResource(R.mipmap.open_urgent);
            ll_urgent.setVisibility(View.VISIBLE);
            if (ordersBean != null) {
                List<ClothesBean> clothes = ordersBean.getClothes();
                if (clothes != null && clothes.size() > 2) {
                    // This is the same off-then-on toggle as the panel button, so an urgent order
                    // with more than two items scrolls the footer into view.
                    if (listview.isStackFromBottom()) {
                        listview.setStackFromBottom(false);
                    }
                    listview.setStackFromBottom(true);
                }

            }

            try {
                // A positive fee is formatted into the field. A zero fee leaves the field as it
                // was, which on first load is its layout default.
                long urgentFee = ordersBean.getUrgentFee();
                if (urgentFee > 0) {
                    String priceData = AmountUtils.changeF2YAndZero(urgentFee);
                    tv_urgent.setText(priceData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rebuilds the urgent checkboxes from scratch, one per clothes item in list order.
     * updateUrgentOrder maps box index to clothes index, so this must run after every change to
     * the clothes list.
     */
    private void addUrgentItem() {
        flow_contain.removeAllViews();
        // The measured width is only written to the log. Layout is left to FlowLayout.
        int width = flow_contain.getWidth();
        OkLogger.i("width  " + width);


        for (ClothesBean bean : ordersBean.getClothes()) {
            String name = bean.getName();
            OkLogger.i(" bean.getName()  " + name);
            CheckBox checkBox = new CheckBox(ReceiveScanActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT),
                    (ViewGroup.LayoutParams.WRAP_CONTENT));

            // Each box gets 10 dp above and below and 25 dp to its right, so boxes wrap in the
            // flow with even spacing.
            params.setMargins(0, DisplayUtils.dip2px(ReceiveScanActivity.this, 10), DisplayUtils.dip2px(ReceiveScanActivity.this, 25),
                    DisplayUtils.dip2px(ReceiveScanActivity.this, 10));

            checkBox.setPadding(DisplayUtils.dip2px(ReceiveScanActivity.this, 5), 0, 0, 0);

            checkBox.setText(name);

            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_box_select));


            // Each label is five ems wide on one line and cut with an ellipsis, so long clothes
            // names keep boxes a uniform size.
            checkBox.setEms(5);

            checkBox.setSingleLine();

            checkBox.setEllipsize(TextUtils.TruncateAt.END);

            checkBox.setLayoutParams(params);
            // On an urgent order each box mirrors its item's own urgent flag. On a non-urgent
            // order every box starts checked, so opening the panel defaults to all items.
            boolean urgent = ordersBean.isUrgent();
            if (urgent) {
                if (bean.isUrgent()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so building the boxes sends
            // no request. Later toggles resend the whole checked set with the current fee text.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String price = tv_urgent.getText().toString();
                    updateUrgentOrder(price);
                }
            });


            flow_contain.addView(checkBox);
        }


    }

    /**
     * Fetches the customer by userId and originalMid, fills the header, and copies id, contact
     * name and phone into ordersBean. Those fields then travel back to the caller through finish.
     */
    private void loadUserData() {
        String preUrl = "https://api.laundry.example/acc/soa/appApi/findUserByParam";
        PostRequest<LzyResponse<MemberBean>> request = OkGo.<LzyResponse<MemberBean>>post(preUrl)
                .tag(this)
                .params("userId", userId, true)
                .params("originalMid", merchantId, true);

        request.execute(new JsonCallback<LzyResponse<MemberBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<MemberBean>> response) {
                MemberBean memberBean = response.body().data;
                // The id stored on the order is the local userId, not a value from the response.
                ordersBean.setUserId(new IdBean(userId));


                String name = memberBean.getName();
                WxInfoBean wxInfo1 = memberBean.getWxInfo();
                // Contact name falls back from the member name to the wxInfo nickname, then to an
                // empty string. The header and ordersBean always receive the same value.
                if (name != null && name.length() > 0) {
                    tv_name.setText(name);
                    ordersBean.setContact(name);
                } else {
                    if (wxInfo1 != null) {
                        String nickName = wxInfo1.getNickName();
                        tv_name.setText(nickName);
                        ordersBean.setContact(nickName);
                    } else {
                        tv_name.setText("");
                        ordersBean.setContact("");
                    }

                }

                String phone = memberBean.getPhone();
                if (phone != null && phone.length() > 0) {
                    tv_phone.setText(phone);
                    ordersBean.setPhone(phone);
                } else {
                    tv_phone.setText("");
                    ordersBean.setPhone("");
                }


                if (wxInfo1 != null) {
                    String avatarUrl = wxInfo1.getAvatarUrl();
                    // Only URLs starting with "http" are loaded, as a 100 px circle. Load errors
                    // are swallowed. A wxInfo with some other URL leaves the previous image in
                    // place, while a missing wxInfo shows the default head.
                    if (avatarUrl != null && avatarUrl.startsWith("http")) {

                        try {
                            Picasso.with(ReceiveScanActivity.this).load(avatarUrl).resize(100, 100).transform(new CircleTransform()).
                                    into(img_head);
                        } catch (Exception e) {
                        }

                    }
                } else {
                    img_head.setImageResource(R.mipmap.ic_img_head);
                }


                long balance = memberBean.getBalance();
                try {
                    // The balance is formatted with the same helper as the urgent fee. A
                    // formatting exception leaves the old text.
                    tv_balance.setText(AmountUtils.changeF2YAndZero(Long.valueOf(balance)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<LzyResponse<MemberBean>> response) {
                // Unlike the other error dialogs, closing this one finishes the screen directly,
                // without hiding the dialog first.
                LemonHello.getErrorHello("用户信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                finish();
                            }
                        })).show(ReceiveScanActivity.this);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_scan;
    }


    /**
     * Request codes map to child screens: 7 wash effects, 4 photos, 28 colour, 27 settlement, 21
     * customer choice. Positions come back from the child, so they index into ordersBean's clothes
     * list as it was when the child was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // Result code 6 under request 5 tells other listeners to refresh through event
                // type 12, then closes this screen.
                if (resultCode == 6) {
                    EventBus.getDefault().post(new UpDataListEvent(12));
                    finish();
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The returned list replaces the item's wash effects locally. It is not posted
                    // from this screen.
                    List<String> washEffectLisr = (List<String>) bundle.getSerializable("washList");
                    int position = bundle.getInt("position");
                    ordersBean.getClothes().get(position).setWashEffect(washEffectLisr);
                    commonAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    ClothesBean clothesInfo = (ClothesBean) bundle.getSerializable("clothe");
                    int position = bundle.getInt("position");
                    // updateImg swaps the returned bean in and posts its images.
                    updateImg(clothesInfo, position);
                }
                break;
            case 28:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String color = bundle.getString("color");
                    int position = bundle.getInt("position");
                    ordersBean.getClothes().get(position).setColor(color);
                    commonAdapter.notifyDataSetChanged();
                }
                break;
            case 27:
                if (resultCode == RESULT_OK) {
                    // A successful return from settlement reloads the whole order, which rebuilds
                    // the list and footer.
                    loadOrderDetails();
                }
                break;
            case 21:
                if (resultCode == RESULT_OK) {
                    // A new customer changes both ids. The merchant id is also copied into the
                    // order before the header is reloaded.
                    userId = data.getStringExtra("userId");
                    merchantId = data.getStringExtra("merchantId");
                    ordersBean.setOriginalMid(merchantId);
                    loadUserData();
                }
                break;
        }
    }


    /**
     * Deletes one item on the server. On success it removes the same index locally and refreshes
     * everything that depends on the list.
     */
    private void deleteCloth(String clothesId, final int position) {
        String preUrl = "https://api.laundry.example/acc/soa/appApi/delClothesById";
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post(preUrl)
                .tag(this)
                .params("orderId", orderId, true)
                .params("clothesId", clothesId, true);
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {

            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                zhuGeTrack("验衣页面-【删除】按钮删除成功");
                LemonBubble.showRightAutoHide(ReceiveScanActivity.this, "删除成功");
                // The index is the one captured when the row was bound. The count text, checkboxes
                // and settle state are refreshed right after, so the checkbox-to-item mapping
                // stays in step.
                ordersBean.getClothes().remove(position);
                commonAdapter.notifyDataSetChanged();
                upDataClothe();
                checkStuts();


            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("删除失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(ReceiveScanActivity.this);
            }
        });
    }

    /**
     * Applies the returned item locally before posting. On failure the old bean is restored when
     * the error dialog is closed.
     */
    private void updateImg(ClothesBean clothesInfo, final int position) {
        List<ClothesBean> clothes = ordersBean.getClothes();
        final ClothesBean oldbean = clothes.get(position);
        // remove then add at the same index replaces one element without shifting the others.
        clothes.remove(position);
        clothes.add(position, clothesInfo);

        String preUrl = "https://api.laundry.example/acc/soa/appApi/updateFixImg";
        PostRequest<LzyResponse<ShopBean>> postRequest = OkGo.<LzyResponse<ShopBean>>post(preUrl)
                .tag(this)
                .params("orderId", orderId, true)
                .params("clothesId", clothesInfo.getId().get$oid(), true);
        Gson gson;
        gson = new Gson();

        // Each image list is sent as a JSON array. An empty list is sent as the literal "[]", so
        // the server always receives all three fields.
        if (clothesInfo.getMarkImg().size() > 0) {
            postRequest.params("markImg", gson.toJson(clothesInfo.getMarkImg()), true);
        } else {
            postRequest.params("markImg", "[]", true);
        }

        if (clothesInfo.getFrontImg().size() > 0) {
            postRequest.params("frontImg", gson.toJson(clothesInfo.getFrontImg()), true);
        } else {
            postRequest.params("frontImg", "[]", true);
        }

        if (clothesInfo.getFlawImg().size() > 0) {
            postRequest.params("flawImg", gson.toJson(clothesInfo.getFlawImg()), true);
        } else {
            postRequest.params("flawImg", "[]", true);
        }
        postRequest.execute(new DialogCallback<LzyResponse<ShopBean>>(this, "衣服信息更新中...") {
            @Override
            public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                LemonBubble.showRightAutoHide(ReceiveScanActivity.this, "更新成功");
                // Success only refreshes the rows, because the new bean is already in the list.
                commonAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response<LzyResponse<ShopBean>> response) {
                LemonHello.getErrorHello("衣服信息更新失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                                // The rollback puts the previous bean back at the same position.
                                List<ClothesBean> clothes = ordersBean.getClothes();
                                clothes.remove(position);
                                clothes.add(position, oldbean);
                            }
                        })).show(ReceiveScanActivity.this);
            }
        });
    }

    /**
     * Every exit path, including error dialogs and event-driven closes, returns RESULT_OK with the
     * current order and merchant id. If the order never loaded, ordersBean is null.
     */
    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ordersBean", ordersBean);
        bundle.putSerializable("merchantId", merchantId);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);

        super.finish();
    }

    /**
     * Saves billing mode 1 with the current customer and merchant on the order. Only after that
     * succeeds does it open settlement, whose return under request 27 reloads this screen.
     */
    private void ensureOrder() {
        String preUrl = "https://api.laundry.example/acc/soa/appApi/updateOrderInfo";
        PostRequest<LzyResponse<Void>> postRequest = OkGo.post(preUrl);
        postRequest.tag(this)
                .params("orderId", orderId, true)
                .params("billingMode", 1, true)
                .params("userId", userId, true)
                .params("originalMid", merchantId, true)
        ;
        postRequest.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                Intent intent = new Intent(ReceiveScanActivity.this, SettleAccountActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("payShow", 1);
                startActivityForResult(intent, 27);
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                LemonHello.getErrorHello("更新订单失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(ReceiveScanActivity.this);
            }
        });
    }


    /**
     * Replaces an item's services on the server with the given list, then mirrors the list into
     * the item as price beans. isSHow is only written to the log.
     */
    private void updateClothesDryClean(final ClothesBean clothesBean, final List<DryCleanBean> dryClean, final boolean isSHow) {
        Gson gson = new Gson();

        // The chosen services travel as one JSON string. An empty list becomes "[]", which clears
        // the item's services.
        String dryCleanInfo = gson.toJson(dryClean);

        OkLogger.i("-dryCleanInfo->" + dryCleanInfo);
        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/updateClothesDryClean")//
                .tag(this)//
                .params("orderId", orderId, true)//
                .params("clothesId", clothesBean.getId().get$oid(), true)//
                .params("dryCleanInfo", dryCleanInfo, true)//
                .execute(new DialogCallback<LzyResponse<Void>>(ReceiveScanActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        OkLogger.i("更新衣服洗护方式-------");
                        OkLogger.i(isSHow + "=========");
                        List<DryCleanPriceBean> dryCleanPriceBeen = new ArrayList<>();
                        // Each chosen service becomes a price bean holding its price, name and
                        // dcpId. This is the shape the adapter and checkStuts read from
                        // getDryClean().
                        for (DryCleanBean dcb : dryClean) {
                            DryCleanPriceBean dryCleanPriceBean = new DryCleanPriceBean();
                            dryCleanPriceBean.setPrice(dcb.getPrice());
                            dryCleanPriceBean.setDcName(dcb.getDcName());
                            dryCleanPriceBean.setId(new IdBean(dcb.getDcpId()));
                            dryCleanPriceBeen.add(dryCleanPriceBean);
                        }
                        clothesBean.setDryClean(dryCleanPriceBeen);
                        commonAdapter.notifyDataSetChanged();
                        // Service changes can complete or break the every-item-has-a-service rule,
                        // so the settle button is re-evaluated.
                        checkStuts();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        LemonHello.getErrorHello("更新失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                })).show(ReceiveScanActivity.this);
                    }
                });
    }

    /**
     * Posts a new wash-effect (type 1) or flaw (type 2) list for one item. The new list is the
     * given list minus removed, when removed is given. Any other type value sends neither field.
     */
    private void updateWashingEffect(final int position, String clothesId, final List<String> objects, String removed, final int type) {
        OkLogger.i("updateWashingEffect---->" + position);
        // The list is copied so the item's own list stays unchanged until the server accepts the
        // new one.
        final List<String> strList = new ArrayList<>();
        strList.addAll(objects);
        if (!TextUtils.isEmpty(removed)) {
            // List.remove(Object) drops only the first equal entry: ["a","b","a"] without "a"
            // becomes ["b","a"].
            strList.remove(removed);
        }
        // Entries are joined with commas. An empty list produces whatever listToString returns for
        // no entries.
        String sb = ToolsUtils.listToString(strList, ",");
        final String newStr = sb.toString();
        PostRequest<LzyResponse<Void>> params = OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/updateClothesWashEffect")//
                .tag(this)//
                .params("orderId", orderId, true)//
                .params("clothesId", clothesId, true);
        switch (type) {
            case 1: {//清洗效果
                params.params("washEffect", newStr, true);
            }
            break;
            case 2: {
                params.params("flaw", newStr, true);
            }
            break;
        }
        params.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // The local list is replaced only after the success bubble has hidden, so rows
                // show the old chips until then.
                LemonBubble.showRightAutoHide(ReceiveScanActivity.this, "更新成功",
                        new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                switch (type) {
                                    case 1: {
                                        ordersBean.getClothes().get(position).setWashEffect(strList);
                                    }
                                    break;
                                    case 2: {
                                        ordersBean.getClothes().get(position).setFlaw(strList);
                                    }
                                    break;
                                }
                                commonAdapter.notifyDataSetChanged();

                            }
                        });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                // This failure dialog is used for both chip removal and full-list changes from the
                // flaw dialog.
                LemonHello.getErrorHello("删除失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        })).show(ReceiveScanActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tab_customer:
                // Customer choice is blocked when the order's pathFlag is 2. Otherwise the
                // picker's result under request 21 reloads the header.
                if (ordersBean.getPathFlag() != 2) {
                    Intent intent = new Intent(ReceiveScanActivity.this, SelectCustomerActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivityForResult(intent, 21);
                }
                break;
            case R.id.tv_standard:
                // The tag comes from checkStuts and is true only when every item has a service.
                // Without it, settling stops with a centred toast.
                boolean stag = (boolean) mTvStandard.getTag();
                if (!stag) {
                    Toast toast = Toast.makeText(this, "请完成每件衣物的划价", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // UrgentStatus returns true when it has already shown a blocking message, so
                // settlement continues only on false.
                boolean show = UrgentStatus();
                if (!show) {
                    ensureOrder();
                }

                break;
        }
    }

    /**
     * Returns true when settling must stop because of urgent input. A hidden panel never blocks.
     * An open panel blocks when the fee text is empty or when no item box is checked, and each
     * case shows its own toast.
     */
    private boolean UrgentStatus() {
        //加急状态
        boolean isShow = false;
        int visibility1 = ll_urgent.getVisibility();

        //状态是打开，并且有价格；
        if (visibility1 != View.GONE) {
            String price = tv_urgent.getText().toString();
            if (TextUtils.isEmpty(price)) {
                isShow = true;
                Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
            } else {
                boolean flagIsUrgent = false;
                // The loop only needs one checked box, so a single checked item is enough to pass.
                for (int i = 0; i < flow_contain.getChildCount(); i++) {
                    CheckBox childAt = (CheckBox) flow_contain.getChildAt(i);
                    boolean checked = childAt.isChecked();
                    if (checked) {
                        flagIsUrgent = true;
                    }
                }

                if (flagIsUrgent == false) {
                    isShow = true;
                    Toast.makeText(this, "至少勾选一件加急的衣物", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return isShow;
    }


    /**
     * 检查每件衣物是否都已选择服务
     */
    private void checkStuts() {
        // Sets the settle button's tag and colour. For example, three items where one has an empty
        // or null service list gives false and grey; an empty or null clothes list also gives
        // false.
        List<ClothesBean> clothes = ordersBean.getClothes();
        if (clothes != null && clothes.size() > 0) {

            boolean isStandard = true;
            for (ClothesBean cb : clothes) {
                List<DryCleanPriceBean> dryClean = cb.getDryClean();
                if (dryClean == null || dryClean.size() == 0) {
                    isStandard = false;
                }
            }

            if (isStandard) {
                mTvStandard.setTag(true);
                mTvStandard.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            } else {
                mTvStandard.setTag(false);
                mTvStandard.setBackgroundColor(getResources().getColor(R.color.btn_code_gray));
            }
        } else {
            mTvStandard.setTag(false);
            mTvStandard.setBackgroundColor(getResources().getColor(R.color.btn_code_gray));
        }
    }

    /**
     * Shows the count, for example "共3件" for three items. The urgent checkboxes are rebuilt every
     * time, so an empty list leaves no boxes.
     */
    private void upDataClothe() {
        int size = ordersBean.getClothes().size();
        if (size == 0) {
            mTvClothesSize.setVisibility(View.GONE);
            addUrgentItem();
        } else {
            mTvClothesSize.setVisibility(View.VISIBLE);
            mTvClothesSize.setText("共" + size + "件");
            //加载待选的数据
            addUrgentItem();
        }

    }


}
