/*
 * Connects an editor context, a command executor and a result dispatcher. Task requests are
 * wrapped in task objects bound to the context and submitted to the executor. Events the executor
 * reports are passed to the dispatcher under group 2, the same group under which this class
 * registers and unregisters listeners. Insert checks are answered by the context's clip helper.
 */
package com.dordeno.xiaoying.sdk.editor.proxy;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.util.SparseArray;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.base.operate.CommandExecutor;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DefaultProxy implements ProxyApi {

    private ResultListener dispatcher;
    private CommandExecutor taskRunner;
    private EditorContext host;



    public DefaultProxy(EditorContext host, ResultListener dispatcher, CommandExecutor taskRunner) {
        this.dispatcher = dispatcher;
        this.host = host;
        this.taskRunner = taskRunner;
        // Registered once per instance in the constructor and not removed here; events that are
        // not ProxyBase instances are dropped, so this path forwards only events of ProxyBase
        // commands.
        taskRunner.addTaskListener(new EngineEventListener() {
            @Override
            public void onEvent(CommandEvent event) {
                if(!(event instanceof ProxyBase)){
                    return;
                }
                forwardEvent(event);

            }
        });
    }

    private void forwardEvent(CommandEvent event) {
        // Group 2 matches ProxyBase.getGroupId and the key used by addListener and removeListener.
        dispatcher.dispatch(2,event);
    }


    @Override
    public void submitEffectIndexTask(HashMap<EffectKind, ArrayList<Integer>> effectIndexArrayHashMap, HashMap<EffectKind, SparseArray<SparseArray<ArrayList<Integer>>>> sparseArrayHashMap) {
        taskRunner.submit(new EffectIndexTask(effectIndexArrayHashMap, sparseArrayHashMap, host));
    }

    @Override
    public void submitClipCacheTask(HashMap<Integer, ClipCacheEntry> clipCacheEntryMap, HashMap<Integer, EffectDataModel> effectDataModelMap) {
        taskRunner.submit(new ClipCacheTask(clipCacheEntryMap, effectDataModelMap, host));
    }

    @Override
    public void addListener(EngineEventListener listener) {
        dispatcher.register(2,listener);
    }

    @Override
    public void removeListener(EngineEventListener listener) {
        dispatcher.unregister(2,listener);
    }

    @Override
    public int checkAddable(int groupId, int start, int end) {
        return host.getClipHelper().getInsertStatus(groupId, start, end);
    }
}
