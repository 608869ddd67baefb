/*
 * Stateless one-argument Kotlin function shared through INSTANCE, which the Filter scan in
 * EffectIndexCollector applies to collage sub-item sources. invoke casts its argument to String,
 * rejects null and returns the boxed FilterUtils.requiresPurchase result.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class CollageFilterPredicate extends Lambda implements Function1 {
    public static final CollageFilterPredicate INSTANCE = new CollageFilterPredicate();

    CollageFilterPredicate() {
        super(1);
    }

    public final boolean isFilterPath(String it) {
        Intrinsics.checkNotNullParameter(it, "it");

        return FilterUtils.requiresPurchase(it);
    }

    @Override
    public Object invoke(Object obj) {

        return isFilterPath((String) obj);

    }

}
