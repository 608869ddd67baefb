/*
 * On each user change notification, calls logLoginAndPushTag on the activity given at
 * construction, to which it keeps a strong reference.
 */
package com.dordeno.vivacut.editor;

// Lambda: UserChangeListener - User change listener
class UserChangeListener implements com.dordeno.vivacut.router.user.UserChangeObserver {

    private final VideoEditActivity activity;

    public UserChangeListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange() {
        activity.logLoginAndPushTag();
    }
}
