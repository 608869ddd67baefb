/*
 * Static helpers that decide whether filter templates require purchase and that collect template
 * ids from a storyboard's clips. requiresPurchase is the core check, and hasRestrictedClip applies
 * it to each clip path. getTemplateHexIds and joinTemplateIds walk the clips the same way,
 * skipping null clips, and turn matching paths into hex ids: the first gives a deduplicated list,
 * the second a delimited string. A null storyboard gives false, an empty list or an empty string.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupManager;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class FilterUtils {
    public static boolean hasRestrictedClip(QStoryboard storyboard) {
        if (null == storyboard) {
            return false;
        }

        // A zero or negative count returns false without touching any clip.
        int clipCount = ClipUtils.getClipCount(storyboard);
        if (clipCount <= 0) {
            return false;
        }

        for (int i = 0; i < clipCount; i++) {
            QClip clip = ClipUtils.getClip(storyboard, i);
            if (null == clip) {
                continue;
            }
            String clipPath = ClipUtils.getClipPath(clip);
            // Returns at the first clip whose path requires purchase, so any later clips are not
            // checked.
            if (requiresPurchase(clipPath)) return true;
        }
        return false;
    }

    /**
     * The checks run in order and the first match decides. An empty path, a free-use path once the
     * share preference is set, or a restriction-free state give false. Offline, a path in the
     * filter group's id list gives true. A path without XytInfo gives false, and any other path
     * falls to the group lock check on its hex ttid.
     */
    public static boolean requiresPurchase(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return false;
        }
        if (isInFreeUseList(templatePath) && EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false)) {
            return false;
        }
        if (RestrictionRouter.INSTANCE.isRestrictionFree()) {
            return false;
        }
        List<String> hex = FilterGroupManager.getInstance().getTemplateIds();
        if (!NetworkUtils.isNetworkConnected(false) && hex.contains(templatePath)) {
            return true;
        }

        XytInfo info = TemplateManager.getXytInfoByPath(templatePath);
        if (null == info) {
            return false;
        }

        return TemplateLockChecker.isLockedByGroup(info.ttidHexStr, null, false);
    }

    public static boolean isInFreeUseList(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return false;
        }
        // A switch value of 0 turns the free-use list off, so every path gives false.
        if (TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.shareUnlockSwitcher) == 0) {
            return false;
        }
        List<String> ids = FilterGroupManager.getInstance().getFreeUseIds();
        return ids.contains(templatePath);
    }

    /**
     * Compares each clip path with every id in the filter group list, giving clips times ids
     * comparisons. The contains check keeps each hex id once, in order of first appearance; for
     * example, two clips using the same template path give a single entry.
     */
    public static List<String> getTemplateHexIds(QStoryboard storyboard) {
        List<String> hex = new ArrayList<>();
        if (null == storyboard) {
            return hex;
        }

        int clipCount = ClipUtils.getClipCount(storyboard);
        if (clipCount <= 0) {
            return hex;
        }

        List<String> templatePaths = FilterGroupManager.getInstance().getTemplateIds();
        for (int i = 0; i < clipCount; i++) {
            QClip clip = ClipUtils.getClip(storyboard, i);
            if (null == clip) {
                continue;
            }
            String clipPath = ClipUtils.getClipPath(clip);
            for (String templatePath : templatePaths) {
                if (TextUtils.isEmpty(templatePath)) {
                    continue;
                }
                if (templatePath.equals(clipPath)) {
                    // The template id is converted to lower-case hex without leading zeros by
                    // Long.toHexString.
                    String hexId = Long.toHexString(TemplateService.getInstance().getTemplateID(templatePath));
                    if (!hex.contains(hexId)) {
                        hex.add(hexId);
                    }
                }
            }
        }

        return hex;
    }

    /**
     * Clips that are null, have an empty path or have no XytInfo add nothing. For example, three
     * clips with ttids a, b and c and the delimiter "," give "a,b,c".
     */
    public static String joinTemplateIds(QStoryboard storyboard, String delimiter) {
        if (null == storyboard) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        int clipCount = storyboard.getClipCount();
        for (int index = 0; index < clipCount; index++) {
            QClip clip = storyboard.getClip(index);
            if (null == clip) {
                continue;
            }
            String clipPath = ClipUtils.getClipPath(clip);
            if (TextUtils.isEmpty(clipPath)) {
                continue;
            }
            XytInfo info = TemplateManager.getXytInfoByPath(clipPath);
            if (null == info) {
                continue;
            }
            ids.append(info.ttidHexStr);
            // The delimiter is tied to the clip's index, not to whether a later id is appended, so
            // it is left out only after the clip at the last index.
            if (index != clipCount - 1) {
                ids.append(delimiter);
            }
        }
        return ids.toString();
    }
}
