/*
 * Shows a modal, non-cancelable overlay with a microphone image and a status text, both built in
 * code, and drives an MP3Recorder while the overlay is up. showDialog builds the views, sets the
 * recorder's output path and calls startRecord. startRecord begins recording and starts a
 * background thread that counts seconds and shows a countdown during the last ten. The overlay
 * closes through dismiss, called by the caller or by that thread at MAX_TIME, and dismiss hands
 * off to stopRecord, which decides whether the audio is kept. showDialog must run before dismiss,
 * because dismiss reads the dialog field.
 */
package com.czt.mp3recorder.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.czt.mp3recorder.R;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RecordDialog {
    /**
     * Both limits are counted in ticks of the counter thread, and each tick follows a one-second
     * sleep.
     */
    public static final int MAX_TIME = 60;
    public static final int MIN_TIME = 2;
    /**
     * These are the values stored in mRecord_State.
     */
    public static final int RECORD_NO = 0;
    public static final int RECORD_ING = 1;
    public static final int RECORD_ED = 2;

    private Activity activity;
    private AlertDialog dialog;

    /**
     * These fields are volatile because the counter thread reads them while the UI thread changes
     * them.
     */
    private volatile int mRecord_State = RECORD_NO;
    private volatile int mRTime;
    /**
     * Each startRecord increments this value, so a counter thread from an earlier session sees a
     * mismatch, stops incrementing mRTime and leaves its loop.
     */
    private volatile int mTimerGen;

    private MP3Recorder mRecorder;
    private File file;

    private TextView mTvView;

    /**
     * Returns the number of whole seconds counted; it is reset to 0 whenever a recording is
     * discarded.
     */
    public int getmRTime() {
        return mRTime;
    }

    public File getFile() {
        return file;
    }

    public RecordDialog(Activity activity) {
        super();
        this.activity = activity;
        mRecorder = new MP3Recorder();
    }

    public void showDialog(File path, String title) {

        file = path;

        RelativeLayout MainLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imgRecord = new ImageView(activity);
        imgRecord.setImageResource(R.mipmap.ic_record);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER;
        imgParams.setMargins(dip2px(16), dip2px(16), dip2px(16), 0);
        imgRecord.setLayoutParams(imgParams);

        mTvView = new TextView(activity);
        mTvView.setGravity(Gravity.CENTER);
        mTvView.setMinEms(6);
        mTvView.setText(title);
        mTvView.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        tParams.gravity = Gravity.CENTER;
        tParams.setMargins(dip2px(16), dip2px(16), dip2px(16), dip2px(16));
        mTvView.setLayoutParams(tParams);

        linearLayout.addView(imgRecord);
        linearLayout.addView(mTvView);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20);
        drawable.setColor(Color.BLACK);
        drawable.setAlpha(160);
        relativeLayout.setBackground(drawable);

        relativeLayout.addView(linearLayout);

        MainLayout.addView(relativeLayout, layoutParams);

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The transparent window background leaves only the rounded, semi-transparent black panel
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(MainLayout, MainParams);
        // The window spans the full width, and its height wraps the content.
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mRecorder.setPath(path);

        startRecord();
    }

    /**
     * When action is true the recording is kept, provided it reached MIN_TIME. The isShowing check
     * means that a second call, from the caller or from the counter thread, does nothing.
     */
    public void dismiss(boolean action) {
        if (dialog.isShowing()) {
            dialog.dismiss();
            stopRecord(action);
        }
    }

    public MP3Recorder getmRecorder() {
        return mRecorder;
    }

    public synchronized void startRecord() {
        // A call made while already recording does nothing. If start throws, the state goes back
        // to RECORD_NO and no counter thread is started.
        if (mRecord_State != RECORD_ING) {
            mRecord_State = RECORD_ING;
            final int gen = ++mTimerGen;
            mRTime = 0;
            try {
                mRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                mRecord_State = RECORD_NO;
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once stopRecord changes the state or a newer startRecord bumps
                    // mTimerGen.
                    while (mRecord_State == RECORD_ING && gen == mTimerGen) {
                        if (mRTime < RecordDialog.MAX_TIME) {
                            if (mTvView != null) {
                                // The text changes only in the last ten seconds. For example, at
                                // mRTime 50 showTime is 10, and at mRTime 59 it is 1; before 50
                                // the title stays.
                                final int showTime = RecordDialog.MAX_TIME - mRTime;
                                if (showTime <= 10) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvView.setText("剩" + showTime + "秒");
                                        }
                                    });
                                }
                            }
                            try {
                                Thread.sleep(1000);
                                // This locks the same monitor as startRecord and stopRecord, so
                                // the increment cannot interleave with their resets of mRTime.
                                synchronized (RecordDialog.this) {
                                    if (gen == mTimerGen) {
                                        mRTime++;
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // At mRTime 60 the recording is stopped and kept, because 60 is at
                            // least MIN_TIME.
                            dismiss(true);
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Acts only while recording. Discarding when action is false sets RECORD_ED; discarding
     * because the recording was too short sets RECORD_NO; otherwise stop(true) keeps the file.
     */
    public synchronized void stopRecord(boolean action) {
        if (mRecord_State == RECORD_ING) {
            mRecord_State = RECORD_ED;
            if (!action) {
                mRTime = 0;
                mRecorder.stop(false);
                Toast toast = Toast.makeText(activity, "向上滑动取消录音", 1000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // For example, stopping at mRTime 1 discards the audio, while mRTime 2 keeps it.
                if (mRTime < RecordDialog.MIN_TIME) {
                    mRecorder.stop(false);
                    Toast toast = Toast.makeText(activity, "录音时间太短", 1000);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Resetting to RECORD_NO instead of leaving RECORD_ED lets a later startRecord
                    // proceed under the same state as a fresh dialog.
                    mRecord_State = RECORD_NO;
                    mRTime = 0;
                } else {
                    mRecorder.stop(true);
                }
            }

        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dip2px(float dipValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 16 dp at density
        // 2.0 gives 32.5, which truncates to 32.
        return (int) (dipValue * scale + 0.5f);
    }

}
