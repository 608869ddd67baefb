/*
 * Wraps one template for display, drawn either from a local XytInfo or from a cloud
 * QETemplateInfo, with mode recording which one. getTitle and getTtid switch on mode to read from
 * the matching object. Request, collect and progress are plain state that callers attach. A cloud
 * item also looks up a local XytInfo by its ttid when it is built.
 */
package com.dordeno.mobile.platform.template.entity;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.api.TemplateRequest;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

public class TemplateItem {

    private TemplateRequest request;
    private TemplateMode mode;
    private XytInfo xytInfo;
    private QETemplateInfo templateInfo;
    private QECollect collect;
    /**
     * Defaults to 0; only the cloud constructor and setProgress change it.
     */
    private int progress;

    public TemplateItem(XytInfo xytInfo) {
        mode =  TemplateMode.Local;
        this.xytInfo = xytInfo;
    }

    public TemplateItem(QETemplateInfo templateInfo) {
        mode = TemplateMode.Cloud;
        this.templateInfo = templateInfo;
        // The template code is turned into a ttid and looked up through XytManager; a non-null
        // result sets progress to 100.
        xytInfo = XytManager.getXytInfo(XytManager.templateCodeToTtid(templateInfo.templateCode));
        if (null !=xytInfo){
            progress = 100;
        }
    }

    public TemplateItem(XytInfo xytInfo, TemplateMode mode) {
        this.mode =  TemplateMode.None;
        this.xytInfo = xytInfo;
    }

    public TemplateRequest getRequest() {
        return request;
    }

    public void setRequest(TemplateRequest request) {
        this.request = request;
    }

    public TemplateMode getMode() {
        return mode;
    }

    public QETemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public void setCollect(QECollect collect) {
        this.collect = collect;
    }

    public QECollect getCollect() {
        return collect;
    }

    /**
     * False when no QECollect is attached, otherwise whatever the attached object reports.
     */
    public boolean isCollected() {
        if (collect != null) {
            return collect.isCollected();
        }
        return false;
    }

    public XytInfo getXytInfo() {
        return xytInfo;
    }

    public void setXytInfo(XytInfo xytInfo) {
        this.xytInfo = xytInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Local and None read xytInfo, so it must be set for those modes; Cloud reads templateInfo.
     */
    public String getTitle() {
        switch (mode) {
            case Local:
            case None:
                return xytInfo.title;
            case Cloud:
                return templateInfo.getTitleFromTemplate();
        }
        return null;
    }

    public long getTtid() {
        switch (mode) {
            case Local:
            case None:
                return xytInfo.getTtidLong();
            case Cloud:
                return XytManager.templateCodeToTtid(templateInfo.getTemplateCode());
        }
        // Reached only if mode matches no case.
        return -1;
    }
}
