/*
 * Host callback the speed stage drives to pause playback, and to preview or apply a speed together
 * with its rounded reciprocal.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.dordeno.vivacut.editor.stage.base.StageCallback;

public interface SpeedPreviewer extends StageCallback {
    void previewSpeed(float speed, float rate);

    void applySpeed(float speed, float rate);

    void pause();
}
