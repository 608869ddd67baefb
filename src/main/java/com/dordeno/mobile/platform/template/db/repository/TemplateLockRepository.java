/*
 * Contract for saving template lock records from a group response and for answering whether a
 * template needs login or purchase, or is locked with a given group.
 */
package com.dordeno.mobile.platform.template.db.repository;

import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;

public interface TemplateLockRepository {
    boolean saveLockInfos(SpecificTemplateGroupResponse specificTemplateGroupResponse);

    boolean isLoginRequired(String templateCode);

    boolean isLockedWithGroup(String templateCode, String groupCode);

    boolean isPurchaseRequired(String templateCode);

    boolean isLockInfoEmpty();
}
