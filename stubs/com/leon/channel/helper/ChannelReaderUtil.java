// Stand-in for the VasDolly channel reader (com.leon.channel:helper, not served): reads the channel
// that the packager wrote into the APK as the file META-INF/channel_<name>; null when there is none.
// (Written minimally by the start part; the app-screens part owns it.)
package com.leon.channel.helper;

import android.content.Context;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/channel_")) {
                    return name.substring("META-INF/channel_".length());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
