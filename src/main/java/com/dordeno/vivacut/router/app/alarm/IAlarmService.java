/*
 * Contract for the alarm provider that AlarmRouter looks up; it extends ARouter's IProvider so an
 * implementation can be found at run time.
 */
package com.dordeno.vivacut.router.app.alarm;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAlarmService extends IProvider {

    void setNewUserAlarm(Context context);

    void setProjectUnExportAlarm(Context context);

    void setProjectUnExportCancelAlarm(Context context);

    boolean getIsNewUser();

    void setIsNewUser(boolean isNewUser);

    void setNewUserBehavior(Context context);

    void setProjectNoExportBehavior(Context context);

    void setNoExportProjectUrl(String url);

    String getNoExportProjectUrl();
}
