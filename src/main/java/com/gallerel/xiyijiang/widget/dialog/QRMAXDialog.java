/*
 * Shows an enlarged QR code drawable in a full-screen dialog that closes when its container is
 * tapped. The drawable comes from the three-argument constructor and is applied in init, which
 * onCreate calls after inflating the layout.
 */
package com.gallerel.xiyijiang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallerel.xiyijiang.R;

/**
 * 放大二维码
 */
public class QRMAXDialog extends Dialog {
    private RelativeLayout rl_code;
    private ImageView img_maxcode;
    private Drawable drawable;

    /**
     * drawable stays null with this constructor, so the image view receives null.
     */
    public QRMAXDialog(@NonNull Context context) {
        super(context);
    }

    public QRMAXDialog(@NonNull Context context, @StyleRes int themeResId, Drawable drawable) {
        super(context, themeResId);
        this.drawable = drawable;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode);
        init();
    }

    private void init() {
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        img_maxcode = (ImageView) findViewById(R.id.img_maxcode);
        img_maxcode.setImageDrawable(drawable);

        rl_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A colour of 0 is fully transparent, so only the layout's own content shows over the
        // screen behind it; the window is then stretched to fill the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
