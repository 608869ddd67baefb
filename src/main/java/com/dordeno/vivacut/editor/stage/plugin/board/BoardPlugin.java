/*
 * Callback that a board view uses toward its stage: it is given the curve controller, supplies the
 * current time and attribute, and says whether a value change was handled elsewhere.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.editor.stage.plugin.CurveController;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;

public interface BoardPlugin extends StageCallback {

    void setPresenter(CurveController presenter);

    void setLocked(boolean from);

    XPAttribute getCurrentAttribute();

    int getCurrentTime();

    void setTime(int time);

    boolean isHandled(int pos, int value, int changeType);
}
