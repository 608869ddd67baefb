/*
 * Answers, for a storyboard, whether its overlay (group 20) and sticker (group 8) tracks hold pro
 * content: blend modes, filters, locked sticker templates, masks, colour curves, plugins and
 * audio. It also gives template ids for reporting, counts video overlays over time, and builds the
 * view state and replacement effect model when a media file becomes an overlay. The project checks
 * walk each effect of a group by index through ClipUtils and read its sub items. Those scans share
 * findSubItemPaths, which applies isProOverlay to blend modes and FilterUtils to filters. Many
 * public methods only forward to another one and give the same answer.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayDataSource;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.router.user.UserInfo2;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.qrcode.BaseQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.EngineUtils;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.VideoInfoHelper;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QSize;

/**
 * Overlay (group 20) and sticker (group 8) rules: which of their templates are pro, what a
 * project holds of them, and how a media file is placed as an overlay.
 */
public final class CollageUtils {
    public static final int GROUP_STICKER = 8;
    public static final int GROUP_COLLAGE = 20;
    /**
     * Overlays come first in this array, so every scan that walks it visits overlay effects before
     * stickers.
     */
    private static final int[] COLLAGE_GROUPS = {GROUP_COLLAGE, GROUP_STICKER};
    /** Sub items of an overlay: its filter and its blend mode. */
    private static final int SUB_FILTER = 2;
    private static final int SUB_OVERLAY = 15;
    /** A new overlay takes this share of the preview's shorter fit. */
    private static final float OVERLAY_FIT_RATIO = 0.5f;

    private CollageUtils() {
    }

    // ---- pro templates ----

    /**
     * A blend mode that needs pro: one of the VIP overlays, unless restrictions are off, or it is
     * one of the share-unlock overlays and the user has shared with the unlock switch on.
     */
    public static boolean isProOverlay(String path) {
        // With restrictions off nothing counts as pro, and an empty path never does.
        if (TextUtils.isEmpty(path) || RestrictionRouter.INSTANCE.isRestrictionFree()) {
            return false;
        }
        // All three conditions must hold for a shared-unlock path to be let through; this step can
        // only clear a path, never mark one as pro.
        if (OverlayDataSource.getRestrictedPaths().contains(path)
                && EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false)
                && TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.shareUnlockSwitcher) == 1) {
            return false;
        }
        // Otherwise a path is pro only if it is in the preset list, so a restricted path that is
        // not a preset is not pro.
        return OverlayDataSource.getPresetPaths().contains(path);
    }

    /**
     * This method and the two after it return exactly what isProOverlay(path) returns.
     */
    public static boolean requiresPurchase(String path) {
        return isProOverlay(path);
    }

    public static boolean isCollageOverlayPath(String path) {
        return isProOverlay(path);
    }

    public static boolean isSpecialOverlay(String path) {
        return isProOverlay(path);
    }

    /**
     * A sticker template that needs pro: its code is locked for this user.
     */
    public static boolean isCollageTemplate(String templateCode) {
        // The same gate as isProOverlay: with an empty code or restrictions off, no template is
        // locked.
        if (TextUtils.isEmpty(templateCode) || RestrictionRouter.INSTANCE.isRestrictionFree()) {
            return false;
        }
        return TemplateLockChecker.isLockedByGroup(templateCode, null, false);
    }

    // ---- what a project holds ----

    public static boolean hasProOverlay(QStoryboard storyboard) {
        // Looks only at the blend-mode sub item of each overlay and sticker, kept when
        // isProOverlay accepts its path.
        return !findSubItemPaths(storyboard, SUB_OVERLAY, true).isEmpty();
    }

    public static boolean hasCollageOverlay(QStoryboard storyboard) {
        return hasProOverlay(storyboard);
    }

    public static boolean hasProCollageFilter(QStoryboard storyboard) {
        // Looks only at the filter sub item, kept when FilterUtils.requiresPurchase accepts its
        // path.
        return !findSubItemPaths(storyboard, SUB_FILTER, true).isEmpty();
    }

    public static boolean hasCollageFilter(QStoryboard storyboard) {
        return hasProCollageFilter(storyboard);
    }

    public static boolean hasProSticker(QStoryboard storyboard) {
        // Only the sticker track is walked, and the walk stops at the first effect whose template
        // code is locked.
        int count = ClipUtils.getEffectCount(storyboard, GROUP_STICKER);
        for (int i = 0; i < count; i++) {
            if (isCollageTemplate(EffectSubItemUtils.getEffectTemplateCode(ClipUtils.getEffect(storyboard, GROUP_STICKER, i)))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCollageSticker(QStoryboard storyboard) {
        return hasProSticker(storyboard);
    }

    /**
     * Any pro content on the overlay or sticker tracks: blend mode, filter or sticker.
     */
    public static boolean hasProCollage(QStoryboard storyboard) {
        // The checks run in the order blend mode, filter, sticker, and the first true one ends the
        // call.
        return hasProOverlay(storyboard) || hasProCollageFilter(storyboard) || hasProSticker(storyboard);
    }

    public static boolean hasCollageClip(QStoryboard storyboard) {
        return hasProCollage(storyboard);
    }

    /**
     * An overlay or sticker whose mask is on.
     */
    public static boolean hasCollageMask(QStoryboard storyboard) {
        // The first effect found with an enabled mask ends the search, and overlays are searched
        // first.
        for (int group : COLLAGE_GROUPS) {
            int count = ClipUtils.getEffectCount(storyboard, group);
            for (int i = 0; i < count; i++) {
                QEffect effect = ClipUtils.getEffect(storyboard, group, i);
                // A null effect, or a mask property that is not an EffectMaskModel, counts as
                // having no mask.
                Object mask = effect == null ? null : effect.getProperty(EffectEditor.PROP_MASK);
                if (mask instanceof EffectMaskModel && ((EffectMaskModel) mask).maskEnabled) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isCollageCurveEffect(QEffect effect) {
        QKeyFrameColorCurveData data = EffectSubItemUtils.getColorCurveData(effect);
        // A missing curve, an empty value array or a null first value all count as no curve.
        if (data == null || data.values == null || data.values.length == 0 || data.values[0] == null) {
            return false;
        }
        // Only the first value of the curve data is checked; the curve counts when any of its rgb,
        // red, green or blue curves differs from the default.
        QKeyFrameColorCurveData.Value value = data.values[0];
        return EditorClipUtils.isCurveNonDefault(value.rgb) || EditorClipUtils.isCurveNonDefault(value.red)
                || EditorClipUtils.isCurveNonDefault(value.green) || EditorClipUtils.isCurveNonDefault(value.blue);
    }

    public static boolean hasCollageColorCurve(QStoryboard storyboard) {
        return hasCurveEffect(storyboard, GROUP_COLLAGE);
    }

    public static boolean hasOverlayCurve(QStoryboard storyboard) {
        return hasCollageColorCurve(storyboard);
    }

    public static boolean hasStickerColorCurve(QStoryboard storyboard) {
        return hasCurveEffect(storyboard, GROUP_STICKER);
    }

    /**
     * Returns hasStickerColorCurve's answer, so only the sticker track (group 8) is scanned.
     */
    public static boolean hasMainTrackCurve(QStoryboard storyboard) {
        return hasStickerColorCurve(storyboard);
    }

    /**
     * A plugin (sub items 2001 to 3000) on an overlay or a sticker.
     */
    public static boolean hasProPlugin(QStoryboard storyboard) {
        // The joined string is non-empty only when at least one plugin path resolves to a template
        // id, so a plugin with no template info does not count.
        return !TextUtils.isEmpty(getEffectGroupIds(storyboard, COLLAGE_GROUPS, "+"));
    }

    /**
     * Any effect on the given tracks (music 1, sound 4): these count as pro where music is pro.
     */
    public static boolean hasProAudio(QStoryboard storyboard, int[] groups) {
        // Counts through getTrackEffectCount, and the first group with any effect gives true. An
        // empty groups array gives false.
        for (int group : groups) {
            if (ClipUtils.getTrackEffectCount(storyboard, group) > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCollageOfTypes(QStoryboard storyboard, int[] groups) {
        return hasProAudio(storyboard, groups);
    }

    /**
     * Hex ids of the pro blend modes and pro filters on overlays and stickers, each once.
     */
    public static List<String> getProCollageIds(QStoryboard storyboard) {
        List<String> ids = new ArrayList<>();
        // Blend-mode paths come first and filter paths after them, so the ids keep that order.
        List<String> paths = findSubItemPaths(storyboard, SUB_OVERLAY, true);
        paths.addAll(findSubItemPaths(storyboard, SUB_FILTER, true));
        for (String path : paths) {
            String id = Long.toHexString(TemplateService.getInstance().getTemplateID(path));
            // Removes repeats: two overlays that use the same pro blend mode give one id.
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The template ids of the effects of one track, joined by the delimiter.
     */
    public static String getEffectIds(QStoryboard storyboard, int group, String delimiter) {
        List<String> ids = new ArrayList<>();
        int count = ClipUtils.getEffectCount(storyboard, group);
        for (int i = 0; i < count; i++) {
            // Effects whose path is empty or has no template info add nothing, so the list can be
            // shorter than count. A track with no ids gives an empty string.
            addTtid(ids, EffectSubItemUtils.getEffectPath(ClipUtils.getEffect(storyboard, group, i)));
        }
        return TextUtils.join(delimiter, ids);
    }

    /**
     * The template ids of the plugins on the effects of the given tracks, joined by the delimiter.
     */
    public static String getEffectGroupIds(QStoryboard storyboard, int[] groups, String delimiter) {
        List<String> ids = new ArrayList<>();
        for (int group : groups) {
            int count = ClipUtils.getEffectCount(storyboard, group);
            for (int i = 0; i < count; i++) {
                QEffect effect = ClipUtils.getEffect(storyboard, group, i);
                // Only sub items in the range 2001 to 3000 are read. An effect with none of them
                // is skipped.
                QEffect.QEffectSubItemSource[] items = effect == null ? null : effect.getSubItemSourceList(2001, 3000);
                if (items == null) {
                    continue;
                }
                for (QEffect.QEffectSubItemSource item : items) {
                    // Only string sources are looked up. Repeats are kept, unlike in
                    // getProCollageIds.
                    if (item != null && item.m_mediaSource != null && item.m_mediaSource.getSource() instanceof String) {
                        addTtid(ids, (String) item.m_mediaSource.getSource());
                    }
                }
            }
        }
        return TextUtils.join(delimiter, ids);
    }

    // ---- video overlays ----

    /**
     * Whether limit or more video overlays already play somewhere between start and end.
     */
    public static boolean isVideoLimitReached(int start, int end, int limit, QStoryboard storyboard, VeMSize surfaceSize) {
        int count = 0;
        for (EffectDataModel model : EffectQueryUtils.queryEffects(storyboard, GROUP_COLLAGE, surfaceSize)) {
            VeRange range = model.getDestRange();
            // The check treats ranges as half-open, so a range that only touches the window does
            // not count. A video at 1000 with length 500 ends at 1500, and with start 1500 the
            // test 1500 > 1500 fails.
            if (isVideo(model) && range != null && range.getmPosition() < end
                    && range.getmPosition() + range.getmTimeLength() > start) {
                // This counts every video in the window, even if the videos never play at the same
                // time.
                count++;
            }
        }
        // A limit of 0 or less always gives true.
        return count >= limit;
    }

    /**
     * How many video overlays play at time.
     */
    public static int getVideoIndex(int time, QStoryboard storyboard, VeMSize surfaceSize) {
        int count = 0;
        for (EffectDataModel model : EffectQueryUtils.queryEffects(storyboard, GROUP_COLLAGE, surfaceSize)) {
            if (isVideo(model) && model.getDestRange() != null && model.getDestRange().contains(time)) {
                count++;
            }
        }
        return count;
    }

    // ---- media as an overlay ----

    public static boolean isValidFile(String path) {
        return !TextUtils.isEmpty(path) && FileUtils.isFileExisted(path);
    }

    public static boolean isSupportedFile(String path) {
        // The type is worked out from the path and then checked against the supported formats.
        return MediaFileUtils.isSupportedFormat(MediaFileUtils.getFileType(path));
    }

    public static boolean shouldUpdateHover(String path) {
        return isValidFile(path);
    }

    /**
     * The media at path, fitted to half the preview and centred; null when its size can't be
     * read.
     */
    public static ScaleRotateViewState getViewState(String path, QEngine engine, VeMSize surfaceSize) {
        // An empty path, or a surface that is null or has a zero or negative side, gives no state.
        if (TextUtils.isEmpty(path) || surfaceSize == null || surfaceSize.width <= 0 || surfaceSize.height <= 0) {
            return null;
        }
        VeMSize media = getMediaSize(path, engine);
        if (media == null || media.width <= 0 || media.height <= 0) {
            return null;
        }
        // Fits the media inside the surface, then halves that fit. For a 1080x1920 surface and
        // 1920x1080 media, min(0.5625, 1.778) × 0.5 = 0.28125, which gives 540x303.75.
        float scale = Math.min(surfaceSize.width / (float) media.width, surfaceSize.height / (float) media.height)
                * OVERLAY_FIT_RATIO;
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mStylePath = path;
        state.mFrameWidth = media.width;
        state.mFrameHeight = media.height;
        // Centred on the surface at (540, 960) in the example above, with the scaled width and
        // height.
        state.mPosInfo = new StylePositionModel(surfaceSize.width / 2f, surfaceSize.height / 2f,
                media.width * scale, media.height * scale);
        return state;
    }

    /**
     * This method and the next two return exactly what getViewState returns.
     */
    public static ScaleRotateViewState createViewState(String path, QEngine engine, VeMSize surfaceSize) {
        return getViewState(path, engine, surfaceSize);
    }

    public static ScaleRotateViewState computeViewState(String path, QEngine engine, VeMSize surfaceSize) {
        return getViewState(path, engine, surfaceSize);
    }

    public static ScaleRotateViewState createRotateState(String path, QEngine engine, VeMSize surfaceSize) {
        return getViewState(path, engine, surfaceSize);
    }

    /**
     * A copy of effect that shows media instead, with state; keepPlace moves it to the centre of
     * the old effect. A video plays from its start for at most the old length. Null when the
     * effect can't be copied.
     */
    public static EffectDataModel replaceCollage(VeMSize surfaceSize, QStoryboard storyboard, EffectDataModel effect,
                                                 MediaMissionModel media, ScaleRotateViewState state, boolean keepPlace) {
        // A null effect or null media gives no model.
        if (effect == null || media == null) {
            return null;
        }
        EffectDataModel copy;
        try {
            // If the effect can't be cloned the call gives null, so callers must handle a null
            // result even with valid input.
            copy = effect.copy();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        copy.setFilePath(media.getFilePath());
        // the type code of the new file, as the overlay's add gives it
        copy.fileType = media.isVideo() ? 1 : media.getFilePath().toLowerCase().endsWith(".gif") ? 2 : 0;
        // With a null state, the copy keeps the view state it was cloned with.
        if (state != null) {
            ScaleRotateViewState newState = new ScaleRotateViewState(state);
            ScaleRotateViewState old = effect.getScaleRotateViewState();
            // keepPlace moves only the centre; the size still comes from state. If either position
            // is missing, the centre from state stays.
            if (keepPlace && old != null && old.mPosInfo != null && newState.mPosInfo != null) {
                newState.mPosInfo.setmCenterPosX(old.mPosInfo.getmCenterPosX());
                newState.mPosInfo.setmCenterPosY(old.mPosInfo.getmCenterPosY());
            }
            copy.setScaleRotateViewState(newState);
        }
        // Only a video changes the timing; an image or gif keeps the copied ranges.
        if (media.isVideo() && effect.getDestRange() != null) {
            // For an old effect at 3000 with length 5000 and a 2000 ms video, the length is 2000.
            // Source and trim become 0 to 2000, and the destination starts at 3000 with length
            // 2000.
            int length = Math.min(effect.getDestRange().getmTimeLength(), media.getDuration());
            copy.setSrcRange(new VeRange(0, length));
            copy.setTrimRange(new VeRange(0, length));
            copy.setDestRange(new VeRange(effect.getDestRange().getmPosition(), length));
        }
        return copy;
    }

    /**
     * This method and the next one return exactly what replaceCollage returns.
     */
    public static EffectDataModel createCollageEffect(VeMSize surfaceSize, QStoryboard storyboard, EffectDataModel effect,
                                                      MediaMissionModel media, ScaleRotateViewState state, boolean keepPlace) {
        return replaceCollage(surfaceSize, storyboard, effect, media, state, keepPlace);
    }

    public static EffectDataModel buildEffectModel(VeMSize surfaceSize, QStoryboard storyboard, EffectDataModel effect,
                                                   MediaMissionModel media, ScaleRotateViewState state, boolean keepPlace) {
        return replaceCollage(surfaceSize, storyboard, effect, media, state, keepPlace);
    }

    /**
     * The fields every shared QR-code model carries: the signed-in user's name.
     */
    public static void fillCommonInfo(BaseQRcodeModel model) {
        // With no one signed in, or no user info, the model is left as it is.
        UserInfo2 user = UserRouter.hasLogin() ? UserRouter.getUserInfo() : null;
        if (user != null) {
            model.setUserName(user.nickname);
        }
    }

    // ---- helpers ----

    /**
     * Source paths of the given sub item on overlays and stickers; with proOnly, those that need
     * pro (a VIP blend mode, or a filter that must be bought).
     */
    private static List<String> findSubItemPaths(QStoryboard storyboard, int subType, boolean proOnly) {
        List<String> paths = new ArrayList<>();
        for (int group : COLLAGE_GROUPS) {
            int count = ClipUtils.getEffectCount(storyboard, group);
            for (int i = 0; i < count; i++) {
                QEffect effect = ClipUtils.getEffect(storyboard, group, i);
                // Reads the sub item at time 0 only, one per effect. A missing item or a
                // non-string source is skipped.
                QEffect.QEffectSubItemSource item = effect == null ? null : effect.getSubItemSource(subType, 0.0f);
                Object source = item == null || item.m_mediaSource == null ? null : item.m_mediaSource.getSource();
                if (!(source instanceof String)) {
                    continue;
                }
                String path = (String) source;
                // Any subType other than the blend mode is judged by the filter purchase rule.
                boolean pro = subType == SUB_OVERLAY ? isProOverlay(path) : FilterUtils.requiresPurchase(path);
                if (!proOnly || pro) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    private static boolean hasCurveEffect(QStoryboard storyboard, int group) {
        int count = ClipUtils.getEffectCount(storyboard, group);
        for (int i = 0; i < count; i++) {
            // Stops at the first effect on the track with a non-default curve.
            if (isCollageCurveEffect(ClipUtils.getEffect(storyboard, group, i))) {
                return true;
            }
        }
        return false;
    }

    private static void addTtid(List<String> ids, String path) {
        // An empty path, no template info or an empty id adds nothing.
        XytInfo info = TextUtils.isEmpty(path) ? null : TemplateManager.getXytInfoByPath(path);
        if (info != null && !TextUtils.isEmpty(info.ttidHexStr)) {
            ids.add(info.ttidHexStr);
        }
    }

    private static boolean isVideo(EffectDataModel model) {
        return MediaFileUtils.getFileType(model.getFilePath()) == MediaFileUtils.TYPE_VIDEO;
    }

    private static VeMSize getMediaSize(String path, QEngine engine) {
        if (MediaFileUtils.getFileType(path) == MediaFileUtils.TYPE_VIDEO) {
            // Videos are measured through the engine's video info.
            return VideoInfoHelper.getVeMSize(engine, path);
        }
        if (path.endsWith(".xyt")) {
            // a sticker is a template: its frame as the engine places it, asked as the frame renderers ask
            QStyle.QAnimatedFrameTemplateInfo info = EngineUtils.getAnimatedFrameInfo(engine, path, new QSize(480, 480));
            // The size is the template's default region, right minus left and bottom minus top. A
            // null info gives null.
            return info == null ? null : new VeMSize(info.defaultRegion.right - info.defaultRegion.left,
                    info.defaultRegion.bottom - info.defaultRegion.top);
        }
        // Decodes only the bounds, so no pixels are loaded. When the file can't be decoded
        // BitmapFactory leaves the sizes at -1, and getViewState then rejects them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new VeMSize(options.outWidth, options.outHeight);
    }
}
