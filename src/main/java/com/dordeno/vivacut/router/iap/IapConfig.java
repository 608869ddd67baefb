/*
 * Holds one flag, enabled, which stays true until a caller changes it.
 */
package com.dordeno.vivacut.router.iap;

public class IapConfig {

    // 是否可用
    public boolean enabled = true;
}
