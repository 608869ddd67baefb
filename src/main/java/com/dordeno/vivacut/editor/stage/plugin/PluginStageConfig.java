package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.params.EditorStageParams;

/** Stage data of the plugin attribute stage: which plugin of which effect it edits. */
public class PluginStageConfig extends EditorStageParams {
    private final PluginInfo pluginInfo;

    public PluginStageConfig(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /** The plugin (its template file and sub type) on the effect at index of group groupId. */
    public static class PluginInfo {
        private final int groupId;
        private final int index;
        private final int subType;
        private final String xytPath;

        public PluginInfo(int groupId, int index, int subType, String xytPath) {
            this.groupId = groupId;
            this.index = index;
            this.subType = subType;
            this.xytPath = xytPath;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getIndex() {
            return index;
        }

        public int getSubType() {
            return subType;
        }

        public String getXytPath() {
            return xytPath;
        }
    }
}
