/*
 * Serves two page actions through UserRouter. "login" starts the login flow, and any other action
 * answers with the current user's details.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import com.dordeno.vivacut.router.user.UserInfo2;
import com.dordeno.vivacut.router.user.UserRouter;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells a page who is logged in, or starts the login. */
@H5Actions(actions = {"getUserInfo", "login"})
public class H5UserPlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        if ("login".equals(event.getAction())) {
            // The login is only started; no result is sent to the page here.
            UserRouter.startLogin(false);
            return true;
        }
        JSONObject result = new JSONObject();
        // A logged-in state that has no user info still answers login false.
        UserInfo2 user = UserRouter.hasLogin() ? UserRouter.getUserInfo() : null;
        result.put("login", user != null);
        if (user != null) {
            // The id, nickname and avatar are added only for a known user, so a logged-out answer
            // is just {"login": false}.
            result.put("uid", user.uid);
            result.put("nickname", user.nickname);
            result.put("avatarUrl", user.avatarUrl);
        }
        event.sendResult(result);
        return true;
    }

    @Override
    public void getFilter(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event) {
        return false;
    }

    @Override
    public void onRelease() {
    }
}
