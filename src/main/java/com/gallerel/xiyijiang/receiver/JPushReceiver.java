/*
 * Turns each JPush custom message into an in-app action. The content type picks which class the
 * JSON body is parsed into, and most results are posted on the default EventBus for whichever
 * screen subscribes to that class. Two types start components instead: memberScan opens the
 * member's store list in a new task, and takeGarment hands the parsed notice to
 * TakeGarmentService. Every message is logged first, and a type with no case is then dropped.
 */
package com.gallerel.xiyijiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallerel.xiyijiang.bean.AppUpdateBean;
import com.gallerel.xiyijiang.bean.OutLoginError;
import com.gallerel.xiyijiang.bean.PayTabBean;
import com.gallerel.xiyijiang.bean.PhotoStatisticBean;
import com.gallerel.xiyijiang.bean.PushOutLoginBean;
import com.gallerel.xiyijiang.bean.TakeGarmentBean;
import com.gallerel.xiyijiang.bean.event.UpDataListEvent;
import com.gallerel.xiyijiang.bean.jpushbean.JReceiverBean;
import com.gallerel.xiyijiang.bean.receiver.BindWXBean;
import com.gallerel.xiyijiang.service.TakeGarmentService;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.MemberByStoreListActivity;
import com.google.gson.Gson;
import com.lzy.okgo.utils.OkLogger;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息：消息内容是 JSON，消息类型（content type）说明是哪一种，交给各自的订阅者：
 * memberScan 会员扫门店码取件（打开门店取件页面），order 网约订单（状态 1 新增、14 取消，首页角标加减一），
 * cardPay 会员卡微信支付的状态，qrPay 扫码支付成功，bindWX 绑定微信取衣凭证，appUpdate 有新版本，
 * outLogin 帐号在另外一台设备登录，takeGarment 衣物已洗好或拍照请求（交给 TakeGarmentService）。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        // The content type names which case below the message belongs to; the message extra is its
        // JSON body.
        String type = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        OkLogger.i("推送消息 " + type + "：" + message);
        // A switch on a null String throws NullPointerException, and Gson returns null for a null
        // body, so both extras must be present.
        if (type == null || message == null) {
            return;
        }
        Gson gson = new Gson();
        switch (type) {
            case "memberScan": {
                // The body must carry a member with its _id; the $oid string of that id is what
                // the store list receives as userId.
                JReceiverBean.UserBean member = gson.fromJson(message, JReceiverBean.class).getMember();
                Intent memberIntent = new Intent(context, MemberByStoreListActivity.class);
                memberIntent.putExtra("userId", member.get_id().get$oid());
                memberIntent.putExtra("name", member.getName());
                memberIntent.putExtra("phone", member.getPhone());
                memberIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(memberIntent);
            }
            break;
            case "order": {
                int status = gson.fromJson(message, JReceiverBean.class).getStatus();
                // Status 1 posts UpDataListEvent code 18 and status 14 posts code 19; any other
                // status in an order message posts nothing.
                if (status == 1) {
                    EventBus.getDefault().post(new UpDataListEvent(18));
                } else if (status == 14) {
                    EventBus.getDefault().post(new UpDataListEvent(19));
                }
            }
            break;
            // EventBus delivers by event class, so the bean type chosen in each case decides which
            // subscribers receive the message.
            case "cardPay":
                EventBus.getDefault().post(gson.fromJson(message, JReceiverBean.class));
                break;
            case "qrPay":
                EventBus.getDefault().post(gson.fromJson(message, PayTabBean.class));
                break;
            case "bindWX":
                EventBus.getDefault().post(gson.fromJson(message, BindWXBean.class));
                break;
            case "appUpdate":
                EventBus.getDefault().post(gson.fromJson(message, AppUpdateBean.class));
                break;
            case "outLogin":
                EventBus.getDefault().post(new OutLoginError(-101, gson.fromJson(message, PushOutLoginBean.class).getLt()));
                break;
            case "takeGarment": {
                TakeGarmentBean takeGarmentBean = gson.fromJson(message, TakeGarmentBean.class);
                if (takeGarmentBean.getTaskId() != null) {
                    // 拍照请求：首页待拍照数加一
                    EventBus.getDefault().post(new PhotoStatisticBean(0, 1));
                }
                Intent serviceIntent = new Intent(context, TakeGarmentService.class);
                // TakeGarmentBean is Serializable, so it travels in the intent; the service
                // numbers it, notifies it and queues it for its notice screen.
                serviceIntent.putExtra("TakeGarmentBean", takeGarmentBean);
                context.startService(serviceIntent);
            }
            break;
        }
    }
}
