/*
 * One handler serves both actions: setClipboard writes the page's text as a plain-text clip and
 * replies success true; every other action reads the clip's first item and replies with its text.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Lets a page copy text to, and read text from, the clipboard. */
@H5Actions(actions = {"setClipboard", "getClipboard"})
public class H5ClipboardPlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        // The clipboard service comes from the activity hosting the page.
        ClipboardManager clipboard = (ClipboardManager) event.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        JSONObject result = new JSONObject();
        if ("setClipboard".equals(event.getAction())) {
            // Without params the text is empty; optString also gives an empty string when the text
            // key is absent, so the clipboard is then set to "".
            String text = event.getParam() == null ? "" : event.getParam().optString("text");
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            result.put("success", true);
        } else {
            ClipData clip = clipboard.getPrimaryClip();
            // No clip, an empty clip, or a first item without text (getText is null for a URI or
            // intent item) all yield "".
            CharSequence text = clip == null || clip.getItemCount() == 0 ? "" : clip.getItemAt(0).getText();
            result.put("text", text == null ? "" : text.toString());
        }
        event.sendResult(result);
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
