/*
 * Forwards behaviour-logging calls to UserBehaviorLog, adding a few guards on the way. Empty
 * common-parameter maps are dropped, and account updates wait until a positive device user id
 * exists. onEvent turns a UserBehaviorEvent into a key-value event and keeps it as the latest
 * behaviour, which getUserBehavior returns.
 */
package com.dordeno.vivacut.app.userbehaviour;

import android.app.Activity;
import android.content.Context;

import com.dordeno.vivacut.router.app.ub.IUserBehaviour;
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.HashMap;

public class UserBehaviourImpl implements IUserBehaviour {
    /**
     * Last event given to onEvent; null until the first call, and replaced on each later call.
     */
    private UserBehaviorEvent currentBehavior;


    @Override
    public void init(Context context) {

    }

    @Override
    public void onKVEvent(String key, HashMap<String, String> mapParam) {
        UserBehaviorLog.onKVEvent(key, mapParam);
    }


    @Override
    public void onResume(Activity activity) {
        UserBehaviorLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UserBehaviorLog.onPause(activity);
    }

    @Override
    public void addCommonParam(HashMap<String, String> commonMap) {
        // A null or empty map is ignored, so UserBehaviorLog only gets maps with at least one
        // entry.
        if (commonMap != null && commonMap.size() > 0) {
            UserBehaviorLog.addCommonMap(commonMap);
        }
    }

    @Override
    public void updateAccount() {
        long duidLong = DeviceUserRouter.getDuid();
        // Only a positive duid leads to an account update; zero or a negative value makes the call
        // do nothing.
        if (duidLong > 0) {
            // Concatenating with an empty string turns the user id into text, whatever type the
            // router returns.
            String userId = UserRouter.getUserId() + "";
            UserBehaviorLog.updateAccount(userId, duidLong);
        }
    }

    @Override
    public void onKaKaEvent(String eventKey, HashMap<String, String> mapParam) {
        UserBehaviorLog.onKakaEvent(eventKey, mapParam);
    }

    @Override
    public void onEvent(UserBehaviorEvent event) {
        // Stored before logging, so getUserBehavior returns this event from now on.
        currentBehavior = event;
        // The event's source, category and shootFrom go under the keys from, to and type, and are
        // logged under event.eventName; a null field is kept as a null value, which HashMap
        // allows.
        HashMap<String, String> params = new HashMap<>();
        params.put("from", event.source);
        params.put("to", event.category);
        params.put("type", event.shootFrom);
        onKVEvent(event.eventName, params);
    }

    @Override
    public UserBehaviorEvent getUserBehavior() {
        return currentBehavior;
    }
}
