/*
 * Immutable change notice for one tool row. Each field is null when that property did not change,
 * and CommonToolAdapter.applyPayloads applies only the non-null ones. For example, a payload built
 * with only withFocused(true) updates just the selected look. It is built through
 * ToolUpdatePayloadBuilder, whose fields start null.
 */
package com.dordeno.vivacut.editor.stage.common;

public class ToolUpdatePayload {
    private Boolean focused;
    private Boolean enabled;
    private Integer indicatorValue;
    /**
     * applyPayloads uses this value to show or hide the notice dot, not the new-flag view.
     */
    private Boolean showNewFlag;

    private ToolUpdatePayload(ToolUpdatePayloadBuilder builder) {
        focused = builder.focused;
        enabled = builder.enabled;
        indicatorValue = builder.indicatorValue;
        showNewFlag = builder.showNewFlag;
    }

    public Boolean getFocused() {
        return focused;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Integer getIndicatorValue() {
        return indicatorValue;
    }

    public Boolean getShowNewFlag() {
        return showNewFlag;
    }

    public static final class ToolUpdatePayloadBuilder {

        private Boolean focused;
        private Boolean enabled;
        private Integer indicatorValue;
        private Boolean showNewFlag;

        public ToolUpdatePayloadBuilder() {
        }


        /**
         * Passing null here has the same effect as not calling the method: the property is left
         * untouched.
         */
        public ToolUpdatePayloadBuilder withFocused(Boolean focused) {
            this.focused = focused;
            return this;
        }

        public ToolUpdatePayloadBuilder withEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ToolUpdatePayloadBuilder withIndicatorValue(Integer indicatorValue) {
            this.indicatorValue = indicatorValue;
            return this;
        }

        public ToolUpdatePayloadBuilder withShowNewFlag(Boolean showNewFlag) {
            this.showNewFlag = showNewFlag;
            return this;
        }

        public ToolUpdatePayload build() {
            return new ToolUpdatePayload(this);
        }
    }
}
