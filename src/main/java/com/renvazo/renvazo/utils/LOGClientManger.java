package com.renvazo.renvazo.utils;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects diagnostic lines per tag (e.g. one pairing attempt) and hands them to the log service in
 * one go. While intercepted (the server's switch is off) nothing is collected or handed on.
 */
public class LOGClientManger {

    private static final LOGClientManger INSTANCE = new LOGClientManger();

    private final Map<String, List<String>> lines = new HashMap<>();
    private volatile boolean intercept;

    public static LOGClientManger getInstance() {
        return INSTANCE;
    }

    /** true mutes the remote log. */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
        if (intercept) {
            synchronized (lines) {
                lines.clear();
            }
        }
    }

    /** Keeps a line under tag until the tag is uploaded. */
    public void saveByTag(String tag, String line) {
        if (intercept) {
            return;
        }
        synchronized (lines) {
            List<String> list = lines.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                lines.put(tag, list);
            }
            list.add(line);
        }
    }

    /** Hands the lines kept under tag to the log service on a background thread and forgets them. */
    public void asyncUploadByTag(final String tag) {
        if (intercept) {
            return;
        }
        final List<String> list;
        synchronized (lines) {
            list = lines.remove(tag);
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SLSDatabaseManager manager = SLSDatabaseManager.getInstance();
                for (String line : list) {
                    manager.insertRecordIntoDB(tag, line);
                }
            }
        }).start();
    }
}
