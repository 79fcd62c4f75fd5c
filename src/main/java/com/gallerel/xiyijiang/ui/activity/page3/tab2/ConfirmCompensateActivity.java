/*
 * Records a compensation for one clothes item of an order, paid either in cash or onto one of the
 * user's member cards. initData fills the read-only order labels from the launching Intent, then
 * loads the user's cards into the pay-type menu. The selected menu entry decides whether the input
 * field takes a decimal amount or a whole count. Tapping next runs compensateOrder, which checks
 * the input, posts the compensation and, on success, returns the item's list position to the
 * caller with RESULT_OK. initData uses the views that initUI binds, so initUI has to run first.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab2;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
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
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardBeanList;
import com.gallerel.xiyijiang.bean.MenuBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.PriceTextWatcher;
import com.gallerel.xiyijiang.config.constant.OrderType;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;
import com.gallerel.xiyijiang.widget.popwin.PullDownRulesMenu;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class ConfirmCompensateActivity extends BaseActivity {
    private String orderId;
    private String userId;
    private PullDownRulesMenu mMenuPayType;
    /**
     * Compensation type from the launcher, sent unchanged as compensateType; 0 when the extra is
     * missing.
     */
    private int compensteType;
    private TextView mTvOrderId;
    private TextView mTvGoodsType;
    private TextView mTvGoodsStuts;
    private TextView mTvOrderPayType;
    private TextView mTvDate;
    private EditText mEditPrice;
    private EditText mEditDes;
    private TextView mBtnNext;
    /**
     * List position of the item in the caller, handed back in the result so the caller can tell
     * which row was compensated.
     */
    private int position;
    private long orderNo;
    private ClothesBean bean;
    /**
     * payType and subType are only used to build the payment label through
     * OrderType.getNowPayType.
     */
    private int payType;
    private int subType;

    @Override
    public void initUI() {
        setToolBarTitle("确定赔返");
        mTvOrderId = (TextView) findViewById(R.id.tv_orderid);
        mTvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mTvGoodsStuts = (TextView) findViewById(R.id.tv_goods_stuts);
        mTvOrderPayType = (TextView) findViewById(R.id.tv_order_paytype);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mMenuPayType = (PullDownRulesMenu) findViewById(R.id.tvPullDownMenu_pay_type);
        mEditPrice = (EditText) findViewById(R.id.edit_price);
        mEditDes = (EditText) findViewById(R.id.edit_des);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compensateOrder();
            }
        });
        // Changing the pay type clears the input, so text typed under one mode never carries over
        // into the other.
        mMenuPayType.setSelectItem(new PullDownRulesMenu.SelectItem() {
            @Override
            public void click(MenuBean menuBean) {
                mEditPrice.setText("");
                // compensateOrder reads an entry's getPrice() as its card type, and type 4 takes a
                // whole count instead of a money amount.
                if (menuBean.getPrice() == 4) {
                    mEditPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mEditPrice.setHint("请输入赔偿次数");
                    mEditPrice.setText("");
                } else {
                    mEditPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                            .TYPE_NUMBER_FLAG_DECIMAL);
                    mEditPrice.setHint("请输入赔偿金额");
                    mEditPrice.setText("");
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // Each missing extra falls back to 0, so a missing orderNo shows as 0 in the label.
        position = intent.getIntExtra("position", 0);
        long date = intent.getLongExtra("date", 0L);
        payType = intent.getIntExtra("payType", 0);
        subType = intent.getIntExtra("subType", 0);
        orderId = intent.getStringExtra("orderId");
        orderNo = intent.getLongExtra("orderNo", 0L);
        // bean must be present, because its name, status and id are read here and in
        // compensateOrder without a null check.
        bean = (ClothesBean) intent.getSerializableExtra("bean");
        compensteType = intent.getIntExtra("compensteType", 0);

        mTvOrderId.setText("订单编号:  " + orderNo);
        mTvGoodsType.setText("衣物类型:  " + bean.getName());
        int status = bean.getStatus();
        // Status 13 gets its own fixed label instead of the OrderType lookup.
        mTvGoodsStuts.setText("状        态:  " + ((status == 13) ? "已签收" : OrderType.getStutsMode(bean
                .getStatus()).name));
        mTvOrderPayType.setText("支        付:  " + OrderType.getNowPayType(payType, subType));
        mTvDate.setText("开单时间:  " + ToolsUtils.getData(date));
        mEditPrice.addTextChangedListener(new PriceTextWatcher(mEditPrice));
        // Until this request returns, the pay-type menu has no entries to select.
        getMemberCards();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_compensate;
    }


    private void getMemberCards() {
        // Fetches the member cards of userId. The request is tagged with this activity so it can
        // be cancelled by tag.
        GetRequest<LzyResponse<MCardBeanList>> getCard = OkGo.<LzyResponse<MCardBeanList>>get
                (Urls.URL_getMemberCards)//
                .tag(this)//
                .params("userId", userId);
        getCard.execute(new DialogCallback<LzyResponse<MCardBeanList>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<MCardBeanList>> response) {
                List<MCardBean> cards = response.body().getData().getCards();
                // Index 0 is always cash with a null id, and that null id later makes rechargeType
                // 1. Each card adds an entry with its oid and name, and its card type is passed as
                // the third argument.
                List<MenuBean> strings = new ArrayList<>();
                strings.add(new MenuBean(null, "现金"));
                for (MCardBean cardBean : cards) {
                    strings.add(new MenuBean(cardBean.get_id().get$oid(), cardBean
                            .getCardName(), cardBean.getCardType()));
                }
                // Cash is preselected, so a compensation can still be sent when the list has no
                // cards.
                mMenuPayType.setData(strings.get(0), strings);
            }

            @Override
            public void onError(Response<LzyResponse<MCardBeanList>> response) {
                // Without the card list there is nothing to choose, so closing this error dialog
                // also finishes the activity.
                LemonHello.getErrorHello("会员卡列表获取失败", HttpExceptionUtils.getHttpErrorException(response)
                        .getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo
                                    lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        finish();
                                    }
                                });
                            }
                        }))
                        .show(ConfirmCompensateActivity.this);
            }
        });
    }

    /**
     * Checks the input, builds the request from the selected menu entry and posts it. Count
     * entries (type 4) are checked first, show count-specific messages and return early on
     * failure. After that every entry goes through the amount checks, which a count that passed
     * its own checks already satisfies.
     */
    private void compensateOrder() {
        MenuBean menuBean = mMenuPayType.getSelectMenuBean();
        String price = mEditPrice.getText().toString();
        // Converted once up front, and the "0" comparisons below test this converted value. For a
        // count, the count text goes through changeY2F only for the zero check.
        String ffee = AmountUtils.changeY2F(price);
        if (menuBean != null && menuBean.getPrice() == 4) {
            if (price == null || price.length() == 0) {
                Toast.makeText(this, "请输入有效赔偿次数", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ffee.equals("0")) {
                Toast.makeText(this, "赔偿次数需大于0", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (price == null || price.length() == 0) {
            Toast.makeText(this, "请输入有效赔偿金额", Toast.LENGTH_SHORT).show();
        } else {
            if (ffee.equals("0")) {
                Toast.makeText(this, "赔偿金额需大于0", Toast.LENGTH_SHORT).show();
            } else {
                String carid = menuBean.getId();
                String title = menuBean.getTitle();
                int cardType = (int) menuBean.getPrice();
                // Cash has a null id. For example, the preselected cash entry sends rechargeType 1
                // with a null cardId, while any card entry sends 2 with its oid.
                int rechargeType = (carid == null) ? 1 : 2;


                HttpParams params = new HttpParams();
                params.put("orderId", orderId);
                params.put("clothesId", bean.getId().get$oid());
                params.put("compensateType", compensteType);
                params.put("cardId", carid);
                params.put("cardName", title);
                params.put("rechargeType", rechargeType);
                params.put("desc", mEditDes.getText().toString());
                params.put("cardType", cardType);
                // A count card sends the raw count text as subCount, and every other type sends
                // the converted amount as fee. A request never carries both.
                if (cardType == 4) {
                    params.put("subCount", price);
                } else {
                    params.put("fee", AmountUtils.changeY2F(price));
                }

                String url = "https://api.laundry.example/xyjacc/soa/appApi/compensateOrder";
                PostRequest<LzyResponse<Void>> getOrders = OkGo.<LzyResponse<Void>>post(url)//
                        .tag(this)
                        .params(params);
                getOrders.execute(new DialogCallback<LzyResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The result is set only after the success bubble has hidden, so the
                        // caller gets RESULT_OK and the position at the moment this screen closes.
                        LemonBubble.showRightAutoHide(ConfirmCompensateActivity.this, "返赔成功",
                                new LemonBubbleLifeCycleDelegate.Adapter() {
                                    @Override
                                    public void alreadyHide(LemonBubbleView bubbleView,
                                                            LemonBubbleInfo bubbleInfo) {
                                        Intent i = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", position);
                                        i.putExtras(bundle);
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        LemonHello.getErrorHello("返赔失败", HttpExceptionUtils
                                .getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new
                                        LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView,
                                                                LemonHelloInfo lemonHelloInfo,
                                                                LemonHelloAction helloAction) {
                                                // Unlike the card-load error, a failed submission
                                                // only hides the dialog and keeps the screen open so
                                                // it can be sent again.
                                                helloView.hide(null);
                                            }
                                        })).show(ConfirmCompensateActivity.this);
                    }
                });
            }
        }
    }

}
