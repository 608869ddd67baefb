package com.dordeno.vivacut.editor.framework;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.repository.TemplateLockRepository;
import com.dordeno.vivacut.router.iap.IapRouter;

/** The editor's pro and template-lock questions, asked by the panels that show pro material. */
public final class EditorUtils {

    private EditorUtils() {
    }

    public static boolean isProUser() {
        return IapRouter.isProUser();
    }

    /** Pro badges, the pro-try mark and the pro banner show only to users who have not paid. */
    public static boolean shouldShowProTry() {
        return !isProUser();
    }

    public static boolean isHoverEnabled() {
        return !isProUser();
    }

    public static boolean isRefreshEnabled() {
        return !isProUser();
    }

    /** A template whose code the lock records mark as to be bought (or unlocked by an ad). */
    public static boolean isLockedTemplateCode(String templateCode) {
        TemplateLockRepository lockRepo = TemplateDbManager.getInstance().getTemplateLockRepository();
        return lockRepo != null && lockRepo.isPurchaseRequired(templateCode);
    }

    public static boolean isLockedTemplate(String templateCode, String groupCode) {
        return isLockedTemplateCode(templateCode);
    }

    /** A sub item's source counts when it names a file that is there. */
    public static boolean isSupportedPath(String path) {
        return FileUtils.isFileExisted(path);
    }
}
