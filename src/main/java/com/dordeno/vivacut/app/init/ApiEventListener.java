/*
 * Forwards every API core event to SdkInitializer.handleApiEvent; the shared instance is the
 * callback that SdkInitializer installs on ApiCoreManager.
 */
package com.dordeno.vivacut.app.init;

import com.dordeno.xiaoying.apicore.ApiEvent;
import com.dordeno.xiaoying.apicore.ApiEventCallback;

class ApiEventListener implements ApiEventCallback {
    public static final ApiEventListener instance = new ApiEventListener();

    public ApiEventListener() {
    }

    @Override
    public void onApiEvent(ApiEvent event) {
        SdkInitializer.handleApiEvent(event);
    }
}
