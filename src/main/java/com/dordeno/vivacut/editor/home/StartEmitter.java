/*
 * Emits a single true to each subscriber and never completes; the value only starts
 * HomeDraftPresenter.loadDrafts, and DraftListMapper ignores it.
 */
package com.dordeno.vivacut.editor.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

final class StartEmitter<T> implements ObservableOnSubscribe<Boolean> {
    public static final StartEmitter instance = new StartEmitter();

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        emitter.onNext(true);
    }
}
