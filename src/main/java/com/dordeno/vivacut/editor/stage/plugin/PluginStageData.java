/*
 * Fixed stage parameters made only through the nested Builder: build copies mode into the
 * inherited field and fixes effectIndex and groupId. Fields left unset keep the Builder's
 * defaults, -1 for the index and 0 for mode and group.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.params.EditorStageParams;

/** What the plugin stage edits: the effect at effectIndex in its group (20 overlay, 8 sticker). */
public class PluginStageData extends EditorStageParams {
    private final int effectIndex;
    private final int groupId;

    private PluginStageData(Builder builder) {
        mode = builder.mode;
        effectIndex = builder.effectIndex;
        groupId = builder.groupId;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public int getGroupId() {
        return groupId;
    }

    public static class Builder {
        private int mode;
        /**
         * It stays -1 when setEffectIndex is never called.
         */
        private int effectIndex = -1;
        private int groupId;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setEffectIndex(int effectIndex) {
            this.effectIndex = effectIndex;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public PluginStageData build() {
            return new PluginStageData(this);
        }
    }
}
