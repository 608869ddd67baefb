/*
 * View calls that select or deselect an adjust item and set its integer value by index.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import com.dordeno.vivacut.editor.stage.base.StageCallback;

public interface AdjustEditView extends StageCallback {

    void setItemSelected(int index, boolean select);

    void setItemValue(int index, int intVal);
}
