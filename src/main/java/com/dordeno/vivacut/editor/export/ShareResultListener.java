/*
 * Turns each share outcome into a call to the fragment's r with the share target and a message.
 * The message is "Success", the share library's error message, or "User cancelled". The error code
 * is not passed on, and the start of a share is ignored.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.sns.base.callback.ShareCallback;

class ShareResultListener implements ShareCallback {
    final VideoExportFragment fragment;

    ShareResultListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShareSuccess(int sns) {
        fragment.r(sns, "Success");
    }

    @Override
    public void onShareError(int sns, int errorCode, String msg) {
        fragment.r(sns, msg);
    }

    @Override
    public void onShareCancel(int sns) {
        fragment.r(sns, "User cancelled");
    }

    @Override
    public void onShareStart(int sns) {}
}
