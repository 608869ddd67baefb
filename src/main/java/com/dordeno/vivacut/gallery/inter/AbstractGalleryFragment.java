/*
 * Base for gallery page fragments: onCreateView inflates the subclass's layout into rootView and
 * only then calls initView, so subclasses find their views through rootView there. Listeners are
 * registered once per fragment instance, while the disposable container and rootView last for one
 * view only; onDestroyView clears the container and drops rootView.
 */
package com.dordeno.vivacut.gallery.inter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

import com.dordeno.vivacut.gallery.observer.MediaSelectionListener;
import com.dordeno.vivacut.gallery.observer.ObserverList;

public abstract class AbstractGalleryFragment extends Fragment {

    protected int mSourceType = -1;

    protected View rootView;
    protected CompositeDisposable compositeDisposable;
    protected ObserverList<MediaSelectionListener> listeners;

    public AbstractGalleryFragment() {
        listeners = new ObserverList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated on each view creation so subscriptions that subclasses add belong to the
        // current view; onDestroyView clears it.
        compositeDisposable = new CompositeDisposable();
        Context context = getContext();
        LayoutInflater cloneInContext = LayoutInflater.from(context);
        rootView = cloneInContext.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    public void addListener(MediaSelectionListener listener) {
        listeners.registerObserver(listener);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Hook with no default work; subclasses override it to load again.
     */
    public void reloadData() {

    }

    public int getSourceType() {
        return mSourceType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (rootView != null) {
            rootView = null;
        }
    }
}
