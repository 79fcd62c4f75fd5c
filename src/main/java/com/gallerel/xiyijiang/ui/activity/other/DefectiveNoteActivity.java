/*
 * Lets the user type a note while a counter shows how many of 50 characters remain, record voice
 * clips by holding a button, and play or delete each clip from a list; on submit it uploads the
 * clips one by one and returns their server paths, lengths and the note text to the calling
 * screen. setListener starts and ends a recording on press and release, and the recorder callback
 * set in initOverRecorderBack appends the kept clip to audioBeenList, which backs the adapter.
 * Playback state is shared by mMediaPlayer, countDownTimer, countdown and mAudioBean, and the
 * adapter reads countdown to show the remaining seconds of the playing row. Submitting opens
 * progressDialog and calls formUpload(0), which moves to the next clip after each success and
 * finally calls assemblyData to set the result and finish. The audio directory is emptied both
 * when data is initialised and on destroy.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.czt.mp3recorder.view.RecordDialog;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.AudioBean;
import com.gallerel.xiyijiang.bean.AudioUrlBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.utils.CacheUtils;
import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.gallerel.xiyijiang.utils.FileUtils;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.gallerel.xiyijiang.widget.AutoListView;
import com.gallerel.xiyijiang.widget.adapter.CommonAdapter;
import com.gallerel.xiyijiang.widget.adapter.ViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.Request;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 瑕疵备注:文字备注和语音备注录制、上传
 */
public class DefectiveNoteActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Number used both as the next clip's file name (1.mp3, 2.mp3 ...) and its display label; it
     * only advances when a recording is kept, so a cancelled recording's file name is reused by
     * the next press.
     */
    private int mMp3Name = 1;  //mp3的名字
    private LinearLayout mLlVoiceRecord;
    private TextView mTvVoiceText;
    private EditText mEdit_note;
    private TextView mTvRemainSzie;
    private AutoListView mListVioce;
    /**
     * Kept recordings in list order; this order drives both the list rows and the upload sequence,
     * and each entry later receives its server path.
     */
    private List<AudioBean> audioBeenList;
    private CommonAdapter commonAdapter;
    private RecordDialog recordDialog;
    private MediaPlayer mMediaPlayer;   //音频播放管理器
    /**
     * The item currently flagged as playing, remembered so that starting another clip can clear
     * the old one's flag and only one row shows as playing.
     */
    private AudioBean mAudioBean;
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown for the playing row, counted down by the playback timer and read by the
     * adapter on every redraw.
     */
    private int countdown ;
    private ProgressDialog progressDialog;

    //权限管理
    private String[] params = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void initUI() {
        setToolBarTitle("瑕疵备注");
        mLlVoiceRecord = (LinearLayout) findViewById(R.id.ll_voice_record);
        mTvVoiceText = (TextView) findViewById(R.id.tv_voice_text);
        mEdit_note = (EditText) findViewById(R.id.edit_note);
        mTvRemainSzie = (TextView) findViewById(R.id.tv_remain_szie);
        mListVioce = (AutoListView) findViewById(R.id.listview_vioce);

        // Must be created before initOverRecorderBack, which registers its callback on this
        // dialog's recorder.
        recordDialog = new RecordDialog(this);
        initOverRecorderBack();
        requestEasyPermissions();
    }

    /**
     * Emptying the directory first means the numbered files written from 1 upward start from a
     * clean folder.
     */
    @Override
    public void initData() {
        //清除原有的录音文件
        CacheUtils.deleteFilesByDirectory(FileUtils.getAudioDir());

        audioBeenList = new ArrayList<AudioBean>();

        addTextWatcher();

        //语音
        commonAdapter = new CommonAdapter<AudioBean>(this, audioBeenList, R.layout.item_note_voice) {
            @Override
            public void convertPosition(final ViewHolder helper, final AudioBean item, int position) {
                // The label uses the number the clip received when it was kept, so deleting clips
                // leaves gaps rather than renumbering.
                helper.setText(R.id.tv_rname, "备注录音" + item.getPostion());   //名称

                final ImageView mImgPlay = (ImageView) helper.getView(R.id.img_paly);  //  播放按钮
                // The playing row shows the live countdown in lime; other rows show their own
                // length, e.g. a 7 s clip reads "00:07".
                if (item.isPlay()) {
                    mImgPlay.setImageLevel(1);
                    helper.setTextColor(R.id.tv_rtime,getResources().getColor(R.color.lime));
                    helper.setText(R.id.tv_rtime, "00:" + String.format("%02d", countdown));  //时长-绿色演示
                } else {
                    mImgPlay.setImageLevel(0);
                    helper.setTextColor(R.id.tv_rtime,getResources().getColor(R.color.color_title));
                    helper.setText(R.id.tv_rtime, "00:" + String.format("%02d", item.getLen()));  //时长
                }
                //播放音频
                mImgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OkLogger.i("路径--->" + item.getVoice().getAbsolutePath());
                        // Tapping the playing row stops it: clears the shared reference, restores
                        // the row, then cancels the timer and frees the player.
                        if (item.isPlay()) {
                            if (mAudioBean != null) {
                                mAudioBean = null;
                            }
                            item.setPlay(false);                 // 停止播放
                            mImgPlay.setImageLevel(0);
                            helper.setTextColor(R.id.tv_rtime,getResources().getColor(R.color.color_title));
                            helper.setText(R.id.tv_rtime, "00:" + String.format("%02d", item.getLen()));  //时长
                            releaseCountDownTimer();
                            releaseMdiaPlayer();

                        } else {
                            // Starting a clip while another plays: the old item's flag is cleared,
                            // then the old player and timer are released before playVoice creates
                            // a fresh player.
                            if (mAudioBean != null) {         //在上一条没有点击停止的情况下  ,开启新的播放
                                mAudioBean.setPlay(false);
                            }
                            mAudioBean = item;
                            item.setPlay(true);                     //开始播放
                            mImgPlay.setImageLevel(1);
                            // playVoice always overwrites mMediaPlayer with a new instance, so the
                            // previous one has to be released first.
                            releaseMdiaPlayer();
                            releaseCountDownTimer();
                            playVoice(item);
                        }
                    }
                });

                //点击删除
                helper.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAudio(item);
                    }
                });

            }
        };

        mListVioce.setAdapter(commonAdapter);

        setListener();
    }

    /**
     * Builds a new player for the clip's local file; starting playback and the countdown timer
     * happen in the prepared listener, and completion clears the flag and redraws the list.
     */
    private void playVoice(final AudioBean audioBean) {
        //设置播放语音
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, Uri.parse(audioBean.getVoice().getAbsolutePath()));
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) { //播放完毕
                    OkLogger.i("--->播放完毕--->");
                    releaseMdiaPlayer();
                    audioBean.setPlay(false);
                    commonAdapter.notifyDataSetChanged();
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {  //准备完毕,播放音频文件
                    //一秒回调一次
                    countdown = audioBean.getLen()+1;
                    // countdown is set to one more than the clip length because the timer's first
                    // tick fires at once and subtracts one.
                    mMediaPlayer.start();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Example: a 5 s clip sets countdown to 6 and a 7000 ms timer with 1000 ms
                    // ticks; the immediate first tick drops it to 5, so the row first reads
                    // "00:05", then falls by one each second with a list redraw.
                    countDownTimer = new CountDownTimer((audioBean.getLen() + 2) * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            OkLogger.i("----》" + millisUntilFinished);
                            countdown--;
                            commonAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }
            });
            mMediaPlayer.prepare();

        } catch (Exception e) {

        }
    }

    private void setListener() {
        // Press starts recording into a file named after mMp3Name and turns the bar green; release
        // restores the bar, decides keep or cancel from the finger's movement and closes the
        // dialog with that decision.
        mLlVoiceRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLlVoiceRecord.setBackgroundColor(getResources().getColor(R.color.darkseagreen));
                        X1 = event.getX();
                        Y1 = event.getY();
                        mTvVoiceText.setText("松开 结束录音");
                        // The file name is taken at press time, before the keep decision, which is
                        // why a cancelled recording does not advance the number.
                        File file = new File(FileUtils.getAudioDir().getAbsolutePath(), mMp3Name + ".mp3");
                        recordDialog.showDialog(file, "向上滑 取消发送");
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        mLlVoiceRecord.setBackgroundColor(getResources().getColor(R.color.white));
                        X2 = event.getX();
                        Y2 = event.getY();
                        //结束录音
                        boolean action = Action(X1, X2, Y1, Y2);
                        mTvVoiceText.setText("按住提交录音备注");
                        // The keep flag goes to the dialog; the callback registered in
                        // initOverRecorderBack appends a list item only when it receives true.
                        recordDialog.dismiss(action);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Finger positions captured on press (X1, Y1) and release (X2, Y2), compared by Action.
     */
    private float X1, X2;
    private float Y1, Y2;
    private float ComparedX;//x轴方向和初始手指座标的差值
    private float ComparedY;//y轴方向和初始手指座标的差值

    /**
     * Returns false (cancel) only when the movement is mostly vertical and upward by more than 100
     * px. Example: press at y=500, release at y=350 with x moved 20 gives ComparedY=-150 and
     * |20|<=150, so the clip is dropped; release at y=450 gives -50 and it is kept; an x move of
     * 200 makes it horizontal and it is kept.
     */
    public boolean Action(float X1, float X2, float Y1, float Y2) {
        boolean isFlag = true;
        ComparedX = X2 - X1;
        ComparedY = Y2 - Y1;
        OkLogger.i("数据-->" + ComparedY);
        if (Math.abs(ComparedX) <= Math.abs(ComparedY)) {//如果垂直方向移动座标相对于水平方向座标大
            //不是左右滑动的情况下
            if (ComparedY < -100) {
                OkLogger.i("-取消本次录音数据-->");
                isFlag = false;
            }   //上滑到一定距离的情况下,不展示数据
        }
        return isFlag;
    }

    /**
     * 标题栏添加 按钮
     */
    @Override
    public void addMenu(Menu menu) {
        // The submit action in the toolbar opens the progress dialog and starts the upload chain.
        MenuItem item = menu.add("提交");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showDownloadDialog();
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_defective_note;
    }

    private void addTextWatcher() {
        mEdit_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field clears the counter; otherwise it shows remaining characters, e.g.
                // 12 typed gives "38/50".
                int num = mEdit_note.length();
                if (num == 0) {
                    mTvRemainSzie.setText("");
                } else {
                    num = 50 - num;
                    mTvRemainSzie.setText(num + "/50");
                }
            }
        });
    }

    private void initOverRecorderBack() {
        // The callback appends the kept clip to the list and posts the list redraw to the UI
        // thread with runOnUiThread.
        recordDialog.getmRecorder().setOverRecorderBack(new MP3Recorder.OverRecorderBack() {
            @Override
            public void back(boolean mIsNeed) {
                if (mIsNeed) {
                    OkLogger.i("---》" + recordDialog.getFile().getAbsolutePath() + "time:" + recordDialog.getmRTime());
                    // Post-increment gives this clip the current number and advances mMp3Name for
                    // the next press.
                    AudioBean audioBean = new AudioBean(recordDialog.getFile(), recordDialog.getmRTime(), mMp3Name++);
                    audioBeenList.add(audioBean);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commonAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * 释放MediaPlayer
     */
    private void releaseMdiaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 释放音频计时
     */
    private void releaseCountDownTimer(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the audio directory is emptied, so no player still holds one
        // of the deleted files.
        releaseCountDownTimer();
        releaseMdiaPlayer();
        CacheUtils.deleteFilesByDirectory(FileUtils.getAudioDir());
        super.onDestroy();
    }

    /**
     * 从列表中删除录音备注
     */
    private void deleteAudio(final AudioBean audioBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tv = new TextView(DefectiveNoteActivity.this);
        tv.setText("确定删除该备注录音" + audioBean.getPostion() + "?");
        tv.setTextSize(14);
        tv.setPadding(DisplayUtils.dip2px(this,16), DisplayUtils.dip2px(this,16), 0, 0);
        tv.setTextColor(Color.parseColor("#757575"));
        builder.setNegativeButton("取消", null).setCustomTitle(tv).setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deleting the clip that is playing also stops the player and timer so the
                // countdown does not keep redrawing.
                if (audioBean.isPlay()) {
                    releaseMdiaPlayer();
                    releaseCountDownTimer();
                }
                audioBeenList.remove(audioBean);
                commonAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * 循环上传,完毕后返回结果
     */
    public void formUpload(final int keyi) {
        // End of the chain: reached when there are no clips or the index has passed the last one,
        // so a submit with no recordings returns the text note at once.
        if (audioBeenList == null || audioBeenList.size() <= 0 || keyi>=audioBeenList.size()) {
            if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
            OkLogger.i("--->上传完毕---》");
            assemblyData();   //组装数据
            return;
        }
        if(progressDialog != null) {
            // Example: second of three clips whose label is 4 reads "正在上传备注音频4（2/3）".
            progressDialog.setMessage("正在上传备注音频" + audioBeenList.get(keyi).getPostion() + "（"+(keyi+1)+"/"+audioBeenList.size()+"）");
        }

        // Posts the clip file as the "audioFile" form field, tagged with this activity.
        PostRequest<LzyResponse<AudioUrlBean>> request = OkGo.<LzyResponse<AudioUrlBean>>post("https://api.example/xyjacc/soa/appApi/uploadAudio")   //
                .tag(this)                          //
                .params("audioFile", audioBeenList.get(keyi).getVoice());

        request.execute(new JsonCallback<LzyResponse<AudioUrlBean>>() {
            @Override
            public void onStart(Request<LzyResponse<AudioUrlBean>, ? extends Request> request) {
                progressDialog.setProgress(0);
            }

            @Override
            public void onSuccess(Response<LzyResponse<AudioUrlBean>> response) {
                OkLogger.i("-->上传完成");
                // Stores the server path on the item, then starts the next index from the UI
                // thread, so only one upload runs at a time and each follows the previous success.
                audioBeenList.get(keyi).setAudioPathName(response.body().getData().getAudioUrl());   //赋值服务器上传后的地址

                //唤起主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        formUpload(keyi + 1);
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<AudioUrlBean>> response) {
                // On failure the dialog closes and no further clips are sent; the activity stays
                // open and no result is set.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                OkLogger.i("uploadProgress: " + progress);
                String downloadLength = Formatter.formatFileSize(getApplicationContext(), progress.currentSize);
                String totalLength = Formatter.formatFileSize(getApplicationContext(), progress.totalSize);
                OkLogger.i("uploadProgress: " + downloadLength + "/" + totalLength);
                OkLogger.i("uploadProgress: " + progress.fraction);
                // The library reports progress as a fraction from 0 to 1, scaled to the dialog's
                // maximum of 100, e.g. 0.42 becomes 42.
                progressDialog.setProgress((int) (progress.fraction * 100));
            }
        });
    }

    //组装数据并直接返回
    private void assemblyData() {
        // Pairs each clip's server path with its length, in list order, and returns them with the
        // note text under the keys "aBaseList" and "note" before finishing with RESULT_OK.
        List<AudioBaseBean> aBaseList = new ArrayList<AudioBaseBean>();
        for (AudioBean audio : audioBeenList) {
            AudioBaseBean audioBaseBean = new AudioBaseBean(audio.getAudioPathName(), audio.getLen());
            aBaseList.add(audioBaseBean);
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("aBaseList", (Serializable)aBaseList);
        bundle.putString("note", mEdit_note.getText().toString());
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 显示上传进度,并依次上传备注录音
     */
    public void showDownloadDialog() {
        // A new dialog is built on every submit; setCancelable(false) comes after the
        // outside-touch setting and stops both the back key and outside touches from closing it,
        // so only formUpload's success or error path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("音频上传中...");
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);      //阻止dialog自己消失,自行取消
        progressDialog.show();
        formUpload(0);     //压入循环体,依次上传
    }


    /**
     * 请求权限
     */
    private void requestEasyPermissions() {
        // Asks for recording and storage permissions with request code 1; results return through
        // onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this, "需要申请权限", 1, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        //EasyPermissions 下一步
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        OkLogger.i("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any permission was denied with "don't ask again", the user is sent toward app
        // settings; otherwise the screen closes when the required permissions are still missing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {//当其中的任一权限申请设置为不在提示的情况下
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build().show();
        } else {
            if (!EasyPermissions.hasPermissions(this, params)) {  //所需权限没有
                finish();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen: the activity closes if the permissions are still not
        // all granted.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            OkLogger.i("获取到权限");
            if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && !EasyPermissions.hasPermissions(this, params)) {
                finish();//跳转设置界面的响应
            }
        }
    }

}
