/*
 * Shows an image passed in as a file path on a DrawingView so the user can draw on it, undo
 * strokes and choose a pen color from a popup palette. A list of flaw notes received in the "note"
 * extra is shown as removable chips in a FlowLayout and can be edited in FlawActivity through
 * request code 19. Save writes the drawing on a worker thread and returns RESULT_CODE_SAVE with
 * the file name and notes. Back returns the same extras with RESULT_CODE_BACK. The image is loaded
 * only after the first layout pass, because the view's size is not known until then.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.widget.DrawingView;
import com.gallerel.xiyijiang.widget.FlowLayout;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 描  述:图片编辑界面
 */
public class PicCompileActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mUndo, mSave, mPaintBar, flaw, mLlColorPanle;
    private DrawingView mDrawingView;
    private ImageView mColorPanel;
    private PopupWindow mPopupWindow;

    /**
     * Measured popup height and horizontal offset, computed in showPopupWindow and used as
     * showAsDropDown offsets.
     */
    private int mPopHeight;
    private int mDifWidth;
    public static int REQUSET_CODE_DATA = 10;
    public static int REQUSET_CODE_FILE = 11;
    /**
     * Result codes the caller gets: RESULT_CODE_BACK from onBackPressed, RESULT_CODE_SAVE after a
     * save.
     */
    public static int RESULT_CODE_BACK = 12;
    public static int RESULT_CODE_SAVE = 13;

    public static final String DATA = "data";
    public static final String FILE_NAME = "fileName";

    private String mFileName;//当前界面图片名字
    private File mFile;
    public static final String TYPE = "type";
    private Bitmap mBitmap;

    private List<String> note;
    private FlowLayout flowlayout;
    /**
     * The three palette arrays are parallel: position i in each matches child i of the popup
     * RadioGroup, so they must keep the same order and length. Position 5 is the default
     * kermesinus pen.
     */
    private int[] drawId = {
            R.drawable.croci_point,
            R.drawable.yellow_point,
            R.drawable.green_point,
            R.drawable.wathet_blue_point,
            R.drawable.mazarine_point,
            R.drawable.kermesinus_point,
            R.drawable.light_red_point,
            R.drawable.white_point,
    };

    /**
     * Used for the color-panel icon of the chosen color and as the background of every unchosen
     * radio button.
     */
    private int[] drawId_Pre = {
            R.drawable.croci_point_pre,
            R.drawable.yellow_point_pre,
            R.drawable.green_point_pre,
            R.drawable.wathet_blue_point_pre,
            R.drawable.mazarine_point_pre,
            R.drawable.kermesinus_point_pre,
            R.drawable.light_red_point_pre,
            R.drawable.white_point_pre
    };


    /**
     * Color resources resolved and applied to the pen when a palette entry is chosen.
     */
    private int[] colors = {
            R.color.croci,
            R.color.yellow,
            R.color.green,
            R.color.wathet_blue,
            R.color.mazarine,
            R.color.kermesinus,
            R.color.light_red,
            R.color.white
    };
    private static int COLOR_PANEL = 0;
    private static int BRUSH = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_compile);
        // initViews has already called initPaintMode, so this call resets the pen to the same
        // size-10 kermesinus defaults.
        initViews();
        initPaintMode();
        // Width and height are still zero before layout. The listener removes itself after its
        // first call, so the image is sized and loaded only once.
        mDrawingView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mDrawingView.setHeight(mDrawingView.getHeight());
                        mDrawingView.setWidth(mDrawingView.getWidth());
                        loadImage();
                        mDrawingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void initViews() {
        mDrawingView = (DrawingView) findViewById(R.id.img_screenshot);
        mColorPanel = (ImageView) findViewById(R.id.color_panel);
        mUndo = (LinearLayout) findViewById(R.id.undo);
        mSave = (LinearLayout) findViewById(R.id.save);
        mPaintBar = (LinearLayout) findViewById(R.id.paint_bar);
        flaw = (LinearLayout) findViewById(R.id.flaw);
        mLlColorPanle = (LinearLayout) findViewById(R.id.ll_color_panel);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        // May be null when the caller sent no notes; upDateUi then hides the flow layout.
        note = (List<String>) getIntent().getSerializableExtra("note");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDrawingView.setDensity(dm.density);
        mLlColorPanle.setOnClickListener(this);
        mUndo.setOnClickListener(this);
        mSave.setOnClickListener(this);
        flaw.setOnClickListener(this);
        // The popup is built with index 5 preselected, which matches the kermesinus pen and icon
        // that initPaintMode sets.
        showPopupWindow();
        initPaintMode();
        upDateUi();
    }

    private void initPaintMode() {
        mDrawingView.initializePen();
        mDrawingView.setPenSize(10);
        mDrawingView.setPenColor(getResources().getColor(R.color.kermesinus));
        mColorPanel.setImageResource(R.drawable.kermesinus_point_pre);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                mDrawingView.undo();
                break;

            case R.id.ll_color_panel:
                // The x offset is measured from the bar's left edge; the y offset drops the popup
                // by half its own height.
                mPopupWindow.showAsDropDown(mPaintBar, mDifWidth, (mPopHeight / 2));
                break;
            case R.id.flaw:
                Intent intent = new Intent(PicCompileActivity.this, FlawActivity.class);
                intent.putExtra("note", (Serializable) note);
                // 19 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 19);
                break;
            case R.id.save:
                // The dialog cannot be cancelled, so input is blocked while the drawing is
                // written.
                final ProgressDialog pb = new ProgressDialog(PicCompileActivity.this);
                pb.setMessage("正在保存....");
                pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pb.setCancelable(false);
                pb.show();
                new Thread() {
                    @Override
                    public void run() {
                        // The drawing is saved to the same path it was loaded from, and that path
                        // is returned to the caller.
                        mDrawingView.savePhoto(mFileName);
                        pb.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra(FILE_NAME, mFileName);
                        intent.putExtra("note", (Serializable) note);
                        setResult(RESULT_CODE_SAVE, intent);
                        finish();
                    }
                }.start();
                break;

            default:
                break;
        }
    }


    public void loadImage() {
        // FILE_NAME carries a full file path; BitmapFactory.decodeFile returns null when the file
        // cannot be decoded.
        mFileName = getIntent().getStringExtra(FILE_NAME);
        mBitmap = BitmapFactory.decodeFile(mFileName);

        mDrawingView.loadImage(mBitmap);
    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        //处理popWindow 显示内容
        final RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.rg);
        ((RadioButton) rg.getChildAt(5)).setChecked(true);
        // Matches the index-5 default. A chosen button gets the plain drawId background, while
        // unchosen ones get drawId_Pre.
        rg.getChildAt(5).setBackground(getResources().getDrawable(drawId[5]));
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its palette position; an unknown id falls back to
                // position 0.
                int id = rg.getCheckedRadioButtonId();//获取当前RadioGroup中被选中的控件的ID值
                int index = 0;
                switch (id) {
                    case R.id.rb_croci:
                        index = 0;
                        break;
                    case R.id.rb_yellow:
                        index = 1;
                        break;
                    case R.id.rb_green:
                        index = 2;
                        break;
                    case R.id.rb_wathet_blue:
                        index = 3;
                        break;
                    case R.id.rb_mazarine:
                        index = 4;
                        break;
                    case R.id.rb_kermesinus:
                        index = 5;
                        break;
                    case R.id.rb_light_red:
                        index = 6;
                        break;
                    case R.id.rb_white:
                        index = 7;
                        break;
                    default:
                        break;
                }
                // Example: rb_green checked gives index 2. Child 2 gets green_point, the panel
                // shows green_point_pre and the pen turns green, while every other child gets its
                // _pre drawable.
                for (int i = 0; i < rg.getChildCount(); i++) {
                    if (index == i) {
                        rg.getChildAt(i).setClickable(true);
                        rg.getChildAt(i).setBackground(getResources().getDrawable(drawId[i]));
                        mColorPanel.setImageResource(drawId_Pre[i]);
                        mDrawingView.setPenColor(getResources().getColor(colors[i]));
                    } else {
                        rg.getChildAt(i).setBackground(getResources().getDrawable(drawId_Pre[i]));
                    }

                }
                // The popup closes after each pick.
                mPopupWindow.dismiss();
            }
        });


        // -2 is WRAP_CONTENT. A focusable popup lets an outside touch or the back key dismiss it.
        mPopupWindow = new PopupWindow(contentView, -2, -2, true);
        // Measuring with unspecified specs makes the content size available before the popup is
        // ever shown.
        mPopupWindow.getContentView().measure(0, 0);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwidow_bg));  //要为popWindow设置一个背景才有效
        int popWidth = mPopupWindow.getContentView().getMeasuredWidth();
        mPopHeight = mPopupWindow.getContentView().getMeasuredHeight();
        // Integer halves are taken before the 0.5s are added: a 1080-pixel screen and a 400-pixel
        // popup give 540 + 0.5 − 200 + 0.5 = 341.
        mDifWidth = (int) ((getWindowManager().getDefaultDisplay().getWidth() / 2) + 0.5 - popWidth / 2 + 0.5);
    }


    @Override
    public void onBackPressed() {
        // Leaving by back returns the notes but does not save the drawing.
        Intent intent = new Intent();
        intent.putExtra(FILE_NAME, mFileName);
        intent.putExtra("note", (Serializable) note);

        setResult(RESULT_CODE_BACK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from FlawActivity replaces note with the list
        // in its extra.
        if (requestCode == 19) {
            note = (List<String>) data.getSerializableExtra("note");
            upDateUi();
        }

    }


    @Override
    protected void onDestroy() {
        // The view is nulled and the bitmap recycled and nulled, so the checks after
        // super.onDestroy find nothing left to release.
        if (mDrawingView != null) {
            mDrawingView.release();
            mDrawingView = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
        if (mDrawingView != null) {
            mDrawingView.release();
            mDrawingView = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

    }

    private void upDateUi() {
        // All chips are rebuilt from note on every call, so the views always mirror the list.
        flowlayout.removeAllViews();
        if (note == null || note.size() == 0) {
            flowlayout.setVisibility(View.GONE);
            return;
        }
        flowlayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < note.size(); i++) {
            // Each chip is inflated without a parent and added to the flow layout below.
            View view = LayoutInflater.from(PicCompileActivity.this).inflate(R.layout.item_flaw, null);
            TextView tv = view.findViewById(R.id.tv_flaw);
            ImageView iv = view.findViewById(R.id.iv_flaw);
            tv.setText(note.get(i));
            // Example: notes [a, b, c]; tapping b's icon removes index 1, leaving [a, c]. The
            // rebuild then gives a index 0 and c index 1, so later taps use fresh positions.
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    note.remove(finalI);
                    flowlayout.removeView(flowlayout.getChildAt(finalI));
                    upDateUi();
                }
            });
            flowlayout.addView(view);
        }
    }
}
