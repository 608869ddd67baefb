/*
 * Serves two web-page actions for the feedback FAQ. getFaqData looks up FAQ content for a numeric
 * config id through FeedbackLauncher and returns it wrapped in a status/data JSON object.
 * helpUnresolved opens the launcher dialog on the page's activity, and any other action returns
 * false.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.moblie.component.feedback.FeedbackLauncher;
import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

@H5Actions(
        actions = {"getFaqData", "helpUnresolved"})
public final class FaqPlugin implements H5Plugin {


    @Override
    public boolean handleEvent(H5Event h5Event) {
        if (h5Event == null) {
            return false;
        } else {
            String action = h5Event.getAction();
            Intrinsics.checkExpressionValueIsNotNull(action, "h5Event.action");
            Log.d("QvHybridFbkPlugin", "h5Event action = " + action);
            // string switch on the action name, compiled to hash codes
            int hashCode = action.hashCode();
            JSONObject param;
            if (hashCode != -63082574) {
                // Each hash check is followed by an equals test, so a different action with the
                // same hash falls through to false.
                if (hashCode == -43536470 && action.equals("getFaqData")) {
                    param = h5Event.getParam();
                    // Without params no result is sent, yet the event still counts as handled.
                    if (param != null) {
                        String configId = param.optString("configId");
                        FeedbackLauncher launcher = FeedbackLauncher.instance;
                        Intrinsics.checkExpressionValueIsNotNull(configId, "configId");
                        // A missing or non-numeric configId makes parseInt throw
                        // NumberFormatException out of handleEvent; "12" asks the launcher for
                        // config 12.
                        h5Event.sendResult(this.buildFaqResponse(launcher.getFaqContent(Integer.parseInt(configId))));
                    }

                    return true;
                }
            } else if (action.equals("helpUnresolved")) {
                FeedbackLauncher launcher = FeedbackLauncher.instance;
                FragmentActivity activity = h5Event.getActivity();
                // Throws IllegalStateException if the event carries no activity, before any dialog
                // is shown.
                Intrinsics.checkExpressionValueIsNotNull(activity, "h5Event.activity");
                launcher.showLauncherDialog(activity);
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean interceptEvent(H5Event h5Event) {
        return false;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void getFilter(H5EventFilter filter) {
    }


    // For content "abc" this builds {"status":true,"data":"abc"}. If building fails it prints the
    // trace and returns null, which handleEvent then sends as the result.
    private final JSONObject buildFaqResponse(String content) {
        try {
            JSONObject response = new JSONObject();
            response.put("status", true);
            response.put("data", content);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
