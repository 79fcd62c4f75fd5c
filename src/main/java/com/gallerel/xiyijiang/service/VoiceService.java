/*
 * Reads text aloud with Android TextToSpeech. Each start carrying a non-empty voice extra is
 * spoken at once if the engine is ready, or held until onInit succeeds. Only the latest held text
 * and flag are kept.
 */
package com.gallerel.xiyijiang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报：把启动时带来的 voice 文字读出来（开单成功、挂牌号等）。首页启动和停止本服务，其他页面
 * 每次播报都带 voice 启动一次；新的播报打断正在读的。flag 为 true 时（顾客取衣的挂牌号列表）读慢一些。
 */
public class VoiceService extends Service implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;
    private boolean isReady;
    /**
     * 语音引擎初始化完成前收到的播报，初始化后再读
     */
    private String pendingVoice;
    private boolean pendingFlag;

    @Override
    public void onCreate() {
        super.onCreate();
        textToSpeech = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
            isReady = true;
            // If initialisation fails, isReady stays false and no held or later text is spoken.
            if (pendingVoice != null) {
                speak(pendingVoice, pendingFlag);
                pendingVoice = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String voice = intent == null ? null : intent.getStringExtra("voice");
        if (voice != null && voice.length() > 0) {
            boolean flag = intent.getBooleanExtra("flag", false);
            if (isReady) {
                speak(voice, flag);
            } else {
                pendingVoice = voice;
                pendingFlag = flag;
            }
        }
        // With NOT_STICKY, a killed service is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    private void speak(String voice, boolean flag) {
        // A rate of 0.8 reads at four fifths of normal speed when flag is true; 1.0 is normal
        // speed.
        textToSpeech.setSpeechRate(flag ? 0.8f : 1.0f);
        // QUEUE_FLUSH drops whatever is still being read or queued, so the newest text replaces
        // it.
        textToSpeech.speak(voice, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onDestroy() {
        textToSpeech.stop();
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
