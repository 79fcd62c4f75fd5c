// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Saves the body to a file and gives that file. The folder defaults to the "download" folder of
 * the external storage; a null file name takes the last part of the address. downloadProgress is
 * reported on the main thread as the bytes arrive.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private String destFileDir;
    private String destFileName;

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dirPath = destFileDir;
        if (dirPath == null) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
        }
        String fileName = destFileName;
        if (fileName == null || fileName.isEmpty()) {
            java.util.List<String> segments = response.request().url().pathSegments();
            fileName = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (fileName.isEmpty()) {
                fileName = "download";
            }
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建文件夹 " + dirPath);
        }
        File file = new File(dir, fileName);

        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("下载内容为空");
        }
        final long total = body.contentLength();
        long current = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                int percent = total > 0 ? (int) (current * 100 / total) : -1;
                if (percent != lastPercent || total <= 0) {
                    lastPercent = percent;
                    final Progress progress = new Progress(current, total);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(progress);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            out.close();
            response.close();
        }
        return file;
    }
}
