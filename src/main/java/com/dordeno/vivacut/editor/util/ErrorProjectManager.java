/*
 * Packages a project, the logger directory and tombstone files into one zip and hands it to
 * sharing. exportProject zips on an io thread, switches to the main thread to dismiss the loading
 * dialog and share, and deletes the logger directory once that succeeds. As a LifecycleObserver it
 * keeps its subscriptions in a CompositeDisposable and disposes them on ON_DESTROY, so an export
 * stops when its owner is destroyed.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.AppPathManager;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.editor.widget.rate.AppRateHelper;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ErrorProjectManager implements LifecycleObserver {

    /**
     * This directory goes into every zip and is deleted after each successful export.
     */
    public static final String loggerPath = AppPathManager.getInstance().getRootPath() + "logger"; // logger path
    private CompositeDisposable disposables = new CompositeDisposable();

    public void exportProject(final Context context, boolean b, String project, String... extractFiles) {
        // An empty path returns without starting work or calling any observer.
        if (TextUtils.isEmpty(project)) {
            return;
        }
        // The emitted value only starts the chain; zipProjectSafely receives b as needShare.
        Single.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(flag -> zipProjectSafely(b, project, flag))
                .observeOn(AndroidSchedulers.mainThread())
                .map(sharePath -> handleShare(context, sharePath))
                .observeOn(Schedulers.io())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Object str) {
                        // Logs are removed only on success; after an error they stay for the next
                        // export.
                        FileUtils.deleteDirectory(loggerPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtilsV2.d("Project==project file zip error");
                    }
                });
    }

    static String zipProjectSafely(boolean needShare, String path, Boolean param) throws Exception {
        return zipProject(needShare, path);
    }

    static Object handleShare(Context context, String sharePath) throws Exception {

        DialogUtils.dismissLoading();
        // Exceptions from the intent share are swallowed, so this branch still returns true and
        // the logs are then deleted.
        if (DeviceUserRouter.isDomeFlavor()) {
            try {
                shareFileViaIntent(context, sharePath);
            } catch (Exception exception) {

            }
        } else {
            AppRateHelper.sendFeedbackEmail(context, sharePath);
        }
        return true;
    }

    public static String zipProject(boolean needShare, String path) {
        String folder = new File(path).getParent();
        String name = FileUtils.getFileName(path);
        List<String> zipFiles = new ArrayList<>();
        // The name is the parent folder of path, the file name of path, an underscore, the current
        // milliseconds and ".zip", so repeated exports do not overwrite each other.
        String zipPath = folder + File.separator + name + "_" + System.currentTimeMillis() + ".zip";
        // An existing file with the same name is deleted before zipping.
        if (FileUtils.isFileExisted(zipPath)) {
            FileUtils.deleteFile(zipPath);
        }
        zipFiles.add(path);
        if (needShare) {
            // The shared project zip is added only when a non-empty path comes back.
            String sharePrjPath = EditorServiceFacade.createSharePrjZip(path, null);
            if (!TextUtils.isEmpty(sharePrjPath)) {
                zipFiles.add(sharePrjPath);
            }
        }
        zipFiles.add(loggerPath);
        List<String> defTombFiles = AppRouter.getAllTombstones();
        zipFiles.addAll(defTombFiles);
        String[] zipFileArray = new String[zipFiles.size()];
        zipFiles.toArray(zipFileArray);
        ZipUtils.zipFiles(zipPath, 0, zipFileArray);
        // Tombstones are deleted right after zipping, so a later export includes only newer ones.
        AppRouter.delAllTombstones();
        return zipPath;
    }

    public static void shareFileViaIntent(Context context, String filePath) {
        // A context that is not an Activity returns silently, because the share builder takes an
        // Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        Uri resultUri = gdut.bsx.share2.FileUtil.getFileUri(context, "", new File(filePath));
        Uri uri = resultUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (resultUri.toString().startsWith("file://")) {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(filePath));
            }
        }
        new gdut.bsx.share2.Share2.Builder((Activity) context)
                .setContentType("*/*")//Mime类型
                .setShareFileUri(uri)//Uri路径
                .setTitle("")
                .build()
                .shareBySystem();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Disposing cancels any export still running, so its share step does not run against a
        // destroyed owner.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
