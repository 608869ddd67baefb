/*
 * Decides whether the current user is under usage restrictions and whether they have earned a free
 * pass. It combines purchase status, the A/B config and the device flavor. The two setters persist
 * completion flags in app prefs, and isRestrictionFree later reads those flags.
 */
package com.dordeno.vivacut.app.restriction;

import android.content.Context;

import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.router.app.restriction.IRestrictionService;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;

public final class RestrictionServiceImpl implements IRestrictionService {
    public RestrictionServiceImpl() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isRestrictionUser() {
        // True only when the user is not pro, the A/B config marks the user as restricted, and
        // isDomeFlavor returns false.
        return !IapRouter.isProUserFromService() && TestAbConfigRouter.isRestrictionUser() && !DeviceUserRouter.isDomeFlavor();
    }

    @Override
    public int restrictionType() {
        return TestAbConfigRouter.getFreeToUseMission();
    }

    /**
     * Checks only the A/B restriction flag, not purchase status. Mission value 1 returns the
     * share-to-friend flag, 2 returns the score flag, and any other value returns false; for
     * example, mission 2 with the score flag saved gives true.
     */
    @Override
    public boolean isRestrictionFree() {
        if (!TestAbConfigRouter.isRestrictionUser()) {
            return false;
        } else if (TestAbConfigRouter.getFreeToUseMission() == 1) {
            return AppPrefsKt.prefs.hasShareToFriend();
        } else {
            return TestAbConfigRouter.getFreeToUseMission() == 2 ? AppPrefsKt.prefs.hasToScore() : false;
        }
    }

    @Override
    public void setShareToFriend(boolean isShareToFriend) {
        AppPrefsKt.prefs.setShareToFriend(isShareToFriend);
    }

    @Override
    public void setToScore(boolean isToScore) {
        AppPrefsKt.prefs.setToScore(isToScore);
    }
}
