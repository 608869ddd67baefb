/*
 * Loads the device's media groups for a chosen source type on an IO thread and hands the result to
 * the BrowseView on the main thread. Call init first, because the load reads the stored context.
 * setSourceType starts a load only when the type changes, and handleData then swaps the new result
 * into currentData and releases the one it replaces. getCurrentGroup and getGroupItems read
 * currentData. detachView cancels pending loads and releases the held result.
 */
package com.dordeno.vivacut.gallery.browse;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.mobile.component.utils.rx.RetryWithDelay;
import com.dordeno.vivacut.explorer.media.MediaGroupResult;
import com.dordeno.vivacut.explorer.model.BROWSE_TYPE;
import com.dordeno.vivacut.explorer.model.MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.common.LogUtils;

import java.util.List;

public class BrowsePresenter extends BasePresenter<BrowseView> {

    private Context context;
    /**
     * -1 means no type has been chosen yet; loadMedia returns at once for it.
     */
    private int mSourceType = -1;

    /**
     * Changes only when at least 500 ms have passed since its stored value: with a stored 1000, a
     * load at 1300 keeps 1000, while a load at 1600 stores 1600.
     */
    private long lastLoadTime;
    /**
     * The presenter owns this result and calls unInit on it when a newer one replaces it or when
     * the view detaches.
     */
    private MediaGroupResult currentData;
    private boolean destroyed;
    /**
     * Holds each load's subscription so that detachView can cancel every one in flight.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    public BrowsePresenter(BrowseView browseView) {
        super(browseView);
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Passing the current type again does nothing, so reselecting a type does not reload.
     */
    public void setSourceType(int siceType) {
        if (mSourceType == siceType) {
            return;
        }
        mSourceType = siceType;
        loadMedia(mSourceType);
    }

    /**
     * Maps 1 to VIDEO, 0 to PHOTO and 4 to PHOTO_AND_VIDEO; any other value, such as 2, falls back
     * to VIDEO.
     */
    private BROWSE_TYPE toBrowseType(int sourceType) {
        if (sourceType == 1) {
            return BROWSE_TYPE.VIDEO;
        } else if (sourceType == 0) {
            return BROWSE_TYPE.PHOTO;
        } else if (sourceType == 4) {
            return BROWSE_TYPE.PHOTO_AND_VIDEO;
        } else {
            return BROWSE_TYPE.VIDEO;
        }
    }

    private void loadMedia(int sourceType) {
        if (sourceType == -1) {
            return;
        }
        // Clears the empty state before loading; the null check covers a view that has already
        // detached.
        if (getMvpView() != null) {
            getMvpView().showEmpty(false);
        }
        // The source emits a single result and never completes, so onComplete is not reached.
        Observable.create(new ObservableOnSubscribe() {
            @Override public void subscribe(ObservableEmitter emitter) throws Exception {
                MediaGroupResult result = new MediaGroupResult();
                result.init(context, MEDIA_TYPE.MEDIA_TYPE_FROM_MEDIASTORE, toBrowseType(sourceType));
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function() {
                    @Override public Object apply(Object o) throws Exception {
                        MediaGroupResult result = (MediaGroupResult) o;
                        // Its return value is discarded; the call runs on the IO thread before the
                        // result reaches the main thread.
                        result.getCurrentGroup();
                        // The previous result is released in handleData on the main thread,
                        // when currentData is replaced with the new one.
                        return Observable.just(result);
                    }
                })
                .retryWhen(new RetryWithDelay(10, 150))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // If the composite was already disposed by detachView, add disposes this
                        // subscription at once.
                        loadDisposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleData((MediaGroupResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("MediaController", "---Data empty!!!");
                        if (getMvpView() != null) {
                            getMvpView().showEmpty(true);
                        }
                        DialogUtils.dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleData(MediaGroupResult result) {
        // A load that finishes after detach is released at once instead of being kept.
        if (destroyed) {
            result.unInit();
            return;
        }
        LogUtils.e("MediaController", "---Data Success!!!");
        // The identity check keeps the result that is about to be stored from being released.
        if (currentData != null && currentData != result) {
            currentData.unInit();
        }
        currentData = result;
        long curTime = System.currentTimeMillis();
        if (curTime - lastLoadTime >= 500) {
            lastLoadTime = curTime;
        }
        DialogUtils.dismissLoading();
        getMvpView().onDataLoaded();
    }

    public MediaGroupItem getCurrentGroup() {
        if (currentData != null) {
            return currentData.getCurrentGroup();
        }
        return null;
    }

    public List<MediaGroupItem> getGroupItems() {
        if (currentData != null) {
            return currentData.getGroupItems();
        }
        return null;
    }

    @Override
    public void detachView() {
        super.detachView();
        // The flag is set before disposing, so any result still delivered is released rather than
        // stored. After that, currentData is released and cleared.
        destroyed = true;
        loadDisposables.dispose();
        if (currentData != null) {
            currentData.unInit();
            currentData = null;
        }
    }
}
