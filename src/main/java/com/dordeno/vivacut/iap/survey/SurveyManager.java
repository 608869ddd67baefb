/*
 * Decides whether the survey may show and shows it at most once. enableSurvey sets an in-memory
 * pending flag. shouldShowSurvey also requires AppConfigRouter's survey switch to be on and the
 * persisted shown flag in IapPrefs to be unset. registerLifecycleCallbacks performs that check
 * once, on the next activity resume. showSurvey builds the fixed six-option model, shows the
 * dialog, clears the pending flag and persists the shown flag.
 */
package com.dordeno.vivacut.iap.survey;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.utils.IapPrefs;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;

public class SurveyManager {

    /**
     * Static and not persisted, so the flag resets with the process.
     */
    private static boolean surveyPending = false;

    public static boolean shouldShowSurvey() {
        return surveyPending && AppConfigRouter.isSurveyEnabled() && !IapPrefs.INSTANCE.isSurveyQuestionShown();
    }

    public static boolean showSurvey(Context context) {
        SurveyModel survey = createSurvey();
        // createSurvey as shown always builds a model; this check only covers a null result.
        if (survey == null) {
            return false;
        }

        // Pending is cleared before showing and the shown flag is saved after, so one successful
        // call blocks later ones through shouldShowSurvey.
        surveyPending = false;

        SurveyDialog dialog = new SurveyDialog(context, survey);
        dialog.show();

        IapPrefs.INSTANCE.setSurveyQuestionShown(true);

        return true;
    }

    private static SurveyModel createSurvey() {
        return new SurveyModel.SurveyBuilder()
                .setTitle(getString(R.string.ve_survey_cancel_title))
                .addItem(createOption(R.string.ve_survey_choose1))
                .addItem(createOption(R.string.ve_survey_choose2))
                .addItem(createOption(R.string.ve_survey_choose3))
                .addItem(createOption(R.string.ve_survey_choose4))
                .addItem(createOption(R.string.ve_survey_choose5))
                .addItem(createOption(R.string.ve_survey_choose6))
                .build();
    }

    public static void enableSurvey() {
        surveyPending = true;
    }

    private static String getString(int resId) {
        return AppContextUtils.getApplication().getString(resId);
    }

    private static SurveyModel.SurveyOption createOption(int resId) {
        // The option id is the string resource's entry name. For example,
        // R.string.ve_survey_choose1 gives "ve_survey_choose1", so reported ids do not depend on
        // the display language.
        String key = AppContextUtils.getApplication().getResources().getResourceEntryName(resId);
        return new SurveyModel.SurveyOption(getString(resId), false, key);
    }

    public static void registerLifecycleCallbacks() {
        final Application application = AppContextUtils.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (shouldShowSurvey()) {
                    showSurvey(activity);
                }
                // Unregisters after the first resume whether or not the survey was shown, so
                // enableSurvey must be called before that resume to have any effect.
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }
}
