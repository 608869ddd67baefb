package com.dordeno.sns.base.callback;

/**
 * Receives the outcome of a share started after export.
 */
public interface ShareCallback {

    void onShareSuccess(int snsType);

    void onShareError(int snsType, int errorCode, String msg);

    void onShareCancel(int snsType);

    void onShareStart(int snsType);
}
