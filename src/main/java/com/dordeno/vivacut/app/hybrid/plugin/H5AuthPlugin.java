/*
 * Answers any event it is given with a JSON object holding one field, token.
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

/** Gives a page the logged-in user's token for its own requests ("" when logged out). */
@H5Actions(actions = {"getToken"})
public class H5AuthPlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        // The user is read only when logged in; a logged-in user whose token is null also yields
        // an empty token.
        UserInfo2 user = UserRouter.hasLogin() ? UserRouter.getUserInfo() : null;
        JSONObject result = new JSONObject();
        result.put("token", user == null || user.token == null ? "" : user.token);
        event.sendResult(result);
        // Returns true for every event, after the result has been sent.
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
