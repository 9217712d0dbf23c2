// Stand-in for the Aliyun SLS Android SDK (old API, package com.aliyun.sls.android.sdk), written from
// its callers in this app. It is a plain local log store: records are appended to one text file per
// topic in the app's files folder; nothing is sent anywhere.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * Local store of log records, set up once with the application context.
 */
public class SLSDatabaseManager {

    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private File dir;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    /** Opens the store in the app's files folder. */
    public synchronized void setupDB(Context context) {
        dir = new File(context.getFilesDir(), "sls");
        dir.mkdirs();
    }

    /** Appends one record under topic; ignored before setupDB. */
    public synchronized void insertRecordIntoDB(String topic, String content) {
        if (dir == null) {
            return;
        }
        String line = System.currentTimeMillis() + "\t" + content.replace('\n', ' ') + "\n";
        try (FileOutputStream out = new FileOutputStream(new File(dir, topic.replaceAll("[^A-Za-z0-9_.-]", "_") + ".log"), true)) {
            out.write(line.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
