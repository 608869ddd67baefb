/*
 * Answers two requests from hybrid web pages, one for the app language and one for the country
 * code. It reads both values from the ParamProvider held by the QvFeedbackHybridApp singleton and
 * sends each back as a one-field JSON object. handleEvent picks the builder by action name, and
 * both builders do the same provider lookup and null check.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid;

import android.util.Log;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加常用的要提供给前端的数据
 */
@H5Actions(actions = {"getCountryCode", "getLanguage"})
public final class CommonPlugin implements H5Plugin {

    // Empty, so no filter is added here; the actions answered are the two listed on the class and
    // matched in handleEvent.
    @Override
    public void getFilter(H5EventFilter filter) {
    }

    @Override
    public boolean handleEvent(H5Event h5Event) {
        // JSONException from the response builders is rethrown unchecked
        try {
            // A null event is reported as not handled.
            if (h5Event == null) {
                return false;
            } else {
                String action = h5Event.getAction();
                // Throws IllegalStateException when the event has no action; the catch below lets
                // it pass through unchanged.
                Intrinsics.checkExpressionValueIsNotNull(action, "h5Event.action");
                Log.d("QvHybridCommonPlugin", "h5Event getAction = " + action);
                if (Intrinsics.areEqual("getLanguage", action)) {
                    JSONObject response = this.buildLanguageResponse();
                    Log.d("QvHybridCommonPlugin", "h5Event response = " + response);
                    h5Event.sendResult(response);
                    // True marks the event as handled, even when the response is an empty object.
                    return true;
                } else if (Intrinsics.areEqual("getCountryCode", action)) {
                    JSONObject response = this.buildCountryCodeResponse();
                    Log.d("QvHybridCommonPlugin", "h5Event response = " + response);
                    h5Event.sendResult(response);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final JSONObject buildLanguageResponse() throws JSONException {
        JSONObject response = new JSONObject();
        ParamProvider paramProvider = com.dordeno.moblie.component.feedback.plugin.hybrid.QvFeedbackHybridApp.Companion2.getInstance().getParamProvider();
        // With no provider set, the response is {} rather than an error, so getLanguage then sends
        // {} instead of {"language": ...}.
        if (paramProvider != null) {
            response.put("language", paramProvider.getLanguage());
        }

        return response;
    }

    private final JSONObject buildCountryCodeResponse() throws JSONException {
        JSONObject response = new JSONObject();
        ParamProvider paramProvider = com.dordeno.moblie.component.feedback.plugin.hybrid.QvFeedbackHybridApp.Companion2.getInstance().getParamProvider();
        if (paramProvider != null) {
            response.put("countryCode", paramProvider.getCountryCode());
        }

        return response;
    }

    @Override
    public boolean interceptEvent(H5Event h5Event) {
        return false;
    }

    @Override
    public void onRelease() {
    }

    // T is inferred as an unchecked type at the call site, so a checked JSONException can leave
    // handleEvent without a throws clause. The RuntimeException return type only lets the caller
    // write throw in front of the call.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
