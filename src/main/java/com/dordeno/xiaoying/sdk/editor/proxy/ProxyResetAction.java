package com.dordeno.xiaoying.sdk.editor.proxy;

/**
 * An operation that puts the whole project back to an earlier state: every open stage is closed
 * after it.
 */
public interface ProxyResetAction {
}
