/*
 * Carries the duid that Gson reads from JSON key "a"; toString prints it as "duid : " plus the
 * value.
 */
package com.dordeno.vivacut.device.login.api;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceResult {

    @SerializedName("a")
    public String duid;

    @Override
    public String toString() {
        return "duid : " + duid;
    }
}
