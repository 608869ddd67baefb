/*
 * Decides when to show the rating dialog: callers bump a per-type counter through
 * Companion.incrementCount, and Companion.showDialogIfNeeded opens an NpsDialog once that type's
 * counter reaches 2. Only some types are eligible, chosen by DeviceUserRouter.isDomeFlavor, and
 * buildModel picks a title string for each type. The shown flag is read from EditorPreferences
 * when the class loads and written back when the dialog opens. After the first showing, neither
 * counting nor showing happens again, even in later runs, while the counts themselves live only in
 * memory.
 */
package com.dordeno.vivacut.editor.widget.nps;

import android.content.Context;
import android.util.SparseArray;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class NpsManager {
    /**
     * Read once, at class initialisation, from the preference key editor_nps_showed; later changes
     * go through setNpsShown.
     */
    private static boolean hasShown = EditorPreferences.getInstance().getBoolean("editor_nps_showed", false);
    /**
     * Holds the instance methods; its marker constructor ignores the argument, and null is passed
     * here.
     */
    public static final NpsTrigger Companion = new NpsTrigger(null);
    /**
     * Counts keyed by type, with an initial capacity of 5; they are kept only in memory, so they
     * start from zero in each process.
     */
    private static final SparseArray<Integer> shownCounts = new SparseArray(5);

    public static final boolean isNpsShown() {
        return hasShown;
    }

    public static final SparseArray getShownCounts() {
        return shownCounts;
    }

    public static final void setNpsShown(boolean shown) {
        hasShown = shown;
    }



    public static final class NpsTrigger {

        private NpsTrigger() {
        }

        public NpsTrigger(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * In the dome flavor only type 0 qualifies, and otherwise only types 1 and 2 do, so any
         * other type is never counted or shown.
         */
        private final boolean isEligible(int type) {
            boolean domeFlavor = DeviceUserRouter.isDomeFlavor();
            boolean matches;
            if (domeFlavor) {
                matches = type == 0;
            } else {
                matches = type == 1 || type == 2;
            }

            boolean eligible = false;
            if (matches) {
                eligible = true;
            }

            return eligible;
        }

        /**
         * Does nothing once the dialog has been shown or for an ineligible type; a missing entry
         * counts as 0, so the first call stores 1 and the second stores 2.
         */
        public final void incrementCount(int type) {
            if (!NpsManager.isNpsShown() && ((NpsManager.NpsTrigger) this).isEligible(type)) {
                int count;
                Integer storedCount = (Integer) NpsManager.getShownCounts().get(type);
                if (storedCount != null) {
                    count = storedCount;
                } else {
                    count = 0;
                }

                ++count;
                NpsManager.getShownCounts().put(type, count);
            }

        }

        /**
         * Shows the dialog when the type's count is at least 2, for example after two
         * incrementCount calls; a type never counted reads as 0 and is skipped.
         */
        public final void showDialogIfNeeded(int type, Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (!NpsManager.isNpsShown() && ((NpsManager.NpsTrigger) this).isEligible(type)) {
                int count = 0;
                Integer storedCount = (Integer) NpsManager.getShownCounts().get(type);
                if (storedCount != null) {
                    count = storedCount;
                }

                if (count >= 2) {
                    NpsDialog dialog = new NpsDialog(((NpsManager.NpsTrigger) this).buildModel(type), context);
                    // The callback remembers the type so the rating is reported under that type's
                    // event.
                    dialog.setListener(new NpsTriggerCallback(type));
                    dialog.show();
                    // The flag is set and saved right after show, before any answer, so a dialog
                    // closed without submitting still counts as shown.
                    NpsManager.setNpsShown(true);
                    EditorPreferences.getInstance().setBoolean("editor_nps_showed", NpsManager.isNpsShown());
                }

            }
        }

        /**
         * Builds the title for the type, the submit label and five unselected options whose values
         * run from "5" down to "1" in list order.
         */
        public final NpsModel buildModel(int type) {
            // Default title, kept unchanged for any type other than 1 and 2.
            String titleText = AppContextHolder.getAppContext().getString(R.string.ve_nps_title_keyframe);
            Intrinsics.checkExpressionValueIsNotNull(titleText, "VivaBaseApplication.getI…ng.ve_nps_title_keyframe)");
            if (type == 0) {
                titleText = AppContextHolder.getAppContext().getString(R.string.ve_nps_title_keyframe);
                Intrinsics.checkExpressionValueIsNotNull(titleText, "VivaBaseApplication.getI…ng.ve_nps_title_keyframe)");
            } else if (type == 1) {
                titleText = AppContextHolder.getAppContext().getString(R.string.ve_nps_title_vfx);
                Intrinsics.checkExpressionValueIsNotNull(titleText, "VivaBaseApplication.getI….string.ve_nps_title_vfx)");
            } else if (type == 2) {
                titleText = AppContextHolder.getAppContext().getString(R.string.ve_nps_title_transition);
                Intrinsics.checkExpressionValueIsNotNull(titleText, "VivaBaseApplication.getI….ve_nps_title_transition)");
            }

            String submit = AppContextHolder.getAppContext().getString(R.string.ve_nps_submit);
            Intrinsics.checkExpressionValueIsNotNull(submit, "VivaBaseApplication.getI…g(R.string.ve_nps_submit)");
            List<NpsModel.NpsItem> data = new ArrayList<>();
            String text = AppContextHolder.getAppContext().getString(R.string.ve_nps_value_5);
            Intrinsics.checkExpressionValueIsNotNull(text, "VivaBaseApplication.getI…(R.string.ve_nps_value_5)");
            // Index 0 holds value "5", so an NpsDialog selectedIndex of 0 means the highest value.
            data.add(new NpsModel.NpsItem(false, text, "5"));
            text = AppContextHolder.getAppContext().getString(R.string.ve_nps_value_4);
            Intrinsics.checkExpressionValueIsNotNull(text, "VivaBaseApplication.getI…(R.string.ve_nps_value_4)");
            data.add(new NpsModel.NpsItem(false, text, "4"));
            text = AppContextHolder.getAppContext().getString(R.string.ve_nps_value_3);
            Intrinsics.checkExpressionValueIsNotNull(text, "VivaBaseApplication.getI…(R.string.ve_nps_value_3)");
            data.add(new NpsModel.NpsItem(false, text, "3"));
            text = AppContextHolder.getAppContext().getString(R.string.ve_nps_value_2);
            Intrinsics.checkExpressionValueIsNotNull(text, "VivaBaseApplication.getI…(R.string.ve_nps_value_2)");
            data.add(new NpsModel.NpsItem(false, text, "2"));
            text = AppContextHolder.getAppContext().getString(R.string.ve_nps_value_1);
            Intrinsics.checkExpressionValueIsNotNull(text, "VivaBaseApplication.getI…(R.string.ve_nps_value_1)");
            data.add(new NpsModel.NpsItem(false, text, "1"));

            return new NpsModel(titleText, submit, data);
        }

        public final String getEventId(int type) {
            return "";
        }
    }
}
