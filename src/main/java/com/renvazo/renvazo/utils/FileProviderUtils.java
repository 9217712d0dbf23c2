package com.renvazo.renvazo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a file to another app: from Android 7 on a file path or file: URI becomes a content: URI of
 * the app's FileProvider (authority "&lt;package&gt;.FileProvider") with read, and optionally
 * write, permission.
 */
public class FileProviderUtils {

    public static void setIntentDataAndType(Context context, Intent intent, String type, Uri uri, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = uri;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", new File(uri.getPath()));
            }
            intent.setDataAndType(data, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(uri, type);
        }
    }
}
