/*
 * An RxJava consumer for the delayed signal that refreshDraftState schedules. Each emitted value
 * triggers EditorTitleView.pulseDraftLayout.
 */
package com.dordeno.vivacut.editor.widget;

class TitleDraftConsumer implements io.reactivex.functions.Consumer<Boolean> {

    private final EditorTitleView titleView;

    public TitleDraftConsumer(EditorTitleView titleView){
        this.titleView = titleView;
    }

    @Override
    public void accept(Boolean o) throws Exception {
        titleView.pulseDraftLayout(o);
    }
}
