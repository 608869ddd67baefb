/*
 * Writes new media paths into the edit context's storyboard: each clip index in the clips map gets
 * a media source built from its entry's file path, and each effect index in the effects map,
 * within the model's group, gets its path property set. A missing storyboard returns false with
 * nothing changed. Any missing clip or effect, or a non-zero setProperty result, makes run return
 * false, but every remaining entry is still tried.
 */
package com.dordeno.xiaoying.sdk.editor.proxy;

import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import java.util.HashMap;
import java.util.Map;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Replaces the media of clips and effects of a template project: the clip at each key takes the
 * file of its entry, and the overlay effect at each key takes the file of its model.
 */
public class ClipCacheTask extends ProxyBase {

    private final HashMap<Integer, ClipCacheEntry> clips;
    private final HashMap<Integer, EffectDataModel> effects;

    public ClipCacheTask(HashMap<Integer, ClipCacheEntry> clips, HashMap<Integer, EffectDataModel> effects,
                         EditorContext context) {
        super(context);
        this.clips = clips;
        this.effects = effects;
    }

    @Override
    public boolean run() {
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        boolean success = true;
        if (clips != null) {
            for (Map.Entry<Integer, ClipCacheEntry> entry : clips.entrySet()) {
                QClip clip = storyboard.getClip(entry.getKey());
                // &= instead of an early return, so one failure does not skip later entries; the
                // && still skips setProperty for a missing clip.
                success &= clip != null && clip.setProperty(QClip.PROP_SOURCE,
                        new QMediaSource(0, false, entry.getValue().getFilePath())) == 0;
            }
        }
        if (effects != null) {
            for (Map.Entry<Integer, EffectDataModel> entry : effects.entrySet()) {
                EffectDataModel model = entry.getValue();
                // The effect is looked up twice; a null from the first lookup short-circuits
                // before the second.
                success &= EffectEditor.getEffect(storyboard, model.groupId, entry.getKey()) != null
                        && EffectEditor.getEffect(storyboard, model.groupId, entry.getKey())
                        .setProperty(EffectEditor.PROP_PATH, model.getFilePath()) == 0;
            }
        }
        return success;
    }

    @Override
    public int getActionType() {
        return 2;
    }
}
