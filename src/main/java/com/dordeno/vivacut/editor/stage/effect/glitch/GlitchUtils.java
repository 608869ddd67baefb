/*
 * Decides whether a storyboard uses a template that counts as glitch: one that TemplateLockChecker
 * reports as group-locked, or, while offline, one of the built-in asset paths. isGlitchTemplate
 * makes the per-path decision. hasGlitchEffect combines a scan of the type-6 effect list with a
 * scan of sub-item sources on three other track types, and getGlitchTemplateCodes collects ttid
 * hex strings from the same type-6 scan. isGlitchTemplateCode performs a similar check starting
 * from a template code instead of a path.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.alibaba.android.arouter.utils.TextUtils;
import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.ProjectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.keyframe.ProjectMgr;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

public final class GlitchUtils {
    public static final GlitchUtils instance = new GlitchUtils();

    /**
     * These built-in asset paths count as glitch whenever the device is offline, without any lock
     * check.
     */
    private static final ArrayList<String> templateUrls = new ArrayList<>();

    static {
        templateUrls.add("assets_android://xiaoying/imageeffect/0x060000000000011C.xyt");
        templateUrls.add("assets_android://xiaoying/imageeffect/0x060000000000011E.xyt");
        templateUrls.add("assets_android://xiaoying/imageeffect/0x0600000000000121.xyt");
        templateUrls.add("assets_android://xiaoying/imageeffect/0x0600000000000113.xyt");
        templateUrls.add("assets_android://xiaoying/imageeffect/0x0600000000000117.xyt");
        templateUrls.add("assets_android://xiaoying/imageeffect/0x0600000000000118.xyt");
    }


    private GlitchUtils() {

    }

    /**
     * The effect list is scanned first, and the sub-item scan runs only if that finds nothing.
     */
    public static final boolean hasGlitchEffect(QStoryboard qStoryboard) {
        if (instance.hasGlitchInEffectList(qStoryboard)) {
            return true;
        } else if (hasGlitchSubItem(qStoryboard)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasGlitchInEffectList(QStoryboard qStoryboard) {
        if (qStoryboard == null) {
            return false;
        }
        // Only effects of track type 6 are scanned here, and a count of zero or less returns false
        // without looping.
        int count = ClipUtils.getEffectCount(qStoryboard, 6);
        if (count <= 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            QEffect qEffect = ClipUtils.getEffect(qStoryboard, 6, i);
            if (qEffect != null) {
                String filePath = EffectSubItemUtils.getEffectPath(qEffect);
                if (isGlitchTemplate(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final boolean hasGlitchSubItem(QStoryboard qStoryboard) {
        if (qStoryboard == null) {
            return false;
        }
        // Each listed track type is scanned in turn, skipping types with no effects, and the first
        // matching source ends the whole scan.
        int[] trackTypes = {20, 8, 3};
        for (int trackType : trackTypes) {
            int count = ClipUtils.getEffectCount(qStoryboard, trackType);
            if (count <= 0) {
                continue;
            }
            for (int i = 0; i < count; i++) {
                QEffect qEffect = ClipUtils.getEffect(qStoryboard, trackType, i);
                if (qEffect == null) {
                    continue;
                }
                // Sub-item sources are requested for the range 1000 to 2000. A null or empty
                // result skips that effect.
                QEffect.QEffectSubItemSource[] subItemSourceList = qEffect.getSubItemSourceList(1000, 2000);
                if (subItemSourceList == null || subItemSourceList.length == 0) {
                    continue;
                }
                for (QEffect.QEffectSubItemSource qEffectSubItemSource : subItemSourceList) {
                    if (qEffectSubItemSource == null) {
                        continue;
                    }
                    // The source path is taken from the media source's toString and checked like a
                    // top-level effect path.
                    String filePath = qEffectSubItemSource.m_mediaSource.getSource().toString();
                    if (isGlitchTemplate(filePath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static final boolean isGlitchTemplate(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // A restriction-free state returns false even for the built-in asset paths.
        if (RestrictionRouter.INSTANCE.isRestrictionFree()) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(false) && templateUrls.contains(filePath)) {
            return true;
        }
        XytInfo xytInfo = TemplateManager.getXytInfoByPath(filePath);
        if (xytInfo != null) {
            EngineState projectMgr = ProjectMgr.getInstance();
            ProjectItem projectItem = projectMgr.getCurrentProjectItem();
            // With no current project or project data, a known template still returns false.
            if (projectItem != null && projectItem.mProjectDataItem != null) {
                String str = projectItem.mProjectDataItem.strExtra;
                // The project's extra string supplies the pro fx flag that is passed to the group
                // lock check.
                boolean proFxFlag = ProjectPropertyUtils.getExtraFlag(str, "prj_pro_fx_flag");
                return TemplateLockChecker.isLockedByGroup(xytInfo.ttidHexStr, null, proFxFlag);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns a new mutable list that is empty for a null storyboard or no effects. Codes are
     * added in effect order, and a template used twice appears twice. A path whose template lookup
     * fails is skipped even if it passed isGlitchTemplate.
     */
    public static final List<String> getGlitchTemplateCodes(QStoryboard qStoryboard) {
        ArrayList templateCodeList = new ArrayList();
        if (qStoryboard == null) {
            return templateCodeList;
        }
        int count = ClipUtils.getEffectCount(qStoryboard, 6);
        if (count <= 0) {
            return templateCodeList;
        }
        for (int i = 0; i < count; i++) {
            QEffect qEffect = ClipUtils.getEffect(qStoryboard, 6, i);
            if (qEffect != null) {
                String filePath = EffectSubItemUtils.getEffectPath(qEffect);
                if (isGlitchTemplate(filePath)) {
                    XytInfo xytInfo = TemplateManager.getXytInfoByPath(filePath);
                    if (xytInfo != null) {
                        templateCodeList.add(xytInfo.ttidHexStr);
                    }
                }
            }
        }
        return templateCodeList;
    }

    public static final boolean isGlitchTemplateCode(String templateCode) {
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }
        // The code is decoded to a long and looked up by ttid rather than by path.
        XytInfo xytInfo = TemplateManager.getXytInfoByTtid(NumberUtils.decodeLong(templateCode));
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(false);
        // Unlike isGlitchTemplate, this check ignores the restriction-free state and passes a
        // false flag instead of the project's pro fx flag.
        if (xytInfo != null && !isNetworkConnected && templateUrls.contains(xytInfo.filePath)) {
            return true;
        }
        if (xytInfo != null) {
            return TemplateLockChecker.isLockedByGroup(xytInfo.ttidHexStr, null, false);
        }
        return false;
    }
}
