package com.dordeno.xiaoying.sdk.editor.callback;

/**
 * Told when an operation that was handed over for later has run.
 */
public interface OperateCallback {

    void onOperateDone(boolean success);
}
