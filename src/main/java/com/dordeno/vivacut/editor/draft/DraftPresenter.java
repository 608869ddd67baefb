/*
 * Loads the draft list for a DraftListView and reloads it when a project scan reports back.
 * loadDrafts runs a one-shot RxJava chain that reads EngineState's project list and passes it
 * through DraftDataHelper to filter and convert it. The chain retries on failure and hands the
 * result, or null, to showDrafts on the main thread. Its subscriptions live in
 * compositeDisposable, which dispose and the scan receiver both clear. A LocalBroadcastManager
 * receiver registered in the constructor triggers delayed reloads until dispose unregisters it.
 */
package com.dordeno.vivacut.editor.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.component.utils.rx.RetryWithDelay;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DraftPresenter extends BaseController<DraftListView> {

    /**
     * clear() is used on this container rather than dispose(), so it keeps accepting subscriptions
     * from later loadDrafts calls.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProjectScanReceiver scanReceiver;

    public DraftPresenter(DraftListView draftListView) {
        super(draftListView);
        registerScanReceiver();
    }

    public void loadDrafts(boolean delay) {
        Observable.create(emitter -> {
            emitter.onNext(true);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).delay(delay ? 300 : 10, TimeUnit.MILLISECONDS).map(result -> {
            return loadDraftItems((Boolean) result);
        }).retryWhen(new RetryWithDelay(5, 100))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DraftModel>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so that dispose() or a new scan result can cancel this load.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<DraftModel> entityList) {
                onDraftsLoaded(entityList);
            }

            private void onDraftsLoaded(List<DraftModel> data) {
                getMvpView().showDrafts(data);
            }

            @Override
            public void onError(Throwable e) {
                // Every error ends in showDrafts(null), which the view shows as the empty state.
                getMvpView().showDrafts(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A null or empty project list is turned into an exception, so the retry step runs instead of
     * an empty list showing at once.
     */
    private static ArrayList<DraftModel> loadDraftItems(Boolean result) throws Exception {
        List<ProjectItem> projectItems = EngineState.getInstance().getProjectList();
        if (projectItems == null || projectItems.isEmpty()) {
            throw new RuntimeException("project data is null");
        }
        return DraftDataHelper.toDraftModels(DraftDataHelper.filterAvailableProjects(projectItems));
    }

    private void registerScanReceiver() {
        if (scanReceiver == null) {
            scanReceiver = new ProjectScanReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("prj_load_callback_action");
            intentFilter.addAction("project_sacn_feedback_action");
            // Uses the application context, and the receiver stays registered until dispose.
            LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(scanReceiver, intentFilter);
        }
    }

    public void dispose() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
        if (scanReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(scanReceiver);
        }
    }

    private class ProjectScanReceiver extends BroadcastReceiver {
        public ProjectScanReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("project_sacn_feedback_action".equals(action)) {
                int nScanState = intent.getIntExtra("project_sacn_feedback_intent_data_key", 0);
                // State 0, which is also the default when the extra is missing, means there is
                // nothing to reload.
                if (nScanState == 0) {
                    return;
                }
                if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                    // Pending loads are cancelled first, so only the delayed reload below delivers
                    // a result.
                    compositeDisposable.clear();
                }
                loadDrafts(true);
            }
        }
    }


}
