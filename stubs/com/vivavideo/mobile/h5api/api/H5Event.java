// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/** One call from a page: its action, its parameters, and the way back to the page. */
public class H5Event {
    /** Receives the result that a plugin sends back for a call. */
    public interface ResultSender {
        void send(String callbackId, JSONObject result);
    }

    private final String action;
    private final JSONObject param;
    private final FragmentActivity activity;
    private final String callbackId;
    private final ResultSender sender;

    public H5Event(String action, JSONObject param, FragmentActivity activity, String callbackId, ResultSender sender) {
        this.action = action;
        this.param = param;
        this.activity = activity;
        this.callbackId = callbackId;
        this.sender = sender;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void sendResult(JSONObject result) {
        if (sender != null) {
            sender.send(callbackId, result);
        }
    }
}
