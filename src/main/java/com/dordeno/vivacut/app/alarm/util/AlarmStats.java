/*
 * Sends local-notification statistics as key-value events through UserBehaviourRouter: one with an
 * empty map when the unfinished-draft notification is posted, and one per click tagged with a
 * which value.
 */
package com.dordeno.vivacut.app.alarm.util;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class AlarmStats {

    /**
     * 发出"未完成草稿"通知时，添加数据统计
     */
    public static void reportUnfinishedSet() {
        HashMap<String, String> map = new HashMap<>(1);
        UserBehaviourRouter.onKVEvent("Notification_Local_Unfinished_Set", map);
    }

    /**
     * 添加本地通知点击数据统计
     */
    public static void reportClickEvent(String which) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("which", which);
        UserBehaviourRouter.onKVEvent("Notification_Local_Click", map);
    }

}
