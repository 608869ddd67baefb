package com.dordeno.vivacut.editor.promotion;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.router.event.TodoCodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class PromotionEvents {
    public static final EventDispatcher instance = new EventDispatcher();

    public static final void dispatch(String todoCode, String content) {
        instance.dispatch(todoCode, content);
    }

    public static final class EventDispatcher {
        private EventDispatcher() {
        }

        public final void dispatch(String todoCode, String content) {
            // Only this todo code carries an action to post
            if (510000 == NumberUtils.parseInt(todoCode, 0)) {
                String action = getJsonString("action", content);
                String detail = getJsonString("detail", content);
                if (!(action == null || action.length() == 0)) {
                    EventBus.getDefault().post(new TodoCodeEvent(action, detail));
                }
            }
        }

        /**
         * Content that is not JSON yields "", and a missing key yields optString's empty default,
         * so either case posts nothing.
         */
        private final String getJsonString(String key, String json) {
            try {
                return new JSONObject(json).optString(key);
            } catch (Exception unused) {
                return "";
            }
        }
    }
}
