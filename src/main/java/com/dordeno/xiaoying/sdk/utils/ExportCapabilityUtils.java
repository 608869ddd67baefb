/*
 * Scans the platform's regular codec list for encoders and counts a size as supported as soon as
 * any one encoder that lists the AVC type accepts it; both public checks run that same scan.
 */
package com.dordeno.xiaoying.sdk.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Whether the device's H.264 encoder takes 2K and 4K frames. */
public class ExportCapabilityUtils {
    public static boolean is2kSupported() {
        return supports(2560, 1440);
    }

    public static boolean is4kSupported() {
        return supports(3840, 2160);
    }

    /**
     * Decoders are skipped, the type match ignores case, and caps can be null, which counts as not
     * supported; the first encoder that takes the size ends the scan with true, else false.
     */
    private static boolean supports(int width, int height) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (caps != null && caps.isSizeSupported(width, height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
