/*
 * View call that turns a panel switch on or off.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import com.dordeno.vivacut.editor.stage.base.StageCallback;

public interface AdjustPanelView extends StageCallback {
    void setSwitchState(boolean enabled);
}
