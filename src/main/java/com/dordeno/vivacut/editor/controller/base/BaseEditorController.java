/*
 * Base class for editor controllers: it binds a host view through the MVP base controller, keeps a
 * Context, a ControllerType and an optional model, and collects Rx subscriptions in one
 * CompositeDisposable. As a LifecycleObserver it is driven by the host's lifecycle: ON_DESTROY
 * runs release(), which clears the subscriptions. ON_PAUSE of a finishing activity calls
 * onDataReady() and clears them as well. Subclasses add their subscriptions to compositeDisposable
 * and implement onDataReady().
 */
package com.dordeno.vivacut.editor.controller.base;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;

import com.dordeno.vivacut.editor.common.ControllerType;

public abstract class BaseEditorController<T extends EditorHost, S extends EditorModel> extends com.dordeno.mobile.component.utils.mvp.BaseController<T> implements LifecycleObserver {
    protected Context context;
    protected ControllerType serviceHolder;
    public CompositeDisposable compositeDisposable;
    private S model;

    public BaseEditorController(Context context, ControllerType serviceHolder, T host) {
        super(host);
        this.context = context;
        this.serviceHolder = serviceHolder;
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void attachView(T host) {
        super.attachView(host);
    }

    /**
     * The model stays null until a subclass calls this, so getModel() may return null before that.
     */
    protected void setModel(S model) {
        this.model = model;
    }

    public S getModel() {
        return this.model;
    }

    @Override
    public void release() {
        super.release();
        // clear() disposes every held subscription but leaves the container usable, so
        // subscriptions added after release are still accepted.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onActivityCreate() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        release();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        // Only a finishing activity triggers onDataReady() and the clearing here; an ordinary
        // pause leaves subscriptions running until ON_DESTROY.
        if (getMvpView().getHostActivity().isFinishing()) {
            onDataReady();
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                compositeDisposable.clear();
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
    }

    public void onPreInit() {
    }

    public abstract void onDataReady();
}
