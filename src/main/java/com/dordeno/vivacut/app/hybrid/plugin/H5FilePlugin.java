/*
 * Reads a file named by the page's path param, checks that its canonical path lies inside the
 * export folder, and returns the whole file as base64 with success true; any refusal or read error
 * gives success false and no data.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a file of the export folder that a page names and hands it back as base64. */
@H5Actions(actions = {"readFile"})
public class H5FilePlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        JSONObject result = new JSONObject();
        // Without params or a path key the path is empty and still goes through the check below.
        File file = new File(event.getParam() == null ? "" : event.getParam().optString("path"));
        try {
            // Canonical paths resolve ".." and symlinks, and the appended separator makes
            // "/Export2/a" fail against "/Export" and the folder itself fail; "/Export/../x.txt"
            // resolves outside and is refused.
            if (!file.getCanonicalPath().startsWith(new File(SdkPaths.getExportPath()).getCanonicalPath() + File.separator)) {
                throw new IOException("not in the export folder: " + file);
            }
            // NO_WRAP gives one line of base64 without newlines; the whole file is read into
            // memory first.
            result.put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            result.put("success", true);
        } catch (IOException e) {
            result.put("success", false);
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
