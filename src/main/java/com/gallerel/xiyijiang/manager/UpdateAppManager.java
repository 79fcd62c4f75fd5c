/*
 * Checks the server for a newer app build, asks the user, downloads the APK with a progress
 * dialog, and launches the system installer. getUpdateMsg() posts the device type and compares the
 * returned version with the installed version code. A higher version opens showNoticeDialog, whose
 * download button goes through showDownloadDialog to downloadNowApp. A successful download runs
 * installApp. A failed one offers a retry that re-enters showDownloadDialog. The forceUpdate
 * field, set by the notice, also decides whether the retry dialog offers to postpone.
 */
package com.gallerel.xiyijiang.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.gallerel.xiyijiang.bean.AppUpdateBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;

public class UpdateAppManager {

    /**
     * Holds the write-external-storage permission as an array, the form that permission-request
     * APIs take.
     */
    public String[] perssiom = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The notice dialog, kept so that a second version check while it is still showing does not
     * stack another one.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Copied from the last notice, so the retry dialog after a failed download hides "later"
     * exactly when the notice did.
     */
    private boolean forceUpdate;

    public UpdateAppManager(Context context) {
        this.context = context;
    }

    /**
     * Sends the same request as the no-argument overload but hands the response to the caller's
     * callback, so this path shows no dialog. The tag lets OkGo cancel the request by this
     * manager.
     */
    public void getUpdateMsg(JsonCallback<LzyResponse<AppUpdateBean>> callback) {
        OkGo.<LzyResponse<AppUpdateBean>>post("https://api.laundry.example/xyjacc/soa/appApi/getApkInfo")
                .tag(this)
                .params("deviceType", AppUtils.isPadOrModelOrPhone(context))
                .execute(callback);

    }

    public void getUpdateMsg() {

        OkGo.<LzyResponse<AppUpdateBean>>post("https://api.laundry.example/xyjacc/soa/appApi/getApkInfo")
                .tag(this)
                .params("deviceType", AppUtils.isPadOrModelOrPhone(context))
                .execute(new JsonCallback<LzyResponse<AppUpdateBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<AppUpdateBean>> response) {
                        AppUpdateBean appUpdateBean = response.body().getData();
                        // The update is offered only when the server version is strictly higher.
                        // For example, server 12 against installed 11 shows the notice, while 12
                        // against 12 shows nothing.
                        if (appUpdateBean.getVersion() > AppUtils.getVersionCode(context)) {
                            showNoticeDialog(appUpdateBean.getUpdateContent(), appUpdateBean.getApkFile(), appUpdateBean.isForceUpdate());
                        }
                    }
                });

    }

    /**
     * Shared by showDownloadDialog and the download callbacks, which dismiss it and update its
     * progress.
     */
    private ProgressDialog progressDialog;

    public void showDownloadDialog(String appFile) {


        // While a download dialog is showing, a repeat call only logs, so a second tap does not
        // start a second download.
        if (progressDialog != null && progressDialog.isShowing()) {
            OkLogger.i("--->在下载");
        } else {
            OkLogger.i("-->showDownloadDialog");
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("正在下载...");
            // setCanceledOnTouchOutside(true) also turns cancelable on. Because
            // setCancelable(false) comes after it, neither the back key nor an outside touch can
            // close the dialog.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A maximum of 100 matches the fraction times 100 set in downloadProgress; for
            // example, a fraction of 0.37 shows 37.
            progressDialog.setMax(100);
            //下载要求是不能消失
            progressDialog.setCancelable(false);
            // Only logs the kind of context; the dialog is shown either way.
            if (context instanceof Activity) {
                OkLogger.i("-->Activity");
            } else {
                OkLogger.i("-->系统窗口");
            }
            progressDialog.show();
            // The download starts only after the dialog exists, because every callback uses
            // progressDialog.
            downloadNowApp(appFile);
        }

    }

    private void showNoticeDialog(String update_describe, final String appFile, boolean isForceUpdate) {
        OkLogger.i("--->showNoticeDialog");
        // If the notice is still on screen, the method returns without rebuilding it. A closed or
        // absent dialog lets a new one be built.
        if (dialog != null) {
            OkLogger.i("--->已显示" + dialog.isShowing());
            if (dialog.isShowing()) {
                OkLogger.i("--->已显示");
                return;
            }
        } else {
            OkLogger.i("--->已显示null");
        }

        // Saved before the dialog is built, so a later download failure uses the same rule.
        this.forceUpdate = isForceUpdate;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("检测到新版本！")
                .setMessage(update_describe)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog(appFile);
                    }
                });
        // For a forced update the only button is download; with cancelable off below, the user has
        // no other way out.
        if (!isForceUpdate) {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();

    }


    /**
     * 下載安裝軟件
     */
    private void downloadNowApp(final String app_file) {
        // The file name from the server is appended to the download base, and FileCallback saves
        // the result under a fixed local name.
        OkGo.<File>get("https://apk.laundry.example/" + app_file)
                .execute(new FileCallback("xiyijiang.apk") {


                    @Override
                    public void onSuccess(Response<File> response) {
                        // The installer is launched before the progress dialog is dismissed.
                        installApp(response.body());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // The progress dialog is dismissed first, so the retry's call to
                        // showDownloadDialog passes its showing guard and starts a new download.
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle("下载失败")
                                .setMessage("请检查网络后重试")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showDownloadDialog(app_file);
                                    }
                                });
                        if (!forceUpdate) {
                            // A null listener is allowed; the button then just closes the dialog.
                            builder.setNegativeButton("下次再说", null);
                        }
                        builder.setCancelable(false);
                        builder.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        System.out.println(progress);
                        progressDialog.setProgress((int) (progress.fraction * 100));
                    }
                });

    }

    /**
     * 安装app
     */
    private void installApp(File file) {
        // If the file does not exist, nothing happens and no error is shown.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 on, file URIs may not be handed to other apps. The APK is therefore
            // shared through a FileProvider content URI with read permission granted, and the
            // authority must match the provider the app declares. Older versions use a plain file
            // URI started in a new task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri content_url = FileProvider.getUriForFile(context, "com.pigcn.wash.fileProvider", file);
                intent.setDataAndType(content_url, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

}
