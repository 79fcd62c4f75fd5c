/*
 * Shows a list of image records in a full-width dialog anchored to the bottom of the screen, with
 * a ViewPager, a page counter in the toolbar, left and right arrows and an optional delete button.
 * show copies the given records into bitmapsFilePath, and that same list object is handed to the
 * pager adapter. initDialog creates every view field, so it must run before updateUI or any page
 * callback. Deleting a page removes it from the list, posts an event built from what remains on
 * the default EventBus, and then either closes the dialog or refreshes the counter, arrows and
 * thumbnail. Dismissing the dialog calls the adapter's closeAudio.
 */
package com.gallerel.xiyijiang.widget.imagelook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.event.UpDataOrderColtheBean;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogOrderPitView implements android.view.View.OnClickListener, ViewPager.OnPageChangeListener {

    private AlertDialog builder;
    private Context mContext;
    private View view;
    private Toolbar mToolbar;
    private ImageNameVpAdapter adapter;
    private ViewPager vp_photo;
    private ImageView img_delete;

    /**
     * Backing list for the pager and the thumbnail; its contents are replaced in place rather than
     * the field being reassigned, so the adapter keeps working on this instance.
     */
    private List<FlawImgBwan> bitmapsFilePath = new ArrayList<>();
    private ImageView mIv_left;
    private ImageView mIv_right;
    private ImageView mImg_last2;
    private TextView mTv_size2;
    private ImageView mImg_last3;
    private TextView mTv_size3;
    /**
     * Set only by the two-argument constructor and false otherwise; it decides in initDialog
     * whether the delete button is shown.
     */
    private boolean isDelete;
    private Window dialogWindow;


    public DialogOrderPitView(Context context) {
        this.mContext = context;
    }

    public DialogOrderPitView(Context context, boolean isdelete) {
        this.mContext = context;
        this.isDelete = isdelete;
    }

    public void show(List<FlawImgBwan> bean) {
        bitmapsFilePath.clear();
        bitmapsFilePath.addAll(bean);
        // An existing hidden dialog is reused and only told that its data changed; on the first
        // call, or while the dialog is showing, initDialog builds and shows a new one.
        if (builder != null && !isShow()) {
            adapter.notifyDataSetChanged();
            builder.show();
        } else {
            initDialog();
        }
        updateUI();
        vp_photo.setCurrentItem(0);
        // The pager is reset to the first page, so the counter starts at 1: with three records the
        // title reads "(1/3)".
        mToolbar.setTitle("(1/" + bitmapsFilePath.size() + ")");
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        // The thumbnail always shows the first record, resized to 64dp square, and mTv_size2 shows
        // the total record count as text.
        if (bitmapsFilePath != null && bitmapsFilePath.size() > 0) {
            String img = bitmapsFilePath.get(0).getImg();
            String path;
            // local images are named with the "xyj_" prefix, others are loaded remotely
            if (img.contains("xyj_")) {
                path = "file://" + FileUtils.getIconDir().getAbsolutePath() + "/" + img;
            } else {
                path = "https://oss.example/" + img;
            }
            Picasso.with(mContext).load(path)
                    .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                    .placeholder(R.mipmap.ic_loading)
                    .error(R.mipmap.ic_load_error)
                    .config(Bitmap.Config.RGB_565)
                    .tag("file://" + FileUtils.getIconDir().getAbsolutePath() + "/" + (bitmapsFilePath.get(0).getImg()))
                    .into(mImg_last2);
            mTv_size2.setText(bitmapsFilePath.size() + "");
        }

        // With one record both arrows are hidden; otherwise they follow the current page, e.g.
        // with 3 records on page index 2 only the left arrow shows.
        if (bitmapsFilePath.size() == 1) {
            mIv_left.setVisibility(View.GONE);
            mIv_right.setVisibility(View.GONE);
        } else {
            int count = vp_photo.getCurrentItem();
            if (count == 0) {
                mIv_left.setVisibility(View.GONE);
                mIv_right.setVisibility(View.VISIBLE);
            } else if (count == bitmapsFilePath.size() - 1) {
                mIv_right.setVisibility(View.GONE);
                mIv_left.setVisibility(View.VISIBLE);
            } else {
                mIv_left.setVisibility(View.VISIBLE);
                mIv_right.setVisibility(View.VISIBLE);
            }
        }

        // Both click listeners are set again on every updateUI call, replacing the earlier ones;
        // the bounds checks keep the page index within 0 to size-1.
        mIv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = vp_photo.getCurrentItem();
                if (i > 0) {
                    vp_photo.setCurrentItem(i - 1);
                }
            }
        });
        mIv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = vp_photo.getCurrentItem();
                if (i < bitmapsFilePath.size() - 1) {
                    vp_photo.setCurrentItem(i + 1);
                }
            }
        });
    }

    public void initDialog() {
        // The dialog is shown before its content view is set, so the custom layout set afterwards
        // is not replaced by the AlertDialog's own content.
        builder = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.dialog_layout);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
        builder.getWindow().setContentView(view);

        // The window height is the display height minus the top of the visible frame, e.g. 1920 -
        // 72 = 1848 pixels; the casts require mContext to be an Activity.
        Rect outRect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;
        dialogWindow = builder.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() - statusBarHeight);
        p.width = (int) (d.getWidth());
        dialogWindow.setAttributes(p);

        mIv_left = (ImageView) view.findViewById(R.id.iv_lefe);
        mIv_right = (ImageView) view.findViewById(R.id.iv_right);

        mImg_last2 = (ImageView) view.findViewById(R.id.img_last2);
        mTv_size2 = (TextView) view.findViewById(R.id.tv_size2);
        mImg_last3 = (ImageView) view.findViewById(R.id.img_last3);
        mTv_size3 = (TextView) view.findViewById(R.id.tv_size3);

        img_delete = (ImageView) view.findViewById(R.id.img_delete);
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

        vp_photo = (ViewPager) view.findViewById(R.id.pager);
        // Two page listeners are registered: this class updates the counter and arrows, and the
        // anonymous one below calls releasePlay on every page change.
        vp_photo.addOnPageChangeListener(DialogOrderPitView.this);
        adapter = new ImageNameVpAdapter(mContext, bitmapsFilePath, builder);
        vp_photo.setAdapter(adapter);

        vp_photo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.releasePlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        img_delete.setOnClickListener(this);

        // Any dismissal, whether from the back icon or after the last record is deleted, goes
        // through closeAudio.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                closeAudio();
            }
        });
    }

    @Override
    public void onClick(View view) {

        LemonHello
                .getWarningHello("\u60a8\u786e\u8ba4\u5220\u9664\u8be5\u56fe\u7247\u5417?", "")
                .addAction(new LemonHelloAction("\u53d6\u6d88", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                }))
                .addAction(new LemonHelloAction("\u786e\u5b9a\u5220\u9664", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                        int currentItem = vp_photo.getCurrentItem();
                        // The record on the page currently shown is removed, and the event is
                        // built from the shortened list so other screens see what remains.
                        bitmapsFilePath.remove(currentItem);
                        UpDataOrderColtheBean upDataOrderColtheBean = new UpDataOrderColtheBean(bitmapsFilePath);
                        EventBus.getDefault().post(upDataOrderColtheBean);
                        int size = bitmapsFilePath.size();
                        // When nothing is left the dialog closes; otherwise the current item is
                        // read again after the refresh, so the counter reflects where the pager
                        // sits then rather than the index that was deleted.
                        if (size == 0) {
                            builder.dismiss();
                        } else {
                            adapter.notifyDataSetChanged();
                            int count = vp_photo.getCurrentItem();
                            mToolbar.setTitle("(" + (count + 1) + "/" + size + ")");
                            updateUI();
                        }
                    }
                })).show(mContext);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mToolbar.setTitle("(" + (position + 1) + "/" + bitmapsFilePath.size() + ")");
        if (position == 0) {
            mIv_left.setVisibility(View.GONE);
            mIv_right.setVisibility(View.VISIBLE);
        } else if (position == bitmapsFilePath.size() - 1) {
            mIv_right.setVisibility(View.GONE);
            mIv_left.setVisibility(View.VISIBLE);
        } else {
            mIv_left.setVisibility(View.VISIBLE);
            mIv_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isShow() {
        // Dereferences builder, so it is valid only after initDialog; show checks builder for null
        // before calling it.
        return builder.isShowing();
    }

    /**
     * 关闭播放器
     */
    public void closeAudio() {
        // The null check covers a call made before initDialog has created the adapter.
        if (adapter != null) {
            adapter.closeAudio();
        }
    }

}
