/*
 * Shows a full-screen image browser inside an AlertDialog. It has a ViewPager of FlawImgBwan
 * pages, a toolbar title made of a category label and a 1-based counter, previous and next arrows,
 * and two thumbnail panels that jump to a section. Each show overload refills the shared
 * bitmapsFilePath list, builds or reuses the dialog through initDialog, then calls updateUI and
 * selects the starting page; initDialog has to run before updateUI because it looks up every view
 * that updateUI touches. Pages come either from a ClothesBean, whose flaw, front and mark lists
 * drive the panels and deletion, or from a plain list whose type picks one panel. When deletion is
 * enabled, it asks for confirmation in a LemonHello dialog, posts the removed item and an
 * UpImgEvent on EventBus, then refreshes the pager.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.event.UpImgEvent;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.FileUtils;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogNameView implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Prefix for remote images; updateUI concatenates it directly with a FlawImgBwan image name,
     * so a name "a.jpg" loads from this prefix followed by "a.jpg".
     */
    private static final String OSS_PATH = "https://images.example/";
    private Context mContext;
    private AlertDialog builder;
    private View view;
    private ViewPager vp_photo;
    /**
     * Flat list of pages in pager order. Each show clears and refills this same instance instead
     * of replacing it, and initDialog hands this instance to the adapter; deletion removes entries
     * from it by pager index.
     */
    private List<FlawImgBwan> bitmapsFilePath = new ArrayList<>();
    private ImageNameVpAdapter adapter;
    private Toolbar mToolbar;
    private Window dialogWindow;
    private ImageView mIv_left, mIv_right;
    private LinearLayout mRl_img_show2;
    private ImageView mImg_last2;
    private TextView mTv_size2;
    private LinearLayout mRl_img_show3;
    private ImageView mImg_last3;
    private TextView mTv_size3;
    /**
     * These three lists are reloaded from mClothesBean by updateUI and lose entries on delete; the
     * list-based show sets them to null, so a delete there edits only bitmapsFilePath.
     */
    private List<FlawImgBwan> mFlawImg;//破损瑕疵
    private List<FlawImgBwan> mFrontImg;//颜色附件
    private List<FlawImgBwan> mMarkImg;//品牌标识
    private ClothesBean mClothesBean;
    private ImageView img_delete;
    /**
     * Set only by the three-argument ClothesBean show and copied into each UpImgEvent on delete;
     * paging does not use it.
     */
    private int position;
    /**
     * Read once in initDialog to show or hide the delete icon, so it takes effect only through the
     * constructor.
     */
    private boolean isDelete;
    /**
     * Set by the list-based show; with no ClothesBean held, 2 fills the second thumbnail panel, 3
     * fills the third, and any other value leaves both hidden.
     */
    private int type;
    /**
     * With this constructor isDelete stays false, so the delete icon is hidden.
     */
    public DialogNameView(Context context) {
        mContext = context;
    }

    public DialogNameView(Context context,boolean isDelete) {
        mContext = context;
        this.isDelete=isDelete;
    }

    public void show(final ClothesBean beans, int curPosition) {
        bitmapsFilePath.clear();
        mClothesBean = beans;
        bitmapsFilePath.addAll(beans.getNameAllImg());
        // A new dialog is built when none exists or the current one is still showing; a hidden one
        // is reused after the adapter is told the list changed.
        if (builder == null || isShow()) {
            initDialog();
        } else {
            adapter.notifyDataSetChanged();
            builder.show();
        }
        // updateUI reads the pager's current item for the arrows; setCurrentItem then fires
        // onPageSelected when the page actually changes, which sets the arrows and title again.
        updateUI();
        vp_photo.setCurrentItem(curPosition);
        // curPosition must lie within the list, or get throws IndexOutOfBoundsException. Example:
        // a page named 品牌标识 at curPosition 2 of 5 gives the title 洗前照片(3/5); a name outside the
        // three known ones gives just (3/5).
        String s = bitmapsFilePath.get(curPosition).getName();
        if ("颜色附件".equals(s) || "破损瑕疵".equals(s)) {
            s = "颜色瑕疵";
        } else if ("品牌标识".equals(s)) {
            s = "洗前照片";
        } else {
            s = "";
        }
        mToolbar.setTitle(s + "(" + (curPosition+1) + "/" +bitmapsFilePath.size() + ")");
    }

    /**
     * Clearing mClothesBean and the three category lists makes updateUI take the type switch and
     * keeps the delete handler from editing any bean list.
     */
    public void show(final List<FlawImgBwan> beans, int curPosition,int type) {
        this.type=type;
        mClothesBean = null;
        mFlawImg = null;
        mFrontImg = null;
        mMarkImg = null;
        bitmapsFilePath.clear();
        bitmapsFilePath.addAll(beans);
        if (builder == null || isShow()) {
            initDialog();
        } else {
            adapter.notifyDataSetChanged();
            builder.show();
        }
        updateUI();
        vp_photo.setCurrentItem(curPosition);
        String s = bitmapsFilePath.get(curPosition).getName();
        if ("颜色附件".equals(s) || "破损瑕疵".equals(s)) {
            s = "颜色瑕疵";
        } else if ("品牌标识".equals(s)) {
            s = "洗前照片";
        } else {
            s = "";
        }
        mToolbar.setTitle(s + "(" + (curPosition+1) + "/" +bitmapsFilePath.size() + ")");
    }

    /**
     * Same flow as the two-argument ClothesBean overload, but it also stores position so that a
     * later delete reports it in UpImgEvent.
     */
    public void show(ClothesBean beans, int curPosition,int position) {
        bitmapsFilePath.clear();
        mClothesBean = beans;
        this.position=position;
        bitmapsFilePath.addAll(beans.getNameAllImg());
        if (builder == null || isShow()) {
            initDialog();
        } else {
            adapter.notifyDataSetChanged();
            builder.show();
        }
        updateUI();
        vp_photo.setCurrentItem(curPosition);
        String s = bitmapsFilePath.get(curPosition).getName();
        if ("颜色附件".equals(s) || "破损瑕疵".equals(s)) {
            s = "颜色瑕疵";
        } else if ("品牌标识".equals(s)) {
            s = "洗前照片";
        } else {
            s = "";
        }
        mToolbar.setTitle(s + "(" + (curPosition+1) + "/" +bitmapsFilePath.size() + ")");

    }

    /**
     * Rebuilds the thumbnail panels, their click handlers and the arrow state from the current
     * fields; called after every show and after each delete that leaves pages.
     */
    private void updateUI() {
        // Both panels are hidden first so that a panel stays visible only when a branch below
        // turns it on.
        mRl_img_show2.setVisibility(View.GONE);
        mRl_img_show3.setVisibility(View.GONE);
        if (mClothesBean != null) {
            mFlawImg = mClothesBean.getFlawImg();
            mFrontImg = mClothesBean.getFrontImg();
            mMarkImg = mClothesBean.getMarkImg();

            // Front images take precedence for panel 2, and its count adds the flaw images.
            // Example: 3 front and 2 flaw images show the first front thumbnail with "5". With no
            // front images the first flaw image is shown with the flaw count alone.
            if (mFrontImg != null && mFrontImg.size() > 0) {
                mRl_img_show2.setVisibility(View.VISIBLE);
                int countFlaw = 0;
                if (mFlawImg != null && mFlawImg.size() > 0)
                    countFlaw = mFlawImg.size();
                // Thumbnails are resized to a 64dp square and decoded as RGB_565, which uses 2
                // bytes per pixel instead of 4 for ARGB_8888; the URL doubles as the Picasso tag.
                Picasso.with(mContext)
                        .load(OSS_PATH + mFrontImg.get(0).getImg())
                        .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                        .placeholder(R.mipmap.ic_loading)
                        .error(R.mipmap.ic_load_error)
                        .config(Bitmap.Config.RGB_565).tag(OSS_PATH + mFrontImg.get(0).getImg())
                        .into(mImg_last2);
                mTv_size2.setText("" + (mFrontImg.size() + countFlaw));
            } else if (mFlawImg != null && mFlawImg.size() > 0) {
                mRl_img_show2.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(OSS_PATH + mFlawImg.get(0).getImg())
                        .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                        .placeholder(R.mipmap.ic_loading)
                        .error(R.mipmap.ic_load_error)
                        .config(Bitmap.Config.RGB_565).tag(OSS_PATH + mFlawImg.get(0).getImg())
                        .into(mImg_last2);
                mTv_size2.setText("" + mFlawImg.size());
            } else {
                mRl_img_show2.setVisibility(View.GONE);

            }
            // Panel 3 is driven only by the mark images, independently of panel 2.
            if (mMarkImg != null && mMarkImg.size() > 0) {
                mRl_img_show3.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(OSS_PATH + mMarkImg.get(0).getImg())
                        .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                        .placeholder(R.mipmap.ic_loading)
                        .error(R.mipmap.ic_load_error)
                        .config(Bitmap.Config.RGB_565).tag(OSS_PATH + mMarkImg.get(0).getImg())
                        .into(mImg_last3);
                mTv_size3.setText("" + mMarkImg.size());
            } else {
                mRl_img_show3.setVisibility(View.GONE);
            }
        }else{
            // List mode: every page goes into a single panel chosen by type, and the panel count
            // is the whole list size.
            switch (type){
                case 2:
                    if ((bitmapsFilePath != null & bitmapsFilePath.size() > 0)) {
                        mRl_img_show2.setVisibility(View.VISIBLE);
                        String img = bitmapsFilePath.get(0).getImg();
                        String path = img.contains("xyj_") ? "file://" + FileUtils.getIconDir().getAbsolutePath() + "/" + img
                                : OSS_PATH + img;
                        Picasso.with(mContext)
                                .load(path)
                                .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                                .placeholder(R.mipmap.ic_loading)
                                .error(R.mipmap.ic_load_error)
                                .config(Bitmap.Config.RGB_565).tag("file://" + FileUtils.getIconDir().getAbsolutePath() + "/" + bitmapsFilePath.get(0).getImg())
                                .into(mImg_last2);
                        mTv_size2.setText("" + bitmapsFilePath.size());
                    } else {
                        mRl_img_show2.setVisibility(View.GONE);

                    }
                    break;
                case 3:
                    if ((bitmapsFilePath != null & bitmapsFilePath.size() > 0)) {
                        mRl_img_show3.setVisibility(View.VISIBLE);
                        String img = bitmapsFilePath.get(0).getImg();
                        String path = img.contains("xyj_") ? "file://" + FileUtils.getIconDir().getAbsolutePath() + "/" + img
                                : OSS_PATH + img;
                        Picasso.with(mContext)
                                .load(path)
                                .resize(DisplayUtils.dip2px(mContext, 64), DisplayUtils.dip2px(mContext, 64))
                                .placeholder(R.mipmap.ic_loading)
                                .error(R.mipmap.ic_load_error)
                                .config(Bitmap.Config.RGB_565).tag("file://" + FileUtils.getIconDir().getAbsolutePath() + "/" + bitmapsFilePath.get(0).getImg())
                                .into(mImg_last3);
                        mTv_size3.setText("" + bitmapsFilePath.size());
                    } else {
                        mRl_img_show3.setVisibility(View.GONE);

                    }
                    break;
            }
        }
        // setOnClickListener replaces the listener from the previous call, so each handler reads
        // the latest fields; panel 2 always jumps to the first page.
        mRl_img_show2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp_photo.setCurrentItem(0);
            }
        });
        mRl_img_show3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //品牌标识图片排在颜色附件和破损瑕疵之后
                if (mFrontImg != null && mFrontImg.size() > 0 && mFlawImg != null && mFlawImg.size() > 0) {
                    // Null and empty lists count as zero in this offset. Example: 2 front and 1
                    // flaw image jump to page 3; in list mode all three lists are null, so the
                    // jump is to page 0.
                    vp_photo.setCurrentItem(mFrontImg.size() + mFlawImg.size());
                } else if (mFrontImg != null && mFrontImg.size() > 0 && (mFlawImg == null || mFlawImg.size() == 0)) {
                    vp_photo.setCurrentItem(mFrontImg.size());
                } else if (mFlawImg != null && mFlawImg.size() > 0 && (mFrontImg == null || mFrontImg.size() == 0)) {
                    vp_photo.setCurrentItem(mFlawImg.size());
                } else {
                    vp_photo.setCurrentItem(0);
                }
            }
        });

        // Arrow rule: a single page hides both arrows; otherwise the first page hides left, the
        // last page hides right, and a middle page shows both.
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

        mIv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = vp_photo.getCurrentItem();
                // The bounds checks here and in the right-arrow handler keep the index within 0 to
                // size-1.
                if (count > 0) {

                    vp_photo.setCurrentItem(--count);
                }
            }
        });
        mIv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = vp_photo.getCurrentItem();
                if (count < bitmapsFilePath.size() - 1) {

                    vp_photo.setCurrentItem(++count);
                }
            }
        });
    }


    public void initDialog() {
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own content when first shown and would overwrite a view set earlier.
        builder = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.dialog_layout);

        // The inflated copy is kept in view so its children can be looked up below; it replaces
        // the content set just above.
        view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_layout, null);
        builder.getWindow().setContentView(view);
        Rect frame = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        dialogWindow = builder.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = ((Activity)mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: with a display height of 1920 and frame.top of 72, the dialog is 1848 tall, and
        // bottom gravity makes it fill the area below the status bar at full width.
        lp.height = display.getHeight() - statusBarHeight;

        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        mIv_left = (ImageView) view.findViewById(R.id.iv_lefe);
        mIv_right = (ImageView) view.findViewById(R.id.iv_right);
        mRl_img_show2 = (LinearLayout) view.findViewById(R.id.rl_img_show2);
        mImg_last2 = (ImageView) view.findViewById(R.id.img_last2);
        mTv_size2 = (TextView) view.findViewById(R.id.tv_size2);
        mRl_img_show3 = (LinearLayout) view.findViewById(R.id.rl_img_show3);
        mImg_last3 = (ImageView) view.findViewById(R.id.img_last3);
        mTv_size3 = (TextView) view.findViewById(R.id.tv_size3);
        img_delete=(ImageView) view.findViewById(R.id.img_delete);
        img_delete.setVisibility(isDelete?View.VISIBLE:View.GONE);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_dilog);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(mContext.getResources().getDrawable(R.mipmap.ic_arrow_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        vp_photo = (ViewPager) view.findViewById(R.id.pager);
        // Two page listeners are attached: this class updates the title and arrows, and the
        // anonymous one below releases playback.
        vp_photo.addOnPageChangeListener(this);
        // The adapter receives the shared page list and the dialog itself.
        adapter = new ImageNameVpAdapter(mContext, bitmapsFilePath, builder);
        vp_photo.setAdapter(adapter);
        vp_photo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Playback from the previous page is released on every page change.
                adapter.releasePlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The delete icon is the only view wired to this class's onClick.
        img_delete.setOnClickListener(this);

        // Every dismissal, whether from the back arrow or from deleting the last page, closes
        // audio through this listener.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeAudio();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Looked up when the icon is tapped, so the prompt names the page currently shown.
        String s = bitmapsFilePath.get(vp_photo.getCurrentItem()).getName();
        if ("颜色附件".equals(s) || "破损瑕疵".equals(s)) {
            s = "颜色瑕疵";
        } else if ("品牌标识".equals(s)) {
            s = "洗前照片";
        } else {
            s = "";
        }
        // Example prompt: for a 品牌标识 page the text reads 您确认删除洗前照片吗?.
        LemonHello.getWarningHello("您确认删除" + s + "吗?", "")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                    }
                }))
                .addAction(new LemonHelloAction("确定删除", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(null);
                        OkLogger.i("-->发送广播");
                        EventBus eventBus = EventBus.getDefault();
                        // The item is posted before any list changes, so subscribers receive the
                        // object that is being removed.
                        eventBus.post(bitmapsFilePath.get(vp_photo.getCurrentItem()));
                        // The index is captured once, and every removal below uses this value.
                        int currentItem = vp_photo.getCurrentItem();
                        String name = bitmapsFilePath.get(currentItem).getName();
                        // switch on a null String throws NullPointerException, so a null name
                        // becomes "", which matches no case.
                        if (name == null) name = "";
                        switch (name) {
                            // The index arithmetic treats flaw images as occupying pages from 0,
                            // followed by front images, then mark images; a flaw page therefore
                            // maps directly. In list mode every category list is null, so no
                            // branch below removes anything.
                            case "破损瑕疵":
                                if (mFlawImg != null && mFlawImg.size() > 0)
                                    mFlawImg.remove(currentItem);
                                break;
                            case "颜色附件":
                            case "颜色瑕疵":
                                if (mFlawImg != null && mFlawImg.size() > 0) {
                                    // Example: with 2 flaw images on pages 0-1, a front page at
                                    // index 3 removes front index 1.
                                    mFrontImg.remove(currentItem - mFlawImg.size());
                                } else if (mFrontImg != null && mFrontImg.size() > 0) {
                                    mFrontImg.remove(currentItem);
                                }
                                break;
                            case "品牌标识":
                                if (mFrontImg != null && mFrontImg.size() > 0 && mFlawImg != null && mFlawImg.size() > 0) {
                                    // Example: with 2 front images and 1 flaw image, the mark page
                                    // at index 4 removes mark index 1; when front and flaw are
                                    // both empty, the pager index is used as is.
                                    mMarkImg.remove(currentItem - mFrontImg.size() - mFlawImg.size());
                                } else if (mFrontImg != null && mFrontImg.size() > 0 && (mFlawImg == null || mFlawImg.size() == 0)) {
                                    mMarkImg.remove(currentItem - mFrontImg.size());
                                } else if (mFlawImg != null && mFlawImg.size() > 0 && (mFrontImg == null || mFrontImg.size() == 0)) {
                                    mMarkImg.remove(currentItem - mFlawImg.size());
                                } else if (mMarkImg != null && mMarkImg.size() > 0) {
                                    mMarkImg.remove(currentItem);
                                }
                                break;
                            case "洗前照片":
                                // Same arithmetic as the 品牌标识 case, applied to pages carrying this
                                // name.
                                if (mFrontImg != null && mFrontImg.size() > 0 && mFlawImg != null && mFlawImg.size() > 0) {
                                    mMarkImg.remove(currentItem - mFrontImg.size() - mFlawImg.size());
                                } else if (mFrontImg != null && mFrontImg.size() > 0 && (mFlawImg == null || mFlawImg.size() == 0)) {
                                    mMarkImg.remove(currentItem - mFrontImg.size());
                                } else if (mFlawImg != null && mFlawImg.size() > 0 && (mFrontImg == null || mFrontImg.size() == 0)) {
                                    mMarkImg.remove(currentItem - mFlawImg.size());
                                } else if (mMarkImg != null && mMarkImg.size() > 0) {
                                    mMarkImg.remove(currentItem);
                                }
                                break;
                        }
                        // The event is posted after the bean's lists are edited, so subscribers
                        // see the updated bean; in list mode it carries a null bean.
                        UpImgEvent upImgEvent = new UpImgEvent();
                        upImgEvent.setClothesBean(mClothesBean);
                        upImgEvent.setPosition(position);
                        eventBus.post(upImgEvent);
                        // The flat list is changed last, once the item at currentItem no longer
                        // needs to be read.
                        bitmapsFilePath.remove(currentItem);
                        int size = bitmapsFilePath.size();
                        // An empty pager closes the dialog, and the dismiss listener then closes
                        // audio.
                        if (size == 0) {
                            builder.dismiss();
                        } else {
                            // Otherwise the adapter is refreshed, the title is rebuilt from the
                            // pager's current item, and updateUI recomputes the panel counts from
                            // the edited lists.
                            adapter.notifyDataSetChanged();
                            int count = vp_photo.getCurrentItem();
                            String s = bitmapsFilePath.get(count).getName();
                            if ("颜色附件".equals(s) || "破损瑕疵".equals(s)) {
                                s = "颜色瑕疵";
                            } else if ("品牌标识".equals(s)) {
                                s = "洗前照片";
                            } else {
                                s = "";
                            }
                            mToolbar.setTitle(s + "(" + (count + 1) + "/" + size + ")");
                            updateUI();
                        }

                    }
                }))
                .show(mContext);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fired on swipes, arrow taps, panel taps and setCurrentItem changes; it keeps the title
     * counter and the arrows in step with the page.
     */
    @Override
    public void onPageSelected(int position) {
        String s = bitmapsFilePath.get(position).getName();
        if ("颜色附件".equals(s) || "破损瑕疵".equals(s)) {
            s = "颜色瑕疵";
        } else if ("品牌标识".equals(s)) {
            s = "洗前照片";
        } else {
            s = "";
        }
        mToolbar.setTitle(s + "(" + (position+1) + "/" +bitmapsFilePath.size() + ")");
        // Same arrow rule as updateUI but without the single-page branch, so position 0 always
        // shows the right arrow.
        if (position == 0) {
            mIv_left.setVisibility(View.GONE);
            mIv_right.setVisibility(View.VISIBLE);
        } else if ((position == bitmapsFilePath.size() - 1)) {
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
    /**
     * builder must be non-null here; show tests builder == null first, and short-circuit
     * evaluation skips this call when no dialog exists.
     */
    public boolean isShow() {
        return builder.isShowing();
    }
    public void closeAudio(){
        // adapter exists only after initDialog, so this guard lets closeAudio run before any
        // dialog has been built.
        if(adapter!=null){
            adapter.closeAudio();
        }
    }
}
