/*
 * Result callback for UserRouter.userDeactivate, with one method for success and one for failure.
 */
package com.dordeno.vivacut.router.user;

public interface UserDeactivateCallback {
    void onSuccess();

    void onFailure();
}
