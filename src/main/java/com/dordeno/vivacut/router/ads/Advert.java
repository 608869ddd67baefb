/*
 * Base for one ad unit: subclasses supply the view, the readiness check and the loading, while the
 * base only holds the listener, which release drops.
 */
package com.dordeno.vivacut.router.ads;

import android.content.Context;
import android.view.View;

public abstract class Advert {
    private AdListener listener;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public abstract View getView();

    public abstract boolean canShow(Context context);

    public abstract void loadAd(Context context);

    public void release() {
        this.listener = null;
    }

}
