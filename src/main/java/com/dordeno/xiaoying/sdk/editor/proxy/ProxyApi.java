/*
 * Declares the proxy contract: two task submissions that carry either effect index maps or clip
 * cache maps, listener registration, and an insert check. Every default method only forwards to
 * one of the five abstract methods. An implementation such as DefaultProxy therefore supplies just
 * those five, and the aliases follow its behavior.
 */
package com.dordeno.xiaoying.sdk.editor.proxy;

import android.util.SparseArray;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.HashMap;

public interface ProxyApi {


    void submitEffectIndexTask(HashMap<EffectKind, ArrayList<Integer>> map, HashMap<EffectKind, SparseArray<SparseArray<ArrayList<Integer>>>> sparseArrayHashMap);

    void submitClipCacheTask(HashMap<Integer, ClipCacheEntry> clipCacheEntryMap, HashMap<Integer, EffectDataModel> effectDataModelMap);

    void addListener(EngineEventListener listener);

    void removeListener(EngineEventListener listener);

    /**
     * Same as submitEffectIndexTask.
     */
    default void applyIndices(HashMap<EffectKind, ArrayList<Integer>> map, HashMap<EffectKind, SparseArray<SparseArray<ArrayList<Integer>>>> sparseArrayHashMap) {
        submitEffectIndexTask(map, sparseArrayHashMap);
    }

    /**
     * Same as submitClipCacheTask.
     */
    default void replaceModels(HashMap<Integer, ClipCacheEntry> clipCacheEntryMap, HashMap<Integer, EffectDataModel> effectDataModelMap) {
        submitClipCacheTask(clipCacheEntryMap, effectDataModelMap);
    }

    /**
     * addCommandListener and addProxyObserver both forward to addListener and are interchangeable;
     * removeCommandListener likewise forwards to removeListener.
     */
    default void addCommandListener(EngineEventListener listener) {
        addListener(listener);
    }

    default void addProxyObserver(EngineEventListener listener) {
        addListener(listener);
    }

    default void removeCommandListener(EngineEventListener listener) {
        removeListener(listener);
    }

    /**
     * 0 when an effect of the group fits between start and end, 1 when no gap is there, 2 when the
     * gap is too short.
     */
    int checkAddable(int groupId, int start, int end);
}
