/*
 * Bridges a page's "request" action to OkHttp. handleEvent reads the params and fixes the method
 * and body on the calling thread, then runs the call on a new thread. The JSON answer is posted
 * back to the main looper, where event.sendResult is called. All instances share one static
 * client, so connections are pooled across pages.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5NetworkHandler;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs a page's HTTP request ("url", "method", "data" as a JSON body) off the main thread and
 * answers {"status": code, "data": body}; status 0 means the request failed.
 */
@H5Actions(actions = {"request"})
public class H5NetworkPlugin implements H5Plugin, H5NetworkHandler {
    // One client for every plugin instance, so its connection pool and threads are reused between
    // requests.
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;

    public H5NetworkPlugin(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleEvent(H5Event event) {
        JSONObject param = event.getParam() == null ? new JSONObject() : event.getParam();
        String url = param.optString("url");
        // Without a url nothing is sent, and false leaves the event unhandled.
        if (url.isEmpty()) {
            return false;
        }
        // The method is upper-cased, so "post" becomes "POST". Any method but GET carries the
        // "data" string as its JSON body, or "{}" when it is absent.
        String method = param.optString("method", "GET").toUpperCase();
        RequestBody body = "GET".equals(method) ? null
                : RequestBody.create(MediaType.parse("application/json"), param.optString("data", "{}"));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject result = new JSONObject();
            // Building the request sits in the resource clause, so a bad url or a method that
            // rejects a body is caught like a network failure and answered with status 0.
            try (Response response = CLIENT.newCall(
                    new Request.Builder().url(url).method(method, body).build()).execute()) {
                result.put("status", response.code());
                // The whole body is read into a string; an absent body is answered as "".
                result.put("data", response.body() == null ? "" : response.body().string());
            } catch (Exception e) {
                try {
                    result.put("status", 0);
                } catch (JSONException ignored) {
                    // a literal key and value always fit
                }
            }
            // The answer goes back on the main thread whatever the outcome, so the page gets
            // exactly one result per accepted request.
            main.post(() -> event.sendResult(result));
        }).start();
        return true;
    }

    @Override
    public void getFilter(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event) {
        return false;
    }

    @Override
    public void onRelease() {
    }
}
