package com.gallerel.xiyijiang.utils;

import android.content.Context;

import com.gallerel.xiyijiang.config.GApp;

import java.io.File;

/**
 * The app's working folders under its external files folder (the internal files folder when
 * there is no external storage): photos, audio notes, signatures and logs. Each is made on first
 * use.
 */
public class FileUtils {

    private FileUtils() {
    }

    private static File dir(String name) {
        Context context = GApp.getgApp();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Garment photos (names start with "xyj_"). */
    public static File getIconDir() {
        return dir("icon");
    }

    /** Recorded and downloaded audio notes. */
    public static File getAudioDir() {
        return dir("audio");
    }

    /** Customer signatures. */
    public static File getSignature() {
        return dir("signature");
    }

    /** Encrypted log files. */
    public static File getLogDir() {
        return dir("log");
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }
}
