/*
 * Holds one adjustable effect property: its range, step, unit, precision, current value and the
 * starting value used to detect changes. buildXpAttribute turns an engine property info into a
 * model, or into a delete-mode entry when the info is null. dump makes an independent copy that
 * includes deep copies of any sub-tab list. Most numeric fields are public and are read and
 * written directly by callers.
 */
package com.dordeno.vivacut.editor.stage.plugin.model;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.Tab;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeUnitUtils;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;

public class XPAttribute {

    /**
     * Engine property id, or 0 for the delete entry built from null info.
     */
    final int id;
    public int unit;
    public int initValue;
    public int minValue;
    public int maxValue;
    public int curValue;
    public int step;
    public int viewType;
    /**
     * Stays MODE_NORMAL unless buildXpAttribute received null info.
     */
    int mode = MODE_NORMAL;
    String name;
    private String nameZh;
    public boolean isSupportKey;
    public boolean isUnlimitedMode;
    public int precision;
    private int adjustPos;
    public boolean selected;
    final String xytPath;
    private String attrName;
    private List<Tab> subContent;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;

    public XPAttribute(String xytPath, int id) {
        this.xytPath = xytPath;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getZhName() {
        return nameZh;
    }

    public int getAdjustPos() {
        return adjustPos;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getXytPath() {
        return xytPath;
    }

    /**
     * True once curValue differs from initValue. buildXpAttribute sets both equal, so a freshly
     * built model reports false.
     */
    public boolean hasAttrModified() {
        return initValue == curValue ? false : true;
    }

    /**
     * Copies the fields into a new instance and deep-copies subContent through Tab.dump. An empty
     * subContent list becomes null in the copy. initValue is copied as well, so the copy keeps
     * the same baseline.
     */
    public XPAttribute dump() {
        XPAttribute dul = new XPAttribute(xytPath, id);
        dul.name = name;
        dul.maxValue = maxValue;
        dul.minValue = minValue;
        dul.curValue = curValue;
        dul.initValue = initValue;
        dul.selected = selected;
        dul.step = step;
        dul.isSupportKey = isSupportKey;
        dul.viewType = viewType;
        dul.attrName = attrName;
        dul.nameZh = nameZh;
        dul.isUnlimitedMode = isUnlimitedMode;
        dul.precision = precision;
        dul.unit = unit;
        dul.adjustPos = adjustPos;
        if (!CollectionUtils.isEmpty(subContent)) {
            List<Tab> copyContent = new ArrayList<>();
            for (Tab tab : subContent) {
                copyContent.add(tab.dump());
            }
            dul.subContent = copyContent;
        } else {
            dul.subContent = null;
        }
        dul.mode = mode;
        return dul;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The null-info path returns early. It leaves every numeric field at 0, and every name field
     * except name stays null.
     */
    public static XPAttribute buildXpAttribute(String xytPath, QStyle.QEffectPropertyInfo qEffectPropertyInfo) {
        XPAttribute model = new XPAttribute(xytPath, qEffectPropertyInfo != null ? qEffectPropertyInfo.id : 0);
        if (qEffectPropertyInfo == null) {
            model.mode = MODE_DELETE;
            model.name = AppContextHolder.getContext().getString(R.string.ve_plugin_delete);
            return model;
        }
        // name, attrName and nameZh all start as the engine's name. setName and setNameZh can
        // later change only the display names, not attrName.
        model.name = qEffectPropertyInfo.name;
        model.attrName = qEffectPropertyInfo.name;
        model.nameZh = qEffectPropertyInfo.name;
        model.step = qEffectPropertyInfo.step;
        model.viewType = qEffectPropertyInfo.control_type;
        model.curValue = qEffectPropertyInfo.cur_value;

        model.minValue = qEffectPropertyInfo.min_value;
        model.maxValue = qEffectPropertyInfo.max_value;
        // Raises maxValue so the current value stays in range: max 100 with current 120 gives max
        // 120. minValue is never adjusted.
        if (model.curValue > model.maxValue) {
            model.maxValue = model.curValue;
        }
        // Taken after the max adjustment, as the baseline for hasAttrModified.
        model.initValue = model.curValue;

        model.isSupportKey = qEffectPropertyInfo.is_support_key;
        model.isUnlimitedMode = qEffectPropertyInfo.is_unlimited_mode;

        model.unit = qEffectPropertyInfo.unit;
        model.precision = qEffectPropertyInfo.precision;
        model.adjustPos = qEffectPropertyInfo.adjust_pos;

        return model;
    }

    public void setSubContent(List<Tab> subContent) {
        this.subContent = subContent;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Converts the numeric unit code to text through AttributeUnitUtils.
     */
    public String getUnitString() {
        return AttributeUnitUtils.getUnitText(unit);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Tab> getSubContent() {
        return subContent;
    }
}
