/*
 * Appends encrypted log text to a file in the log directory, but only during a one-minute window
 * that starts at startSystemTime. The file is named from the stored login phone, the merchant id
 * and the window's formatted start time. Once the window has passed, upLog clears the directory,
 * starts a new window and writes the text again. If setStartSystemTime was never called, the start
 * time is 0, so the first call takes the reset path.
 */
package com.gallerel.xiyijiang.utils;

import com.gallerel.xiyijiang.config.GApp;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LogUpUtils {
    private static long startSystemTime;

    public static void setStartSystemTime(long startSystemTime) {
        LogUpUtils.startSystemTime = startSystemTime;
    }

    //将程序日志加密保存到文件，文件名由手机号、商户id和开始时间组成
    public static void saveLogFile(String str) {
        // Outside the window, this falls through to upLog, which resets startSystemTime before
        // calling back here. The retried call therefore normally takes the writing branch rather
        // than looping.
        if ((System.currentTimeMillis() - startSystemTime) < 1000 * 60) {//当本次写入日志时间小于1分钟时，保存日志
            OkLogger.i("开始保存日志");

            //内容加密
            String canshu = str + " \n";
            String encrypt = EncryptUtil.encrypt(canshu, "log" + "12345");

            String merchantId = (String) SPUtils.get(GApp.getgApp(), "merchantId", "");
            String phone = (String) SPUtils.get(GApp.getgApp(), "LoginPhone", "");
            String mFileName = phone + "_" + merchantId + "_" +
                    ToolsUtils.formatTime(startSystemTime) + ".txt";
            FileOutputStream fos = null;
            try {
                File file = new File(FileUtils.getLogDir(), mFileName);
                // The stream opens in append mode, so calls within the same window accumulate in
                // one file.
                fos = new FileOutputStream(file, true);
                fos.write(encrypt.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            upLog(str);
        }
    }

    //删除所有日志，重新计时后保存本条日志
    public static void upLog(String str) {
        // Deletes every existing log file before the new window begins.
        CacheUtils.deleteFilesByDirectory(FileUtils.getLogDir());
        OkLogger.i("日志上传成功,且删除了所以的日志");
        setStartSystemTime(System.currentTimeMillis());
        saveLogFile(str);
    }

    //应用结束时的日志处理，目前只输出日志
    public static void upLog() {
        OkLogger.i("日志上传,并结束应用");
    }

    //当应用退出时调用
    public void closeApp() {
        upLog();
    }
}
