/*
 * Shows the merchant's QR code image on a help screen about the member card payment password.
 * initData calls getAQrCode, which posts for the merchant info; when the returned qrImg path is
 * non-empty, loadQR downloads it from the image host and puts the bitmap into mImgRq. If the
 * merchant info request fails, an error dialog appears, and closing it finishes the activity.
 */
package com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;

public class TutorialActivity extends BaseActivity {

    /**
     * Target view for the downloaded QR code bitmap.
     */
    private ImageView mImgRq;

    @Override
    public void initUI() {
        setToolBarTitle("会员卡支付密码问题");

        mImgRq = ((ImageView) findViewById(R.id.img_rq));
    }

    @Override
    public void initData() {
        getAQrCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    private void getAQrCode() {

        OkGo.<LzyResponse<ShopBean>>post("https://api.laundry-shop.example/acc/soa/appApi/getMerchantInfoById")
                .tag(this)
                .execute(new DialogCallback<LzyResponse<ShopBean>>(TutorialActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ShopBean>> response) {
                        ShopBean shopBean = response.body().getData();
                        String qrImg = shopBean.getQrImg();
                        // Loading is skipped when qrImg is null or empty; otherwise the relative
                        // path is appended to the image host address.
                        if (shopBean.getQrImg() != null && !qrImg.equals("")) {
                            loadQR("https://img.laundry-shop.example/" + qrImg);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShopBean>> response) {
                        LemonHello.getErrorHello("店铺信息获取失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // Finishes only after the dialog has hidden, because
                                        // without merchant data this screen has nothing to show.
                                        helloView.hide(new LemonHelloView.HideEndBack() {
                                            @Override
                                            public void back() {
                                                finish();
                                            }
                                        });
                                    }
                                })).show(TutorialActivity.this);
                    }
                });
    }


    private void loadQR(String qrImg) {
        // The size is 200dp converted to pixels by DisplayUtils.dip2px and used for both width and
        // height with FIT_XY. ARGB_4444 stores two bytes per pixel, against four for ARGB_8888.
        int widthDp = DisplayUtils.dip2px(this, 200);
        OkGo.<Bitmap>get(qrImg)
                .tag(this)
                .execute(new BitmapCallback(widthDp, widthDp, Bitmap.Config.ARGB_4444, ImageView.ScaleType.FIT_XY) {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        Bitmap bitmap = response.body();
                        mImgRq.setImageBitmap(bitmap);
                    }

                    // A failed image download leaves the ImageView as it was and shows no message.
                    @Override
                    public void onError(Response<Bitmap> response) {
                    }
                });
    }
}
