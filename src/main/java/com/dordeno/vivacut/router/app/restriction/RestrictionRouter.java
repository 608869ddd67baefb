/*
 * Static facade over IRestrictionService. Each call looks up the provider through ServiceLocator
 * again, forwards to it when present and otherwise returns a fixed default, so callers need no
 * null checks and never hold the provider themselves.
 */
package com.dordeno.vivacut.router.app.restriction;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

import kotlin.Unit;

public final class RestrictionRouter {
    public static final RestrictionRouter INSTANCE = new RestrictionRouter();
    private RestrictionRouter() {
    }

    public final boolean isRestrictionUser() {
        IRestrictionService iRestrictionService = ServiceLocator.getService(IRestrictionService.class);

        return iRestrictionService != null ? iRestrictionService.isRestrictionUser() : false;
    }

    public final int restrictionType() {
        IRestrictionService iRestrictionService = ServiceLocator.getService(IRestrictionService.class);

        // With no provider the type is RESTRICTION_TYPE_SHARE (1), not RESTRICTION_TYPE_SCORE,
        // while the two boolean queries both report false.
        return iRestrictionService != null ? iRestrictionService.restrictionType() : IRestrictionService.RESTRICTION_TYPE_SHARE;
    }

    public final boolean isRestrictionFree() {
        IRestrictionService iRestrictionService = ServiceLocator.getService(IRestrictionService.class);

        return iRestrictionService != null ? iRestrictionService.isRestrictionFree() : false;
    }

    /**
     * Returns Unit.INSTANCE when the flag reached a provider and null when none was registered, so
     * a caller can tell whether the write happened. setToScore below follows the same rule.
     */
    public final Unit setShareToFriend(boolean b) {
        IRestrictionService iRestrictionService = ServiceLocator.getService(IRestrictionService.class);

        if (iRestrictionService != null) {

            iRestrictionService.setShareToFriend(b);
            return Unit.INSTANCE;

        }

        return null;
    }

    public final Unit setToScore(boolean b) {

        IRestrictionService iRestrictionService = ServiceLocator.getService(IRestrictionService.class);

        if (iRestrictionService != null) {

            iRestrictionService.setToScore(b);
            return Unit.INSTANCE;

        }

        return null;
    }
}
