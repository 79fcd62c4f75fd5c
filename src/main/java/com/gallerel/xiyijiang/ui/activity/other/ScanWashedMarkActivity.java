/*
 * Lets staff key in the digits of a wash mark on an on-screen numeric keypad, looks up the
 * matching order, and opens the next screen for the chosen garment. initData attaches KeyboardUtil
 * to the SecurityCodeView's inner edit text. The view's completion and delete callbacks toggle
 * flag, and the keypad's OK button runs getOrderByWashMark only while flag is set. The reply is
 * kept in ordersBean. A single garment, or the one picked in SelectWashMarkDialog, then goes to
 * skipActivity, which picks the destination activity from the title passed in the launching
 * intent.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.AllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab1and2.GoodsDetailsActivity;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.KeyboardUtil;
import com.gallerel.xiyijiang.widget.MyKeyBoardView;
import com.gallerel.xiyijiang.widget.SecurityCodeView;
import com.gallerel.xiyijiang.widget.dialog.SelectWashMarkDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ScanWashedMarkActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_scan;
    private MyKeyBoardView keyboard_view;
    private SecurityCodeView scv_edittext;
    private KeyboardUtil mKeyboardUtil;
    private String mTitle;
    private int mPosition;
    private OrdersBean ordersBean;
    /**
     * Set true by inputComplete and false by deleteContent, so it is true only while every code
     * box is filled; the OK button checks it before querying.
     */
    private boolean flag;

    /**
     * Optional outside listener that is told when the code becomes complete or is cut short. It
     * stays null unless setOnKeyListener is called, which is why both callbacks check it first.
     */
    public OnKeyListener onKeyListener;//监听键盘

    @Override
    public void initUI() {
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        keyboard_view = (MyKeyBoardView) findViewById(R.id.keyboard_view);
        scv_edittext = (SecurityCodeView) findViewById(R.id.scv_edittext);
        mKeyboardUtil = new KeyboardUtil(this);
    }

    @Override
    public void initData() {
        // The title labels the toolbar and later decides, by string comparison in skipActivity,
        // which activity a found garment opens.
        mTitle = getIntent().getStringExtra("title");
        mPosition = getIntent().getIntExtra("position", 0);
        setToolBarTitle(mTitle);
        ll_scan.setOnClickListener(this);

        //参数：需要输入信息的EditText，直接利用SecurityCodeView控件获取控件焦点
        mKeyboardUtil.attachTo(scv_edittext.editText);
        //设置确定(OK)按钮的点击事件
        mKeyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                // OK with an incomplete code only shows a toast asking for all 4 digits; no
                // request is sent.
                if (flag)
                    getOrderByWashMark(scv_edittext.getEditContent());
                else
                    Toast.makeText(ScanWashedMarkActivity.this, "请输入完整的4位数字", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnNumberClick() {

            }
        });
        //x删除键
        mKeyboardUtil.setOnCancelClick(new KeyboardUtil.onCancelClick() {
            @Override
            public void onCancellClick() {
                //删除
                scv_edittext.onKeyDelete();

            }
        });
        //监听密码键盘
        scv_edittext.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The outside listener is notified before flag changes; flag is set either way.
                if (onKeyListener != null) {
                    onKeyListener.onKeyListener();
                }
                flag = true;
            }

            @Override
            public void deleteContent(boolean isDelete) {
                if (onKeyListener != null) {
                    onKeyListener.onKeyNoListener();
                }
                flag = false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_wash_mark;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scan:
                // Tapping the scan area simply closes this entry screen.
                finish();
                break;
        }
    }

    /**
     * 自定义接口
     */
    public interface OnKeyListener {
        void onKeyListener();

        void onKeyNoListener();
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public Activity getActivity() {
        return this;
    }

    //根据水洗唛查询订单
    private void getOrderByWashMark(String washMark) {
        // Sends the typed digits as the "washMark" form field. tag(this) links the request to this
        // activity, and DialogCallback shows the progress message while it runs.
        OkGo.<LzyResponse<OrdersBean>>post(Urls.URL_getOrderByWashMark)//
                .tag(this)//
                .params("washMark", washMark)
                .execute(new DialogCallback<LzyResponse<OrdersBean>>(this, "水洗唛查衣中..") {
                    @Override
                    public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                        // Kept in a field because skipActivity later passes the whole order to
                        // GoodsDetailsActivity.
                        ordersBean = response.body().getData();
                        List<ClothesBean> clothes = ordersBean.getClothes();
                        // A null or empty garment list means no order matched. The else branch
                        // shows an error naming the digits, e.g. "1234".
                        if (clothes != null && clothes.size() > 0) {
                            if (clothes.size() == 1) {
                                skipActivity(clothes.get(0));
                            } else { //多个
                                // Several garments can share the same digits; the dialog lists
                                // them and hands the tapped one to skipActivity.
                                SelectWashMarkDialog dialog = new SelectWashMarkDialog(ScanWashedMarkActivity.this, R.style.myDialogTheme, clothes, new SelectWashMarkDialog.OnClickDissmsListener() {
                                    @Override
                                    public void dissms(ClothesBean clothesBean) {
                                        skipActivity(clothesBean);
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            LemonHello.getErrorHello("水洗唛后四位" + washMark + "无对应订单", "")
                                    .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                            helloView.hide(null);
                                        }
                                    }))
                                    .show(ScanWashedMarkActivity.this);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<OrdersBean>> response) {
                        // The detail line of the failure dialog comes from HttpExceptionUtils'
                        // reading of the failed response.
                        LemonHello.getErrorHello("水洗唛查衣失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(ScanWashedMarkActivity.this);

                    }
                });

    }

    //跳转到详情衣物
    private void skipActivity(ClothesBean clothesBean) {
        Intent intent;
        // Only the exact tag-hanging title goes to AllotSignActivity, with the order id and the
        // mark under "washingMark".
        if (mTitle.equals("扫码挂牌")) {
            intent = new Intent(this, AllotSignActivity.class);
            intent.putExtra("orderId", clothesBean.getOrderId().get$oid());
            intent.putExtra("washingMark", clothesBean.getWashingMark());
            startActivity(intent);
        } else if (mTitle.startsWith("衣物转出") || mTitle.endsWith("衣物转进")) {
            int status = 0;
            ShopBean shopBean = AppUtils.getShopBean(this);
            if (mTitle.equals("衣物转出") && shopBean.getShopType() == 2) {
                status = 5;
            } else if (mTitle.equals("衣物转进") && shopBean.getShopType() == 2) {
                status = 9;
            } else if (mTitle.equals("衣物转进") && shopBean.getShopType() == 1) {
                status = 6;
            } else if (mTitle.equals("衣物转出") && shopBean.getShopType() == 1) {
                status = 8;
            }
            intent = new Intent(this, GoodsDetailsActivity.class);
            // The full order from the lookup is passed, not just its id.
            intent.putExtra("OrdersBean", ordersBean);
            intent.putExtra("status", status);
            intent.putExtra("washingMark", clothesBean.getWashingMark());
            startActivity(intent);
        } else {
            // Every other title falls through to OrderDeterMineActivity; note this branch names
            // the mark extra "washMark", not "washingMark".
            intent = new Intent(this, OrderDeterMineActivity.class);
            intent.putExtra("orderId", clothesBean.getOrderId().get$oid());
            intent.putExtra("washMark", clothesBean.getWashingMark());
            startActivity(intent);
        }


    }
}
