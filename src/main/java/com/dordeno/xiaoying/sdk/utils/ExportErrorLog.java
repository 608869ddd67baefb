/*
 * Keeps the latest error texts in memory under one lock and logs each as it comes; readers get a
 * copy, so later records never change it.
 */
package com.dordeno.xiaoying.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/** The last export errors, for the error report. */
public class ExportErrorLog {
    private static final int MAX = 20;
    private static final List<String> RECORDS = new ArrayList<>();

    public static synchronized void record(String error) {
        // At 20 entries the oldest goes first, so the list holds the latest 20.
        if (RECORDS.size() == MAX) {
            RECORDS.remove(0);
        }
        RECORDS.add(error);
        LogUtils2.e("ExportErrorLog", error);
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<>(RECORDS);
    }
}
