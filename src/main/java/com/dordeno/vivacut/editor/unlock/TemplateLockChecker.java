/*
 * Decides whether templates and projects are locked for the current user. Each check first lets
 * through the pro user and assets the user already owns, and most checks also let through the dome
 * flavor. An A/B value from TestAbConfigRouter then picks the rule. The variant rules differ per
 * method and partly mirror each other, so changing one variant can silently change the result of
 * another method.
 */
package com.dordeno.vivacut.editor.unlock;

import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.repository.TemplateLockRepository;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.vivacut.editor.userasset.UserAssetQuery;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;

/**
 * Centralizes template/project lock checks.
 */
public final class TemplateLockChecker {

    /**
     * Check if a {@link QETemplateInfo} is locked.
     * <p>
     * Guard order:
     * 1. Dome flavor → never locked
     * 2. Pro user → never locked
     * 3. User-owned asset → never locked
     * 4. AB: rewardAdShow == 4 → never locked
     * 5. isLockedTemplate(templateCode, groupCode) → LOCKED
     * 6. AB: rewardAdShow == 1 or 3 and marked in the lock repository → LOCKED
     * Otherwise not locked.
     *
     * @param item the QETemplateInfo to check
     * @return true if the template is locked, false otherwise
     */
    public static boolean isTemplateLocked(QETemplateInfo item) {
        // A null item counts as unlocked.
        if (item == null) return false;
        return isLockedByCodes(item.templateCode, item.groupCode);
    }

    /**
     * Check lock status by raw template/group codes (for non-QETemplateInfo types).
     */
    public static boolean isLockedByCodes(String templateCode, String groupCode) {
        if (AppKeyProvider.isDomeFlavor()) {
            return false;
        }
        if (EditorUtils.isProUser()) {
            return false;
        }
        if (UserAssetQuery.containsAsset(templateCode, groupCode, 1)) {
            return false;
        }
        // Variant 4 returns before the locked-code list is consulted, so in that variant even a
        // listed template is unlocked.
        int rewardAdShow = TestAbConfigRouter.getRewardAdShow();
        if (rewardAdShow == 4) {
            return false;
        }
        if (EditorUtils.isLockedTemplate(templateCode, groupCode)) {
            return true;
        }
        // The repository is consulted only in variants 1 and 3, and only after the code list said
        // no. A null repository means not locked. For example, in variant 2 with the template
        // unlisted, the result is false whatever the repository holds.
        if (rewardAdShow == 1 || rewardAdShow == 3) {
            TemplateLockRepository lockRepo = TemplateDbManager.getInstance().getTemplateLockRepository();
            if (lockRepo != null && lockRepo.isLoginRequired(templateCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes false as the fallback, so a locked result needs the code list or, in variant 4, the
     * repository.
     */
    public static boolean isTemplateLockedWithFallback(QETemplateInfo item) {
        if (item == null) return false;
        return isLockedByGroup(item.templateCode, item.groupCode, false);
    }

    /**
     * Works as the inverse of isLockedByCodes, and skips the flavor check. Variants 1 and 3 unlock
     * everything. Variant 4 with a repository lets the repository decide by template and group.
     * Otherwise the caller's fallback is returned; for example, variant 2 with an unlisted code
     * returns the fallback.
     */
    public static boolean isLockedByGroup(String templateCode, String groupCode, boolean fallback) {
        if (EditorUtils.isProUser()) {
            return false;
        }
        if (UserAssetQuery.containsAsset(templateCode, groupCode, 1)) {
            return false;
        }
        int rewardAdShow = TestAbConfigRouter.getRewardAdShow();
        if (rewardAdShow == 1 || rewardAdShow == 3) {
            return false;
        }
        if (EditorUtils.isLockedTemplateCode(templateCode)) {
            return true;
        }
        // In variant 4 with no repository available, control falls through to the fallback as
        // well.
        if (rewardAdShow == 4) {
            TemplateLockRepository lockRepo = TemplateDbManager.getInstance().getTemplateLockRepository();
            if (lockRepo != null) {
                if (lockRepo.isLockedWithGroup(templateCode, groupCode)) {
                    return true;
                }
                return false;
            }
        }
        return fallback;
    }

    /**
     * In variants 1 and 2, pro projects also count as ad-locked; in other variants only
     * advertiseLock counts. For example, isPro=1 with advertiseLock=0 under variant 3 gives false.
     */
    public static boolean isAdLockedProject(SpecificProjectTemplateGroupResponse.DataBean.Data item) {
        if (item == null) return false;
        if (AppKeyProvider.isDomeFlavor()) {
            return false;
        }
        if (EditorUtils.isProUser()) {
            return false;
        }
        // Kind 2 looks up owned projects by project id and project URL, while template checks use
        // kind 1 with template and group codes.
        if (UserAssetQuery.containsAsset(item.projectId, item.vccProjectUrl, 2)) {
            return false;
        }
        int rewardAdShow = TestAbConfigRouter.getRewardAdShow();
        if (rewardAdShow == 1 || rewardAdShow == 2) {
            return item.isPro == 1 || item.advertiseLock == 1;
        }
        return item.advertiseLock == 1;
    }

    /**
     * Variant 1 never reports a pro lock, matching isAdLockedProject, which counts pro projects as
     * ad-locked in that variant. This method has no flavor check.
     */
    public static boolean isProLockedProject(SpecificProjectTemplateGroupResponse.DataBean.Data item) {
        if (item == null) return false;
        if (EditorUtils.isProUser()) {
            return false;
        }
        if (UserAssetQuery.containsAsset(item.projectId, item.vccProjectUrl, 2)) {
            return false;
        }
        if (TestAbConfigRouter.getRewardAdShow() == 1) {
            return false;
        }
        return item.isPro == 1;
    }
}
