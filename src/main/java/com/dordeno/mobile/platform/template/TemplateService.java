/*
 * Answers the editor's questions about an installed template, keyed by numeric id, file path or
 * template code. Path lookups go through TemplateManager to an id, and id lookups go through
 * XytManager. Group and title first consult the template DB record for that id and fall back to
 * the installed XytInfo. A miss gives null for a path, 0 for an id and "" for text, and the
 * instance holds no state.
 */
package com.dordeno.mobile.platform.template;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

import java.util.Locale;

/**
 * Answers what the editor asks of an installed template, by id or by file: where it is, its
 * code and group, and its title (the one the template API gave, else the one it was installed
 * with).
 */
public class TemplateService {
    private static final TemplateService INSTANCE = new TemplateService();

    public static TemplateService getInstance() {
        return INSTANCE;
    }

    public String getTemplatePath(long ttid) {
        XytInfo info = XytManager.getXytInfo(ttid);
        return info == null ? null : info.filePath;
    }

    /** 0 for a file that isn't an installed template. */
    public long getTemplateID(String path) {
        // An unknown path gives 0, which the group and title methods then look up like any other
        // id.
        XytInfo info = TemplateManager.getXytInfoByPath(path);
        return info == null ? 0 : info.ttidLong;
    }

    public String getTtidById(long ttid) {
        return XytManager.ttidToHex(ttid);
    }

    public String getTemplateCode(String path) {
        XytInfo info = TemplateManager.getXytInfoByPath(path);
        return info == null ? "" : info.ttidHexStr;
    }

    public String queryTemplate(long ttid) {
        return getTtidById(ttid);
    }

    /**
     * Returns null when there is no repository. The code is tried first in XytManager's hex form,
     * then as "0x" plus Long.toHexString; for example, ttid 255 gives "0xff".
     */
    private QETemplateInfo record(long ttid) {
        if (TemplateDbManager.getInstance().getInfoRepository() == null) {
            return null;
        }
        QETemplateInfo info = TemplateDbManager.getInstance().getInfoRepository().findByCode(XytManager.ttidToHex(ttid));
        return info != null ? info : TemplateDbManager.getInstance().getInfoRepository().findByCode("0x" + Long.toHexString(ttid));
    }

    /**
     * The DB record wins even when its groupCode is null; the installed XytInfo is read only when
     * there is no record.
     */
    public String getGroupCode(long ttid) {
        QETemplateInfo info = record(ttid);
        if (info != null) {
            return info.groupCode;
        }
        XytInfo xyt = XytManager.getXytInfo(ttid);
        return xyt == null ? "" : xyt.groupCode;
    }

    public String getGroupCode(String path) {
        return getGroupCode(getTemplateID(path));
    }

    public String getTemplateGroup(String templateCode) {
        return getGroupCode(XytManager.templateCodeToTtid(templateCode));
    }

    public String getTemplateTitle(String path, Locale locale) {
        long ttid = getTemplateID(path);
        QETemplateInfo info = record(ttid);
        // A non-null titleFromTemplate in the DB record wins, even an empty one; otherwise the
        // installed XytInfo's title is used, or "".
        if (info != null && info.titleFromTemplate != null) {
            return info.titleFromTemplate;
        }
        XytInfo xyt = XytManager.getXytInfo(ttid);
        return xyt == null ? "" : xyt.title;
    }

    public String getTitle(String path, Locale locale) {
        return getTemplateTitle(path, locale);
    }

    public String getTemplateName(String path, Locale locale) {
        return getTemplateTitle(path, locale);
    }
}
