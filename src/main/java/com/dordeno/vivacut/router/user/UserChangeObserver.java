/*
 * Listener that UserRouter registers and removes on the user service.
 */
package com.dordeno.vivacut.router.user;

public interface UserChangeObserver {
    void onChange();
}
