/*
 * Collects photos of a whole order and reports them to the server in one request. Each press of
 * the take button gets a picture from CameraPhotos.take and uploads it at once with
 * CameraPhotos.upload. Only successful uploads are added to photoImg and counted on screen. The 提交
 * menu item refuses an empty list; otherwise it sends orderId, the optional taskId and photoImg as
 * JSON to updateOrderPhoto. On success it asks the home screen to recount and closes with
 * RESULT_OK; on failure it shows the error and keeps everything, so the user can try again.
 */
package com.gallerel.xiyijiang.ui.activity.common;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.PhotoStatisticBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单拍照: photos of a whole order (extra "orderId", and "taskId" for a photo task). Each picture
 * is uploaded at once; 提交 reports them to photoTask/updateOrderPhoto, asks the home badge to
 * recount and returns RESULT_OK.
 */
public class CameraOrderActivity extends BaseActivity {
    private String orderId;
    private String taskId;
    private TextView tv_count;
    /**
     * Uploaded pictures in the order they were taken. Each entry carries only the stored file name
     * set by CameraPhotos.upload, and the whole list is sent as one JSON string on submit.
     */
    private List<FlawImgBwan> photoImg = new ArrayList<>();

    @Override
    public void initUI() {
        setToolBarTitle("订单拍照");
        // Both extras are read once here. taskId may be null, and then it is left out of the
        // submit request.
        orderId = getIntent().getStringExtra("orderId");
        taskId = getIntent().getStringExtra("taskId");
        tv_count = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    public void initData() {
        tv_count.setText("已拍0张");
        ((Button) findViewById(R.id.btn_take)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_order;
    }

    /**
     * The picture comes from the camera stand-in and is uploaded at once.
     */
    private void takePicture() {
        File photo = CameraPhotos.take(this);
        // take has already shown 拍照失败, so nothing more is done and the count stays as it was.
        if (photo == null) {
            return;
        }
        CameraPhotos.upload(this, photo, new CameraPhotos.OnUploaded() {
            @Override
            public void uploaded(FlawImgBwan img) {
                photoImg.add(img);
                // The text follows the list size, so after three successful uploads it reads 已拍3张.
                // A failed upload never reaches this callback and adds nothing.
                tv_count.setText("已拍" + photoImg.size() + "张");
            }
        });
    }

    private void updateOrderPhoto() {
        PostRequest<LzyResponse<Void>> postRequest = OkGo.<LzyResponse<Void>>post(Urls.URL_photoTask_updateOrderPhoto).tag(this)
                .params("orderId", orderId)
                .params("photoImg", new Gson().toJson(photoImg));
        if (taskId != null) {
            postRequest.params("taskId", taskId);
        }
        postRequest.execute(new DialogCallback<LzyResponse<Void>>(this, "订单图片上传中...") {
            @Override
            public void onSuccess(Response<LzyResponse<Void>> response) {
                LemonBubble.showRightAutoHide(CameraOrderActivity.this, "上传成功");
                // Type 2: the home screen asks the server for the number still to photograph.
                EventBus.getDefault().post(new PhotoStatisticBean(0, 2));
                // The result is set before finish so that the caller receives RESULT_OK in its
                // onActivityResult.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Response<LzyResponse<Void>> response) {
                // Nothing is cleared on failure, so 提交 can be pressed again with the same uploaded
                // photos.
                LemonHello.getErrorHello("上传失败", HttpExceptionUtils.getHttpErrorException(response).getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(CameraOrderActivity.this);
            }
        });
    }

    @Override
    public void addMenu(Menu menu) {
        MenuItem item = menu.add("提交");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no photos the submit is refused with a toast, so the server never receives
                // an empty list.
                if (photoImg.size() == 0) {
                    Toast.makeText(CameraOrderActivity.this, "请先拍照", Toast.LENGTH_SHORT).show();
                } else {
                    updateOrderPhoto();
                }
                return false;
            }
        });
    }
}
