/*
 * Static read-only facade over the IMediaSrcService found by ServiceLocator, looked up on every
 * call. Without a service the type getter returns -1 and the string getters return an empty
 * string, never null from this class itself. Once a service exists, its values pass through
 * unchanged, so null may still appear.
 */
package com.dordeno.vivacut.router.app.mediasrc;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

public class MediaSrcRouter {

    public static int getMediaSrcType() {
        IMediaSrcService mediaSrcService = ServiceLocator.getService(IMediaSrcService.class);
        if (mediaSrcService == null) {
            // -1 is the only fallback here; a present service may itself return any int.
            return -1;
        }
        return mediaSrcService.getMediaSrcType();
    }

    public static String getMediaSrcVCMId() {
        IMediaSrcService mediaSrcService = ServiceLocator.getService(IMediaSrcService.class);
        if (mediaSrcService == null) {
            // Empty strings rather than null, so callers can append or compare without a null
            // check when no service is present.
            return "";
        }
        return mediaSrcService.getMediaSrcVCMId();
    }

    public static String getMediaVCMTodoCode() {
        IMediaSrcService mediaSrcService = ServiceLocator.getService(IMediaSrcService.class);
        if (mediaSrcService == null) {
            return "";
        }
        return mediaSrcService.getMediaVCMTodoCode();
    }

    public static String getMediaVCMTodoContent() {
        IMediaSrcService mediaSrcService = ServiceLocator.getService(IMediaSrcService.class);
        if (mediaSrcService == null) {
            return "";
        }
        return mediaSrcService.getMediaVCMTodoContent();
    }

    public static String getMediaVCMTodoExtra() {
        IMediaSrcService mediaSrcService = ServiceLocator.getService(IMediaSrcService.class);
        if (mediaSrcService == null) {
            return "";
        }
        return mediaSrcService.getMediaVCMTodoExtra();
    }
}
