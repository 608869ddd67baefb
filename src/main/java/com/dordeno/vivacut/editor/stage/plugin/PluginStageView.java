/*
 * Lets a presenter drive a plugin list view: set the full list, report inserted or removed
 * positions, and toggle the empty state.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;

import java.util.List;

public interface PluginStageView extends StageHost {

    void setPluginList(List<XPluginInfo> items);

    void onItemInserted(int position);

    void onItemRemoved(int position);

    void setEmptyStatus(boolean isEmpty);
}
