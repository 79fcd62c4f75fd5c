/*
 * Shows one notice screen at a time for pushed ready-clothes and photo-request notices, while
 * posting a status-bar notification for each. Each notice is numbered, notified and appended to
 * pendingList. isShowing blocks a second screen until a start without a bean clears it, and then
 * the oldest queued notice is shown.
 */
package com.gallerel.xiyijiang.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.TakeGarmentBean;
import com.gallerel.xiyijiang.ui.activity.other.TakeClotheNoticeActivity;
import com.gallerel.xiyijiang.ui.activity.other.TakingPicturesNoticeActivity;

import java.util.LinkedList;

/**
 * 取衣、拍照通知：推送来的通知以 extra "TakeGarmentBean" 启动本服务。每条通知进通知栏（点击打开对应的
 * 通知页面），并弹出通知页面；同一时间只弹一个，其余排队。通知页面的两个按钮都会不带 extra 重新启动
 * 本服务，这时弹出下一条。带 taskId 的是拍照请求（TakingPicturesNoticeActivity），其余是衣物已洗好
 * （TakeClotheNoticeActivity）。
 */
public class TakeGarmentService extends Service {
    private static final String CHANNEL_ID = "take_garment";
    private final LinkedList<TakeGarmentBean> pendingList = new LinkedList<>();
    /**
     * True while a notice screen is open; any start without a bean sets it false.
     */
    private boolean isShowing;
    /**
     * Last id handed out. It starts at 0, so the first notice gets 1, and each id serves as both
     * the notification id and the PendingIntent request code.
     */
    private int notificationId;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "取衣拍照通知", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TakeGarmentBean takeGarmentBean = intent == null ? null : (TakeGarmentBean) intent.getSerializableExtra("TakeGarmentBean");
        if (takeGarmentBean != null) {
            // The id is set before showNotification so that the notification, its PendingIntent
            // and the queued bean all carry it.
            takeGarmentBean.setNotificationId(++notificationId);
            showNotification(takeGarmentBean);
            pendingList.add(takeGarmentBean);
        } else {
            // 首页启动，或通知页面已关闭
            isShowing = false;
        }
        // For example, when two pushes arrive, the first starts its screen and sets isShowing. The
        // second stays queued until the screen restarts the service without a bean.
        if (!isShowing && !pendingList.isEmpty()) {
            isShowing = true;
            startActivity(getNoticeIntent(pendingList.poll()));
        }
        // START_STICKY asks the system to recreate the service if it is killed, possibly with a
        // null intent, which the null check above treats like a closed screen.
        return START_STICKY;
    }

    private Intent getNoticeIntent(TakeGarmentBean takeGarmentBean) {
        Class noticeClass = takeGarmentBean.getTaskId() != null ? TakingPicturesNoticeActivity.class : TakeClotheNoticeActivity.class;
        Intent intent = new Intent(this, noticeClass);
        intent.putExtra("TakeGarmentBean", takeGarmentBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showNotification(TakeGarmentBean takeGarmentBean) {
        String title;
        String text;
        if (takeGarmentBean.getTaskId() != null) {
            title = "拍照请求";
            text = takeGarmentBean.getOrderNo() + "号订单正在发起拍照请求";
        } else {
            title = "衣物已洗好";
            text = "订单：" + takeGarmentBean.getOrderNo() + "，已洗好" + takeGarmentBean.getCount() + "件";
        }
        // Distinct request codes keep each notification's PendingIntent separate. With a shared
        // code, FLAG_UPDATE_CURRENT would replace earlier notices' extras with the latest bean.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, takeGarmentBean.getNotificationId(),
                getNoticeIntent(takeGarmentBean), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(takeGarmentBean.getNotificationId(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
