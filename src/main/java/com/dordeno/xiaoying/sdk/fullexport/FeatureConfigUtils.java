package com.dordeno.xiaoying.sdk.fullexport;

/** Whether a project feature of the given level is beyond what the product allows. */
public class FeatureConfigUtils {
    public static boolean isLimited(Integer featureLevel, int productLevel) {
        return featureLevel != null && featureLevel > productLevel;
    }
}
