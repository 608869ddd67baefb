/*
 * Maps each flavor constant to the string form that DeviceUserRouter compares against
 * getCurrentFlavor().
 */
package com.dordeno.vivacut.router.device;

public enum AppFlavor {
    Domestic("domestic"),
    Aboard("abroad"),
    VMix("abroadVmix"),
    VideStar("domesticVStar"),
    HuaWei("huawei");

    private String flavor;

    AppFlavor(String flavor) {
        this.flavor = flavor;
    }

    public final String getFlavor() {
        return this.flavor;
    }

    /**
     * Enum constants are single shared instances, so this changes the string for the whole
     * process, and isVMixFlavor would then match the new value.
     */
    public final void setFlavor(String flavor) {
        this.flavor = flavor;
    }
}
