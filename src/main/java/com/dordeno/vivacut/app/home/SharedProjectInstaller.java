/*
 * Installs a project archive shared from another app: given its file path, it shows a loading
 * dialog, runs the editor's install for that path on a background thread, then dismisses the
 * dialog.
 */
package com.dordeno.vivacut.app.home;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.ui.DialogUtils;

/**
 * @des 安装外部分享的工程文件
 */
public class SharedProjectInstaller {

    /**
     * Returns false, with no dialog shown, for a null path or for an absent or finishing activity.
     * True means the install was started, not that it succeeded.
     */
    public static boolean installSharedProject(final Activity activity, final String path) {
        if (path == null) {
            return false;
        }
       if( activity == null || activity.isFinishing()) return false;
        DialogUtils.showLoading(activity);
        // The install runs on the io scheduler. The loading dialog is dismissed on the main thread
        // once the result or an error arrives, whatever its value.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(EditorServiceFacade.installSharePrjZip(activity, path, false, "", false));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean o) throws Exception {
                // The Boolean install result is not used; success and failure both just close the
                // dialog.
                DialogUtils.dismissLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DialogUtils.dismissLoading();
            }
        });
        return true;
    }
}
