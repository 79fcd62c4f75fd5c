/*
 * Drives a hardware barcode scanner screen. Each onResume opens the scanner through ScanManager,
 * loads a beep sound, plays a sweeping red-line animation and registers SQReceiver for the
 * scanner's decode broadcast; onPause stops decoding, unregisters the receiver and releases the
 * sound pool. A decoded code of exactly nine characters is either sent to the server by
 * getOrderByWashCode, which then opens an order screen chosen by the title, or handed back to the
 * calling screen through setResult. The title from the launching intent also decides whether the
 * keyboard button shows and which toolbar item addMenu adds.
 */
package com.gallerel.xiyijiang.ui.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.ClothesBean;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.AllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab1and2.GoodsDetailsActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab1and2.SendOfficeListActivity;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.widget.dialog.EntryWashDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

public class SQ51Activity extends BaseActivity {
    private Vibrator mVibrator;
    private ScanManager mScanManager;
    private SoundPool soundpool = null;
    /**
     * Id returned by SoundPool.load and used by the receiver to play the beep; it is only
     * meaningful while soundpool is non-null, which onPause resets and initScan rebuilds.
     */
    private int soundid;
    private boolean isScaning = false;
    /**
     * Read from the launching intent and compared with equals in initUI, so the intent must carry
     * a non-null "title"; it selects keyboard visibility, receiver routing, the request flag and
     * the menu.
     */
    private String title;
    /**
     * Passed back unchanged in the result bundle together with childPosition; both default to 0
     * when the intent lacks them.
     */
    private int position;
    private RelativeLayout rl_scancode;
    private RelativeLayout rl_text;
    private LinearLayout ll_keyboard;
    private ImageView iv_scan_code;
    private ImageView iv_red_line;
    private ImageView iv_radial;
    private RelativeLayout rl;
    private int childPosition;

    @Override
    public void initUI() {
        // The media and notification streams are both raised to their maximum so the scan beep,
        // played on the notification stream, is audible; the flag keeps the volume change itself
        // silent.
        AudioManager audioMa = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioMa.setStreamVolume(AudioManager.STREAM_MUSIC, audioMa.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE); //STREAM_MUSIC为媒体声音进行调节
        audioMa.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioMa.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);//STREAM_NOTIFICATION为通知声音进行调节
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        position = intent.getIntExtra("position", 0);
        childPosition = intent.getIntExtra("childPosition", 0);
        rl_scancode = (RelativeLayout) findViewById(R.id.rl_scancode);
        ll_keyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        iv_scan_code = (ImageView) findViewById(R.id.iv_scan_code);
        iv_red_line = (ImageView) findViewById(R.id.iv_red_line);
        iv_radial = (ImageView) findViewById(R.id.iv_radial);
        rl = (RelativeLayout) findViewById(R.id.rl);
        tv_scan_code = (TextView) findViewById(R.id.tv_scan_code);
        // The keyboard button shows for these four titles only; it opens ScanWashedMarkActivity
        // for typed entry.
        if (title.equals("衣物转进") || title.equals("衣物转出") || title.equals("扫码挂牌") || title.equals("扫码找衣")) {
            ll_keyboard.setVisibility(View.VISIBLE);
        } else {
            ll_keyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Called from every onResume, so the scanner is reopened and the sound pool recreated each
     * time, matching the release in onPause; stopDecode, a 100 ms pause, then startDecode restarts
     * any decode already running, the same sequence the scan button uses.
     */
    private void initScan() {
        setToolBarTitle(title);
        mScanManager = new ScanManager();
        mScanManager.openScanner();//开启扫描
        mScanManager.switchOutputMode(0);
        // One stream at most, on the notification stream; load returns the sound id at once,
        // before the file has finished loading.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_buzzer.ogg", 1);
        mScanManager.stopDecode();
        isScaning = true;
        SystemClock.sleep(100);
        starAnim();
        mScanManager.startDecode();//开启扫描
    }

    @Override
    public void initData() {
        // The receiver uses this vibrator for a 100 ms buzz on every broadcast it gets.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Tapping the scan area repeats the restart sequence from initScan; the sleep runs on the
        // UI thread, so the screen is blocked for those 100 ms.
        rl_scancode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanManager.stopDecode();
                isScaning = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                starAnim();
                mScanManager.startDecode();
            }
        });
        // Opens the manual entry screen with title and position only; childPosition is not
        // forwarded here.
        ll_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SQ51Activity.this, ScanWashedMarkActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Swaps the idle text panel for the scanning panel and bounces the red line from y -20 to 5
     * for 400 ms per run; with 4 repeats in reverse mode that is 5 runs, about 2000 ms, after
     * which onAnimationEnd restores the idle panel whether or not decoding is still running.
     */
    private void starAnim() {
        tv_scan_code.setText("扫描中...");
        if (rl_text.getVisibility() == View.VISIBLE) {
            rl_text.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            iv_radial.setVisibility(View.VISIBLE);
        }
        // The animation is reused between taps and its listener is replaced on each call; onPause
        // drops it, so the next resume builds a new one.
        if (mMAnim == null) {
            mMAnim = new TranslateAnimation(0, 0, -20, 5);
        }
        mMAnim.setDuration(400);//动画的时间，可调节animation在view（TextView）上的停留时间，上下滑动的频率
        mMAnim.setRepeatCount(4);
        mMAnim.setRepeatMode(Animation.REVERSE);
        iv_red_line.startAnimation(mMAnim);
        mMAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_text.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                iv_radial.setVisibility(View.GONE);
                tv_scan_code.setText("开始扫描");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sq51;
    }

    private TranslateAnimation mMAnim;
    private TextView tv_scan_code;

    /**
     * Registered in onResume for the scanner's decode action. Only the first "length" bytes of
     * "barcode" are turned into text, and only when the length is between 1 and the array size;
     * otherwise the text stays empty and a failure toast is shown.
     */
    class SQReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScaning = false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            mVibrator.vibrate(100);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            String barcodeStr = "";
            // For example, a 32-byte array with length 9 yields the first 9 bytes, decoded with
            // the platform default charset.
            if (barcode != null && barcodelen > 0 && barcodelen <= barcode.length) {
                barcodeStr = new String(barcode, 0, barcodelen);
            }
            resultString = barcodeStr;
            OkLogger.i("接收到广播---" + barcodeStr);
            if (resultString.equals("")) {
                Toast.makeText(SQ51Activity.this, "扫描失败", Toast.LENGTH_SHORT).show();
            } else {
                // Only nine-character codes go further; an eight-character code, for instance,
                // only shows the hintUser bubble. The title checks mix endsWith, startsWith and
                // equals, so a title such as one merely ending in the member-management words also
                // reaches the server lookup.
                if (resultString.length() == 9) {
                    if (title.endsWith("会员管理") || title.startsWith("衣物转出") || title.endsWith("衣物转进")
                            || title.equals("扫码挂牌") || title.equals("定妆照") || title.equals("上门送件") || title.equals("门店取件")
                            || title.equals("订单管理") || title.equals("扫码找衣")) {
                        getOrderByWashCode(resultString, title);
                    } else {
                        // Any other title ends the screen and returns the scan in a bundle under
                        // "result".
                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putInt("position", position);
                        bundle.putInt("childPosition", childPosition);
                        bundle.putString("result", resultString);
                        resultIntent.putExtras(bundle);
                        // The caller gets back its own title, position and childPosition together
                        // with the scanned text.
                        SQ51Activity.this.setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } else {
                    hintUser();
                }
            }
        }
    }

    private SQReceiver sQReceiver;
    private String resultString;

    /**
     * Posts washingMark and a flag to the server: flag is 2 for the four titles checked here and 1
     * for every other title. The request is tagged with this activity; onSuccess picks the next
     * screen from the title.
     */
    private void getOrderByWashCode(final String washingMark, final String title) {
        resultString = washingMark;
        int flag = 1;
        if (title.equals("上门送件") || title.equals("门店取件") || title.equals("订单管理") || title.equals("扫码找衣")) {
            flag = 2;
        }
        PostRequest<LzyResponse<OrdersBean>> requestPost=OkGo.<LzyResponse<OrdersBean>>post("https://api.laundry.example/acc/soa/appApi/getOrderByWashCode")
                .tag(this);
        // The empty boolean array fills the library's varargs parameter, so its default replace
        // behaviour applies.
        requestPost.params("washingMark", washingMark, new boolean[0]);
        requestPost.params("flag", flag, new boolean[0]);
        requestPost .execute(new DialogCallback<LzyResponse<OrdersBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<OrdersBean>> response) {
                OrdersBean ordersBean = response.body().getData();
                // For the hang-sign title the order id and wash mark are forwarded, plus region
                // and hanger type taken from the first clothes item when the order has any
                // clothes.
                if (title.equals("扫码挂牌")) {
                    Intent intent = new Intent(SQ51Activity.this, AllotSignActivity.class);
                    intent.putExtra("orderId", ordersBean.get_id().get$oid());
                    intent.putExtra("washingMark", washingMark);
                    List<ClothesBean> clothes = ordersBean.getClothes();
                    if (clothes != null && clothes.size() > 0) {
                        ClothesBean clothesBean = clothes.get(0);
                        intent.putExtra("region", clothesBean.getRegion());
                        intent.putExtra("hangerType", clothesBean.getHangerType());
                    }
                    startActivity(intent);
                } else if (title.startsWith("衣物转出") || title.endsWith("衣物转进")) {
                    // The status code comes from the title and the shop type: transfer-out gives 5
                    // for shop type 2 and 8 for type 1, transfer-in gives 9 for type 2 and 6 for
                    // type 1. Any other shop type, or a title that only starts or ends with those
                    // words, leaves 0.
                    int postion = 0;
                    ShopBean shopBean = AppUtils.getShopBean(SQ51Activity.this);
                    if (title.equals("衣物转出") && shopBean.getShopType() == 2) {
                        postion = 5;
                    } else if (title.equals("衣物转进") && shopBean.getShopType() == 2) {
                        postion = 9;
                    } else if (title.equals("衣物转进") && shopBean.getShopType() == 1) {
                        postion = 6;
                    } else if (title.equals("衣物转出") && shopBean.getShopType() == 1) {
                        postion = 8;
                    }
                    Intent intent = new Intent(SQ51Activity.this, GoodsDetailsActivity.class);
                    intent.putExtra("OrdersBean", ordersBean);
                    intent.putExtra("status", postion);
                    intent.putExtra("washingMark", washingMark);
                    startActivity(intent);
                } else {
                    // Every remaining title opens OrderDeterMineActivity; note the extra key here
                    // is "washMark", not "washingMark".
                    Intent intent = new Intent(SQ51Activity.this, OrderDeterMineActivity.class);
                    intent.putExtra("orderId", ordersBean.get_id().get$oid());
                    intent.putExtra("washMark", washingMark);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Response<LzyResponse<OrdersBean>> response) {
                // Failures show an error dialog headed by the title plus a failure suffix, with
                // the server's info text and a close action that only hides the dialog.
                HttpErrorException httpErrorException = HttpExceptionUtils.getHttpErrorException(response);
                LemonHello.getErrorHello(title+"失败", httpErrorException.getInfo())
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .show(SQ51Activity.this);
            }
        });
    }

    @Override
    public void onResume() {
        OkLogger.i("注册广播---");
        // initScan must run before the filter is built, because mScanManager is needed to query
        // the broadcast action.
        initScan();
        sQReceiver = new SQReceiver();
        IntentFilter filter = new IntentFilter();
        // The first returned string is used as the broadcast action when it is non-empty;
        // otherwise the default decode action is registered.
        String[] value_buf = mScanManager.getParameterString(new int[]{200000, 200002});
        if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
            filter.addAction(value_buf[0]);
        } else {
            String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
            filter.addAction(SCAN_ACTION);
        }
        // A new receiver is registered on every resume and unregistered in onPause, so each resume
        // pairs with one pause.
        registerReceiver(sQReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Decoding stops first so no broadcast arrives for a receiver that is about to be removed.
        super.onPause();
        if (mScanManager != null) {
            mScanManager.stopDecode();
            isScaning = false;
        }
        if (sQReceiver != null) {
            // A failure to unregister is caught and ignored, so onPause still goes on to release
            // the sound pool and clear the animation.
            try {
                OkLogger.i("解除广播---");
                unregisterReceiver(sQReceiver);
            } catch (Exception e) {

            }
        }
        // The pool is released and set to null here; initScan creates a new one on the next
        // resume.
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
        iv_red_line.clearAnimation();
        if (mMAnim != null) {
            mMAnim = null;
        }
    }

    /**
     * Shows an error bubble for 3000 ms; the adapter override only calls through to super.
     */
    private void hintUser() {
        LemonBubble.showError(this, "扫码不完整，请重新扫描", new LemonBubbleLifeCycleDelegate.Adapter() {
            @Override
            public void alreadyHide(LemonBubbleView lemonBubbleView, LemonBubbleInfo info) {
                super.alreadyHide(lemonBubbleView, info);
            }
        }, 3000);
    }

    @Override
    public void addMenu(Menu menu) {
        // Transfer titles get an icon that opens SendOfficeListActivity with the title.
        if (title.startsWith("衣物转出") || title.endsWith("衣物转进")) {
            MenuItem item = menu.add("").setIcon(R.mipmap.ic_more_list);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(SQ51Activity.this, SendOfficeListActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    // Returning false lets the normal menu item handling continue after the screen
                    // is started.
                    return false;
                }
            });
        } else if (title.startsWith("扫码找衣") || title.endsWith("扫码挂牌")) {
            MenuItem item = menu.add("").setTitle("水洗唛损毁");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(SQ51Activity.this, DefacementActivity.class);
                    startActivity(intent);
                    return false;
                }
            });
        } else if (title.startsWith("分配水洗唛")) {
            MenuItem item = menu.add("").setTitle("手动录入");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    EntryWashDialog entryWashDialog = new EntryWashDialog(SQ51Activity.this, R.style.myDialogTheme);
                    entryWashDialog.setOnPassClickListener(new EntryWashDialog.OnPassClickListener() {
                        @Override
                        public void pass(String wash) {
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            bundle.putInt("position", position);
                            bundle.putInt("childPosition", childPosition);
                            bundle.putString("result", wash);
                            resultIntent.putExtras(bundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
                    entryWashDialog.show();
                    // The soft input mode is set after show so the keyboard opens together with
                    // the dialog.
                    entryWashDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return false;
                }
            });
        }
    }
}
