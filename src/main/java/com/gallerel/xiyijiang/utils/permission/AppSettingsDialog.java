/*
 * Built through Builder with either an activity or a support fragment, plus an optional title and
 * rationale, and shown with show. The dialog can't be cancelled, so the user must press one of its
 * two buttons. The positive button starts the settings screen from whichever host was given, so
 * the result reaches that host's own onActivityResult; the negative button only closes the dialog.
 */
package com.gallerel.xiyijiang.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Asks the user to grant a permanently denied permission in the app's system settings. Its
 * positive button opens the app details screen for result with DEFAULT_SETTINGS_REQ_CODE (16061),
 * which the screens check in onActivityResult.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Activity activity, Fragment fragment, String title, String rationale) {
        this.activity = activity;
        this.fragment = fragment;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        // Exactly one of activity and fragment is set by the Builder constructors. A fragment must
        // be attached when show runs, because getActivity supplies the context.
        final Context context = activity != null ? activity : fragment.getActivity();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details screen for this package through a "package:"
                        // URI built from the context's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (activity != null) {
                            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            // Started from the fragment, not from its activity, so that the
                            // fragment's onActivityResult receives DEFAULT_SETTINGS_REQ_CODE.
                            fragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        /**
         * Default title and message, kept when setTitle or setRationale is not called.
         */
        private String title = "需要权限";
        private String rationale = "此功能需要的权限已被拒绝，请在应用设置中开启。";

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, fragment, title, rationale);
        }
    }
}
