/*
 * Fetches a URL with one shared OkHttpClient and streams the body into a file under external
 * storage, named after the URL's last path segment. Each call to download starts a new thread,
 * which reports percent progress while copying and then calls onDownloadFailed or
 * onDownloadSuccess.
 */
package com.renvazo.renvazo.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder of external storage. Each download runs on its own thread, and the
 * listener is called on that thread (it has no Looper).
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    /**
     * One client serves every download, so its connection pool is shared between them.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url     the file to fetch
     * @param saveDir folder under the external storage root, e.g. "/baoLe/image/"
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).build();
                try (Response response = okHttpClient.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A status outside 200–299 or a missing body reports failure before any folder
                    // or file is created.
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // saveDir is resolved against the storage root, so a leading slash, as in
                    // "/baoLe/image/", still lands under it.
                    File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                    dir.mkdirs();
                    // An existing file of the same name is overwritten.
                    File file = new File(dir, getNameFromUrl(url));
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[4096];
                    int len;
                    try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // contentLength is -1 when the server sends no length, and then no
                            // progress is reported. For example, 3,000,000 of 12,000,000 bytes
                            // reports 25; the multiplication is done in long.
                            if (total > 0) {
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure after copying has begun leaves the partly written file in place.
                    YRLog.e("DownloadUtil", url + " " + e);
                    listener.onDownloadFailed();
                    return;
                }
                // Success is reached only after the whole body is copied and both streams are
                // closed.
                listener.onDownloadSuccess();
            }
        }).start();
    }

    private static String getNameFromUrl(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public interface OnDownloadListener {
        /** The file is saved. */
        void onDownloadSuccess();

        /** @param progress percent done */
        void onDownloading(int progress);

        /** The download failed. */
        void onDownloadFailed();
    }
}
