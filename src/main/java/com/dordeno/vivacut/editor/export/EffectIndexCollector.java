/*
 * Scans the host's storyboard for clips, effects and effect sub-items that pass per-kind checks,
 * and passes the indices it finds to the host's effect manager through applyIndices.
 * collectEffectIndices builds fresh result containers on each call. For each kind in the plain key
 * set, collectTrackIndices appends indices to thirteen shared flat lists. For each kind in the
 * complex key set, collectSubItemIndices fills a nested map of track type to effect index to
 * sub-item types. The helpers differ in which track they read and which test decides a match, and
 * none keeps state between calls.
 */
package com.dordeno.vivacut.editor.export;

import android.util.SparseArray;

import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

public final class EffectIndexCollector {

    /**
     * May be null, and collectEffectIndices then does nothing; it also does nothing when the host
     * has no storyboard.
     */
    private final com.dordeno.vivacut.editor.controller.service.EngineHost controller;

    /**
     * Kinds scanned by collectTrackIndices. The set is stored as given, so later changes by the
     * caller affect the next scan. Because it is a Set, each kind is visited once per scan, so no
     * list is filled twice.
     */
    private final Set<EffectKind> effectKeys;

    /**
     * Kinds scanned by collectSubItemIndices into the nested map. Only SubGlitch and CollagePlugin
     * produce sub-item data; any other kind leaves an empty entry.
     */
    private final Set<EffectKind> complexEffectKeys;

    /**
     * Both sets must be non-null and are checked here. The controller is not checked, because the
     * scan tolerates a null host.
     */
    public EffectIndexCollector(com.dordeno.vivacut.editor.controller.service.EngineHost controller, Set<EffectKind> keySet, Set<EffectKind> complexKeySet) {

        Intrinsics.checkNotNullParameter(keySet, "keySet");

        Intrinsics.checkNotNullParameter(complexKeySet, "complexKeySet");

        this.controller = controller;

        this.effectKeys = keySet;

        this.complexEffectKeys = complexKeySet;

    }

    /**
     * Runs one full scan and hands the results to the effect manager. Each call starts from empty
     * containers, so results from earlier calls never carry over.
     */
    public final void collectEffectIndices() {

        com.dordeno.vivacut.editor.controller.service.EngineHost engineHost = this.controller;

        if (engineHost != null) {

            QStoryboard storyboard = engineHost.getStoryboard();

            if (storyboard != null) {

                // Flat result mapping each kind to its indices; it receives only the lists that
                // end up non-empty.
                HashMap<EffectKind, java.util.ArrayList<Integer>> hashMap = new HashMap<>();

                // One list per result category, shared by reference with collectTrackIndices so
                // that every kind's scan appends into these same lists. The Filter and
                // Collage_Overlay cases also fill the collage and sticker sub-item lists.
                java.util.ArrayList<Integer> transitionIndices = new java.util.ArrayList<>(), filterIndices = new java.util.ArrayList<>(), colorCurveIndices = new java.util.ArrayList<>(), collageColorCurveIndices = new java.util.ArrayList<>(), stickerColorCurveIndices = new java.util.ArrayList<>(), collageOverlayIndices = new java.util.ArrayList<>(), glitchIndices = new java.util.ArrayList<>(), collageFilterIndices = new java.util.ArrayList<>(), stickerOverlayIndices = new java.util.ArrayList<>(), stickerFilterIndices = new java.util.ArrayList<>(), stickerIndices = new java.util.ArrayList<>(), musicIndices = new java.util.ArrayList<>(), soundIndices = new java.util.ArrayList<>();

                // The order of kinds does not change the results, since each list is written by a
                // single switch case.
                for (EffectKind effectKind : this.effectKeys) {

                    collectTrackIndices(storyboard, effectKind, transitionIndices, filterIndices, colorCurveIndices, collageColorCurveIndices, stickerColorCurveIndices, collageOverlayIndices, glitchIndices, collageFilterIndices, stickerOverlayIndices, stickerFilterIndices, stickerIndices, musicIndices, soundIndices);

                }

                // Nested result: kind, then track type, then effect index, then the sub types that
                // matched.
                HashMap<EffectKind, SparseArray<SparseArray<java.util.ArrayList<Integer>>>> subItemIndices = new HashMap<>();

                // collectSubItemIndices adds an entry here for each kind even when nothing
                // matches, so this map is non-empty whenever the complex key set is.
                for (EffectKind effectKind : this.complexEffectKeys) {

                    collectSubItemIndices(storyboard, effectKind, subItemIndices);

                }

                // Empty lists are left out so the manager sees only kinds with at least one hit.
                // For example, with only Transition as a key and clip 2 the only transition
                // passing the check, the map is {Transition: [2]}.
                java.util.ArrayList<Integer> transitionRaw = transitionIndices;

                if (transitionRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Transition, transitionRaw);

                }

                java.util.ArrayList<Integer> filterRaw = filterIndices;

                if (filterRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Filter, filterRaw);

                }

                java.util.ArrayList<Integer> colorCurveRaw = colorCurveIndices;

                if (colorCurveRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.ColorCurve, colorCurveRaw);

                }

                java.util.ArrayList<Integer> collageColorCurveRaw = collageColorCurveIndices;

                if (collageColorCurveRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.CollageColorCurve, collageColorCurveRaw);

                }

                java.util.ArrayList<Integer> collageOverlayRaw = collageOverlayIndices;

                if (collageOverlayRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Collage_Overlay, collageOverlayRaw);

                }

                java.util.ArrayList<Integer> glitchRaw = glitchIndices;

                if (glitchRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Glitch, glitchRaw);

                }

                java.util.ArrayList<Integer> collageFilterRaw = collageFilterIndices;

                if (collageFilterRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Collage_Filter, collageFilterRaw);

                }

                java.util.ArrayList<Integer> stickerOverlayRaw = stickerOverlayIndices;

                if (stickerOverlayRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Sticker_Overlay, stickerOverlayRaw);

                }

                java.util.ArrayList<Integer> stickerFilterRaw = stickerFilterIndices;

                if (stickerFilterRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Sticker_Filter, stickerFilterRaw);

                }

                java.util.ArrayList<Integer> stickerRaw = stickerIndices;

                if (stickerRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Sticker, stickerRaw);

                }

                java.util.ArrayList<Integer> musicRaw = musicIndices;

                if (musicRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Music, musicRaw);

                }

                java.util.ArrayList<Integer> soundRaw = soundIndices;

                if (soundRaw.isEmpty() == false) {

                    hashMap.put(EffectKind.Sound, soundRaw);

                }

                // Skips the manager only when both maps are empty. A non-empty complex key set
                // always reaches applyIndices, possibly with empty inner maps.
                if (hashMap.isEmpty() && subItemIndices.isEmpty()) {

                    return;

                }

                // The manager receives the maps built on this call, not copies of them.
                engineHost.getEffectManager().applyIndices(hashMap, subItemIndices);

            }

        }

    }

    /**
     * Dispatches on one kind and appends the positions that pass its test to the matching list or
     * lists. Clip-based cases record clip positions in the storyboard; the rest record effect
     * positions within a single track, with track 20 feeding the collage lists and track 8 the
     * sticker lists. Kinds without a case, including Collage_Filter, Sticker_Overlay and
     * Sticker_Filter, hit default and add nothing; those lists are filled only by the Filter and
     * Collage_Overlay cases.
     */
    private final void collectTrackIndices(QStoryboard storyboard, EffectKind effectKind, java.util.ArrayList<Integer> transitionIndices, java.util.ArrayList<Integer> filterIndices, java.util.ArrayList<Integer> colorCurveIndices, java.util.ArrayList<Integer> collageColorCurveIndices, java.util.ArrayList<Integer> stickerColorCurveIndices, java.util.ArrayList<Integer> collageOverlayIndices, java.util.ArrayList<Integer> glitchIndices, java.util.ArrayList<Integer> collageFilterIndices, java.util.ArrayList<Integer> stickerOverlayIndices, java.util.ArrayList<Integer> stickerFilterIndices, java.util.ArrayList<Integer> stickerIndices, java.util.ArrayList<Integer> musicIndices, java.util.ArrayList<Integer> soundIndices) {

        switch(effectKind){

            case Transition:

                int clipCount = storyboard.getClipCount();

                for (int i = 0; i < clipCount; i++) {

                    String transitionPath = ClipUtils.getClipTransitionPath(storyboard, i);

                    // A null transition path fails this check, and the exception ends the whole
                    // collectEffectIndices call, so no results are applied.
                    Intrinsics.checkNotNullExpressionValue(transitionPath, "XYStoryBoardUtil.getClip\u2026ansitionPath(this, index)");

                    // Clip i is recorded when its transition path passes
                    // TransitionHelper.requiresPurchase. For example, 4 clips with matching paths
                    // at 1 and 3 give [1, 3].
                    if (TransitionHelper.requiresPurchase(transitionPath)) {

                        transitionIndices.add(i);

                    }

                }

                return;

            case Filter:

                int clipCount2 = storyboard.getClipCount();

                for (int i = 0; i < clipCount2; i++) {

                    QClip clip = ClipUtils.getClip(storyboard, i);

                    String clipEffectPath = ClipUtils.getClipEffectPath(clip);

                    // As with transitions, a null effect path for any clip aborts the whole scan.
                    Intrinsics.checkNotNullExpressionValue(clipEffectPath, "XYStoryBoardUtil.getClipEffectPath(clip)");

                    if (FilterUtils.requiresPurchase(clipEffectPath)) {

                        filterIndices.add(i);

                    }

                }

                // Besides clip filters, the Filter kind checks sub-item type 2 of each effect on
                // tracks 20 and 8. It records effect indices, not clip indices, into the collage
                // and sticker filter lists.
                collectMatchingSubItems(storyboard, 20, collageFilterIndices, 2, (Function1) CollageFilterPredicate.INSTANCE);

                Object stickerFilterList = stickerFilterIndices;

                Function1 function = (Function1) StickerFilterPredicate.INSTANCE;

                collectMatchingSubItems(storyboard, 8, (ArrayList<Integer>) stickerFilterList, 2, (Function1) function);

                return;

            case ColorCurve:

                int clipCount3 = storyboard.getClipCount();

                for (int i = 0; i < clipCount3; i++) {
                    QClip c = ClipUtils.getClip(storyboard, i);

                    // Clip position i is recorded when EditorClipUtils.clipHasColorCurve, given
                    // the storyboard's engine and the clip, returns true.
                    if (EditorClipUtils.clipHasColorCurve(storyboard.getEngine(), c)) {

                        colorCurveIndices.add(i);

                    }

                }

                return;

            case CollageColorCurve:

                // Both curve kinds use the same test; only the track number and the target list
                // differ.
                collectCollageCurveIndices(storyboard, 20, collageColorCurveIndices);

                return;

            case StickerColorCurve:

                collectCollageCurveIndices(storyboard, 8, stickerColorCurveIndices);

                return;

            case Collage_Overlay:

                Object overlayList = collageOverlayIndices;

                Function1<String, Boolean> overlayPredicate = CollageOverlayPredicate.INSTANCE;

                // Overlay kinds read sub-item type 15 instead of the type 2 used for filters, on
                // the same two tracks.
                collectMatchingSubItems(storyboard, 20, (ArrayList<Integer>) overlayList, 15, overlayPredicate);

                Object stickerOverlayList = stickerOverlayIndices;

                overlayPredicate = (Function1) StickerOverlayPredicate.INSTANCE;

                collectMatchingSubItems(storyboard, 8, (ArrayList<Integer>) stickerOverlayList, 15, overlayPredicate);

                return;

            case Glitch:

                // Glitch scans track 6 and records effect positions on it; null effects are
                // skipped rather than failing the scan.
                int effectCount = ClipUtils.getEffectCount(storyboard, 6);

                if (effectCount <= 0) {

                    return;

                }

                for (int i = 0; i < effectCount; i++) {
                    QEffect effect = ClipUtils.getEffect(storyboard, 6, i);

                    if (effect != null) {

                        String effectContentPath = EffectSubItemUtils.getEffectPath(effect);

                        if (GlitchUtils.isGlitchTemplate(effectContentPath)) {

                            glitchIndices.add(i);

                        }

                    }

                }

                return;

            case Sticker:

                // Sticker applies the collage-template test on track 8, matching on the effect's
                // template code rather than its path.
                collectCollageIndices(storyboard, 8, stickerIndices);

                return;

            case Music:

                // Music and Sound record every non-null effect on tracks 1 and 4 respectively,
                // with no content test.
                collectTrackEffects(storyboard, 1, musicIndices);

                return;

            case Sound:

                collectTrackEffects(storyboard, 4, soundIndices);

                return;

            default:

                return;

        }

    }

    /**
     * Gets or creates the kind's track map before switching, so every complex kind leaves an entry
     * in subItemIndices even when default adds nothing. SubGlitch scans tracks 20, 8 and 3;
     * CollagePlugin scans tracks 20 and 8.
     */
    private final void collectSubItemIndices(QStoryboard storyboard, EffectKind effectKind, HashMap<EffectKind, SparseArray<SparseArray<java.util.ArrayList<Integer>>>> subItemIndices) {

        SparseArray<SparseArray<java.util.ArrayList<Integer>>> trackMap = subItemIndices.get(effectKind);

        if (trackMap == null) {

            trackMap = new SparseArray<>();

            subItemIndices.put(effectKind, trackMap);

        }

        switch(effectKind){

            case SubGlitch:

                collectGlitchSubItems(storyboard, new int[]{20, 8, 3}, trackMap);

                return;

            case CollagePlugin:

                collectCollageSubItems(storyboard, new int[]{20, 8}, trackMap);

                return;

            default:

                return;

        }

    }

    /**
     * Unlike the other helpers, this reads through getTrackEffectCount and getTrackEffect. A count
     * of zero or less adds nothing, and null effects are skipped.
     */
    private final void collectTrackEffects(QStoryboard storyboard, int trackIndex, java.util.ArrayList<Integer> list) {

        int trackEffectCount = ClipUtils.getTrackEffectCount(storyboard, trackIndex);

        if (trackEffectCount <= 0) {

            return;

        }

        for (int i = 0; i < trackEffectCount; i++) {
            QEffect trackEffect = ClipUtils.getTrackEffect(storyboard, trackIndex, i);

            if (trackEffect != null) {

                list.add(i);

            }

        }

    }

    /**
     * Records effect i when its template code passes CollageUtils.isCollageTemplate; a count of
     * zero or less adds nothing.
     */
    private final void collectCollageIndices(QStoryboard storyboard, int trackIndex, java.util.ArrayList<Integer> list) {

        int effectCount = ClipUtils.getEffectCount(storyboard, trackIndex);

        if (effectCount <= 0) {

            return;

        }

        for (int i = 0; i < effectCount; i++) {

            QEffect effect = ClipUtils.getEffect(storyboard, trackIndex, i);

            String effectTemplateCode = EffectSubItemUtils.getEffectTemplateCode(effect);

            if (CollageUtils.isCollageTemplate(effectTemplateCode)) {

                list.add(i);

            }

        }

    }

    // Adds the index of every effect whose sub-item source of the given type is a path accepted by the predicate.
    private final void collectMatchingSubItems(QStoryboard storyboard, int trackIndex, java.util.ArrayList<Integer> list, int subItemType, Function1<? super String, Boolean> predicate) {

        int effectCount = ClipUtils.getEffectCount(storyboard, trackIndex);

        if (effectCount <= 0) {

            return;

        }

        for (int i = 0; i < effectCount; i++) {

            QEffect effect = ClipUtils.getEffect(storyboard, trackIndex, i);

            if (effect != null) {

                // A null sub-item, media source or source skips this effect without error.
                QEffect.QEffectSubItemSource effectSubItemSource = effect.getSubItemSource(subItemType, 0.0f);

                if (effectSubItemSource != null) {

                    QMediaSource qMediaSource = effectSubItemSource.m_mediaSource;

                    Object object = qMediaSource != null ? qMediaSource.getSource() : null;

                    if (object != null) {

                        // Only non-null String sources reach the predicate, which matches its
                        // non-null parameter check; sources of any other type never match. For
                        // example, effects 0 to 2 where only effect 1 has an accepted path give
                        // [1].
                        Object matchedSource = object instanceof String && ((Boolean) predicate.invoke((String) object)).booleanValue() ? object : (Object) null;

                        if (matchedSource != null) {

                            list.add(i);

                        }

                    }

                }

            }

        }

    }

    /**
     * Records each effect position on the track that CollageUtils.isCollageCurveEffect accepts; a
     * count of zero or less adds nothing.
     */
    private final void collectCollageCurveIndices(QStoryboard storyboard, int trackIndex, java.util.ArrayList<Integer> list) {

        int effectCount = ClipUtils.getEffectCount(storyboard, trackIndex);

        if (effectCount <= 0) {

            return;

        }

        for (int i = 0; i < effectCount; i++) {

            QEffect effect = ClipUtils.getEffect(storyboard, trackIndex, i);

            if (CollageUtils.isCollageCurveEffect(effect)) {

                list.add(i);

            }

        }

    }

    // For each track: effect index -> sub types of the supported sub items in the 2001..3000 range.
    private final void collectCollageSubItems(QStoryboard storyboard, int[] trackTypes, SparseArray<SparseArray<java.util.ArrayList<Integer>>> trackMap) {

        // A track with no effects is skipped by continue and gets no entry, while a track with
        // effects gets one entry per effect index.
        for (int trackIndex : trackTypes) {

            SparseArray<java.util.ArrayList<Integer>> clipMap = new SparseArray<>();

            int effectCount = ClipUtils.getEffectCount(storyboard, trackIndex);

            if (effectCount <= 0) {

                continue;

            }

            for (int i = 0; i < effectCount; i++) {

                // Each effect gets its own list, so clipMap holds an entry for every index from 0
                // to count-1, left empty when nothing matched. For example, 3 effects with matches
                // only on effect 2 map to {0: [], 1: [], 2: [sub types]}.
                java.util.ArrayList<Integer> subTypeIndices = new java.util.ArrayList<>();

                QEffect effect = ClipUtils.getEffect(storyboard, trackIndex, i);

                // A null effect gets no sub-item lookup and keeps its empty list.
                QEffect.QEffectSubItemSource[] subItems = effect != null ? effect.getSubItemSourceList(2001, 3000) : null;

                QEffect.QEffectSubItemSource[] subItemArray = subItems;

                if (subItemArray != null) {

                    for (QEffect.QEffectSubItemSource subItem : subItemArray) {
                        QMediaSource qMediaSource;

                        // String.valueOf turns a missing item or source into the text "null"
                        // instead of null, and turns non-String sources into their toString form,
                        // before the path test.
                        String supportedSource = String.valueOf(subItem != null && (qMediaSource = subItem.m_mediaSource) != null ? qMediaSource.getSource() : null);

                        if (EditorUtils.isSupportedPath(supportedSource)) {

                            // Records the item's sub type, not its position in the returned array.
                            subTypeIndices.add(subItem.m_nEffctSubType);

                        }

                    }

                }

                clipMap.put(i, subTypeIndices);

            }

            // put replaces any earlier map stored for this track type.
            trackMap.put(trackIndex, clipMap);

        }

    }

    // For each track: effect index -> sub types of the glitch sub items in the 1000..2000 range.
    private final void collectGlitchSubItems(QStoryboard storyboard, int[] trackTypes, SparseArray<SparseArray<java.util.ArrayList<Integer>>> trackMap) {

        // Same shape as the collage version, but it uses the 1000..2000 range, tests with
        // GlitchUtils.isGlitchTemplate, and is called with tracks 20, 8 and 3.
        for (int trackIndex : trackTypes) {

            SparseArray<java.util.ArrayList<Integer>> clipMap = new SparseArray<>();

            int effectCount = ClipUtils.getEffectCount(storyboard, trackIndex);

            if (effectCount <= 0) {

                continue;

            }

            for (int i = 0; i < effectCount; i++) {

                java.util.ArrayList<Integer> subTypeIndices = new java.util.ArrayList<>();

                QEffect effect = ClipUtils.getEffect(storyboard, trackIndex, i);

                QEffect.QEffectSubItemSource[] subItems = effect != null ? effect.getSubItemSourceList(1000, 2000) : null;

                QEffect.QEffectSubItemSource[] subItemArray = subItems;

                if (subItemArray != null) {

                    for (QEffect.QEffectSubItemSource subItem : subItemArray) {
                        QMediaSource qMediaSource;

                        // As in the collage version, a missing item or source is tested as the
                        // text "null".
                        String glitchPath = String.valueOf(subItem != null && (qMediaSource = subItem.m_mediaSource) != null ? qMediaSource.getSource() : null);

                        if (GlitchUtils.isGlitchTemplate(glitchPath)) {

                            subTypeIndices.add(subItem.m_nEffctSubType);

                        }

                    }

                }

                clipMap.put(i, subTypeIndices);

            }

            trackMap.put(trackIndex, clipMap);

        }

    }

}
