package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelContext;

/**
 * The channel context the client was initialised with (user token, pay app id, pay channels).
 */
final class ContextHolder {
    private static ChannelContext context;

    private ContextHolder() {
    }

    static void setContext(ChannelContext channelContext) {
        context = channelContext;
    }

    static ChannelContext getContext() {
        return context;
    }
}
