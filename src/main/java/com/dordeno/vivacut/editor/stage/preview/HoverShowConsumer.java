/*
 * Takes the Boolean result of the pro-feature check, delivered on the main thread, and hands it to
 * PreviewStageListener.onHoverTrigger, which shows the hover when true.
 */
package com.dordeno.vivacut.editor.stage.preview;

import io.reactivex.functions.Consumer;

class HoverShowConsumer implements Consumer {
    private final PreviewStageListener owner;

    public HoverShowConsumer(PreviewStageListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) throws Exception {
        try {
            this.owner.onHoverTrigger((Boolean) o);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }
}
