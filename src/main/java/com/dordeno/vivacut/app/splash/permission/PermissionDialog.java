/*
 * Checks and requests the app's storage permission. checkPermission answers at once when both
 * storage permissions are held or no request can be made; otherwise it attaches a headless
 * RequestFragment that asks the system. The fragment's result comes back to onResult, which tells
 * every registered observer and then the caller's callback.
 */
package com.dordeno.vivacut.app.splash.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.permission.PermissionObserver;
import com.vivavideo.component.permission.PermissionHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage permission: granted at once when the app holds it, else asked from the system over the
 * given screen; the answer goes to the caller and to every observer.
 */
public class PermissionDialog implements IPermissionDialog {
    public static final String[] SD_PERMISSION_ARR = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_CODE = 0x5d;
    private final List<PermissionObserver> observers = new ArrayList<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean hasSdcardPermission() {
        return PermissionHelper.hasPermissions(AppContextHolder.getApp(), SD_PERMISSION_ARR);
    }

    @Override
    public void addObserver(PermissionObserver observer) {
        observers.add(observer);
    }

    @Override
    public void checkPermission(Activity activity, PermissionCallback callback) {
        if (hasSdcardPermission()) {
            callback.onGrant();
            return;
        }
        // Requesting needs a FragmentActivity that is not finishing, so anything else is answered
        // as denied without asking.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            callback.onDenied();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.callback = callback;
        // Retained so that its owner and callback fields survive a configuration change while the
        // system dialog is up.
        fragment.setRetainInstance(true);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNowAllowingStateLoss();
        // The fragment was added synchronously just above, so it is attached when it makes the
        // request.
        fragment.requestPermissions(SD_PERMISSION_ARR, REQUEST_CODE);
    }

    void onResult(boolean granted, PermissionCallback callback) {
        // Iterates over a copy, so an observer may register another observer during the callback.
        for (PermissionObserver observer : new ArrayList<>(observers)) {
            observer.onPermissionResult(PermissionObserver.PermissionType.STORAGE, granted);
        }
        if (granted) {
            callback.onGrant();
        } else {
            callback.onDenied();
        }
    }

    /** A screen-less fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        PermissionDialog owner;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Granted only for a non-empty result where every entry is granted. For example,
            // [GRANTED, DENIED] gives false, and an empty array, as for an interrupted request,
            // also gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // A fragment rebuilt by the system has no owner, so its answer is dropped.
            if (owner != null) {
                owner.onResult(granted, callback);
            }
            // The fragment removes itself once answered, so repeated checks do not pile up
            // fragments.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
