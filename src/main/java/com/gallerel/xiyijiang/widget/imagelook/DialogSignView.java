/*
 * Shows one signature image in the same full-width, bottom-anchored dialog style, with the arrows
 * always hidden and a fixed toolbar title. show copies the given records, reuses a hidden dialog
 * or builds a new one, and then loads the first record's pic from a remote base path into a
 * TouchImageView, rotated by 90 degrees. The placeholder and error drawables used by that load are
 * created in initDialog, so the dialog must be built before updateUI runs. Tapping the image or
 * the back icon dismisses the dialog.
 */
package com.gallerel.xiyijiang.widget.imagelook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.widget.placeholder.CorpDrawableBuilder;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DialogSignView {

    private AlertDialog builder;
    private Context mContext;
    private View view;
    private Toolbar mToolbar;
    private ImageView img_delete;

    private List<FlawImgBwan> bitmapsFilePath = new ArrayList<>();
    private ImageView mIv_left;
    private ImageView mIv_right;
    private boolean isDelete;
    private Window dialogWindow;
    /**
     * Error image for the load, built in initDialog from the error icon combined with the bg_color
     * resource.
     */
    private Drawable drawable;
    /**
     * Placeholder shown while loading, built the same way from the loading icon.
     */
    private Drawable drawableImg;
    private TouchImageView iv_touch_img;


    public DialogSignView(Context context) {
        this.mContext = context;
    }

    public DialogSignView(Context context, boolean isdelete) {
        this.mContext = context;
        this.isDelete = isdelete;
    }

    public void show(List<FlawImgBwan> bean) {
        bitmapsFilePath.clear();
        bitmapsFilePath.addAll(bean);
        // A hidden dialog is reused as is; on the first call, or while one is showing, initDialog
        // creates a new dialog.
        if (builder != null && !isShow()) {
            builder.show();
        } else {
            initDialog();
        }
        updateUI();
        mToolbar.setTitle("\u7b7e\u540d");
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        // Only the first record is used, so the list passed to show needs at least one entry; the
        // log also records whether the image view has been found yet.
        OkLogger.i("=============" + bitmapsFilePath.get(0).getPic() + "\n" + (iv_touch_img == null));
        // The request tag is the same URL that is loaded, and the image is drawn rotated by 90
        // degrees inside the zoomable view.
        Picasso.with(mContext).load("https://oss.example/" + bitmapsFilePath.get(0).getPic())
                .tag("https://oss.example/" + bitmapsFilePath.get(0).getPic())
                .placeholder(drawableImg)
                .error(drawable)
                .rotate(90)
                .into(iv_touch_img);
    }

    public void initDialog() {
        builder = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        builder.show();
        view = LayoutInflater.from(mContext).inflate(R.layout.touch_img, null);
        builder.getWindow().setContentView(view);

        Rect outRect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;
        dialogWindow = builder.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Height is the display height minus the status bar offset taken from the visible frame;
        // this needs mContext to be an Activity.
        p.height = (int) (d.getHeight() - statusBarHeight);
        p.width = (int) (d.getWidth());
        dialogWindow.setAttributes(p);

        mIv_left = (ImageView) view.findViewById(R.id.iv_lefe);
        mIv_right = (ImageView) view.findViewById(R.id.iv_right);
        // There is only one image to show, so both arrows stay hidden and get no listeners.
        mIv_left.setVisibility(View.GONE);
        mIv_right.setVisibility(View.GONE);


        img_delete = (ImageView) view.findViewById(R.id.img_delete);
        // Only the visibility of the delete button depends on isDelete; no click handler is
        // attached to it here.
        img_delete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_dilog);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(mContext.getResources().getDrawable(R.mipmap.ic_arrow_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        iv_touch_img = (TouchImageView) view.findViewById(R.id.iv_touch_img);

        drawableImg = CorpDrawableBuilder.build(mContext.getResources().getDrawable(R.mipmap.ic_loading), mContext.getResources().getColor(R.color.bg_color));
        drawable = CorpDrawableBuilder.build(mContext.getResources().getDrawable(R.mipmap.ic_load_error), mContext.getResources().getColor(R.color.bg_color));

        // A tap anywhere on the image closes the dialog, as the back icon does.
        iv_touch_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

    }

    public boolean isShow() {
        // Dereferences builder, which is null until initDialog runs; show checks it first.
        return builder.isShowing();
    }

}
