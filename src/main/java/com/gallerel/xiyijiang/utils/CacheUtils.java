/*
 * Measures and clears the app's internal files and cache directories. getDirSize walks a tree
 * recursively and sums file sizes in megabytes. getAccurateDirSize adds both directories and
 * rounds the total to one decimal. clean removes their contents through deleteFilesByDirectory
 * while keeping the two directories themselves.
 */
package com.gallerel.xiyijiang.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CacheUtils {

    // 获取文件大小
    public static double getDirSize(File file) {
        double sum = 0;
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // Each child adds its own total, so nested folders count at any depth; a missing
                // path adds 0.
                for (File child : children)
                    sum += getDirSize(child);
            } else {
                //如果是文件则直接返回其大小,以“兆”为单位
                sum=file.length()/1024.0/1024;
            }
        }
        return sum;
    }

    /**
     * 获取缓存大小
     *
     * @param context 上下文
     * @return 保留1位小数
     */
    public static double getAccurateDirSize(Context context) {
        double countSize = getDirSize(context.getFilesDir())
                + getDirSize(context.getCacheDir());
        // A non-empty total under 0.1 MB is raised to 0.1 so it does not round to 0.0; zero stays
        // zero.
        if (countSize > 0 && countSize < 0.1)
            countSize = 0.1;
        // Locale.US keeps a dot as the separator so parseDouble can read the text back. For
        // example, 2.36 formats as "2.4 " and parses to 2.4, and the trailing space is ignored.
        NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(nf.format(countSize));

    }

    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.exists() && item.isDirectory()) {
                    deleteFilesByDirectory(item);
                }
                // Subfolders are emptied first, since deleting a non-empty directory fails; the
                // top directory passed in is never removed.
                item.delete();
            }
        }
    }

    // 清除缓存
    public static void clean(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        deleteFilesByDirectory(context.getFilesDir());
    }


}
