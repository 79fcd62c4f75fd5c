package com.gallerel.xiyijiang.ui.activity.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.ImgUrlBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import camera.CameraStandIn;

/**
 * The steps CameraOrderActivity and CameraReorderActivity share: the picture in front of the lens
 * saved as a local "xyj_" file, and that file's upload.
 */
class CameraPhotos {

    interface OnUploaded {
        /** img holds the stored picture's name; the local file is already deleted. */
        void uploaded(FlawImgBwan img);
    }

    private CameraPhotos() {
    }

    /**
     * The picture from the camera stand-in as a new "xyj_" JPEG in the icon folder; null, after a
     * "拍照失败" toast, when there is no picture or it cannot be saved.
     */
    static File take(Context context) {
        Bitmap picture = CameraStandIn.takePicture();
        if (picture == null) {
            Toast.makeText(context, "拍照失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        File photo = new File(FileUtils.getIconDir(), "xyj_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(photo);
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(context, "拍照失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        return photo;
    }

    /** Uploads the picture; a failure shows "图片上传失败" and keeps the file. */
    static void upload(final Activity activity, final File file, final OnUploaded onUploaded) {
        OkGo.<LzyResponse<ImgUrlBean>>post(Urls.URL_uploadImage)
                .tag(activity)
                .params("imageFile", file)
                .execute(new DialogCallback<LzyResponse<ImgUrlBean>>(activity, "图片上传中...") {
                    @Override
                    public void onSuccess(Response<LzyResponse<ImgUrlBean>> response) {
                        String imgUrl = response.body().getData().getImgUrl();
                        FlawImgBwan img = new FlawImgBwan();
                        img.setImg(imgUrl.substring(imgUrl.lastIndexOf("/") + 1));
                        file.delete();
                        onUploaded.uploaded(img);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ImgUrlBean>> response) {
                        LemonBubble.showError(activity, "图片上传失败", new LemonBubbleLifeCycleDelegate.Adapter());
                    }
                });
    }
}
