/*
 * Stateless shared mapper that casts each item to ShareLinkParams and passes it to
 * ImageUtils.decodeShareParams, yielding its URL-decoded extra string.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.platform.mediasource.link.ShareLinkParams;

import io.reactivex.functions.Function;

class ShareExtraDecoder implements Function {
    public static final ShareExtraDecoder INSTANCE = new ShareExtraDecoder();

    @Override
    public Object apply(Object o) throws Exception {
        return ImageUtils.decodeShareParams((ShareLinkParams) o);
    }
}
