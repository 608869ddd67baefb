package com.dordeno.vivacut.app.todocode;

import android.app.Activity;

import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.event.TodoCodeEvent;
import com.dordeno.vivacut.router.todocode.TODOParamModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoCodeHandler {

    Activity activity;
    TODOParamModel todoParam;

    public TodoCodeHandler(TODOParamModel todoParam, Activity activity) {
        this.todoParam = todoParam;
        this.activity = activity;
    }

    public void dispatch() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(todoParam.jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable JSON ends dispatch with nothing finished and no event posted.
            return;
        }
        // optString yields an empty string for a missing key, so the event always carries non-null
        // strings.
        String actionStr = jsonObject.optString("action");
        String detailStr = jsonObject.optString("detail");
        if (!AppConfigRouter.isTodoActionEnabled()) {
            return;
        }
        // A null activity or the home page is left open; any other activity is finished before the
        // event is posted.
        if (activity != null && !(activity instanceof HomePageActivity)) {
            activity.finish();
        }
        EventBus.getDefault().post(new TodoCodeEvent(actionStr, detailStr));
    }

}
