/*
 * Shows a blocking dialog saying this build is not a legitimate version, with one button that
 * opens the app's store listing. onResume schedules the dialog 100 ms later on the main thread.
 * onPause cancels a pending show and dismisses the dialog, so it reappears on each resume. The
 * dialog is built once and reused.
 */
package com.dordeno.vivacut.app.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.IAppService;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Show a dialog to announce that the app is an illegal version
 */
public class WarningActivity extends AppCompatActivity {
    /**
     * Built lazily in showWarningDialog, reused on later resumes, and dismissed in onPause.
     */
    MaterialDialog dialog;
    /**
     * Handle to the pending delayed show; it is disposed in onPause so the dialog is not shown
     * after the activity leaves the foreground.
     */
    private Disposable showDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        ServiceLocator.getService(IAppService.class).fitSystemUi(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both the success and error paths show the dialog, so it appears even if the delayed
        // single fails.
        Single.just(true)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showDisposable = d;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        showWarningDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showWarningDialog();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (showDisposable != null) {
            showDisposable.dispose();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showWarningDialog() {
        if (dialog == null) {
            // Neither back nor outside taps close it, leaving the download button as the only
            // action.
            dialog = new MaterialDialog.Builder(this)
                    .content(R.string.app_warning_illegal_version)
                    .contentColor(getResources().getColor(R.color.color_333333))
                    .titleColor(getResources().getColor(R.color.color_333333))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .positiveColor(getResources().getColor(R.color.main_color))
                    .positiveText(R.string.download_it_now)
                    .onPositive(new DownloadDialogListener(this))
                    .build();
        }
        dialog.show();
    }

    /**
     * 跳转到应用商店
     */
    final void onDownloadClick(MaterialDialog dialog, DialogAction which) {
        openAppStore();
    }

    private void openAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market URI points at the store listing for this app's own package name.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.can_not_find_any_app_stores, Toast.LENGTH_SHORT).show();
        }
    }
}
