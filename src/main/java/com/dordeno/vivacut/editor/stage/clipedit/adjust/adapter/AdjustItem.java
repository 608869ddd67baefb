/*
 * Data for one adjust tool cell: mode id, normal and selected icons, title and vip flag from the
 * builder, plus the value and selection state that AdjustAdapter changes.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

public class AdjustItem {
    public int mode;
    public int normalIconResId;
    public int selectedIconResId;
    public int titleResId;
    public int value;
    public boolean vip;
    public boolean selected;

    /**
     * Only builder fields are copied, so value starts at 0, selected at false, and
     * selectedIconResId stays 0 unless the builder set it.
     */
    private AdjustItem(AdjustItemBuilder builder) {
        mode = builder.mode;
        normalIconResId = builder.normalIconResId;
        titleResId = builder.titleResId;
        selectedIconResId = builder.selectedIconResId;
        vip = builder.vip;
    }

    public static final class AdjustItemBuilder {
        private int mode;
        private int normalIconResId;
        private int selectedIconResId;
        private int titleResId;
        private boolean vip = false;

        public AdjustItemBuilder(int mode, int normalIconResId, int titleResId) {
            this.mode = mode;
            this.normalIconResId = normalIconResId;
            this.titleResId = titleResId;
        }

        public AdjustItemBuilder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public AdjustItemBuilder setSelectedIconResId(int selectedIconResId) {
            this.selectedIconResId = selectedIconResId;
            return this;
        }

        public AdjustItem build() {
            return new AdjustItem(this);
        }
    }
}
