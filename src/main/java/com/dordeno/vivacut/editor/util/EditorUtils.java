/*
 * Static helpers for the editor: testing whether a storyboard holds anything, debouncing clicks,
 * naming freeze-frame images, building clip cache entries from picked media, rounding,
 * reformatting timestamps and sizing margins from the screen width. The clip helpers build on each
 * other. fillClipFromMission and fillSpecFromMission set file, trim, source range and crop on a
 * new or given entry. cloneClipFromMission and copyClipSpec first copy an existing entry and then
 * lay those fields over it. The only shared state is the last accepted click time that isFastClick
 * uses.
 */
package com.dordeno.vivacut.editor.util;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimensionUtils;
import com.dordeno.vivacut.editor.crop.VideoSpecConverter;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.storage.GalleryStorage;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.VideoSpec;
import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.utils.FileTypeUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.editor.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.editor.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.editor.EffectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.editor.VideoInfoUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/**
 * @Description : 编辑相关工具函数
 * 1.增加编辑相关工具函数，若未分类可先往这个工具类添加。
 */
public class EditorUtils {

    /**
     * 判断当前工程数据是否为空
     */
    public static boolean isStoryboardEmpty(QStoryboard streamingStoryBoard) {
        // A missing storyboard counts as empty; otherwise the storyboard is empty only when it has
        // no clips, no other content and no effects, checked in that order.
        if (streamingStoryBoard == null) {
            return true;
        }
        if (ClipUtils.getClipCount(streamingStoryBoard) > 0) {
            return false;
        }
        if (ClipUtils.hasContent(streamingStoryBoard)) {
            return false;
        }
        if (EffectPropertyUtils.hasEffects(streamingStoryBoard)) {
            return false;
        }
        return true;
    }

    /**
     * Shared by every caller of isFastClick, so a click on one control can suppress a click on
     * another within the interval.
     */
    private static long lastClickTime = 0;

    public static boolean isRapidClick() {
        return isFastClick(500);
    }

    /**
     * Returns true when the last accepted click was under interval milliseconds ago. A rejected
     * click does not move lastClickTime, so the window is measured from the last accepted one.
     * Example with 500: clicks at 1000, 1300 and 1600 ms give false, true, false. Math.abs also
     * treats a clock set back within the interval as a fast click.
     */
    public static boolean isFastClick(int interval) {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < interval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static String buildFreezeFileName() {
        String destPath;
        Date date = new Date();
        // The quoted word is literal text, and Locale.US keeps the digits ASCII; because the stamp
        // only goes down to seconds, two calls in the same second give the same path.
        String timeStampFormat = "'Freeze'_yyyyMMdd_HHmmss";
        SimpleDateFormat fmt = new SimpleDateFormat(timeStampFormat, Locale.US);
        destPath = GalleryStorage.getSaveDir()
                + fmt.format(date) + ".png";
        return destPath;
    }

    /**
     * 为剪辑应用裁剪区域
     */
    public static void applyCropForClip(QStoryboard streamingStoryBoard, ClipCacheEntry clip, QEngine engine, String orgPath) {
        // The clip's crop is left untouched when any input is missing, when the clip has no size
        // in the storyboard, or when the source frame reports a zero width or height.
        if (clip != null && streamingStoryBoard != null) {
            if (TextUtils.isEmpty(orgPath) || engine == null) {
                return;
            }
            VeMSize crop = ClipPropertyUtils.getClipSize(streamingStoryBoard.getClip(clip.getClipIndex()));
            if (crop == null) {
                return;
            }
            VideoInfo videoInfo = VideoInfoUtils.getVideoInfo(engine, orgPath);
            if (videoInfo.frameHeight == 0 || videoInfo.frameWidth == 0) {
                return;
            }
            // Fits a crop rectangle for the clip's width and height inside the source frame and
            // stores its four edges on the clip.
            QRect qRect = ClipPropertyUtils.calcCropRect(videoInfo.frameWidth, videoInfo.frameHeight, crop.width, crop.height);
            clip.setCrop(new VideoSpec(qRect.left, qRect.top, qRect.right, qRect.bottom, 0));
        }
    }


    /**
     * 将媒体任务转换为剪辑缓存对象
     *
     * @param mission 媒体任务模型
     * @param clip    剪辑缓存（可为空）
     * @return 填充后的剪辑缓存
     */
    public static ClipCacheEntry fillClipFromMission(MediaMissionModel mission, ClipCacheEntry clip) {
        // mission must not be null; a null clip gives a new entry, while a given entry is changed
        // in place and returned.
        if (clip == null) {
            clip = new ClipCacheEntry();
        }
        clip.setClipFilePath(mission.getFilePath());
        clip.setIsVideo(mission.isVideo());
        clip.setRotation(mission.getRotation());
        GRange trimRange = mission.getRangeInFile();
        // Without a range in the file, the trim covers the whole duration starting at zero.
        if (trimRange != null) {
            clip.setTrimStart(trimRange.getPosition());
            clip.setTrimLength(trimRange.getLength());
        } else {
            clip.setTrimStart(0);
            clip.setTrimLength((int) mission.getDuration());
        }
        // 设置源文件裁剪范围
        clip.setSrcStart(0);
        clip.setSrcLength((int) mission.getDuration());
        com.dordeno.vivacut.router.editor.mode.VideoSpec videoSpec = mission.getVideoSpec();
        if (videoSpec != null && !videoSpec.isEmpty()) {
            VideoSpec spec = VideoSpecConverter.toEditorSpec(videoSpec, null);
            clip.setCrop(spec);
        } else {
            // Cleared explicitly so that a reused entry does not keep an earlier crop.
            clip.setCrop(null);
        }
        return clip;
    }


    /**
     * The clip that a picked media file enters the storyboard as: the same file, trim, source
     * range and crop as fillClipFromMission gives.
     */
    public static ClipCacheEntry fillSpecFromMission(MediaMissionModel mission, ClipCacheEntry spec) {
        if (spec == null) {
            spec = new ClipCacheEntry();
        }
        spec.setFilePath(mission.getFilePath());
        spec.setVideo(mission.isVideo());
        GRange trimRange = mission.getRangeInFile();
        spec.setTrimStart(trimRange != null ? trimRange.getPosition() : 0);
        spec.setTrimLength(trimRange != null ? trimRange.getLength() : (int) mission.getDuration());
        spec.setSrcStart(0);
        spec.setSrcLength((int) mission.getDuration());
        com.dordeno.vivacut.router.editor.mode.VideoSpec videoSpec = mission.getVideoSpec();
        spec.setCrop(videoSpec != null && !videoSpec.isEmpty() ? VideoSpecConverter.toEditorSpec(videoSpec, null) : null);
        return spec;
    }

    /**
     * The clip that replaces raw with a picked media file: raw's settings with the file's, not
     * reversed; the source length stays raw's, and an image gets no trim.
     */
    public static ClipCacheEntry copyClipSpec(MediaMissionModel mission, ClipCacheEntry raw) {
        if (raw == null) {
            return fillSpecFromMission(mission, null);
        }
        ClipCacheEntry spec = new ClipCacheEntry();
        spec.copyFrom(raw);
        fillSpecFromMission(mission, spec);
        spec.setReversed(false);
        // The image check uses the mission's file path, and this trim reset overrides what
        // fillSpecFromMission set.
        if (FileTypeUtils.isImageFileType(FileTypeUtils.getFileType(mission.getFilePath()))) {
            spec.setTrimStart(0);
            spec.setTrimLength(0);
        }
        spec.setSrcLength(raw.getSrcLength());
        return spec;
    }

    /**
     * 从媒体任务和原始剪辑缓存克隆新的剪辑缓存
     *
     * @param mission 媒体任务模型
     * @param raw     原始剪辑缓存
     * @return 克隆的剪辑缓存
     */
    public static ClipCacheEntry cloneClipFromMission(MediaMissionModel mission, ClipCacheEntry raw) {

        // A null raw gives fillClipFromMission on a fresh entry, without the rotation, reverse and
        // keyframe rules below.
        if (raw == null) {
            return fillClipFromMission(mission, null);
        }
        ClipCacheEntry newClip = new ClipCacheEntry();
        // 复制原始剪辑数据
        newClip.copyFrom(raw);
        // 设置任务相关信息
        fillClipFromMission(mission, newClip);
        // 重置倒放状态
        newClip.setReversed(false);
        // 保持原始旋转角度
        newClip.setRotation(raw.getRotation());
        // 检查是否为图片文件

        boolean invalidImage = FileTypeUtils.isImageFileType(FileTypeUtils.getFileType(mission.getFilePath()));
        // For an image the trim is zeroed and the source starts at zero; in both branches the
        // source length comes from raw, not from the mission's duration.
        if (invalidImage) {
            // 图片处理
            newClip.setTrimStart(0);
            newClip.setTrimLength(0);
            newClip.setSrcStart(0);
            newClip.setSrcLength(raw.getSrcLength());
        } else {
            newClip.setSrcLength(raw.getSrcLength());
        }
        // 关键帧设置逻辑
        boolean originalKeyframe = raw.isKeyframe();
        // The keyframe flag is on when raw had it or raw was not a video, so replacing an image
        // clip always yields a keyframe entry.
        newClip.setKeyframe(originalKeyframe || !raw.isVideo());

        return newClip;
    }


    /**
     * Parses strictly with the pattern yyyy-MM-dd HH:mm:ss and returns only the date part; input
     * that does not parse is returned unchanged after its stack trace is printed.
     */
    public static String toDateOnly(String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setLenient(false);

        try {
            Date date = sdf.parse(inputDate);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputDate;
        }

    }

    public static float roundToOneDecimal(float input) {
        try {
            // new BigDecimal(float) takes the exact binary value, so 0.25f is exactly 0.25 and
            // rounds half up to 0.3. NaN or infinity throws; the exception is logged and 1.0f is
            // returned.
            BigDecimal rate = new BigDecimal(input);
            rate = rate.setScale(1, BigDecimal.ROUND_HALF_UP);
            return rate.floatValue();
        } catch (Exception e) {
            CrashRouter.logException(e);
        }
        return 1.0f;
    }

    public static float roundToTwoDecimals(float input) {
        try {
            // Works like roundToOneDecimal with two places: 1.125f is exact in binary and gives
            // 1.13, and failures also return 1.0f.
            BigDecimal rate = new BigDecimal(input);
            rate = rate.setScale(2, BigDecimal.ROUND_HALF_UP);
            return rate.floatValue();
        } catch (Exception e) {
            CrashRouter.logException(e);
        }
        return 1.0f;
    }

    public static LinearLayout.LayoutParams applyLinearMargins(LinearLayout.LayoutParams layoutParams, boolean z) {
        // With z the left margin is a third of the screen width and the right margin a sixth, each
        // minus 5dp; without z both are a sixth minus 5dp. On a screen 1080 px wide with z, that
        // is 360 px and 180 px, each less 5dp.
        int outSideMarge = (DimensionUtils.getScreenWidth() / (z ? 3 : 6)) - DimensionUtils.dpToPixel(5.0f);
        int rightMargin = z ? (DimensionUtils.getScreenWidth() / 6) - DimensionUtils.dpToPixel(5.0f) : outSideMarge;

        layoutParams.leftMargin = outSideMarge;
        layoutParams.setMarginStart(outSideMarge);

        layoutParams.rightMargin = rightMargin;
        layoutParams.setMarginEnd(rightMargin);

        return layoutParams;
    }

    /**
     * With z both margins are a third of the screen width, otherwise 32dp. The right and end
     * margins are written only when z2 is true; otherwise they keep their previous values.
     */
    public static RelativeLayout.LayoutParams applyRelativeMargins(RelativeLayout.LayoutParams layoutParams, boolean z, boolean z2) {
        int outSideMarge = DimensionUtils.dpToPixel(32.0f);
        if (z) {
            outSideMarge = DimensionUtils.getScreenWidth() / 3;
        }

        int rightMargin = z ? DimensionUtils.getScreenWidth() / 3 : outSideMarge;

        layoutParams.leftMargin = outSideMarge;
        layoutParams.setMarginStart(outSideMarge);

        if (z2) {
            layoutParams.rightMargin = rightMargin;
            layoutParams.setMarginEnd(rightMargin);
        }

        return layoutParams;
    }

    public static LinearLayout.LayoutParams applyEvenLinearMargins(LinearLayout.LayoutParams layoutParams, boolean z) {
        // Same split as applyLinearMargins but without the 5dp: on a 1080 px screen, z gives 360
        // and 180 px, and no z gives 180 and 180 px.
        int evenOutSideMarge = DimensionUtils.getScreenWidth() / (z ? 3 : 6);
        int evenRightMargin = z ? (DimensionUtils.getScreenWidth() / 6) : evenOutSideMarge;

        layoutParams.leftMargin = evenOutSideMarge;
        layoutParams.setMarginStart(evenOutSideMarge);

        layoutParams.rightMargin = evenRightMargin;
        layoutParams.setMarginEnd(evenRightMargin);

        return layoutParams;
    }
}
