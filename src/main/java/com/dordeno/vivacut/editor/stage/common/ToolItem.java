/*
 * Describes one editor tool. Its integer mode is the key the adapter searches by, and resource ids
 * give the normal and selected icon, title and colour. Other fields hold the focus, enabled,
 * new-flag, indicator and notice state. Instances are made only through ToolItemBuilder. Mode,
 * resources, tag and the indicator switch stay fixed after build, while focus, enable, new flag,
 * indicator value and notice state change through setters. Both the item and its builder are
 * Serializable.
 */
package com.dordeno.vivacut.editor.stage.common;

import java.io.Serializable;

public class ToolItem implements Serializable {
    private static final long serialVersionUID = -993748564897109714L;


    /**
     * Lookup key for the adapter's mode-based methods; only the first item with a given mode is
     * found.
     */
    private int mode;
    /**
     * Resource ids of 0 count as absent, because the views check each id with > 0 before using it.
     */
    private int iconResId;
    private int selectedIconResId;
    private int selectedColorResId;
    private int titleResId;
    private String tag;
    private boolean focused;
    private boolean enable;
    private boolean showNewFlag;
    private int selectedTitleResId;
    private boolean indicator;//是否要显示数字信息
    /**
     * Changed after build through setIndicatorValue, which the adapter calls only for indicator
     * items.
     */
    private int indicatorValue;//显示的数字信息
    /**
     * A value above 0 is shown as the notice dot image; 0 leaves the dot empty.
     */
    private int noticeResId;
    private boolean noticeEnabled;
    private boolean extraFlag;

    private ToolItem(ToolItemBuilder builder) {
        this.mode = builder.mode;
        this.iconResId = builder.iconResId;
        this.selectedIconResId = builder.selectedIconResId;
        this.selectedColorResId = builder.selectedColorResId;
        this.titleResId = builder.titleResId;
        this.tag = builder.tag;
        this.enable = builder.enable;
        this.selectedTitleResId = builder.selectedTitleResId;
        this.focused = builder.focused;
        this.showNewFlag = builder.showNewFlag;
        this.indicator = builder.indicator;
        this.indicatorValue = builder.value;
        this.noticeResId = builder.noticeResId;
        this.noticeEnabled = builder.noticeEnabled;
        this.extraFlag = builder.extraFlag;
    }

    public int getMode() {
        return mode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public int getSelectedColorResId() {
        return selectedColorResId;
    }

    public int getSelectedTitleResId() {
        return selectedTitleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShowNewFlag() {
        return showNewFlag;
    }

    /**
     * CommonToolItemView calls this with false after showing the flag once, for every mode except
     * 15.
     */
    public void setShowNewFlag(boolean showNewFlag) {
        this.showNewFlag = showNewFlag;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Changed by the adapter's setToolFocus before it posts the matching payload.
     */
    public void setFocus(boolean focus) {
        focused = focus;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isIndicator() {
        return indicator;
    }

    public void setIndicatorValue(int indicatorValue) {
        this.indicatorValue = indicatorValue;
    }

    public int getIndicatorValue() {
        return indicatorValue;
    }

    public int getNoticeResId() {
        return noticeResId;
    }

    /**
     * Ignored when the item has no notice resource, so the stored value stays unchanged.
     */
    public void setNoticeEnabled(boolean enabled) {
        if (noticeResId > 0) {
            noticeEnabled = enabled;
        }
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    /**
     * The constructor takes the required mode, icon and title; the with* methods set the rest and
     * return the builder for chaining.
     */
    public static final class ToolItemBuilder implements Serializable {

        private static final long serialVersionUID = 2046544892184831416L;

        private int mode;
        private int iconResId;
        private int selectedIconResId;
        private int selectedColorResId;
        private int titleResId;
        private String tag;
        /**
         * Items start enabled, unfocused, with no new flag and no indicator, unless the builder
         * says otherwise.
         */
        private boolean enable = true;
        private boolean focused = false;
        private boolean showNewFlag = false;
        private int selectedTitleResId;
        private boolean indicator = false;//是否要显示数字信息
        private int value;//显示的数字信息
        private int noticeResId;
        private boolean noticeEnabled;
        private boolean extraFlag;

        public ToolItemBuilder(int mode, int iconResId, int titleResId) {
            this.mode = mode;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
        }

        public ToolItemBuilder withSelectedIconResId(int selectedIconResId) {
            this.selectedIconResId = selectedIconResId;
            return this;
        }

        public ToolItemBuilder withSelectedColorResId(int selectedColorResId) {
            this.selectedColorResId = selectedColorResId;
            return this;
        }

        public ToolItemBuilder withSelectedTitleResId(int selectedTitleResId) {
            this.selectedTitleResId = selectedTitleResId;
            return this;
        }

        public ToolItemBuilder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ToolItemBuilder withEnabled(boolean enable) {
            this.enable = enable;
            return this;
        }

        public ToolItemBuilder withFocused(boolean focused) {
            this.focused = focused;
            return this;
        }

        public ToolItemBuilder withShowNewFlag(boolean showNewFlag) {
            this.showNewFlag = showNewFlag;
            return this;
        }

        public ToolItemBuilder withNoticeResId(int noticeResId) {
            this.noticeResId = noticeResId;
            return this;
        }

        public ToolItemBuilder withIndicator(boolean indicator) {
            this.indicator = indicator;
            return this;
        }

        public ToolItemBuilder withExtraFlag(boolean extraFlag) {
            this.extraFlag = extraFlag;
            return this;
        }

        /**
         * Copies the current fields, so the same builder can go on to produce further items
         * without changing ones already built.
         */
        public ToolItem build() {
            return new ToolItem(this);
        }
    }
}
