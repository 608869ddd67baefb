/*
 * Host-side operations reachable through FeedbackCore.getDataService: uploading a file with a
 * callback, logging an event with parameters, opening a URL from an activity, and listing draft
 * files.
 */
package com.dordeno.moblie.component.feedback;

import android.app.Activity;

import com.dordeno.moblie.component.feedback.detail.upload.DraftFileInfo;
import com.dordeno.moblie.component.feedback.detail.upload.UploadCallback;

import java.util.HashMap;
import java.util.List;

public interface FeedbackService {

    void  uploadFile(final String filePath, String upId, final UploadCallback callback);

    void  logEvent(final String eventId, HashMap<String, String> params);

    void  openWebPage(final Activity activity, final String url);

    List<DraftFileInfo> getDraftFiles();

}
