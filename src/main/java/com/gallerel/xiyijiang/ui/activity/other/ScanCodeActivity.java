package com.gallerel.xiyijiang.ui.activity.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.gallerel.xiyijiang.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import camera.CameraStandIn;

/**
 * 扫码: the camera scanner for devices other than the SQ51. It is SQ51Activity (same screen,
 * titles, menus, 9-character check, result and routing); only the source of the code differs: a
 * camera picture is decoded with ZXing and the text is handed to SQ51Activity's receiver, in the
 * form the terminal's scan engine broadcasts it. The picture comes from the camera stand-in.
 */
public class ScanCodeActivity extends SQ51Activity {

    @Override
    public void initData() {
        super.initData();
        // A tap scans again, as on the SQ51.
        findViewById(R.id.rl_scancode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanPicture();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        scanPicture();
    }

    /**
     * Without a picture nothing happens. A picture without a readable code is passed on as an
     * empty scan, which shows "扫描失败".
     */
    private void scanPicture() {
        Bitmap picture = CameraStandIn.takePicture();
        if (picture == null) {
            return;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        String code = "";
        try {
            code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
        }
        byte[] barcode = code.getBytes();
        Intent intent = new Intent();
        intent.putExtra("barcode", barcode);
        intent.putExtra("length", barcode.length);
        new SQReceiver().onReceive(this, intent);
    }
}
