package com.dordeno.vivacut.editor;

import com.dordeno.xiaoying.sdk.utils.callback.StringCallback;

// Lambda: EditorServiceCallback - Callback interface implementation
class EditorServiceCallback implements StringCallback {

    /**
     * Shared stateless instance; each file path is passed on to IEditorServiceImpl unchanged.
     */
    public static final EditorServiceCallback INSTANCE = new EditorServiceCallback();

    @Override
    public void onCallback(String filePath) {
        IEditorServiceImpl.accessor$IEditorServiceImpl$lambda0(filePath);
    }
}
