/*
 * Backs a ViewPager of image pages shown inside a dialog. Each page loads one picture with
 * Picasso, lists the note strings split on commas, and lists audio clips whose rows start or stop
 * playback when clicked. All pages share one playback state: mAudioBean is the clip flagged as
 * playing, mMediaPlayer is the player, and mAnimationDrawable is the speaker animation of that
 * clip's row. A click goes to playVoice. It either plays a file already in the audio directory
 * through playlocalVoice, or downloads the file with OkGo and plays it on success. releasePlay and
 * closeAudio let callers outside stop playback.
 */
package com.gallerel.xiyijiang.widget.imagelook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.AudioBaseBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.utils.FileUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.dialog.LoadingDialog;
import com.gallerel.xiyijiang.widget.placeholder.CorpDrawableBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImageNameVpAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Pages in order. getCount returns the size of this list, and closeAudio scans every entry's
     * audio list.
     */
    private List<FlawImgBwan> bitmapsFilePath;
    /**
     * Dismissed when the picture on any page is tapped, so a tap closes the whole dialog rather
     * than one page.
     */
    private AlertDialog builder;
    /**
     * drawableImg is the placeholder shown while an image loads, and drawable is the error image.
     * Both are built once here and shared by every page.
     */
    private Drawable drawableImg,drawable;

    public ImageNameVpAdapter(Context mContext, List<FlawImgBwan> bitmapsFilePath, AlertDialog builder) {
        this.mContext = mContext;
        this.bitmapsFilePath = bitmapsFilePath;
        this.builder = builder;
        // One loading dialog is created here and reused by each download in downloadMp3.
        loadingDialog = new LoadingDialog(mContext, R.style.myDialogTheme);
        drawableImg = CorpDrawableBuilder.build(mContext.getResources().getDrawable(R.mipmap.ic_loading),mContext.getResources().getColor(R.color.bg_color) );
        drawable = CorpDrawableBuilder.build(mContext.getResources().getDrawable(R.mipmap.ic_load_error),mContext.getResources().getColor(R.color.bg_color) );
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return bitmapsFilePath.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Each call inflates a fresh page layout. No page view is recycled.
        View iv = View.inflate(mContext, R.layout.vp_image, null);
        TouchImageView touchImageView = iv.findViewById(R.id.touchImge);
        ListView tvNote = iv.findViewById(R.id.ll_tv_note);
        final ListView llImgVoice = iv.findViewById(R.id.ll_img_voice);
        FlawImgBwan imgNameBean = bitmapsFilePath.get(position);

        // Names containing xyj_ are read from the local icon directory as a file URI. Any other
        // name is appended to the remote media base address. The full path or address also serves
        // as the Picasso tag for that request.
        if (imgNameBean.getImg().contains("xyj_")){
            Uri uri = Uri.parse("file://"+FileUtils.getIconDir().getAbsolutePath()+"/" + imgNameBean.getImg());
            Picasso.with(mContext)
                    .load(uri)
                    .tag(FileUtils.getIconDir().getAbsolutePath() + "/" + imgNameBean.getImg())
                    .placeholder(drawableImg)
                    .error(drawable)
                    .into(touchImageView);
        }else {
            Picasso.with(mContext)
                    .load("https://media-bucket.example/" + imgNameBean.getImg())
                    .tag("https://media-bucket.example/" + imgNameBean.getImg())
                    .placeholder(drawableImg)
                    .error(drawable)
                    .into(touchImageView);
        }

        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        if (imgNameBean != null) {
            String noto = imgNameBean.getNote();
            final List<AudioBaseBean> audio = imgNameBean.getAudio();
            if (noto != null && noto.length() > 0) {
                // Notes arrive as one comma separated string. For example, "scratch,dent" gives
                // two rows, "scratch" and "dent", and "a," gives one row because split drops
                // trailing empty pieces. An empty note takes the else branch, which hides the list
                // with INVISIBLE so it keeps its space.
                final String[] split = noto.split(",");
                BaseAdapter baseAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return split.length;
                    }

                    @Override
                    public Object getItem(int i) {
                        return split[i];
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        // Every row is inflated anew. The recycled view argument is ignored.
                        View tv_note = View.inflate(mContext, R.layout.item_tv_note, null);
                        final TextView tv = tv_note.findViewById(R.id.item_tv);
                        tv.setText(split[position]);
                        return tv_note;
                    }
                };
                tvNote.setAdapter(baseAdapter);
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.INVISIBLE);
            }

            // With no audio, this list gets no adapter and keeps the visibility set in its layout.
            if (audio != null && audio.size() > 0) {
                BaseAdapter baseAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return audio.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return audio.get(i);
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        View itemTrumpet = View.inflate(mContext, R.layout.item_trumpet, null);
                        TextView tvVioceTime = itemTrumpet.findViewById(R.id.tv_vioce_time);
                        final AudioBaseBean audioBaseBean = (AudioBaseBean) getItem(i);
                        // The length is shown followed by a double quote, so a len of 12 reads as
                        // 12".
                        int len = audioBaseBean.getLen();
                        String slen = String.format("%s", len + "\"");
                        tvVioceTime.setText(slen);
                        ImageView imgeBubbles = itemTrumpet.findViewById(R.id.imge_bubbles);
                        LinearLayout llVoice = itemTrumpet.findViewById(R.id.ll_voice);
                        // The bubble image must hold an AnimationDrawable for this cast. It is
                        // captured as anim so the click can start this row's animation or reset it
                        // to frame 0.
                        final AnimationDrawable anim = (AnimationDrawable) imgeBubbles.getDrawable();
                        mAnim = anim;
                        llVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click work runs through runOnUiThread on the main thread, so
                                // mContext must be an Activity.
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clicking a clip that is already flagged as playing stops
                                        // it. The shared reference is cleared, the animation goes
                                        // back to frame 0 and stops, the flag is cleared, and the
                                        // player is released.
                                        if (audioBaseBean.isPlayer()) {
                                            if (mAudioBean != null) {
                                                mAudioBean = null;
                                                Activity activity = (Activity) mContext;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        anim.selectDrawable(0);
                                                        anim.stop();
                                                    }
                                                });
                                            }
                                            audioBaseBean.setPlayer(false);
                                            releaseMdiaPlayer();
                                        } else {
                                            OkLogger.i("--停止->播放---");
                                            // Starting a clip first unflags whichever clip was
                                            // playing, so at most one flag is set through this
                                            // path. For example, with clip A playing and clip B
                                            // clicked, A is unflagged and its animation reset,
                                            // then B becomes mAudioBean.
                                            if (mAudioBean != null) {
                                                mAudioBean.setPlayer(false);
                                            }
                                            // The old animation is stopped on the UI thread here.
                                            // The catch keeps a failure at this point from
                                            // blocking the new clip.
                                            try {
                                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                                                    mAnimationDrawable.selectDrawable(0);
                                                    mAnimationDrawable.stop();
                                                }
                                            } catch (Exception e) {
                                            }
                                            // mAudioBean and mAnimationDrawable must be set before
                                            // playVoice runs. playVoice reads the file name from
                                            // mAudioBean, and the prepared callback starts
                                            // mAnimationDrawable. The old player is released first
                                            // so only one MediaPlayer exists at a time.
                                            mAudioBean = audioBaseBean;
                                            audioBaseBean.setPlayer(true);
                                            releaseMdiaPlayer();
                                            mAnimationDrawable = anim;
                                            playVoice();
                                        }
                                    }
                                }
                                );
                            }
                        });
                        return itemTrumpet;
                    }
                };
                llImgVoice.setAdapter(baseAdapter);
            }
        } else {
            tvNote.setVisibility(View.INVISIBLE);
            llImgVoice.setVisibility(View.INVISIBLE);
        }

        ((ViewPager) view).addView(iv, 0);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys all
        // pages and rebuilds them from the list.
        return POSITION_NONE;
    }

    /**
     * Set when a clip starts. Cleared on completion, by the stop click, or by closeAudio.
     * releasePlay leaves it set. playVoice and playlocalVoice read the clip's file name from it,
     * so it must be non-null when they run.
     */
    private AudioBaseBean mAudioBean;//当前播放对应的文件
    private AnimationDrawable mAnim;

    private void playlocalVoice() {
        try {
            // Builds the player from the audio directory plus mAudioBean's voice name. This runs
            // either directly, when the file is already cached, or from the download success
            // callback. Any exception along the way ends in releasePlay, including one from
            // calling a listener setter when create returned null.
            mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(FileUtils.getAudioDir() + "/" + mAudioBean.getVoice()));
            if (mMediaPlayer != null) mMediaPlayer.stop();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // On completion, the player is released and every piece of shared state is
                // cleared. The next click on any clip therefore starts from nothing.
                public void onCompletion(MediaPlayer mp) {
                    OkLogger.i("--->播放完毕--->");
                    releaseMdiaPlayer();
                    mAudioBean.setPlayer(false);
                    mAnimationDrawable.selectDrawable(0);
                    mAnimationDrawable.stop();
                    mAnimationDrawable = null;
                    mAudioBean = null;
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    OkLogger.i("mAnimationDrawable  " + (mAnimationDrawable == null));
                    mMediaPlayer.start();
                    mAnimationDrawable.start();
                }
            });
            mMediaPlayer.prepare();
        } catch (Exception e) {
            OkLogger.i("--音频CLOSE" + e.toString());
            releasePlay();
        }
    }

    /**
     * The single shared player. It is null whenever nothing has been created or after
     * releaseMdiaPlayer.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Animation of the row now playing. It is replaced on each new start and set to null when
     * playback completes.
     */
    private AnimationDrawable mAnimationDrawable;

    private void playVoice() {
        OkLogger.i("--->播放网络地址--->" + "https://media-bucket.example/" + mAudioBean.getVoice());
        if (mAudioBean.getVoice().contains("xyj_mp3")){
            OkLogger.i("--->播放网络地址本地--->" + (FileUtils.getAudioDir()));
        }else {
            // Names outside the xyj_mp3 case are looked up by file name in the audio directory. A
            // cached copy plays at once. Otherwise the file is downloaded first.
            if (FileUtils.isExists(FileUtils.getAudioDir().getAbsolutePath() + "/" + mAudioBean.getVoice())) {
                OkLogger.i("----本地已下载" + mAudioBean.getVoice());
                playlocalVoice();
            } else {
                OkLogger.i("----先下载到本地" + mAudioBean.getVoice());
                downloadMp3(mAudioBean.getVoice());
            }
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * Downloads the clip from the remote base address into the audio directory. The null
     * destination name leaves file naming to OkGo's FileCallback.
     */
    private void downloadMp3(String url) {
        Activity activity = (Activity) mContext;
        // The dialog has to be shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
        OkLogger.i("下载-----start");
        OkGo.<File>get("https://media-bucket.example/" + url)
                .execute(new FileCallback(FileUtils.getAudioDir().getAbsolutePath(), null) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        OkLogger.i("下载-----onSuccess");
                        // Playback continues with the same mAudioBean that started the download.
                        playlocalVoice();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        OkLogger.i("下载-----onError");
                        // A failure shows the error info as a toast, then resets the flag and the
                        // animation through releasePlay.
                        HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                        Toast.makeText(mContext, httpErrorException.getInfo(), Toast.LENGTH_SHORT).show();
                        releasePlay();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        System.out.println(progress);
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after either success or error, so the loading dialog
                        // is dismissed in both cases.
                        super.onFinish();
                        loadingDialog.dismiss();
                    }
                });

    }

    private void releaseMdiaPlayer() {
        // The field is set to null after release, so a second call does nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Stops playback for callers outside: it releases the player, unflags the current clip and
     * resets its animation to frame 0. mAudioBean is kept, unlike in closeAudio.
     */
    public void releasePlay() {
        releaseMdiaPlayer();
        if (mAudioBean != null) {
            mAudioBean.setPlayer(false);
        }
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
    }

    /**
     * This walks every page's clips and clears any isPlayer flag. It stops mAnimationDrawable, the
     * animation of the playing clip.
     */
    public void closeAudio() {
        for (FlawImgBwan flawImgBwan : bitmapsFilePath) {
            List<AudioBaseBean> audio = flawImgBwan.getAudio();
            if (audio != null && audio.size() > 0) {
                for (AudioBaseBean audioBaseBean : audio) {
                    if (audioBaseBean != null && audioBaseBean.isPlayer()) {
                        // mAudioBean is cleared on the first flagged clip found, so only that clip
                        // resets the shared animation. The player release and the flag reset still
                        // run for each flagged clip.
                        if (mAudioBean != null) {
                            mAudioBean = null;
                            if (mAnimationDrawable != null) {
                                mAnimationDrawable.selectDrawable(0);
                                mAnimationDrawable.stop();
                            }
                        }
                        audioBaseBean.setPlayer(false);
                        releaseMdiaPlayer();
                    }
                }
            }
        }
    }
}
