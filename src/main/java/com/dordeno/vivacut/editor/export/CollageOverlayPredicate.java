/*
 * Stateless one-argument Kotlin function shared through INSTANCE, which the Collage_Overlay scan
 * in EffectIndexCollector applies to track-20 sub-item sources. invoke casts its argument to
 * String, rejects null and returns the boxed CollageUtils.isCollageOverlayPath result.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class CollageOverlayPredicate extends Lambda implements Function1 {
    public static final CollageOverlayPredicate INSTANCE = new CollageOverlayPredicate();

    CollageOverlayPredicate() {
        super(1);
    }

    public final boolean isOverlayPath(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return CollageUtils.isCollageOverlayPath(it);
    }

    @Override
    public Object invoke(Object obj) {

        return isOverlayPath((String) obj);

    }

}
