package com.renvazo.renvazo.okhttp.util;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Settings for the OkHttp 2 client that downloads firmware.
 */
public class OkUtils {

    /** Connect and write time-outs of 30 s, a read time-out of 60 s, and redirects followed. */
    public static void initOkHttp(OkHttpClient client) {
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setFollowRedirects(true);
    }
}
