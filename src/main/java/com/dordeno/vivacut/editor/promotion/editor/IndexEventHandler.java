/*
 * Runs when the text key frame timer fires. It ignores the timer value and posts TextParams with
 * the model's sticker, collage and text indexes in that order, any of which may be null.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.editor.promotion.editor.params.TextParams;

import org.greenrobot.eventbus.EventBus;

final class IndexEventHandler implements Consumer<Long> {
    final EditorPromotionTodoCodeModel model;

    IndexEventHandler(EditorPromotionTodoCodeModel model) {
        this.model = model;
    }

    @Override
    public void accept(Long l) {
        EventBus.getDefault().post(new TextParams(this.model.getStickerIndex(), this.model.getCollageIndex(), this.model.getTextIndex()));
    }
}
