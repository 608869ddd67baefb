/*
 * Callback that receives an int type whenever config observers are notified.
 */
package com.dordeno.vivacut.router.app.config;

public interface AppConfigObserver {
    void onConfigChanged(int type);
}
