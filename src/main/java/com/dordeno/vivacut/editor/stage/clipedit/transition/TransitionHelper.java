/*
 * Decides whether a transition template needs a purchase, and sorts installed transitions into
 * cached lists by lock state. requiresPurchase is the central check: it weighs network state, a
 * restriction switch, hard-coded free lists, user type, a share-unlock preference and the
 * project's pro flag, then defers to TemplateLockChecker. isTemplateLocked maps a hex ttid to its
 * installed file and calls requiresPurchase, and loadTransitionLists uses it to fill the normal
 * and pro lists that the two getters load on demand. The storyboard methods walk each clip's
 * transition path to report purchase need, collected ttids or joined stored properties. All state
 * is static and shared by every caller.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.repository.TemplateInfoRepository;
import com.dordeno.mobile.platform.template.db.repository.TemplateLockRepository;
import com.dordeno.vivacut.editor.prefs.EditorPrefs;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.ProjectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

public class TransitionHelper {
    /**
     * Filled only by loadTransitionLists, which clears and rebuilds both lists on each load, so
     * entries keep the lock state they had when last loaded.
     */
    private static ArrayList<String> normalTransitionPaths = new ArrayList<>();
    /**
     * Asset paths filled by the static block; read only by requiresPurchase, and only when no
     * network is available.
     */
    private static ArrayList<String> freeTransitionPaths = new ArrayList<>();
    /**
     * Hex ttid strings; in requiresPurchase a match forces a purchase when the editor service
     * reports a non-organic user.
     */
    private static final String[] freeTtidHexCodes = {"0x030060000000002F", "0x030060000000001D",
            "0x030000000000013C", "0x0300000000000136",
            "0x0300000000000137", "0x0300000000000132"};

    /**
     * Filled by loadTransitionLists with the transitions that isTemplateLocked reports as locked.
     */
    private static ArrayList<String> proTransitionPaths = new ArrayList<>();
    /**
     * Decoded ttids that loadTransitionLists leaves out of both the normal and the pro list.
     */
    private static ArrayList<Long> excludedTtidLongs = new ArrayList<>();
    /**
     * Decoded ttids that isInFreeList accepts at once, without asking the lock repository.
     */
    private static ArrayList<Long> freeTtidLongs = new ArrayList<>();

    static {
        // These lists are filled once when the class loads, and nothing else adds to them later.
        excludedTtidLongs.add(216172782113784100L);
        excludedTtidLongs.add(216172782113784099L);
        excludedTtidLongs.add(216172782113784098L);
        excludedTtidLongs.add(216172782113784110L);
        excludedTtidLongs.add(216172782113784109L);
        excludedTtidLongs.add(216172782113784108L);
        excludedTtidLongs.add(216172782113784107L);
        excludedTtidLongs.add(216172782113784105L);
        excludedTtidLongs.add(216172782113784106L);
        excludedTtidLongs.add(216172782113784103L);
        excludedTtidLongs.add(216172782113784104L);
        excludedTtidLongs.add(216172782113784101L);
        excludedTtidLongs.add(216172782113784102L);
        excludedTtidLongs.add(216172782113784112L);
        excludedTtidLongs.add(216172782113784111L);
        excludedTtidLongs.add(216172782113783808L);

        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300000000000131.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300000000000133.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300000000000134.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300000000000135.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300000000000138.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300000000000139.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030000000000013A.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030000000000013B.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300600000000010.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300600000000011.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300600000000012.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300600000000013.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300600000000018.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x0300600000000019.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000001A.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000001B.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000001C.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000002A.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000002B.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000002C.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000002D.xyt");
        freeTransitionPaths.add("assets_android://xiaoying/transition/0x030060000000002E.xyt");
        freeTtidLongs.add(216172782113784114L);
        freeTtidLongs.add(216172782113784119L);
        freeTtidLongs.add(216172782113784118L);
        freeTtidLongs.add(216172782113784123L);
    }

    /**
     * Checks run in order and the first match wins. An empty path gives false. Offline with a
     * listed free path gives true. A restriction-free state gives false. An unknown template gives
     * false. A listed hex code for a non-organic user gives true. A share-unlockable template
     * after sharing gives false. Any other template goes to the lock checker.
     */
    public static boolean requiresPurchase(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // This runs before the restriction check, so it applies even when restrictions are off.
        if(!NetworkUtils.isNetworkAvailable(false) && freeTransitionPaths.contains(filePath)) {
            return Boolean.TRUE;
        }
        if (RestrictionRouter.INSTANCE.isRestrictionFree()) {
            return Boolean.FALSE;
        }
        // Returning false here means a path with no installed template info is never treated as
        // paid.
        XytInfo xytInfo = TemplateManager.getXytInfoByPath(filePath);
        if (null == xytInfo) {
            return Boolean.FALSE;
        }
        String ttidHex = xytInfo.ttidHexStr;
        IEditorService editorService = ServiceLocator.getService(IEditorService.class);
        // A missing editor service counts as an organic user, so the hex-code rule below is
        // skipped.
        boolean isNoneOrganicUser = editorService != null ? editorService.getIsNoneOrganicUser() : false;
        if (!TextUtils.isEmpty(ttidHex) && Arrays.asList(freeTtidHexCodes).contains(ttidHex) && isNoneOrganicUser) {
            return Boolean.TRUE;
        }
        // 可分享解锁的转场，分享过模板后不需要付费使用
        if (isInFreeList(ttidHex)) {
            // The share preference is read only for templates that pass isInFreeList; if it is not
            // set, the checks go on.
            boolean hasShared = EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false);
            if (hasShared) {
                return Boolean.FALSE;
            }
        }
        // The project's pro-transition flag is read from the current project's extra string and
        // stays false when there is no project or project data.
        ProjectItem mProject = EngineState.getInstance().getCurrentProjectItem();
        boolean useProTransition = false;
        if (mProject != null && mProject.mProjectDataItem != null) {
            useProTransition = ProjectPropertyUtils.getBooleanFlag(mProject.mProjectDataItem.strExtra, "prj_pro_transition_flag");
        }

        // The group argument is passed as null, so the result depends only on the ttid and the
        // project flag.
        return TemplateLockChecker.isLockedByGroup(xytInfo.ttidHexStr, null, useProTransition);
    }

    /**
     * This gives true only when the ttid is non-empty and the share-unlock AB switch is non-zero.
     * A decoded ttid in freeTtidLongs passes at once. Any other ttid passes when the lock
     * repository marks it purchase-required. A missing repository gives false.
     */
    public static boolean isInFreeList(String ttidHex) {
        if(!TextUtils.isEmpty(ttidHex) && TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.shareUnlockSwitcher) != 0) {
            long ttidLong = NumberUtils.decodeLong(ttidHex);
            if (freeTtidLongs.contains(ttidLong)) {
                return Boolean.TRUE;
            } else {
                TemplateLockRepository lockRepository = TemplateDbManager.getInstance().getLockRepository();
                if(null == lockRepository) {
                    return Boolean.FALSE;
                }
                return lockRepository.isPurchaseRequired(ttidHex);
            }
        }
        return false;
    }

    /**
     * Clips are walked in two passes: first the non-empty transition paths that fail isInFreeList
     * are collected, then the method returns true on the first one that requires a purchase. A
     * null storyboard or one with no clips gives false.
     */
    public static boolean hasProTransition(QStoryboard qStoryboard) {
        if (null == qStoryboard) {
            return Boolean.FALSE;
        }
        int totalCount = qStoryboard.getClipCount();
        ArrayList<String> transitionFilePathList = new ArrayList<>();
        for (int i = 0; i < totalCount; i++) {
            String transitionFilePath = ClipUtils.getTransitionPath(qStoryboard, i);
            if(!TextUtils.isEmpty(transitionFilePath) && !isInFreeList(transitionFilePath)) {
                transitionFilePathList.add(transitionFilePath);
            }
        }

        for(String transitionFilePath : transitionFilePathList) {
            if(TransitionHelper.requiresPurchase(transitionFilePath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The decorator follows each ttid except the one taken from the last clip index. Clips with no
     * transition or no template info add nothing. For example, three clips with transitions A, B
     * and C and decorator "," give "A,B,C".
     */
    public static String joinTtidHexStr(QStoryboard qStoryboard, String decorator) {
        if (null == qStoryboard) {
            return "";
        }
        int totalCount = qStoryboard.getClipCount();
        StringBuilder ttidHexBuilder = new StringBuilder();
        for (int i = 0; i < totalCount; i++) {
            String transitionFilePath = ClipUtils.getTransitionPath(qStoryboard, i);
            if(!TextUtils.isEmpty(transitionFilePath)) {
                XytInfo xytInfo = TemplateManager.getXytInfoByPath(transitionFilePath);
                if(null != xytInfo) {
                    ttidHexBuilder.append(xytInfo.ttidHexStr);
                    if(i != totalCount - 1) {
                        ttidHexBuilder.append(decorator);
                    }
                }
            }
        }
        return ttidHexBuilder.toString();
    }

    /**
     * Each clip's property value is used as a key into EditorPrefs, and the non-empty stored
     * values are joined. The decorator goes only between values because it is added only once the
     * builder is non-empty. For example, stored values "x", "" and "y" give "x,y".
     */
    public static String joinPropertyStrings(QStoryboard qStoryboard, String decorator) {
        if (null == qStoryboard) {
            return "";
        }
        int totalCount = qStoryboard.getClipCount();
        StringBuilder propertyBuilder = new StringBuilder();
        for (int i = 0; i < totalCount; i++) {
            String propertyKey = (String) ClipUtils.getClip(qStoryboard, i).getProperty(12348);
            if(!TextUtils.isEmpty(propertyKey)) {
                String property = EditorPrefs.getString(propertyKey, "");
                if (!TextUtils.isEmpty(property)) {
                    if (propertyBuilder.length() > 0) {
                        propertyBuilder.append(decorator);
                    }
                    propertyBuilder.append(property);
                }
            }
        }
        return propertyBuilder.toString();
    }

    /**
     * Paths are filtered as in hasProTransition, then each one is mapped to its ttid hex string.
     * Paths with no template info are dropped, and a null storyboard gives an empty list.
     */
    public static ArrayList<String> getClipTtidList(QStoryboard qStoryboard) {
        ArrayList<String> result = new ArrayList<>();
        if (null == qStoryboard) {
            return result;
        }
        ArrayList<String> paths = new ArrayList<>();
        int totalCount = qStoryboard.getClipCount();
        for (int i = 0; i < totalCount; i++) {
            String path = ClipUtils.getTransitionPath(qStoryboard, i);
            if(!TextUtils.isEmpty(path) && !isInFreeList(path)) {
                paths.add(path);
            }
        }
        for(String path : paths) {
            XytInfo xytInfo = TemplateManager.getXytInfoByPath(path);
            if(null != xytInfo) {
                String ttid = xytInfo.ttidHexStr;
                result.add(ttid);
            }
        }
        return result;
    }


    /**
     * The list is loaded only when it is empty, and a load rebuilds both lists. The shared static
     * list itself is returned, so callers see later reloads of the same object.
     */
    public static ArrayList<String> getNormalTransitionPaths() {
        if (normalTransitionPaths.isEmpty()) {
            loadTransitionLists();
        }
        return normalTransitionPaths;
    }

    /**
     * When no transition is locked, this list stays empty and each call reloads both lists.
     */
    public static ArrayList<String> getProTransitionPaths() {
        if (proTransitionPaths.isEmpty()) {
            loadTransitionLists();
        }
        return proTransitionPaths;
    }

    /**
     * Only XytInfo entries with templateType 3 that are not in excludedTtidLongs are considered.
     * When the database has transition-category records, only entries whose ttid hex matches a
     * record's templateCode are kept. Otherwise every remaining entry is kept. Lock state comes
     * from isTemplateLocked and so from requiresPurchase, which means network state and
     * preferences at load time decide which list a path goes into.
     */
    private static void loadTransitionLists() {
        normalTransitionPaths.clear();
        proTransitionPaths.clear();
        HashMap<Long, XytInfo> infoList = TemplateManager.getAllXytInfos();
        String category = TemplateCategory.TRANSITION.getValue();
        TemplateInfoRepository templateInfoDao = TemplateDbManager.getInstance().getInfoRepository();
        List<QETemplateInfo> templateInfos = null;
        // A missing repository leaves templateInfos null, which leads to the unfiltered branch
        // below.
        if(templateInfoDao != null) {
            templateInfos = templateInfoDao.listByCategory(category);
        }
        for (XytInfo xytInfo : infoList.values()) {
            if (xytInfo.templateType == 3 &&
                    !excludedTtidLongs.contains(xytInfo.ttidLong)) {
                // An empty or missing record list means no filtering, not an empty result.
                if(null != templateInfos && !templateInfos.isEmpty()) {
                    if (containsTemplateCode(xytInfo.ttidHexStr, templateInfos)) {
                        if (isTemplateLocked(xytInfo.ttidHexStr)) {
                            proTransitionPaths.add(xytInfo.filePath);
                        } else {
                            normalTransitionPaths.add(xytInfo.filePath);
                        }
                    }
                } else {
                    if (isTemplateLocked(xytInfo.ttidHexStr)) {
                        proTransitionPaths.add(xytInfo.filePath);
                    } else {
                        normalTransitionPaths.add(xytInfo.filePath);
                    }
                }
            }
        }
    }

    /**
     * Linear scan using exact, case-sensitive equality between ttidHex and each templateCode.
     */
    private static boolean containsTemplateCode(String ttidHex, List<QETemplateInfo> templateInfos) {
        for(QETemplateInfo templateInfo : templateInfos) {
            if(ttidHex.equals(templateInfo.templateCode)) {
                return true;
            }
        }
        return false;
    }


    /**
     * An empty ttid gives false. An installed template is judged by requiresPurchase on its file
     * path. A template that is not installed is judged by the lock repository's login requirement,
     * and gives false if there is no repository.
     */
    public static boolean isTemplateLocked(String ttidHex) {
        if (TextUtils.isEmpty(ttidHex)) {
            return false;
        }
        XytInfo xytInfo = TemplateManager.getXytInfoByTtid(NumberUtils.decodeLong(ttidHex));
        if (null != xytInfo) {
            return requiresPurchase(xytInfo.filePath);
        }
        TemplateLockRepository lockRepository = TemplateDbManager.getInstance().getLockRepository();
        if(null == lockRepository) {
            return false;
        }
        return lockRepository.isLoginRequired(ttidHex);
    }
}
