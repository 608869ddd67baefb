package com.dordeno.vivacut.editor;

import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.xiaoying.sdk.utils.callback.StringCallback;

// Lambda: EditorServiceCallback - Callback interface implementation
class EditorServiceCallback implements StringCallback {

    /**
     * Shared stateless instance; each value is passed on to the crash log unchanged,
     * as IEditorServiceImpl.traceExternalLog's lambda does.
     */
    public static final EditorServiceCallback INSTANCE = new EditorServiceCallback();

    @Override
    public void onCallback(String filePath) {
        CrashRouter.traceLog(filePath);
    }
}
