/*
 * Shows a QR code for an order and waits for a BindWXBean event posted over EventBus. initData
 * reads orderId, requests the code image asynchronously and wires the submit button. The button
 * and the dialog's next action both open BillingOkActivity with the same orderId and close this
 * screen. The activity is registered with EventBus in initUI and unregistered in onDestroy.
 * onEvent relies on mxCodeBindManager, which is only set in initData.
 */
package com.gallerel.xiyijiang.ui.activity.other.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.receiver.BindWXBean;
import com.gallerel.xiyijiang.manager.MXCodeBindManager;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindAfterWashingActivity extends BaseActivity {
    private MXCodeBindManager mxCodeBindManager;
    Button btn_open_submit;
    private ImageView img_code;
    private String orderId;

    @Override
    public void initUI() {

        setToolBarTitle("选择取衣凭证方式");
        img_code = findViewById(R.id.img_code);
        btn_open_submit = findViewById(R.id.btn_open_submit);

        // From here on, BindWXBean posts reach onEvent until the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        // If the extra is missing this is null, and it is passed unchanged to the request and to
        // BillingOkActivity.
        orderId = getIntent().getStringExtra("orderId");
        // The request runs asynchronously, so img_code is filled later, in onSuccess.
        getAQrCode(this, orderId);
        mxCodeBindManager = new MXCodeBindManager(this);
        btn_open_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent payIntent = new Intent(BindAfterWashingActivity.this, BillingOkActivity.class);
                payIntent.putExtra("orderId", orderId);
                startActivity(payIntent);
                // Finishing here means going back from BillingOkActivity does not return to this
                // QR screen.
                finish();
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_after_washing;
    }

    /**
     * 获取订单的二维码并显示
     */
    private void getAQrCode(final Context context, String orderNo) {
        // The same pixel width is sent as the width parameter and used as the decode size of the
        // BitmapCallback, so the requested and the decoded sizes agree.
        int width = DisplayUtils.dip2px(context, 150);
        // The tag ties this request to the activity, so OkGo can cancel it by tag.
        OkGo.<Bitmap>post("https://api.laundry.example/acc/soa/appApi/getAQrCode")
                .tag(this)
                .params("scene", "102")
                .params("id", orderNo)
                .params("width", width)
                .execute(new BitmapCallback(width, width, Bitmap.Config.ARGB_4444, ImageView.ScaleType.FIT_XY) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Bitmap> response) {
                        // The body is the bitmap already decoded by BitmapCallback at width by
                        // width in ARGB_4444.
                        img_code.setImageBitmap(response.body());
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<Bitmap> response) {
                        // On failure the message comes from HttpExceptionUtils, and the only
                        // action, 关闭, just hides the dialog; the screen stays open with no code
                        // shown.
                        LemonHello.getErrorHello("二维码获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        helloView.hide(null);
                                    }

                                }))
                                .show(context);

                    }

                });
    }

    /**
     * With no thread mode given, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe()
    public void onEvent(BindWXBean bindWXBean) {
        // The bean's type is passed to the manager to choose the dialog it shows; the listener
        // decides where the user goes next.
        mxCodeBindManager.showWXDialog(bindWXBean.getType(), new MXCodeBindManager.OnClickFinshListener() {
            @Override
            public void next() {
                Toast.makeText(BindAfterWashingActivity.this, "成功", Toast.LENGTH_SHORT).show();
                Intent payIntent = new Intent(BindAfterWashingActivity.this, BillingOkActivity.class);
                payIntent.putExtra("orderId", orderId);
                startActivity(payIntent);
                finish();
            }

            @Override
            public void giveup() {
                // Giving up closes the screen without opening BillingOkActivity.
                finish();
                Toast.makeText(BindAfterWashingActivity.this, "放弃", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
