/*
 * Static helpers that read a storyboard's clips for the editor. Some turn clips into
 * ClipCacheEntry objects, either all of them or a list filtered through EngineState.validateClip.
 * Others scan every clip for adjust properties that differ from their defaults or for a colour
 * curve that differs from the identity line, or snapshot both per clip into maps keyed by clip
 * index. The rest build and split clip keys that carry a speed after '#', and scale an integer
 * value by the inverse of a speed rounded to one decimal. No method keeps state between calls.
 */
package com.dordeno.xiaoying.sdk.editor.clip;

import com.dordeno.xiaoying.sdk.constant.ClipEffectIds;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QPoint;

public class EditorClipUtils {

    /**
     * A null list, state or storyboard gives an empty list, never null.
     */
    public static List<ClipCacheEntry> filterClipList(EngineState engineState, QStoryboard storyboard,
            List<ClipCacheEntry> cacheEntries, int startIndex) {
        ArrayList<ClipCacheEntry> validList = new ArrayList<>();
        if (cacheEntries == null || engineState == null || storyboard == null) {
            return validList;
        }
        for (ClipCacheEntry clipItem : cacheEntries) {
            if (clipItem == null) {
                continue;
            }
            // Each entry is checked at the index it would take among those accepted so far:
            // startIndex advances for a pass and is stepped back for a failure, and null entries
            // use no index. Example: startIndex 3 with A, B, C where B fails checks A at 3, B at 4
            // and C at 4.
            int i = startIndex++;
            if (engineState.validateClip(clipItem, i) == 0) {
                validList.add(clipItem);
            } else {
                startIndex--;
            }
        }
        return validList;
    }

    /**
     * A missing clip is skipped, so after a gap, list positions no longer match clip indices; each
     * entry keeps its own index through setClipIndex.
     */
    public static CopyOnWriteArrayList<ClipCacheEntry> loadAllClipItems(QStoryboard storyboard) {
        CopyOnWriteArrayList<ClipCacheEntry> list = new CopyOnWriteArrayList<>();
        int totalClipCount = ClipUtils.getClipCount(storyboard);
        for (int i = 0; i < totalClipCount; i++) {
            ClipCacheEntry item = getClipItem(storyboard, i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static ClipCacheEntry getClipItem(QStoryboard storyboard, int index) {
        if (storyboard == null) {
            return null;
        }
        QClip clip = ClipUtils.getClipAt(storyboard, index);
        if (clip == null) {
            return null;
        }
        ClipCacheEntry item = new ClipCacheEntry(clip);
        item.setClipIndex(index);
        return item;
    }

    /**
     * state is only null-checked; a negative index returns null before the lookup.
     */
    public static QClip getClip(EngineState state, QStoryboard storyboard, int index) {
        if (state == null || storyboard == null) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        return ClipUtils.getClipByIndex(storyboard, index);
    }

    /**
     * Whether the path is the built-in end film picture.
     */
    public static boolean isEndFilmPic(String originalFilePath) {
        // An exact, case-sensitive match against the one built-in asset path.
        if (originalFilePath.contentEquals("assets_android://xiaoying/ini/editor_clip_end_film_pic.png")) {
            return true;
        }
        return false;
    }

    /**
     * Check EffectAdjust.
     */
    public static boolean hasNonDefaultEffect(QEngine engine, QStoryboard storyboard) {
        if (storyboard == null) {
            return false;
        }
        int totalClipCount = ClipUtils.getTotalClipCount(storyboard);
        for (int i = 0; i < totalClipCount; i++) {
            QClip clip = ClipUtils.getClipAt(storyboard, i);
            if (clip == null) {
                continue;
            }

            QStyle.QEffectPropertyData[] properties=null;
            // Clips whose group 105 read returns null are passed over.
            properties = EffectUtils.getEffectProperties (engine,clip, 105, ClipEffectIds.PARAM_EFFECT_ID);
            if(properties!=null){
                // The first property off its default ends the whole scan with true. Example: mID 8
                // at 0 and mID 3 at 60 returns true on mID 3.
                for(QStyle.QEffectPropertyData data:properties){
                    // Properties 8 and 11 default to 0, all others to 50.
                    if(data.mID==8||
                            data.mID==11){
                        if(data.mValue!=0){
                            return true;
                        }
                    }else{
                        if(data.mValue!=50){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check Color Curve.
     */
    public static boolean hasColorCurve(QEngine engine, QStoryboard storyboard) {
        if (storyboard == null) {
            return false;
        }
        int totalClipCount = ClipUtils.getTotalClipCount(storyboard);
        for (int i = 0; i < totalClipCount; i++) {
            QClip clip = ClipUtils.getClipAt(storyboard, i);
            if (clip == null) {
                continue;
            }
            // Only the first key frame value, values[0], is examined; clips without data or
            // without a first value are skipped.
            QKeyFrameColorCurveData data = EffectUtils.getColorCurveData(engine, clip, 106, ClipEffectIds.COLOR_CURVE_EFFECT_ID);
            if (data == null || data.values == null || data.values[0] == null) {
                continue;
            }
            // A clip whose four channels are all null counts as having no curve; otherwise any
            // channel that isCurveNonDefault flags makes the answer true.
            if (data.values[0].rgb != null
                    || data.values[0].red != null
                    || data.values[0].green != null
                    || data.values[0].blue != null) {
                if (isCurveNonDefault(data.values[0].rgb) || isCurveNonDefault(data.values[0].red)
                        || isCurveNonDefault(data.values[0].green) || isCurveNonDefault(data.values[0].blue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check Color Curve of one clip.
     */
    public static boolean clipHasColorCurve(QEngine engine, QClip clip) {
        // The same test as hasColorCurve for a single clip, with each missing step returning false
        // instead of moving on.
        if (clip == null) {
            return false;
        }
        QKeyFrameColorCurveData data = EffectUtils.getColorCurveData(engine, clip, 106, ClipEffectIds.COLOR_CURVE_EFFECT_ID);
        if (data == null) {
            return false;
        }
        if (data.values == null) {
            return false;
        }
        if (data.values[0] == null) {
            return false;
        }
        if (data.values[0].rgb != null
                || data.values[0].red != null
                || data.values[0].green != null
                || data.values[0].blue != null) {
            if (isCurveNonDefault(data.values[0].rgb) || isCurveNonDefault(data.values[0].red)
                    || isCurveNonDefault(data.values[0].green) || isCurveNonDefault(data.values[0].blue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check Color Curve is modified.
     * @param points
     * @return
     */
    public static boolean isCurveNonDefault(QPoint[] points) {
        // A null channel counts as unchanged. Any point count other than two counts as changed, so
        // three points give true even if they lie on the diagonal.
        if (points == null) {
            return false;
        }
        if (points.length != 2) {
            return true;
        }
        // Null points count as unchanged.
        if (points[0] == null || points[1] == null) {
            return false;
        }
        // The two points must be exactly (0,0) and (255,255). Example: (0,0) and (255,200) passes
        // here and returns true at the next check.
        if (points[0].x != points[0].y || points[0].x != 0) {
            return true;
        }
        if (points[1].x != points[1].y || points[1].x != 255) {
            return true;
        }
        return false;
    }

    /**
     * Get Current EffectAdjust Map.
     *
     * @param editorContext
     */
    public static Map<Integer, QStyle.QEffectPropertyData[]> getEffectPropertiesMap(
            EditorContext editorContext) {
        // Returns null, not an empty map, when the storyboard or engine is missing.
        QStoryboard storyboard = editorContext.getStoryboard();
        if (storyboard == null) {
            return null;
        }
        if (editorContext.getEngine() == null) {
            return null;
        }
        int totalClipCount = ClipUtils.getTotalClipCount(storyboard);
        Map<Integer, QStyle.QEffectPropertyData[]> params = new HashMap<>();
        for (int i = 0; i < totalClipCount; i++) {
            QClip clip = ClipUtils.getClipAt(storyboard, i);
            if (clip == null) {
                continue;
            }

            QStyle.QEffectPropertyData[] properties=null;
            properties = EffectUtils.getEffectProperties (editorContext.getEngine (),clip, 105, ClipEffectIds.PARAM_EFFECT_ID);
            if(properties!=null){
                // The properties are copied into a fresh array so the snapshot is a separate array
                // from the one read from the clip; clips with no properties get no key.
                QStyle.QEffectPropertyData[] copy = new QStyle.QEffectPropertyData[properties.length];
                EffectUtils.copyEffectProperties(properties, copy);
                params.put(i, copy);
            }
        }
        return params;
    }

    /**
     * Get Current Color Curve Map.
     *
     * @param editorContext
     */
    public static Map<Integer, QKeyFrameColorCurveData> getColorCurveMap(
            EditorContext editorContext) {
        QStoryboard storyboard = editorContext.getStoryboard();
        if (storyboard == null) {
            return null;
        }
        if (editorContext.getEngine() == null) {
            return null;
        }
        int totalClipCount = ClipUtils.getTotalClipCount(storyboard);
        Map<Integer, QKeyFrameColorCurveData> colorCurveMap = new HashMap<>();
        for (int i = 0; i < totalClipCount; i++) {
            QClip clip = ClipUtils.getClipAt(storyboard, i);
            if (clip == null) {
                continue;
            }
            // Unlike the properties map, every clip found gets an entry: a missing curve is stored
            // as the default curve.
            QKeyFrameColorCurveData data = EffectUtils.getColorCurveData(editorContext.getEngine(), clip, 106, ClipEffectIds.COLOR_CURVE_EFFECT_ID);
            if (data == null) {
                data = ColorCurveOp.createDefaultCurve();
            }
            colorCurveMap.put(i, data);
        }
        return colorCurveMap;
    }

    /**
     * The key of a clip whose speed is scale: its base key, with the speed after a '#' unless it
     * is 1.
     */
    public static String buildClipKey(String baseKey, float scale) {
        // Example: base "abc" with scale 2.0 gives "abc#2.0"; scale 1 or a null base returns the
        // base unchanged.
        return baseKey == null || scale == 1f ? baseKey : baseKey + "#" + scale;
    }

    public static String getBaseKey(String clipKey) {
        // Everything from the last '#' is cut off, so "abc#2.0" gives "abc"; a key with no '#', or
        // null, comes back unchanged.
        int mark = clipKey == null ? -1 : clipKey.lastIndexOf('#');
        return mark < 0 ? clipKey : clipKey.substring(0, mark);
    }

    public static int computeScaledValue(int sourceValue, float scale) {
        // A zero or negative scale is treated as 1, which leaves the value unchanged.
        if (scale <= 0) {
            scale = 1;
        }
        // ratio is 1/scale rounded to one decimal, and the product is truncated. Example: 1000 at
        // scale 3 gives 0.333, rounded to 0.3, so 300; at scale 0.5 the ratio is 2.0, giving 2000.
        float ratio = roundToOneDecimal((100f) / (100 * scale));
        return (int) (sourceValue * ratio);
    }

    public static float roundToOneDecimal(float value) {
        try {
            // BigDecimal takes the float's exact binary value before HALF_UP rounding to one
            // place. NaN or infinity makes the constructor throw, and the method then returns 1.0.
            BigDecimal bd = new BigDecimal(value);
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
        }
        return 1.0f;
    }

    /**
     * Same as loadAllClipItems, typed as a plain List.
     */
    public static List<ClipCacheEntry> getClipModelList(QStoryboard storyboard) {
        return loadAllClipItems(storyboard);
    }

    /**
     * Same as getClipItem.
     */
    public static ClipCacheEntry createClip(QStoryboard storyboard, int index) {
        return getClipItem(storyboard, index);
    }
}
