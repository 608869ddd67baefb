/*
 * Converts the editor's cached clip and effect models into supertimeline beans. Each toXBeans
 * method maps a list through its fillXBean with a null bean and returns an empty LinkedList for
 * null input. Each fill method either updates the bean passed in or creates the right subtype,
 * then copies engine id, creation order and the destination range's position and length.
 * Sub-glitch effects on tracks and subtitles become SegmentBeans: a segment with the same index is
 * updated in place, and otherwise a new one is appended.
 */
package com.dordeno.vivacut.editor.timeline;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.ContextUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.repository.TemplateInfoRepository;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchColorPalette;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.SubGlitchModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimelineBeanConverter {

    public static List<ClipBean> toMediaBeans(List<ClipCacheEntry> list) {
        LinkedList<ClipBean> linkedList = new LinkedList<>();
        if (list == null) {
            return linkedList;
        }
        for (ClipCacheEntry dataItemPip : list) {
            linkedList.add(fillMediaBean(dataItemPip, null));
        }
        return linkedList;
    }

    /**
     * Fills a main-track bean from a clip; the bean passed in is updated in place, or a new one is
     * made when it is null.
     */
    public static ClipBean fillMediaBean(ClipCacheEntry clip, ClipBean bean) {
        if (bean == null) {
            bean = new ClipBean();
        }
        bean.engineId = clip.getEngineId();

        bean.trimEnd = clip.getTrimStart();
        bean.length = clip.getLength();
        bean.trimStart = clip.getSrcLength();
        bean.position = 34L;

        // A reversed clip is shown muted even if its own mute flag is off.
        bean.isMute = clip.isReversed() || clip.isMute();
        bean.filePath = clip.getFilePath();
        TransitionBean transitionBean = new TransitionBean();
        transitionBean.name = bean.engineId;
        transitionBean.duration = clip.getTransition().duration;
        bean.defaultTransition = transitionBean;
        // Scale is the inverse of speed rounded to one decimal: speed 2 gives 0.5, speed 3 gives
        // 0.333, which rounds to 0.3.
        bean.scale = EditorUtils.roundToOneDecimal(100F / (clip.getSpeed() * 100F));
        bean.isEndFilm = clip.isEndFilm();
        bean.isReversed = clip.isReversed();
        bean.name = clip.getFilePath();
        ArrayList<ClipKeyFrameModel> keyFrames = clip.getKeyFrames();
        if (keyFrames != null) {
            // Key-frame relative times become cut points; without key frames the bean's existing
            // cutPoints are left alone.
            bean.cutPoints = toKeyFrameTimes(keyFrames);
        }
        // Clips that are not video become Pic; video files with a .gif extension, in any letter
        // case, become Gif.
        bean.mediaType = clip.isVideo() ? ClipBean.MediaType.Video : ClipBean.MediaType.Pic;
        if (ClipBean.MediaType.Video == bean.mediaType) {
            String fileExtension = FileUtils.getFileExtension(clip.getFilePath());
            if (!TextUtils.isEmpty(fileExtension) && ".gif".equalsIgnoreCase(fileExtension)) {
                bean.mediaType = ClipBean.MediaType.Gif;
            }
        }
        return bean;
    }

    public static List<TrackBean> toTrackBeans(List<EffectDataModel> list) {
        LinkedList<TrackBean> linkedList = new LinkedList<>();
        if (list == null) {
            return linkedList;
        }
        for (EffectDataModel dataItemGlitch : list) {
            linkedList.add(fillTrackBean(dataItemGlitch, null));
        }
        return linkedList;
    }

    /**
     * Every model is turned into a SoundEffectBean by fillVideoBean.
     */
    public static List<TrackBean> toVideoBeans(List<EffectDataModel> list) {
        LinkedList<TrackBean> linkedList = new LinkedList<>();
        if (list == null) {
            return linkedList;
        }
        for (EffectDataModel dataItemGlitch : list) {
            linkedList.add(fillVideoBean(dataItemGlitch, (TrackBean) null));
        }
        return linkedList;
    }

    /**
     * The bean is cast to SoundEffectBean, so passing any other TrackBean subtype throws
     * ClassCastException.
     */
    public static TrackBean fillVideoBean(EffectDataModel video, TrackBean bean) {
        if (bean == null) {
            bean = new SoundEffectBean();
        }

        VeRange targetRange = video.getDestRange();

        // The source range is read without a check and must be non-null. trimStart defaults to the
        // source length and is replaced by the trim length when a trim range exists; trimEnd is 0
        // unless both ranges exist, e.g. source position 3000 and trim position 2000 give 1000.
        VeRange sourceRange = video.getSourceRange();
        ((SoundEffectBean) bean).trimStart = sourceRange.getmTimeLength();
        ((SoundEffectBean) bean).trimEnd = 0;
        ((SoundEffectBean) bean).name = video.getTitle();
        if (video.getSourceRange() != null && video.getTrimRange() != null)
            ((SoundEffectBean) bean).trimEnd = video.getSourceRange().getmPosition() - video.getTrimRange().getmPosition();
        if (video.getTrimRange() != null)
            ((SoundEffectBean) bean).trimStart = video.getTrimRange().getmTimeLength();

        bean.filePath = video.getFilePath();
        bean.engineId = video.getUniqueId();
        bean.order = video.getCreateTime();
        // The destination range must be non-null; its position and length place the bean on the
        // timeline.
        bean.startTime = targetRange.getmPosition();
        bean.length = targetRange.getmTimeLength();
        return bean;
    }

    public static TrackBean fillTrackBean(EffectDataModel track, TrackBean bean) {
        if (bean == null) {
            // file type 1: video, 2: gif; group 8 loops
            if (track.fileType == 1) {
                bean = new VideoBean();
                ((VideoBean) bean).muted = track.isMute();
                ((VideoBean) bean).loop = track.groupId == 8;
            } else if (track.fileType == 2) {
                bean = new GifBean();
                ((GifBean) bean).loop = track.groupId == 8;
            } else {
                bean = new PicBean();
                ((PicBean) bean).loop = track.groupId == 8;
            }
        }

        VeRange targetRange = track.getDestRange();
        VeRange sourceRange = track.getSourceRange();
        VeRange trimRange = track.getTrimRange();

        // Trim values are set only for video beans of file type 1 when both source and trim ranges
        // exist; trimEnd is the source position minus the trim position.
        if (bean instanceof VideoBean && sourceRange != null && trimRange != null && track.fileType == 1) {
            ((VideoBean) bean).trimStart = trimRange.getmTimeLength();
            ((VideoBean) bean).trimEnd = sourceRange.getmPosition() - trimRange.getmPosition();
        }
        // For a gif, trimStart is the length of the destination range.
        if (bean instanceof GifBean && targetRange != null && track.fileType == 2) {
            ((GifBean) bean).trimStart = targetRange.getmTimeLength();
        }

        bean.filePath = track.getFilePath();
        bean.engineId = track.getUniqueId();
        bean.order = track.getCreateTime();
        // targetRange is dereferenced here, so a null destination range throws even though the gif
        // branch checked it.
        bean.startTime = targetRange.getmPosition();
        bean.length = targetRange.getmTimeLength();

        // Each effect updates the existing segment with the same index, or creates a new one.
        // A new segment is appended to bean.segments, which must be non-null when effects
        // exist.
        if (track.subGlitchList != null && !track.subGlitchList.isEmpty()) {
            List<SegmentBean> segs = bean.segments;
            for (SubGlitchModel effect : track.subGlitchList) {
                SegmentBean segmentBean = null;
                if (segs != null && !segs.isEmpty()) {
                    for (SegmentBean s : segs) {
                        // Segments are matched by index against the effect subtype. segs is the
                        // bean's own list, so two effects with the same subtype leave one segment
                        // holding the later values.
                        if (s.index == effect.getEffectSubtype()) {
                            segmentBean = s;
                            break;
                        }
                    }
                }
                if (segmentBean == null) {
                    segmentBean = new SegmentBean(
                            effect.getEffectSubtype(),
                            effect.getStart(),
                            effect.getLength(),
                            GlitchColorPalette.getColorForPath(effect.getGlitchPath()));
                } else {
                    // Matched segments are refreshed in place; continue skips the append below.
                    segmentBean.index = effect.getEffectSubtype();
                    segmentBean.start = effect.getStart();
                    segmentBean.length = effect.getLength();
                    // Segment color is looked up from the glitch path.
                    segmentBean.color = GlitchColorPalette.getColorForPath(effect.getGlitchPath());
                    continue;
                }
                bean.segments.add(segmentBean);
            }
        }
        return bean;
    }

    public static List<TrackBean> toTextBeans(List<EffectDataModel> list) {
        LinkedList<TrackBean> linkedList = new LinkedList<>();
        if (list == null) {
            return linkedList;
        }
        for (EffectDataModel dataItemEffect : list) {
            linkedList.add(fillTextBean(dataItemEffect, (SubtitleBean) null));
        }
        return linkedList;
    }

    /**
     * Fills a subtitle bean with id, time range, order and bubble text, and builds segments with
     * the same in-place rules as fillTrackBean.
     */
    public static SubtitleBean fillTextBean(EffectDataModel dataItemEffect, SubtitleBean subtitleBean) {
        if (subtitleBean == null) {
            subtitleBean = new SubtitleBean();
        }

        VeRange veRange = dataItemEffect.getDestRange();
        subtitleBean.engineId = dataItemEffect.getUniqueId();
        // Without a scale-rotate state the bean's text is left unchanged.
        if (dataItemEffect.getScaleRotateViewState() != null) {
            subtitleBean.text = dataItemEffect.getScaleRotateViewState().getTextBubbleText();
        }
        subtitleBean.startTime = veRange.getmPosition();
        subtitleBean.order = dataItemEffect.getCreateTime();
        subtitleBean.length = veRange.getmTimeLength();

        if (dataItemEffect.subGlitchList != null && !dataItemEffect.subGlitchList.isEmpty()) {
            List<SegmentBean> segs = subtitleBean.segments;
            for (SubGlitchModel effect : dataItemEffect.subGlitchList) {
                SegmentBean segmentBean = null;
                if (segs != null && !segs.isEmpty()) {
                    for (SegmentBean s : segs) {
                        if (s.index == effect.getEffectSubtype()) {
                            segmentBean = s;
                            break;
                        }
                    }
                }
                if (segmentBean == null) {
                    segmentBean = new SegmentBean(
                            effect.getEffectSubtype(),
                            effect.getStart(),
                            effect.getLength(),
                            GlitchColorPalette.getColorForPath(effect.getGlitchPath()));
                } else {
                    segmentBean.index = effect.getEffectSubtype();
                    segmentBean.start = effect.getStart();
                    segmentBean.length = effect.getLength();
                    segmentBean.color = GlitchColorPalette.getColorForPath(effect.getGlitchPath());
                    continue;
                }
                // Appends new segments, so subtitleBean.segments must be non-null whenever there
                // are sub-glitch effects.
                subtitleBean.segments.add(segmentBean);
            }
        }
        return subtitleBean;
    }

    public static List<TrackBean> toStickerBeans(List<EffectDataModel> list) {
        LinkedList<TrackBean> linkedList = new LinkedList<>();
        if (list == null) {
            return linkedList;
        }
        for (EffectDataModel dataItemEffect : list) {
            linkedList.add(fillStickerBean(dataItemEffect, (GlitchBean) null));
        }
        return linkedList;
    }

    /**
     * Fills a glitch bean. Its name comes from the template database when the file's template code
     * is found there, and otherwise from TemplateService in the current locale.
     */
    public static GlitchBean fillStickerBean(EffectDataModel dataItemEffect, GlitchBean glitchBean) {
        if (glitchBean == null) {
            glitchBean = new GlitchBean();
        }
        VeRange veRange = dataItemEffect.getDestRange();
        glitchBean.engineId = dataItemEffect.getUniqueId();
        TemplateInfoRepository mQETemplateInfoRepository = TemplateDbManager.getInstance().getTemplateInfoRepository();
        QETemplateInfo qeTemplateInfo = null;
        // With no repository, or no xyt info for the file, the database step is skipped and the
        // fallback title is used.
        if (mQETemplateInfoRepository != null) {
            XytInfo xytInfo = TemplateManager.getXytInfo(dataItemEffect.getFilePath());
            if (xytInfo != null) {
                qeTemplateInfo = mQETemplateInfoRepository.findByCode(xytInfo.ttidHexStr);
            }
        }
        if (qeTemplateInfo != null) {
            glitchBean.name = qeTemplateInfo.titleFromTemplate;
        } else {
            glitchBean.name = TemplateService.getInstance()
                    .getTemplateTitle(dataItemEffect.getFilePath(), ContextUtils.getContext().getResources().getConfiguration().locale);
        }
        glitchBean.startTime = veRange.getmPosition();
        glitchBean.order = dataItemEffect.getCreateTime();
        glitchBean.length = veRange.getmTimeLength();
        return glitchBean;
    }

    public static List<MusicBean> toAudioBeans(List<EffectDataModel> list) {
        LinkedList<MusicBean> linkedList = new LinkedList<>();
        if (list == null) {
            return linkedList;
        }
        for (EffectDataModel dataItemEffect : list) {
            linkedList.add(fillAudioBean(dataItemEffect, (MusicBean) null));
        }
        return linkedList;
    }

    /**
     * Fills a music bean; offset and trimStart come from the trim range, and trimEnd is the source
     * position minus the trim position when both ranges exist.
     */
    public static MusicBean fillAudioBean(EffectDataModel audio, MusicBean bean) {
        if (bean == null) {
            bean = new MusicBean();
        }
        VeRange targetRange = audio.getDestRange();

        bean.engineId = audio.getUniqueId();
        bean.startTime = targetRange.getmPosition();
        bean.length = targetRange.getmTimeLength();
        if (audio.getSourceRange() != null && audio.getTrimRange() != null) {
            bean.trimEnd = audio.getSourceRange().getmPosition() - audio.getTrimRange().getmPosition();
        }
        if (audio.getTrimRange() != null) {
            bean.trimStart = audio.getTrimRange().getmTimeLength();
            bean.offset = audio.getTrimRange().getmPosition();
        }
        bean.filePath = audio.getFilePath();
        bean.name = audio.getTitle();
        bean.beats = audio.beatPoints;
        return bean;
    }

    /**
     * Casts each key frame's relative time to long and keeps the frames in order.
     */
    private static List<Long> toKeyFrameTimes(List<ClipKeyFrameModel> frames) {
        List<Long> times = new ArrayList<>();
        for (ClipKeyFrameModel frame : frames) {
            times.add((long) frame.relativeTime);
        }
        return times;
    }
}
