package com.dordeno.vivacut.app.data;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

/** What the app records about the project being made. */
public class ProjectRecorder {
    /** The type of the project being made (for example a template's), kept until cleared. */
    public static class ProjectTypeStore {
        private static SharedPref prefs() {
            return SharedPrefFactory.create(AppContextHolder.getApp(), "app_project_record");
        }

        public static void log(String projectType) {
            prefs().setString("project_type", projectType);
        }

        public static String value() {
            return prefs().getString("project_type", null);
        }

        public static void clear() {
            prefs().remove("project_type");
        }
    }
}
