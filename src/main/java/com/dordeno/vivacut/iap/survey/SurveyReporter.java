/*
 * Sends one survey result as a key-value behaviour event holding a fixed survey ID, the
 * comma-joined selected option ids, the free-text reason and the device country code.
 */
package com.dordeno.vivacut.iap.survey;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import java.util.HashMap;

public final class SurveyReporter {

    public static void reportSurvey(SurveyModel survey, String other) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", "问卷1");
        // The selected ids come from joinSelectedIds and are empty when no option is ticked.
        params.put("selected", survey.joinSelectedIds());
        params.put("other", other);
        params.put("country", DeviceUserRouter.getCountryCode());
        UserBehaviourRouter.onKVEvent("Subscription_Survey",params);
    }
}
