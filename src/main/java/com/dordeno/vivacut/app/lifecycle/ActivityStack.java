/*
 * Keeps one process-wide, ordered list of weak references to activities, with the most recently
 * added entry last. Lifecycle code adds and removes entries. getTopActivity first drops references
 * whose activity has been collected and then returns the last entry. finishAllActivities empties
 * the list and finishes every activity that is still alive. Weak references mean this list never
 * keeps an activity from being collected.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance = null;
    /**
     * Insertion order is the stack order: the end of the list is treated as the top.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();
    private boolean exiting;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Scans from the end and removes only the first match found, so a duplicate entry deeper in
     * the list stays. Passing null matches, and removes, the newest reference whose activity was
     * already collected.
     */
    public void removeActivity(Activity activity) {
        for(int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> r = activities.get(i);
            Activity act = r.get();
            if (act == activity) {
                activities.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the reference rather than the activity, so the caller must still check get() for
     * null. Returns null when the list is empty after pruning.
     */
    public WeakReference<Activity> getTopActivity() {
        clearReleasedRefs();
        int count = activities.size();
        return count > 0 ? activities.get(count - 1) : null;
    }

    private void clearReleasedRefs() {
        // Cleared references are gathered into a separate list and removed afterwards, because
        // removing inside the for-each loop would throw ConcurrentModificationException.
        List<WeakReference<Activity>> refs = new ArrayList<>();

        for (WeakReference<Activity> r : activities) {
            if (r.get() == null) {
                refs.add(r);
            }
        }

        activities.removeAll(refs);
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the stack.
     */
    public List<WeakReference<Activity>> getActivityList() {
        return activities;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public void finishAllActivities() {
        synchronized (ActivityStack.class) {
            for (Iterator<WeakReference<Activity>> iterator = activities.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next().get();
                // The entry is removed through the iterator before finish() runs, which keeps the
                // iteration valid and leaves the list empty at the end.
                iterator.remove();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

}
