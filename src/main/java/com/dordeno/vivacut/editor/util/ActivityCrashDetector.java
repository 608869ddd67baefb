/*
 * Detects a session that ended while an activity was still resumed, and offers to send the project
 * that was open. onResume and onPause keep a preference set of the foreground activities, so a
 * non-empty set at the next start means the last session ended without pausing. checkReportCrash
 * reads that set. If setCurrentProjectPath recorded a path and no dialog was shown in the last
 * five minutes, it asks for permission and then shows a dialog. The dialog's positive action
 * clears the record and exports the project through ErrorProjectManager.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.prefs.EditorPrefs;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.ui.DialogUtils;

import java.util.HashSet;
import java.util.Set;

public class ActivityCrashDetector implements IActivityCrashDetect {

    private static final String KEY_CACHE_ACT_IDS = "mmkv_Cacheed_ACT_KEY";
    private static final String KEY_CRASH_PRJ_PATH = "current_prj_path";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time_key";

    /**
     * Static, so the value from the latest checkReportCrash call is shared by every instance.
     */
    private static boolean hasCrashed = false;

    /**
     * Set only when a crash is detected; showCrashDialog uses it, so the dialog relies on
     * checkReportCrash having run first.
     */
    private static ErrorProjectManager projectManager;

    public static void checkReportCrash(final AppCompatActivity activity) {
        // Activities still recorded from the last session mean it did not end normally
        Set<String> cachedActivityKeys = EditorPrefs.getStringSet(KEY_CACHE_ACT_IDS, new HashSet<>());
        hasCrashed = cachedActivityKeys.size() > 0;
        if (hasCrashed) {
            projectManager = new ErrorProjectManager();
            // The observer is attached before the early returns, so its exports are disposed when
            // the activity is destroyed even if no dialog appears.
            activity.getLifecycle().addObserver(projectManager);
            final String currentProjectPath = EditorPrefs.getString(KEY_CRASH_PRJ_PATH, "");
            // Without a saved project path there is nothing to export, so no dialog is shown.
            if (TextUtils.isEmpty(currentProjectPath)) {
                return;
            }
            long last_report_time = EditorPrefs.getLong(KEY_LAST_SHOW_TIME, 0);
            // 5L * 60 * 1000 is 300000 ms; for example, a dialog shown 120 s ago gives 120000,
            // which is below 300000, so this returns.
            if (System.currentTimeMillis() - last_report_time < 5L * 60 * 1000) {
                return;
            }
            ServiceLocator.getService(IPermissionDialog.class)
                    .checkPermission(activity, new PermissionCallback() {
                        @Override
                        public void onGrant() {
                            showCrashDialog(activity, currentProjectPath);
                            // The time is saved only after the dialog is shown, so a denied
                            // permission does not start the five-minute window.
                            EditorPrefs.putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        }
    }

    private static void showCrashDialog(final Activity activity, final String projectPath) {
        // A finishing activity is skipped, because a dialog cannot be shown on a window that is
        // going away.
        if (null != activity && !activity.isFinishing()) {
            String title = activity.getString(R.string.ve_editor_feedback_problem);
            String tips = activity.getString(R.string.viva_crash_report_msg);
            MaterialDialog dialog = createDialogBuilder(activity, "", title)
                    .content(tips)
                    .typeface(Typeface.defaultFromStyle(Typeface.BOLD), null)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The set and the path are cleared before export, so the next start
                            // does not report the same session again.
                            Set<String> cached = EditorPrefs.getStringSet(KEY_CACHE_ACT_IDS, new HashSet<>());
                            cached.clear();
                            EditorPrefs.putString(KEY_CRASH_PRJ_PATH, "");
                            EditorPrefs.putStringSet(KEY_CACHE_ACT_IDS, cached);
                            DialogUtils.dismissDialog(activity);
                            projectManager.exportProject(activity, false, projectPath);
                        }
                    }).autoDismiss(false).build();
            dialog.show();
        }
    }

    /**
     * title becomes the negative button text and msg the positive button text, both bold at 16dp.
     * The call in showCrashDialog passes "" and the feedback title, so only the positive button
     * gets text.
     */
    public static MaterialDialog.Builder createDialogBuilder(Context context, String title, String msg) {
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The second argument true makes 16 a dp value rather than pixels.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(16, true);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).negativeColor(
                ContextCompat.getColor(context, R.color.black)).positiveColor(
                ContextCompat.getColor(context, R.color.main_color));

        if (!TextUtils.isEmpty(title)) {
            SpannableString s = new SpannableString(title);
            s.setSpan(styleSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(textSize, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.negativeText(s);
        }

        if (!TextUtils.isEmpty(msg)) {
            SpannableString s = new SpannableString(msg);
            s.setSpan(styleSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(textSize, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.positiveText(s);
        }
        return builder;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Set<String> cachedActivityKeys = EditorPrefs.getStringSet(KEY_CACHE_ACT_IDS, new HashSet<String>(3));
        // The activity is identified by its toString value, and the set is read, changed and
        // written back whole.
        cachedActivityKeys.add(owner.toString());
        EditorPrefs.putStringSet(KEY_CACHE_ACT_IDS, cachedActivityKeys);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Set<String> cachedActivityKeys = EditorPrefs.getStringSet(KEY_CACHE_ACT_IDS, new HashSet<String>(3));
        // Removing the same string as onResume leaves the set as it was before, once a resume is
        // matched by its pause.
        cachedActivityKeys.remove(owner.toString());
        EditorPrefs.putStringSet(KEY_CACHE_ACT_IDS, cachedActivityKeys);
    }

    public static void setCurrentProjectPath(String projectPath) {
        EditorPrefs.putString(KEY_CRASH_PRJ_PATH, projectPath);
    }

}
