package com.ixnoria.cut.biz.tutorial.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The tutorial centre's data, shared by its list pages: the brand categories from the server,
 * whether they are loading, the chosen category and the row views the lists share.
 */
public class TutorialViewModel extends ViewModel {
    private final MutableLiveData<AppBrand> tutorial = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadding = new MutableLiveData<>();
    private final MutableLiveData<RecyclerView.RecycledViewPool> sharedViewPool = new MutableLiveData<>();
    public final MutableLiveData<Integer> currentCategory = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MutableLiveData<AppBrand> getTutorial() {
        return tutorial;
    }

    public MutableLiveData<Boolean> getLoadding() {
        return loadding;
    }

    public MutableLiveData<RecyclerView.RecycledViewPool> getSharedViewPool() {
        return sharedViewPool;
    }

    /** A failed load hands on an empty brand, so the page shows its empty view. */
    public void asyncLoad() {
        loadding.setValue(true);
        disposables.add(SupportApiProxy.getAppBrand(DeviceUserRouter.getCountryCode(), LocaleUtils.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(brand -> {
                    loadding.setValue(false);
                    tutorial.setValue(brand);
                }, e -> {
                    loadding.setValue(false);
                    tutorial.setValue(new AppBrand());
                }));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
