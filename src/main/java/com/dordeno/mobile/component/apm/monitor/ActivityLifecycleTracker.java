/*
 * Times each activity instance's creation and first resume, attaches periodic heap samples to the
 * current page, and sends the collected record to PageReporter when the activity finishes. Records
 * live in a map keyed by activity.toString(), so each live instance has its own record. The
 * Pre/Post callbacks exist only on newer Android versions (API 29+); on older ones
 * onActivityCreated creates the record and the cost fields stay null. The memory callback runs on
 * MemoryMonitor's background thread, which is why the current page key is volatile and the map is
 * concurrent.
 */
package com.dordeno.mobile.component.apm.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.dordeno.mobile.component.apm.ApmManager;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private ConcurrentHashMap<String, PageRecord> pageRecords = new ConcurrentHashMap<>();
    /**
     * Names the page that was paused last; it starts as "Application" so the first activity's
     * fromPage has a value.
     */
    private String lastPageName = "Application";
    private MemoryMonitor memoryMonitor;

    private volatile String currentPageKey = null;

    public ActivityLifecycleTracker() {
        // Each sample is added to the record of whichever activity was created or resumed last; if
        // that record is already removed, the sample is dropped.
        memoryMonitor = new MemoryMonitor(new MemoryMonitor.MemorySampleListener() {
            @Override
            public void onMemorySample(int inPage, MemorySnapshot snapshot) {
                if (currentPageKey != null) {
                    PageRecord pageRecord = pageRecords.get(currentPageKey);
                    if (pageRecord != null) {
                        pageRecord.addSnapshot(snapshot);
                        if (ApmManager.DEBUG) {
                            Log.d("QuAPM", "onMonitor freeMemory()=" + snapshot.freeMemory
                                    + "kb,totalMemory()=" + snapshot.totalMemory
                                    + "kb,maxMemory()=" + snapshot.maxMemory + "kb");
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        ensurePageRecord(activity);
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        PageRecord pageRecord = pageRecords.get(activity.toString());
        if (pageRecord != null && pageRecord.startTime != null) {
            // Time from record creation in the pre-create callback to the end of onCreate, in
            // milliseconds.
            pageRecord.onCreateCost = System.currentTimeMillis() - pageRecord.startTime;
        }
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        PageRecord pageRecord = pageRecords.get(activity.toString());
        if (pageRecord != null) {
            pageRecord.preResumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        PageRecord pageRecord = pageRecords.get(activity.toString());
        if (pageRecord != null && pageRecord.preResumeTime != null) {
            long curTimeMillis = System.currentTimeMillis();
            pageRecord.onResumeCost = curTimeMillis - pageRecord.preResumeTime;
            // startTime is always set when the record is created, so it is non-null here. Example:
            // startTime 1000, preResumeTime 1300, now 1450 gives onResumeCost 150 and initCost
            // 450.
            pageRecord.initCost = curTimeMillis - pageRecord.startTime;
        }
    }

    private void ensurePageRecord(Activity activity) {
        PageRecord pageRecord = pageRecords.get(activity.toString());
        // Creates the record only once, so calling it from both the pre-create and create
        // callbacks keeps the earlier startTime.
        if (pageRecord == null) {
            pageRecord = new PageRecord();
            pageRecord.fromPage = lastPageName;
            pageRecord.pageName = activity.getClass().getSimpleName();
            pageRecord.startTime = System.currentTimeMillis();
            pageRecords.put(activity.toString(), pageRecord);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ensurePageRecord(activity);
        currentPageKey = activity.toString();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentPageKey = activity.toString();
        // Restarts memory sampling if it stopped while the app was in the background.
        memoryMonitor.resume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // In a normal switch, A is paused before B is created, so B's record gets fromPage "A".
        lastPageName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only finishing activities are reported; an activity that is stopped but not finishing
        // keeps its record and keeps collecting samples.
        if (activity.isFinishing()) {
            PageReporter.report(pageRecords.get(activity.toString()));
            pageRecords.remove(activity.toString());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops any record that is left, for example after a configuration change, which destroys
        // the activity without it finishing, so no report is sent.
        pageRecords.remove(activity.toString());
    }

}
