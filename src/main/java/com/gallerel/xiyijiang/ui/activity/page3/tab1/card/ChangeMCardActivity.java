/*
 * Changes a member card to another card. initData shows the current card's balances and discount
 * rates, then requests the user's candidate cards of types 2 and 3. When that list arrives, the
 * parallel lists cards and cardItem are filled and the option picker is built from cardItem.
 * Choosing an entry stores its id in cardId and refills mDiscountList, the discount adapter's
 * backing list, with that card's first-rule discounts. The submit button calls upgradeMemberCard,
 * which needs a chosen cardId and posts the change. An empty or failed candidate list closes the
 * screen, while a failed submit leaves it open.
 */
package com.gallerel.xiyijiang.ui.activity.page3.tab1.card;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AvailableService;
import com.gallerel.xiyijiang.bean.DiscountBean;
import com.gallerel.xiyijiang.bean.HandleCardBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.MCardBean;
import com.gallerel.xiyijiang.bean.MCardBeanList;
import com.gallerel.xiyijiang.bean.RuleBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.gallerel.xiyijiang.widget.dialog.ServiceDetailDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述： 会员卡变更
 *
 */

public class ChangeMCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cardname;
    private TextView tv_rprice;
    private TextView tv_zsprcie;
    private TextView tv_zekou;
    private AutoListView ll_zhekoulist;
    private LinearLayout ll_paytyep;
    private TextView mTvPayType;

    //ll_zs赠送的
    private LinearLayout ll_zs;


    private EditText edit_desc;

    /**
     * Backing list of ZeKouAdapter. The picker clears and refills this same instance, so the
     * adapter shows the new rows after notifyDataSetChanged.
     */
    private List<DiscountBean> mDiscountList;


    private OptionsPickerView pvCustomOptions;


    private String userId;
    /**
     * Stays null until the picker confirms a choice, and upgradeMemberCard refuses to send while
     * it is null.
     */
    private String cardId;  //目标id

    private CommonAdapter<DiscountBean> ZeKouAdapter;
    private MCardBean mCardBean;

    @Override
    public void initUI() {
        setToolBarTitle("会员卡变更");
        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_rprice = (TextView) findViewById(R.id.tv_prcie);
        tv_zsprcie = (TextView) findViewById(R.id.tv_zsprcie);
        tv_zekou = (TextView) findViewById(R.id.tv_zekou);
        ll_zhekoulist = (AutoListView) findViewById(R.id.ll_zhekoulist);
        ll_zs = (LinearLayout) findViewById(R.id.ll_zs);
        ll_paytyep = (LinearLayout) findViewById(R.id.ll_paytyep);
        mTvPayType = (TextView) findViewById(R.id.pay_type);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        ll_paytyep.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * These two lists are kept index-aligned: cardItem entry i is built from cards entry i, so the
     * position chosen in the picker also indexes cards.
     */
    private List<MCardBean> cards;
    private List<HandleCardBean> cardItem;

    /**
     * Called only from the success path of the candidate-card request, so pvCustomOptions exists
     * only after a non-empty list has loaded.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局


        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // Only options1 is used, because setPicker receives a single-level list.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                HandleCardBean handleCardBean = cardItem.get(options1);
                String tx = handleCardBean.getPickerViewText();
                mTvPayType.setText(tx);
                cardId = handleCardBean.getId();
                // Only the first rule's discounts are shown. The list is cleared first, so a card
                // with no rules or discounts leaves the table empty instead of keeping the
                // previous card's rows.
                List<RuleBean> rules = cards.get(options1).getRule();
                mDiscountList.clear();
                if (rules!=null&&rules.size()>0){
                    List<DiscountBean> discountList = rules.get(0).getDiscountList();
                    if (discountList!=null&&discountList.size()>0){
                        mDiscountList.addAll(discountList);
                    }
                }
                ZeKouAdapter.notifyDataSetChanged();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel position to the select
                                // listener above before the picker is dismissed. Cancel dismisses
                                // without changing cardId.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)
                .build();

        pvCustomOptions.setPicker(cardItem);  //设置选项

    }

    @Override
    public void initData() {

        // MCardBean must be in the intent, because it is dereferenced before any check.
        userId = getIntent().getStringExtra("userId");
        mCardBean = (MCardBean) getIntent().getSerializableExtra("MCardBean");
        tv_cardname.setText(mCardBean.getCardName());

        long rechargeBalance = mCardBean.getRechargeBalance();
        long giveBalance = mCardBean.getGiveBalance();
        // If formatting throws, the exception is swallowed and the gift row keeps its default
        // visibility. The discount summary below still runs because it sits outside the try.
        try {
            tv_rprice.setText(AmountUtils.changeF2Y(rechargeBalance));
            if (giveBalance > 0) {
                tv_zsprcie.setText(AmountUtils.changeF2Y(giveBalance));
            } else {
                ll_zs.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        List<DiscountBean> discountList1 = mCardBean.getDiscountList();
        // Discounts are divided by 100.0 and joined by 、, so 85 and 90 render as 0.85、0.9. On a
        // null or empty list only the tv_zekou text view is hidden.
        if (discountList1 != null && discountList1.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            int size = discountList1.size();
            NumberFormat nf = NumberFormat.getInstance();
            for (int j = 0; j < size; j++) {
                DiscountBean discountBean = discountList1.get(j);
                stringBuffer.append(nf.format(discountBean.getDiscount() / 100.0));
                if (j != size - 1) {
                    stringBuffer.append("、");
                }
            }

            tv_zekou.setText(stringBuffer.toString());
        } else {
            tv_zekou.setVisibility(View.GONE);
        }
        // The adapter starts empty and is filled only when a target card is chosen in the picker.
        mDiscountList = new ArrayList<>();
        ZeKouAdapter = new CommonAdapter<DiscountBean>(this, mDiscountList, R.layout.item_zekou) {
            // Builds the scope text: each service name is followed by 全部 when isAll is true or 部分
            // otherwise, and entries are joined by 、. An all-service entry named X followed by a
            // partial one named Y gives X全部、Y部分, and a null or empty list gives 无.
            @Override
            public void convert(ViewHolder helper, final DiscountBean item) {
                //折扣
                //适用范围

                List<AvailableService> availableService = item.getAvailableService();
                StringBuffer service = new StringBuffer();

                if (availableService != null && availableService.size() > 0) {

                    int size = availableService.size();
                    for (int i = 0; i < size; i++) {

                        AvailableService availableServiceBean = availableService.get(i);
                        String name = availableServiceBean.getName();
                        boolean isAll = availableServiceBean.isIsAll();
                        service.append(name);
                        if (isAll) {
                            service.append("全部");
                        } else {
                            service.append("部分");
                        }

                        if (i != size - 1) {
                            service.append("、");
                        }
                    }
                } else {
                    service.append("无");
                }
                helper.setText(R.id.tv_myarea, service.toString());
                NumberFormat nf = NumberFormat.getInstance();
                // The rate uses the same division by 100.0, so a discount of 85 shows as 0.85.
                helper.setText(R.id.tv_zhekou, nf.format(item.getDiscount() / 100.0));

                // A detail dialog is wired up only when there is scope to show, and it receives a
                // one-element list holding just this row's discount.
                if (!service.toString().equals("无")) {
                    helper.setOnClickListener(R.id.tv_myarea, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<DiscountBean> discountList = new ArrayList<>();
                            discountList.add(item);
                            ServiceDetailDialog serviceDetailDialog = new ServiceDetailDialog(ChangeMCardActivity.this, R.style.myDialogTheme, discountList);
                            serviceDetailDialog.show();
                        }
                    });
                }


            }
        };


        ll_zhekoulist.setAdapter(ZeKouAdapter);
        // The request comes after the adapter is created, because the picker built on its success
        // writes into mDiscountList and ZeKouAdapter.
        getCardsByMidAndType();


    }


    /**
     * Requests cards of types 2 and 3 for userId and tags the request with this activity.
     */
    private void getCardsByMidAndType() {


        OkGo.<LzyResponse<MCardBeanList>>get(Urls.URL_getCardsByMidAndType)
                .params("types", "2,3")
                .params("userId", userId)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<MCardBeanList>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<MCardBeanList>> response) {
                        // A null or empty list means there is no target card. The screen finishes
                        // once the error dialog has fully hidden, since nothing can be chosen.
                        cards = response.body().getData().getCards();
                        if (cards == null || cards.size() == 0) {
                            //没有可以升级的

                            com.dialog.lemondialog.LemonHello.getErrorHello("暂无可升级的目标卡", "")
                                    .addAction(new com.dialog.lemondialog.LemonHelloAction("关闭", new com.dialog.lemondialog.interfaces.LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(com.dialog.lemondialog.LemonHelloView helloView, com.dialog.lemondialog.LemonHelloInfo lemonHelloInfo, com.dialog.lemondialog.LemonHelloAction helloAction) {
                                            helloView.hide(new com.dialog.lemondialog.LemonHelloView.HideEndBack() {
                                                @Override
                                                public void back() {
                                                    finish();
                                                }
                                            });

                                        }
                                    })).show(ChangeMCardActivity.this);


                        } else {


                            // Each picker entry carries the card's name, id and discount; the id
                            // becomes cardId when that entry is confirmed.
                            cardItem=new ArrayList<>();
                            for (MCardBean bean : cards) {

                                cardItem.add(new HandleCardBean(bean.getName(),bean.get_id().get$oid(),bean.getDiscount()));
                            }


                            initCustomOptionPicker();

                        }


                    }


                    @Override
                    public void onError(Response<LzyResponse<MCardBeanList>> response) {
                        // A load failure also finishes the screen after the dialog hides, because
                        // no target can be picked without the list.
                        com.dialog.lemondialog.LemonHello.getErrorHello("可变更卡列表获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new com.dialog.lemondialog.LemonHelloAction("关闭", new com.dialog.lemondialog.interfaces.LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(com.dialog.lemondialog.LemonHelloView helloView, com.dialog.lemondialog.LemonHelloInfo lemonHelloInfo, com.dialog.lemondialog.LemonHelloAction helloAction) {
                                        helloView.hide(new com.dialog.lemondialog.LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                finish();
                                            }
                                        });
                                    }
                                })).show(ChangeMCardActivity.this);
                    }
                });


    }


    /**
     * Sends the current card as memberCardId and the chosen target as cardId. The null check
     * returns with a toast before any request is built or sent.
     */
    private void upgradeMemberCard() {

        HttpParams httpParams = new HttpParams();

        httpParams.put("userId", userId);
        httpParams.put("memberCardId", mCardBean.get_id().get$oid());


        if (cardId == null) {
            Toast.makeText(this, "请选择卡类型", Toast.LENGTH_SHORT).show();
            return;
        } else {
            httpParams.put("cardId", cardId);
        }

        // The note is optional and is added only when it is non-empty.
        String desc = edit_desc.getText().toString();
        if (desc != null && desc.length() > 0) {
            httpParams.put("desc", desc);
        }


        OkGo.<LzyResponse<Void>>post(Urls.URL_upgradeMemberCard)
                .params(httpParams)
                .execute(new DialogCallback<LzyResponse<Void>>(ChangeMCardActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        LemonBubble.showRightAutoHide(ChangeMCardActivity.this, "会员卡升级成功",
                                new LemonBubbleLifeCycleDelegate.Adapter() {
                                    @Override
                                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                        super.alreadyHide(bubbleView, bubbleInfo);
                                        // After the success bubble hides, an UpDataListEvent with
                                        // code 8 is posted and the screen closes.
                                        EventBus.getDefault().post(new UpDataListEvent(8));
                                        finish();
                                    }
                                });

                    }


                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        com.dialog.lemondialog.LemonHello.getErrorHello("会员卡升级失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new com.dialog.lemondialog.LemonHelloAction("关闭", new com.dialog.lemondialog.interfaces.LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(com.dialog.lemondialog.LemonHelloView helloView, com.dialog.lemondialog.LemonHelloInfo lemonHelloInfo, com.dialog.lemondialog.LemonHelloAction helloAction) {
                                        // Closing the failure dialog only hides it, so the user
                                        // can change the selection and submit again.
                                        helloView.hide(null);
                                    }
                                })).show(ChangeMCardActivity.this);
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_mcard;
    }

    @Override
    public void onClick(View v) {
        // ll_paytyep opens the target-card picker, and btn_submit sends the upgrade.
        switch (v.getId()) {
            case R.id.ll_paytyep:
                pvCustomOptions.show();
                break;

            case R.id.btn_submit:
                upgradeMemberCard();
                break;
        }
    }
}
