/*
 * Adapts ImageUtils.decodeQrCode to an RxJava source: each subscription decodes the QR image at
 * the stored url and emits the result.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DecodeQrSource implements ObservableOnSubscribe {

    private final String url;

    public DecodeQrSource(String url) {
        this.url = url;
    }

    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        ImageUtils.decodeQrCode(url, e);
    }
}
