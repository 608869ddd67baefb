/*
 * Reads the install channel once through ChannelReaderUtil and caches it in a static field; a null
 * result is not cached, so the next call reads again.
 */
package com.dordeno.vivacut.device;

import android.content.Context;

import com.leon.channel.helper.ChannelReaderUtil;

public class ChannelUtils {
    private static String channel = null;

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = ChannelReaderUtil.getChannel(context);
        }
        return channel;
    }
}
