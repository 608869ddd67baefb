/*
 * Implements the router's alarm service by delegating to AlarmScheduler, AlarmPrefs and
 * AlarmStats. Code 4098 is the new-user reminder and 4099 the unexported-project reminder, which
 * can also be cancelled. The new-user flag and the unexported-project URL are stored in
 * AlarmPrefs, and click handlers report a which value to AlarmStats.
 */
package com.dordeno.vivacut.app.alarm;

import android.content.Context;

import com.dordeno.vivacut.app.alarm.util.AlarmStats;
import com.dordeno.vivacut.router.app.alarm.IAlarmService;

public class IAlarmServiceImpl implements IAlarmService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void setNewUserAlarm(Context context) {
        AlarmScheduler.getInstance(context).scheduleRequest(4098);
    }

    @Override
    public void setProjectUnExportAlarm(Context context) {
        AlarmScheduler.getInstance(context).scheduleRequest(4099);
    }

    @Override
    public void setProjectUnExportCancelAlarm(Context context) {
        AlarmScheduler.getInstance(context).cancelRequest(4099);
    }

    @Override
    public boolean getIsNewUser() {
        // Defaults to true, so a user counts as new until the flag is written false, which
        // showNotification does after posting the 4098 reminder.
        return AlarmPrefs.getInstance().getBoolean("pref_new_user_timestep", true);
    }

    @Override
    public void setIsNewUser(boolean isNew) {
        AlarmPrefs.getInstance().setBoolean("pref_new_user_timestep", isNew);
    }

    @Override
    public void setNewUserBehavior(Context context) {
        AlarmStats.reportClickEvent("\u6559\u7a0b");
    }

    @Override
    public void setProjectNoExportBehavior(Context context) {
        AlarmStats.reportClickEvent("\u672a\u5b8c\u6210\u8349\u7a3f");
    }

    @Override
    public void setNoExportProjectUrl(String url) {
        AlarmPrefs.getInstance().setString("pref_no_export_project_url", url);
    }

    @Override
    public String getNoExportProjectUrl() {
        // An empty string means no URL has been stored.
        return AlarmPrefs.getInstance().getString("pref_no_export_project_url", "");
    }
}
