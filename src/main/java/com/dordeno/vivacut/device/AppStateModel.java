package com.dordeno.vivacut.device;

import com.dordeno.vivacut.router.device.DeviceUserRouter;

/**
 * The app's state that pages read when they ask the server for data: the user's country.
 */
public class AppStateModel {

    private static final AppStateModel INSTANCE = new AppStateModel();

    public static AppStateModel getInstance() {
        return INSTANCE;
    }

    public String getCountryCode() {
        return DeviceUserRouter.getCountryCode();
    }
}
