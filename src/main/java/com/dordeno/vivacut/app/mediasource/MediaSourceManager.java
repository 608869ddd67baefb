package com.dordeno.vivacut.app.mediasource;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.d.MediaSourceCallback;
import com.dordeno.mobile.platform.d.XYMediaSource;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import java.util.Map;

/** Starts the media-source lookup and keeps the campaign (VCM) the install came from, once known. */
public class MediaSourceManager {
    /** The campaign that brought the install, or null. */
    public static Source currentSource;

    public static class Source {
        public String vcmId;
        public String title;
        public String todoContent;
        public String extend;
    }

    public static void init() {
        init(false);
    }

    public static void init(boolean fromHome) {
        XYMediaSource.init(AppContextHolder.getApp(), !DeviceUserRouter.isDomeFlavor(), new MediaSourceCallback() {
        });
    }

    /** Keeps the campaign of a TikTok attribution: its keys vcmId, title, todoContent and extend. */
    public static void onTicTokMediaSrcReady(Map<String, Object> mediaSource) {
        if (mediaSource == null || mediaSource.get("vcmId") == null) {
            return;
        }
        Source source = new Source();
        source.vcmId = String.valueOf(mediaSource.get("vcmId"));
        source.title = valueOf(mediaSource.get("title"));
        source.todoContent = valueOf(mediaSource.get("todoContent"));
        source.extend = valueOf(mediaSource.get("extend"));
        currentSource = source;
    }

    private static String valueOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
