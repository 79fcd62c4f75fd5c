/*
 * Shows one image full-screen in a zoomable TouchImageView, loaded by Picasso from the imgUrl
 * intent extra, under an empty toolbar title. initUI builds the placeholder and error drawables
 * that initData hands to Picasso, so initData relies on initUI having run first.
 */
package com.gallerel.xiyijiang.ui.activity.common;

import android.graphics.drawable.Drawable;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.widget.imagelook.TouchImageView;
import com.gallerel.xiyijiang.widget.placeholder.CorpDrawableBuilder;
import com.squareup.picasso.Picasso;

public class HeaderPortraitActivity extends BaseActivity {
    TouchImageView touchImge;
    private Drawable drawableImg;
    private Drawable drawable;
    @Override
    public void initUI() {
        touchImge = (TouchImageView) findViewById(R.id.touchImge);
        // Placeholder and error drawables are built identically from the same head icon and
        // background color but as separate instances; resources are read through
        // JAnalyticsInterface.mContext rather than this activity.
        drawableImg = CorpDrawableBuilder.build(JAnalyticsInterface.mContext.getResources().getDrawable(R.mipmap.ic_img_head),
                JAnalyticsInterface.mContext.getResources().getColor(R.color.bg_color));
        drawable = CorpDrawableBuilder.build(JAnalyticsInterface.mContext.getResources().getDrawable(R.mipmap.ic_img_head),
                JAnalyticsInterface.mContext.getResources().getColor(R.color.bg_color));
    }

    @Override
    public void initData() {
        setToolBarTitle("");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        // fit() scales the loaded image to the view's measured bounds.
        Picasso.with(this).load(imgUrl).tag("imgUrl").placeholder(drawableImg).error(drawable).fit().into(touchImge);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_header_portrait;
    }
}
