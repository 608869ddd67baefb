/*
 * Serves IPushService by delegating tag setting to PushHelper; init does nothing, so setup needs
 * PushHelper.initPush.
 */
package com.dordeno.vivacut.app.push;

import android.content.Context;

import com.dordeno.vivacut.router.push.IPushService;

public class PushServiceImpl implements IPushService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void setPushTag(Context context) {
        PushHelper.setPushTag(context);
    }
}
