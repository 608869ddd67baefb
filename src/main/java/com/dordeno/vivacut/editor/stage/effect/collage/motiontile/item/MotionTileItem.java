/*
 * Holds the data for one toolbar toggle: a mode tag, icon and title resource ids for the checked
 * and unchecked states, and the checked and enabled flags. Instances are made only through the
 * Builder. Its build copies every builder field into public, mutable fields, which the adapter
 * reads at bind time. Fields not set on the builder keep Java defaults, except enable, which
 * starts as true.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item;

/**
 * 动效拼接工具项数据模型。
 */
public final class MotionTileItem {

    /**
     * Tag set by the caller that lets one shared click listener tell items apart; the factory uses
     * 0 and 1.
     */
    public int mode;

    public int iconOffResId;

    public int iconOnResId;

    public int titleResId;

    public int titleOnResId;

    /**
     * When true, the adapter uses the on icon, on title and main color. The adapter reads it on
     * every bind, so changing it and rebinding redraws the item.
     */
    public boolean checked;

    /**
     * Defaults to true, so an item built without setEnable shows at full opacity.
     */
    public boolean enable = true;

    /**
     * Each setter returns the builder, so calls can be chained. A resource id that is never set
     * stays 0 in the built item.
     */
    public static final class Builder {

        private int mode;

        private int iconOffResId;

        private int iconOnResId;

        private int titleResId;

        private int titleOnResId;

        private boolean checked;

        private boolean enable = true;

        public int getMode() {
            return mode;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public int getIconOffResId() {
            return iconOffResId;
        }

        public Builder setIconOffResId(int iconOffResId) {
            this.iconOffResId = iconOffResId;
            return this;
        }

        public int getIconOnResId() {
            return iconOnResId;
        }

        public Builder setIconOnResId(int iconOnResId) {
            this.iconOnResId = iconOnResId;
            return this;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public Builder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public boolean isEnable() {
            return enable;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public int getTitleOnResId() {
            return titleOnResId;
        }

        public Builder setTitleOnResId(int titleOnResId) {
            this.titleOnResId = titleOnResId;
            return this;
        }

        public MotionTileItem build() {
            return new MotionTileItem(this);
        }
    }

    /**
     * Copies every builder field, so later changes to the builder do not reach an item that is
     * already built.
     */
    private MotionTileItem(Builder builder) {
        mode = builder.getMode();
        iconOffResId = builder.getIconOffResId();
        iconOnResId = builder.getIconOnResId();
        titleResId = builder.getTitleResId();
        checked = builder.isChecked();
        enable = builder.isEnable();
        titleOnResId = builder.getTitleOnResId();
    }
}
