/*
 * Declares the ARouter provider contract that RestrictionRouter looks up and forwards to. It has
 * three queries about the current user's restriction and two setters, one for the share flag and
 * one for the score flag.
 */
package com.dordeno.vivacut.router.app.restriction;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRestrictionService extends IProvider {

    public static final CompanionHolder Companion = CompanionHolder.instance;
    /**
     * These are the two values that restrictionType returns. RestrictionRouter returns
     * RESTRICTION_TYPE_SHARE (1) when no implementation is registered.
     */
    public static final int RESTRICTION_TYPE_SHARE = 1;
    public static final int RESTRICTION_TYPE_SCORE = 2;


    boolean isRestrictionUser();

    int restrictionType();

    boolean isRestrictionFree();

    void setShareToFriend(boolean shareToFriend);

    void setToScore(boolean toScore);


    /**
     * Holds one shared instance behind a private constructor and carries no state or methods, so
     * Companion serves only as a reference to it.
     */
    final class CompanionHolder {
        static final CompanionHolder instance = new CompanionHolder();

        private CompanionHolder() {
        }
    }
}
