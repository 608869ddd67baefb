/*
 * RxJava source that, on each subscription, has ImageUtils.downloadQrcodeAnim fetch the animation
 * at url and emit its database record, erroring unless the record's type equals type.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class QrcodeDownloadSource implements ObservableOnSubscribe {
    private final String url;
    private final String type;

    public QrcodeDownloadSource(String url, String type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public void subscribe(final ObservableEmitter e) throws Exception {
        ImageUtils.downloadQrcodeAnim(url, type, e);
    }
}
