package com.dordeno.vivacut.editor.widget.filtergroup;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.repository.TemplateLockRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter-group templates installed on the device. Filter template ids carry the type 0x04 in
 * their top byte (0x0400000000000000 is the filter group). The purchase rules stay in
 * FilterUtils.requiresPurchase.
 */
public class FilterGroupManager {
    private static final long FILTER_TYPE = 0x04L;

    private static volatile FilterGroupManager instance;

    private FilterGroupManager() {
    }

    public static FilterGroupManager getInstance() {
        if (instance == null) {
            synchronized (FilterGroupManager.class) {
                if (instance == null) {
                    instance = new FilterGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Paths of the installed filter templates.
     */
    public List<String> getTemplateIds() {
        List<String> paths = new ArrayList<>();
        for (XytInfo info : TemplateManager.getAllXytInfo().values()) {
            if (info != null && (info.ttidLong >>> 56) == FILTER_TYPE && !TextUtils.isEmpty(info.filePath)) {
                paths.add(info.filePath);
            }
        }
        return paths;
    }

    /**
     * Paths of the filter templates that a share unlocks: those the lock repository marks as
     * paid. Empty without a repository.
     */
    public List<String> getFreeUseIds() {
        List<String> paths = new ArrayList<>();
        TemplateLockRepository lockRepository = TemplateDbManager.getInstance().getLockRepository();
        if (lockRepository == null) {
            return paths;
        }
        for (String path : getTemplateIds()) {
            XytInfo info = TemplateManager.getXytInfoByPath(path);
            if (info != null && lockRepository.isPurchaseRequired(info.ttidHexStr)) {
                paths.add(path);
            }
        }
        return paths;
    }
}
