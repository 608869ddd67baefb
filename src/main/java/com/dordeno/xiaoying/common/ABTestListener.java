package com.dordeno.xiaoying.common;

/** Gives the AB-test tag that goes with each behaviour event. */
public interface ABTestListener {
    String getABTestValue();

    String getABTestKey();
}
