/*
 * Places an undo/redo control (EditorDoView) in the bottom-end corner of a RelativeLayout and
 * passes its undo and redo taps to a callback set by the owner. The setUndoEnable, setRedoEnable,
 * hide and show methods act only after attach has created the view. Before attach, and after the
 * ON_DESTROY handler runs, doView is null and these methods do nothing. The callback is looked up
 * on each tap, so it can be set or replaced before or after attach.
 */
package com.dordeno.vivacut.editor.stage.clipedit.undo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.EditorDoView;

import java.lang.ref.WeakReference;

/**
 * 界面右下角 撤销重做管理类
 */
public final class EditorUndoRedoManager implements LifecycleObserver {

    /**
     * The layout that doView was last added to; attach and the destroy handler take the view out
     * of it.
     */
    private RelativeLayout rootLayout;
    /**
     * Null before attach and after destroy; every method that touches the view checks it first.
     */
    private EditorDoView doView;
    /**
     * May be null; taps are then dropped.
     */
    private  UndoRedoCallback  callback;
    private WeakReference<Activity> activityRef= new WeakReference<>(null);

    public interface UndoRedoCallback{
        void onUndo();
        void onRedo();
    }

    public final  UndoRedoCallback getCallback(){
        return callback;
    }

    public final void setCallback(UndoRedoCallback callback){
        this.callback = callback;
    }

    /**
     * 将撤销重做view 加入到根布局
     */
    public final void attach(Activity activity, RelativeLayout rootLayout) {
        activityRef=new WeakReference<>(activity);

        // A second attach first removes the earlier view from the previous layout, so this manager
        // shows only one control.
        if (doView != null) {
           this.rootLayout.removeView(doView);
           doView = null;
        }

        this.rootLayout = rootLayout;

        doView = new EditorDoView(activity);
        ViewGroup.LayoutParams exportParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) exportParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) exportParams).addRule(RelativeLayout.ALIGN_PARENT_END);
        // The bottom margin is the editor_board_whole_height dimension plus 8dp, so the control
        // sits that far above the parent's bottom edge; the right margin is 16dp.
        Context applicationContext = AppContextHolder.getApplication().getApplicationContext();
        ((RelativeLayout.LayoutParams) exportParams).bottomMargin = applicationContext.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height) + DimenUtils.dpToPixel(8.0f);
        ((RelativeLayout.LayoutParams) exportParams).rightMargin = DimenUtils.dpToPixel(16.0f);
        rootLayout.addView(doView, exportParams);
        if (doView != null) {
            doView.setOnClickListener(EmptyClickListener.INSTANCE);
        }
        if (doView != null) {
            // Taps go through DoViewCallbackImpl rather than straight to callback, so a later
            // setCallback still takes effect.
            doView.setCallBack(new DoViewCallbackImpl());
        }

    }

    /**
     * 是否已经 attach
     */
    public final boolean isAttached(){
        return doView!=null;
    }

    /**
     *  设置 开启撤销
     */
    public final void setUndoEnable(boolean enable){
        EditorDoView editorDoView=doView;
        if(editorDoView!=null){
            editorDoView.setUndoEnable(enable);
        }
    }


    /**
     *  设置 开启重做
     */
    public final void setRedoEnable(boolean enable){
        EditorDoView editorDoView=doView;
        if(editorDoView!=null){
            editorDoView.setRedoEnable(enable);
        }
    }

    public final void hide(){
        EditorDoView editorDoView=doView;
        if(editorDoView!=null){
            editorDoView.setVisibility(View.GONE);
        }
    }

    public final void  show(){
        EditorDoView editorDoView=doView;
        if(editorDoView!=null){
            editorDoView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs only if this object is registered with a lifecycle that reaches ON_DESTROY. After it
     * runs, isAttached returns false until attach is called again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory(){
        EditorDoView editorDoView=doView;
        if(editorDoView!=null){
            if(rootLayout!=null)
            rootLayout.removeView(editorDoView);
            doView=null;
        }
    }

    /**
     * Adapts the view's callback interface to UndoRedoCallback; each method reads getCallback() at
     * tap time and does nothing when it is null.
     */
    private class DoViewCallbackImpl implements  EditorDoView.DoViewCallback{

        @Override
        public void onRedo() {
            UndoRedoCallback callback = getCallback();
            if (callback != null) {
                callback.onRedo();
            }
        }

        @Override
        public void onUndo() {
            UndoRedoCallback callback = getCallback();
            if (callback != null) {
                callback.onUndo();
            }

        }

    }

}
