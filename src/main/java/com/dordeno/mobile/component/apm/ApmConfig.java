/*
 * Settings passed to ApmManager.init: a debug flag and the listener that receives page reports.
 */
package com.dordeno.mobile.component.apm;

public class ApmConfig {
    /**
     * 是否为debug版本
     */
    public boolean debug;
    public KVEventListener kvEventListener;
}
