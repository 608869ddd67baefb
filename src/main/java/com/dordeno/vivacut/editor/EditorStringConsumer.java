/*
 * Stateless RxJava consumer whose shared INSTANCE passes each string item to
 * VideoEditActivity.saveProInfo, one call per item.
 */
package com.dordeno.vivacut.editor;

// Lambda: Consumer<String> - Consumes string result
class EditorStringConsumer implements io.reactivex.functions.Consumer<String> {

    public static final EditorStringConsumer INSTANCE = new EditorStringConsumer();

    @Override
    public void accept(String pipId) throws Exception {
        VideoEditActivity.saveProInfo(pipId);
    }
}
