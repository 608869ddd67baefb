package com.dordeno.sns.base.callback;

/**
 * Receives the outcome of a share started from a share dialog.
 */
public interface ShareListener {

    void onShareFailed(int snsType, int errorCode, String msg);

    void onShareSuccess(int snsType);

    void onShareCanceled(int snsType);

    void onShareStart(int snsType);
}
