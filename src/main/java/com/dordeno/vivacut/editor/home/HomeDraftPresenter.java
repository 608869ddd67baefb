/*
 * Loads the draft list for a HomeDraftView and deletes projects in the background. loadDrafts
 * builds an Rx chain that waits briefly, reads projects from EngineState through DraftListMapper,
 * retries on failure through RetryWithDelay and passes the result, or null, to showDrafts on the
 * main thread. Each subscription is added to compositeDisposable, which dispose clears while also
 * unregistering the scan feedback receiver. A broadcast with a nonzero scan state makes the
 * receiver reload projects into EngineState and start a new, delayed load.
 */
package com.dordeno.vivacut.editor.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.helper.RetryWithDelay;
import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HomeDraftPresenter extends BasePresenter<HomeDraftView> {

    private final CompositeDisposable compositeDisposable;
    private ScanFeedbackReceiver scanReceiver;

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    private final void registerScanReceiver() {
        // Registers at most once per presenter. The receiver is held by the application-wide
        // LocalBroadcastManager, not by the fragment, so only dispose removes it.
        if (this.scanReceiver == null) {
            this.scanReceiver = new ScanFeedbackReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("project_sacn_feedback_action");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getIns());
            ScanFeedbackReceiver scanFeedbackReceiver = this.scanReceiver;
            if (scanFeedbackReceiver == null) {
                Intrinsics.throwNpe();
            }
            localBroadcastManager.registerReceiver(scanFeedbackReceiver, intentFilter);
        }
    }

    public final void loadDrafts(boolean isDelay) {
        // 300ms after a scan reload, 10ms otherwise.
        int delay = isDelay ? 300 : 10;
        // StartEmitter emits one true. By default delay runs on RxJava's computation scheduler, so
        // DraftListMapper reads EngineState off the main thread. An empty project list throws, and
        // retryWhen resubscribes as RetryWithDelay(5, 100) allows, re-running the emit and the
        // delay. The final observeOn returns to the main thread for the view.
        Observable.create((ObservableOnSubscribe) StartEmitter.instance).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).delay(delay, TimeUnit.MILLISECONDS)
                .map((Function) new DraftListMapper())
                .retryWhen((Function) new RetryWithDelay(5, 100))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Observer) new Observer<List<? extends DraftModel>>() {
                    @Override
                    public void onNext(List<? extends DraftModel> draftModelList) {
                        Intrinsics.checkParameterIsNotNull(draftModelList, "draftModelList");
                        HomeDraftPresenter.this.getMvpView().showDrafts((List) draftModelList);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Intrinsics.checkParameterIsNotNull(disposable, "d");
                        // Tracking each subscription lets dispose and the scan receiver cancel a
                        // load that has not reported yet.
                        HomeDraftPresenter.this.getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Intrinsics.checkParameterIsNotNull(throwable, "e");
                        // Reached when retrying ends in an error; null makes the view show its
                        // empty state.
                        HomeDraftPresenter.this.getMvpView().showDrafts(null);
                    }
                });
    }

    public final void deleteProject(String prjUrl) {
        Intrinsics.checkParameterIsNotNull(prjUrl, "prjUrl");
        // Runs ProjectScanRunnable, which deletes the project at prjUrl, on the scheduler from
        // Schedulers.io().
        Schedulers.io().scheduleDirect(new ProjectScanRunnable(prjUrl));
    }

    public final void dispose() {
        // clear, not dispose, keeps the composite open so later loadDrafts calls can still add to
        // it.
        if (!this.compositeDisposable.isDisposed())
            this.compositeDisposable.clear();
        if (this.scanReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getIns());
            ScanFeedbackReceiver scanFeedbackReceiver = this.scanReceiver;
            if (scanFeedbackReceiver == null) {
                Intrinsics.throwNpe();
            }
            localBroadcastManager.unregisterReceiver(scanFeedbackReceiver);
        }
    }

    public HomeDraftPresenter(HomeDraftView mvpView) {
        super(mvpView);
        Intrinsics.checkParameterIsNotNull(mvpView, "mvpView");
        this.compositeDisposable = new CompositeDisposable();
        // Registration happens on construction, so a new presenter listens for scan feedback at
        // once.
        registerScanReceiver();
    }

    // Reloads the drafts once a project scan reports results
    private final class ScanFeedbackReceiver extends BroadcastReceiver {
        public ScanFeedbackReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            if (Intrinsics.areEqual("project_sacn_feedback_action", intent.getAction())) {
                // A missing extra reads as 0 and is ignored just like an explicit 0.
                int scanState = intent.getIntExtra("project_sacn_feedback_intent_data_key", 0);
                if (0 == scanState)
                    return;
                // EngineState is refreshed before the reload so DraftListMapper sees the new
                // projects; older pending loads are cleared, and the new load waits 300ms.
                EngineState.getInstance().loadProjects(AppContextHolder.getIns(), false);
                if (!HomeDraftPresenter.this.getCompositeDisposable().isDisposed())
                    HomeDraftPresenter.this.getCompositeDisposable().clear();
                HomeDraftPresenter.this.loadDrafts(true);
            }
        }
    }
}
