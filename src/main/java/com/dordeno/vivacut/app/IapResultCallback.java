/*
 * Passes the pro-status result from the IAP router to AppTodoInterceptorImpl.onProResult;
 * launchProHome receives the shared instance.
 */
package com.dordeno.vivacut.app;

import com.dordeno.vivacut.router.iap.IapRouter;

class IapResultCallback implements IapRouter.ProStatusListener {
    public static final IapResultCallback instance = new IapResultCallback();

    public IapResultCallback() {
    }

    @Override
    public void onProResult(boolean isPro) {
        AppTodoInterceptorImpl.onProResult(isPro);
    }
}
