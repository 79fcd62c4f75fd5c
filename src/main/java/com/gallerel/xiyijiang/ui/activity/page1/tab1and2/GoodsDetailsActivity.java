/*
 * Shows the details of one order's first garment and lets the user submit a status update for it.
 * initUI binds the views, and initData reads the order, a status code and a washing mark from the
 * intent extras. It then fills the labels and builds a strip of captioned thumbnails from that
 * garment's images; tapping one opens DialogNameView at that image's index. The always-visible
 * "完成" menu action posts the washing mark, the status and an optional note. Success shows a bubble
 * and finishes the activity once the bubble hides; an error shows a dialog and leaves the screen
 * open.
 */
package com.gallerel.xiyijiang.ui.activity.page1.tab1and2;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.imagelook.DialogNameView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 描述: 衣物详情
 */

public class GoodsDetailsActivity extends BaseActivity {

    private DialogNameView dialogView;
    private TextView mGoodsOrderId;
    private TextView mGoodsName;
    private LinearLayout iLImgScorll;
    private TextView TvPhone;
    private EditText mEditSendDes;
    private OrdersBean orderBean;
    /**
     * Status from the intent (0 if absent), sent unchanged with the update.
     */
    private int stauts;
    /**
     * Washing mark from the intent, used as the key of the garment in the update request.
     */
    private String washingMark;

    @Override
    public void initUI() {
        mGoodsOrderId = (TextView) findViewById(R.id.tv_goods_orderId);
        mGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        TvPhone = (TextView) findViewById(R.id.tv_phone);
        mEditSendDes = (EditText) findViewById(R.id.edit_send_des);
        iLImgScorll = (LinearLayout) findViewById(R.id.ll_imgscroll);
    }

    @Override
    public void initData() {
        setToolBarTitle("衣物详情");
        // The order must be present and contain at least one clothes entry; initData indexes
        // get(0) without checks.
        orderBean = (OrdersBean) getIntent().getSerializableExtra("OrdersBean");
        stauts = getIntent().getIntExtra("status", 0);
        washingMark = getIntent().getStringExtra("washingMark");
        dialogView = new DialogNameView(this);

        mGoodsName.setText("衣服类型:" + orderBean.getClothes().get(0).getName());
        mGoodsOrderId.setText("订单编码:" + orderBean.getOrderNo());
        TvPhone.setText("用户手机:" + orderBean.getPhone());

        // Only the first garment of the order is displayed and passed to the image dialog.
        final ClothesBean item = orderBean.getClothes().get(0);
        // The strip is emptied before thumbnails are added, so running this again does not
        // duplicate them.
        iLImgScorll.removeAllViews();

        final List<FlawImgBwan> imgListName = item.getNameAllImg();
        for (int i = 0; i < imgListName.size(); i++) {
            final View itemView = View.inflate(GoodsDetailsActivity.this, R.layout.item_img_scorll, null);
            ImageView imgView = (ImageView) itemView.findViewById(R.id.img_pit);
            TextView imgPitText = (TextView) itemView.findViewById(R.id.img_pit_text);
            imgPitText.setText(imgListName.get(i).getName());
            // A missing image path shows the error icon at once, with no network request.
            if (imgListName.get(i).getImg() == null) {
                imgView.setImageResource(R.mipmap.ic_load_error);
            } else {
                // Thumbnails are resized to a 150 dp square and decoded as RGB_565, which uses two
                // bytes per pixel, and the request is tagged with its own URL.
                Picasso.with(this).load("https://img.laundry.example/" + imgListName.get(i).getImg())
                        .resize(DisplayUtils.dip2px(this, 150), DisplayUtils.dip2px(this, 150))
                        .placeholder(R.mipmap.ic_loading)
                        .error(R.mipmap.ic_load_error)
                        .config(Bitmap.Config.RGB_565)
                        .tag("https://img.laundry.example/" + imgListName.get(i).getImg())
                        .into(imgView);
            }
            iLImgScorll.addView(itemView);
            // The loop index is copied into a final so each listener opens the dialog at its own
            // image.
            final int imgi = i;
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.show(item, imgi);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void addMenu(Menu menu) {
        MenuItem item = menu.add("完成");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sends the washing mark received in the intent, not a value read from the screen.
                updateClothesStatus(washingMark);
                // Returning false leaves the click unconsumed, so normal menu handling can still
                // run.
                return false;
            }
        });
    }

    /**
     * 提交衣物状态更新
     *
     * @param resultString 水洗唛
     */
    private void updateClothesStatus(String resultString) {
        String sendDesc = mEditSendDes.getText().toString();
        PostRequest<LzyResponse<Void>> request = OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/updateClothesStatus").tag(this)
                .params("washingMark", resultString)
                .params("status", stauts);
        // An empty note is left out of the request; only non-empty text is sent as sendDesc.
        if (sendDesc != null && sendDesc.length() != 0) {
            request.params("sendDesc", sendDesc);
        }
        request.execute(new DialogCallback<LzyResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                // finish() runs in alreadyHide, so the user sees the confirmation before the
                // screen closes.
                LemonBubble.showRightAutoHide(GoodsDetailsActivity.this, "操作成功", new LemonBubbleLifeCycleDelegate.Adapter() {
                    @Override
                    public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                        super.alreadyHide(bubbleView, bubbleInfo);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                // On failure the activity stays open, so the user can edit the note and submit
                // again.
                LemonHello.getErrorHello("操作关闭", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(GoodsDetailsActivity.this);
            }
        });
    }
}
