/*
 * Opens editor screens by route path through RouteNavigator, handing data over as named intent
 * extras. Every method resolves the route with context.getApplication() and then navigates from
 * context itself. The three editor-opening methods use plain navigate with the main enter and exit
 * animations. openVideoTrim, openVideoExtract and openTemplatePreview use navigateForResult, so
 * the result comes back to context under requestCode. Only openVideoEditorWithUrl and
 * openTemplatePreview guard against a null context.
 */
package com.dordeno.vivacut.router.editor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeno.leap.base.router.R;
import com.dordeno.vivacut.router.RouteNavigator;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

/**
 * 剪辑相关的跳转模块
 */
public class VideoEditorNavigator {


    /**
     * requestCode and resultCode are only stored as intent extras. This uses navigate, not
     * navigateForResult, so the screen is not started for a result. context must be non-null,
     * because getApplication() is called on it without a guard.
     */
    public static void openVideoEditorWithBundle(Activity context, String todoEvent, Bundle bundle, int requestCode,int resultCode) {
        RouteNavigator.forPath(context.getApplication(), "/VideoEdit/VideoEditor")
                .withString("intent_key_todo_event", todoEvent)
                .withBundle("intent_key_media_bundle", bundle)
                .withInt("intent_key_request_code", requestCode)
                .withInt("intent_key_result_code", resultCode)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigate(context);
    }

    public static void openVideoEditor(Activity context, String todoEvent) {
        RouteNavigator.forPath(context.getApplication(), "/VideoEdit/VideoEditor")
                .withString("intent_key_todo_event", todoEvent)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigate(context);
    }

    /**
     * Returns without navigating when context is null or prjUrl is null or empty, so this path
     * never opens the editor without a project URL.
     */
    public static void openVideoEditorWithUrl(Activity context, String todoEvent, String prjUrl) {
        if (context == null || TextUtils.isEmpty(prjUrl)) {
            return;
        }
        RouteNavigator.forPath(context.getApplication(), "/VideoEdit/VideoEditor")
                .withString("intent_key_todo_event", todoEvent)
                .withString("intent_key_prj_url", prjUrl)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigate(context);
    }

    /**
     * context must be non-null. forCollage is stored under the "intent_key_video_for_collage"
     * key, so the trim screen reads it by that name. spec travels as a Serializable extra.
     */
    public static void openVideoTrim(Activity context, String filePath, boolean forCollage, int requestCode, VideoSpec spec, String trimFrom) {
        // Trim and extract use the activity enter and exit animations, not the main ones used for
        // the editor and template preview.
        RouteNavigator.forPath(context.getApplication(), "/VideoEdit/VideoTrim")
                .withString("intent_key_video_file_path", filePath)
                .withString("intent_key_video_trim_from", trimFrom)
                .withBoolean("intent_key_video_for_collage", forCollage)
                .withParcelable("intent_key_video_spec", spec)
                .withTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit)
                .navigateForResult(context, requestCode);

    }

    /**
     * Has no null guard, and passes only the file path; unlike openVideoTrim it sends no spec,
     * source or collage flag.
     */
    public static void openVideoExtract(Activity context, String filePath, int requestCode) {
        RouteNavigator.forPath(context.getApplication(), "/VideoEdit/VideoExtract")
                .withString("intent_key_video_file_path", filePath)
                .withTransition(R.anim.anim_activity_enter, R.anim.anim_activity_exit)
                .navigateForResult(context, requestCode);
    }

    /**
     * A null context returns silently, but templateId is not checked and may be passed on as null;
     * autoDownload travels as a boolean extra.
     */
    public static void openTemplatePreview(Activity context, String templateId, int requestCode,boolean autoDownload) {
        if (context == null) {
            return;
        }
        RouteNavigator.forPath(context.getApplication(), "/VideoEdit/TemplatePreviewPage")
                .withString("intent_key_templateid", templateId)
                .withBoolean("intent_key_auto_download", autoDownload)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigateForResult(context, requestCode);
    }
}
