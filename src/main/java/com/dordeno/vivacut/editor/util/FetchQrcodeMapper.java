/*
 * RxJava mapper that turns each decoded share string into the download Observable from
 * ImageUtils.fetchQrcodeInfo for the fixed type.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.functions.Function;

class FetchQrcodeMapper implements Function {
    private final String type;

    public FetchQrcodeMapper(String type) {
        this.type = type;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return ImageUtils.fetchQrcodeInfo(type, (String) o);
    }
}
