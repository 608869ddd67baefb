/*
 * Contract for a share back end: each share method takes the activity, a type, the content in
 * ShareParams and a listener, and returns a boolean. handleResult and onNewIntent pass on host
 * results and intents, and releaseAll tears down.
 */
package com.dordeno.sns.base.share;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class ShareHandler {

    public abstract boolean shareWebPage(FragmentActivity activity, int type, ShareParams params, ShareListener listener);

    public abstract boolean shareImage(FragmentActivity activity, int type, ShareParams params, ShareListener listener);

    public abstract boolean shareVideo(FragmentActivity activity, int type, ShareParams params, ShareListener listener);

    public abstract void releaseAll();

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent) {

    }

}
