/*
 * Lets the user draw a signature in landscape, then saves it as a timestamped, size-limited JPEG
 * and uploads it. The caller passes an item under the "clothes" extra, and it is handed back with
 * RESULT_OK. A drawn stroke enables reset and submit through the pad listener, and clearing the
 * pad disables them again. Submit first writes the file through saveBitmapToJPG and addTimeFlag,
 * then posts it with updateImg. On success, the server image name goes back in a one-element
 * "signImg" list. The skip button returns RESULT_OK without that list.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.ImgUrlBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.utils.CacheUtils;
import com.gallerel.xiyijiang.utils.FileUtils;
import com.gallerel.xiyijiang.widget.signatures.SignaturePad;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.lzy.okgo.utils.OkLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignaturesActivity extends Activity implements View.OnClickListener {

    private SignaturePad signatures;
    private TextView tv_reset, tv_submit,tv_no_signatures;
    private ImageView iv_back;
    /**
     * Set to a new file by each addJpgSignatureToGallery call; submit reads it right after the
     * save succeeds.
     */
    private File mPhoto;

    /**
     * May be null; every RESULT_OK path puts it back under "clothes" only when present.
     */
    private ClothesBean mClothes;
    /**
     * Built once in initData and reused by every submit, which resets it to 0 before showing it.
     */
    private ProgressDialog progressDialog;
    private TextView tv_hint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signatures);
        // Views must be bound before initEvent attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        mClothes = (ClothesBean) getIntent().getSerializableExtra("clothes");

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("图片上传中...");
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Keeps the back key from dismissing the dialog while an upload runs.
        progressDialog.setCancelable(false); //不允许用户点击取消

    }

    private void initEvent() {
        tv_reset.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_no_signatures.setOnClickListener(this);
        signatures.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // The first stroke hides the prompt; the reset button shows it again.
                if (tv_hint.getVisibility() == View.VISIBLE) {
                    tv_hint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSigned() {
                // Reset and submit stay disabled until the pad reports a finished signature.
                tv_reset.setEnabled(true);
                tv_submit.setEnabled(true);
                tv_reset.setTextColor(getResources().getColor(R.color.btn_bg_ok));
                tv_submit.setBackgroundColor(getResources().getColor(R.color.btn_bg_ok));
                Drawable topDrawable = getResources().getDrawable(R.mipmap.reset_ok);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                tv_reset.setCompoundDrawables(null, topDrawable, null, null);
            }

            @Override
            public void onClear() {
                // Reverts the enabled state and colours set in onSigned, so an empty pad cannot be
                // submitted.
                tv_reset.setEnabled(false);
                tv_submit.setEnabled(false);
                tv_reset.setTextColor(getResources().getColor(R.color.grey_btn_stroke_color_normal));
                tv_reset.setCompoundDrawables(null, getResources().getDrawable(R.mipmap.reset_no), null, null);
                tv_submit.setBackgroundColor(getResources().getColor(R.color.sign_bg));
                Drawable topDrawable = getResources().getDrawable(R.mipmap.reset_no);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                tv_reset.setCompoundDrawables(null, topDrawable, null, null);
            }
        });
    }

    private void initView() {
        signatures = (SignaturePad) findViewById(R.id.signatures);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_no_signatures = (TextView) findViewById(R.id.tv_no_signatures);
        tv_hint = (TextView) findViewById(R.id.tv_hint);


        // Starts disabled to match the empty pad.
        tv_reset.setEnabled(false);
        tv_submit.setEnabled(false);

    }


    @Override
    protected void onResume() {
        // Forces landscape every time the screen resumes, only when some other orientation is
        // requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                signatures.clear();
                if (tv_hint.getVisibility() == View.GONE) {
                    tv_hint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_submit:
                // Progress restarts at 0 because the same dialog serves repeated submits.
                progressDialog.setProgress(0);
                progressDialog.show();
                Bitmap bitmap = signatures.getSignatureBitmap();
                boolean addJpgSignatureToGallery = addJpgSignatureToGallery(bitmap);
                // Upload starts only when the JPEG was written; otherwise the dialog closes and
                // the user is asked to save again.
                if (addJpgSignatureToGallery) {
                    //通过http上传服务器
                    showuploadDialog(mPhoto);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(SignaturesActivity.this, "保存失败,请重新保存", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_no_signatures:
                // Returns the caller's intent with RESULT_OK but no "signImg" extra, which marks
                // that no signature was given.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                if (mClothes != null) {
                    bundle.putSerializable("clothes", mClothes);
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    private void showuploadDialog(final File mPhoto) {
        updateImg(mPhoto);
    }

    /**
     * 图片上传
     *
     * @param mPhoto
     */
    private void updateImg(File mPhoto) {
        // Posts the saved JPEG as the form field "imageFile"; progress and completion arrive
        // through the callback below.
        String url = "https://api.laundry.example/xyjacc/soa/appApi/uploadImage";
        OkGo.<LzyResponse<ImgUrlBean>>post(url)
                .tag(this)
                .params("imageFile", mPhoto)
                .execute(new JsonCallback<LzyResponse<ImgUrlBean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<ImgUrlBean>, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ImgUrlBean>> response) {
                        // The dialog is dismissed only when it is still showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Clears the signature directory once the server has the image, including
                        // the file just uploaded.
                        CacheUtils.deleteFilesByDirectory(FileUtils.getSignature());

                        String imgUrl = response.body().getData().getImgUrl();

                        // Keeps the text after the last slash, e.g. "…/img/a.jpg" gives "a.jpg";
                        // with no slash, lastIndexOf returns -1, so the whole string is kept.
                        int key=imgUrl.lastIndexOf("/")+1;

                        String myimgUrl=imgUrl.substring(key);

                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();

                        // The caller receives a list holding one entry whose pic is the file name.
                        List<FlawImgBwan> list = new ArrayList<>();
                        FlawImgBwan flawImgBwan=new FlawImgBwan();
                        flawImgBwan.setPic(myimgUrl);
                        list.add(flawImgBwan);

                        OkLogger.i("======== ------ "+ flawImgBwan.getImg());
                        if (mClothes != null) {
                            bundle.putSerializable("clothes", mClothes);
                        }
                        bundle.putSerializable("signImg", (Serializable) list);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<LzyResponse<ImgUrlBean>> response) {
                        if (SignaturesActivity.this != null) {
                            // A failed upload leaves the activity open with the local file intact,
                            // so the user can submit again.
                            LemonBubble.showError(SignaturesActivity.this, "请检查网络", new LemonBubbleLifeCycleDelegate.Adapter() {
                                @Override
                                public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                    super.alreadyHide(bubbleView, bubbleInfo);
                                }
                            });
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        String currentSize = Formatter.formatFileSize(getApplicationContext(), progress.currentSize);
                        String totalSize = Formatter.formatFileSize(getApplicationContext(), progress.totalSize);
                        // Fraction maps to a 0–100 bar, e.g. 0.437 becomes 43.
                        progressDialog.setProgress((int) (progress.fraction * 100));
                    }
                });
    }


    /**
     * Returns false only when saveBitmapToJPG throws IOException; the file name is "Signature_"
     * plus the millisecond clock.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            mPhoto = new File(FileUtils.getSignature().getAbsolutePath(), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, mPhoto);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGB_565 has no alpha, so the canvas is filled white first and transparent pad areas come
        // out white in the JPEG.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Stamps the current time before compression so the mark is part of the uploaded image.
        newBitmap = addTimeFlag(newBitmap);

        OutputStream stream = new FileOutputStream(photo);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // lower the JPEG quality until the image is at most 32 KB
        int options = 100;
        // Integer division means the loop runs while the data is at least 33 KB (33,792 bytes):
        // 33,000 bytes gives 32 and stops it. Each pass compresses at options and then lowers it
        // by 10, so the first pass repeats quality 100. The loop ends after a pass at quality 0
        // even if the data is still larger.
        while (baos.toByteArray().length / 1024 > 32) {
            baos.reset();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options <= 0) {
                break;
            }
            options -= 10;
        }

        // Only the final compressed bytes reach the file.
        stream.write(baos.toByteArray());

        baos.close();
        stream.close();
    }

    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        SignaturesActivity.this.sendBroadcast(mediaScanIntent);
    }

    // draws the current time onto a copy of the bitmap
    private Bitmap addTimeFlag(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Draws onto a new bitmap, leaving src unchanged.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(newBitmap);
        mCanvas.drawBitmap(src, 0f, 0f, null);

        Paint textPaint = new Paint();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        textPaint.setColor(getResources().getColor(R.color.red));
        // Text size scales with width by integer division, e.g. width 1200 gives 40 px, and the
        // baseline sits at a tenth of the height, e.g. 60 for height 600.
        textPaint.setTextSize(w / 30);
        mCanvas.drawText(time, 0, (float) (h * 1.5) / 15, textPaint);

        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();

        return newBitmap;
    }

}
