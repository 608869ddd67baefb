/*
 * Callbacks a background stage uses to report completion and to read the clip index and engine
 * host.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.stage.base.StageCallback;

public interface BackgroundCallback extends StageCallback {
    void onComplete();

    int getClipIndex();

    EngineHost getIEngineService();
}
