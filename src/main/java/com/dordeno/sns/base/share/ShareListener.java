/*
 * Callbacks for one share attempt, each tagged with the share type.
 */
package com.dordeno.sns.base.share;

public interface ShareListener {
    void onSuccess(int type);

    void onCancel(int type);

    void onError(int type, int errorCode, String msg);

    void onShareStart(int type);
}
