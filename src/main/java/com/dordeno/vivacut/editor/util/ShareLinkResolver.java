/*
 * Stateless shared mapper passing each decoded QR string to ImageUtils.resolveShareUrl for its
 * share parameter string.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.functions.Function;

class ShareLinkResolver implements Function {
    public static final ShareLinkResolver INSTANCE = new ShareLinkResolver();
    @Override
    public Object apply(Object o) throws Exception {
        return ImageUtils.resolveShareUrl((String) o);
    }
}
