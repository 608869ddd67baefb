/*
 * ARouter provider contract for recording behaviour events and activity pauses and resumes.
 * UserBehaviourRouter finds the implementation through ServiceLocator and forwards to it, in most
 * cases only after its agreement check passes.
 */
package com.dordeno.vivacut.router.app.ub;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

public interface IUserBehaviour extends IProvider {

    /**
     * Receives the event id and its key-value map unchanged from UserBehaviourRouter.onKVEvent.
     */
    void onKVEvent(String eventId, HashMap<String, String> hashMap);

    void addCommonParam(HashMap<String, String> hashMap);

    void updateAccount();

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onKaKaEvent(String eventId, HashMap<String, String> hashMap);

    /** Records what the user is doing now; getUserBehavior gives it back. */
    void onEvent(UserBehaviorEvent event);

    UserBehaviorEvent getUserBehavior();
}
