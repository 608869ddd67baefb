package com.dordeno.xiaoying.sdk.editor.proxy;

import android.util.SparseArray;

import com.dordeno.xiaoying.base.task.observer.EventObserver;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Observers added through this interface are told when submitted ProxyBase tasks finish, not when
 * they are submitted.
 */
public interface ProxyApi {


    void submitEffectIndexTask(HashMap<EffectKind, ArrayList<Integer>> map, HashMap<EffectKind, SparseArray<SparseArray<ArrayList<Integer>>>> sparseArrayHashMap);

    void submitClipCacheTask(HashMap<Integer, ClipCacheEntry> clipCacheEntryMap, HashMap<Integer, EffectDataModel> effectDataModelMap);

    void addListener(EventObserver listener);

    /**
     * Pass the same observer instance that was added, or it stays registered.
     */
    void removeListener(EventObserver listener);
}
