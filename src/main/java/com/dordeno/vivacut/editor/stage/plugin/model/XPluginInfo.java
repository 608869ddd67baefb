/*
 * Immutable description of a plugin template: its file path, name, thumbnail, sub type, extra data
 * and template code. obtain derives a copy that differs only in sub type.
 */
package com.dordeno.vivacut.editor.stage.plugin.model;

public class XPluginInfo {

    private final String templateCode;
    private final String mXytPath;
    private final String mName;
    private final String mThum;
    private final String extend;
    private final int subType;

    /**
     * The argument order differs from the field order: sub type comes before extend and
     * templateCode.
     */
    public XPluginInfo(String mXytPath, String mName, String mThum, int subType, String extend, String templateCode) {
        this.mXytPath = mXytPath;
        this.mName = mName;
        this.mThum = mThum;
        this.subType = subType;
        this.extend = extend;
        this.templateCode = templateCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getXytPath() {
        return mXytPath;
    }

    public String getName() {
        return mName;
    }

    public String getExtend() {
        return extend;
    }

    public String getThum() {
        return mThum;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * Leaves this instance unchanged.
     */
    public XPluginInfo obtain(int openSubType) {
        return new XPluginInfo(mXytPath, mName, mThum, openSubType, extend, templateCode);
    }
}
