/*
 * Stateless RxJava consumer whose shared INSTANCE passes each string item to
 * VideoEditActivity.saveProInfoLocal, one call per item.
 */
package com.dordeno.vivacut.editor;

// Lambda: Consumer<String> - Handles string result (saveProInfoLocal)
class EditorStringHandler implements io.reactivex.functions.Consumer<String> {

    public static final EditorStringHandler INSTANCE = new EditorStringHandler();

    @Override
    public void accept(String pipId) throws Exception {
        VideoEditActivity.saveProInfoLocal(pipId);
    }
}
