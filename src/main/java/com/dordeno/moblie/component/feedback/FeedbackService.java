package com.dordeno.moblie.component.feedback;

import android.app.Activity;

import com.dordeno.moblie.component.feedback.detail.upload.DraftFileInfo;
import com.dordeno.moblie.component.feedback.detail.upload.UploadCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Host-side operations the feedback component delegates to. FeedbackCore takes this from
 * FeedbackProvider.getDataService.
 */
public interface FeedbackService {

    /**
     * Returns nothing; the result arrives through callback.
     */
    void  upload(final String startPath, String originalPath, final UploadCallback callback);

    void  submitForm(final String title, HashMap<String, String> formData);

    void  openDetail(final Activity activity, final String id);

    List<DraftFileInfo> getDraftFiles();

}
