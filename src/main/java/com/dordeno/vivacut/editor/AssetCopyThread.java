/*
 * Copies the editor's ini assets, then either extra ini files or a demo project, to storage on a
 * background thread, and then initialises the editing SDK. Copying is skipped when the version in
 * shared preferences matches the current app key string. The static copyFinished flag is raised at
 * the end whether or not the work succeeded, so other code can poll it.
 */
package com.dordeno.vivacut.editor;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Process;
import android.util.Log;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.AssetCopyUtils;
import com.dordeno.vivacut.editor.config.IniPathManager;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.SdkInitializer;
import com.dordeno.xiaoying.sdk.constant.AssetIniConfig;
import com.dordeno.xiaoying.sdk.fullexport.FullExportHelper;
import com.dordeno.xiaoying.sdk.utils.ContextHolder;
import com.dordeno.xiaoying.sdk.utils.ContextProvider;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class AssetCopyThread extends Thread {
    public static final String TAG = AssetCopyThread.class.getSimpleName();
    public static AtomicBoolean copyFinished = new AtomicBoolean(false);
    private Context mContext;

    public AssetCopyThread() {
        this.mContext = AppContextHolder.getContext().getApplicationContext();
    }

    @Override
    public void run() {
        try {
            SharedPref sharedPreferences = SharedPrefFactory.create(this.mContext, "ass_tem_info");
            // An empty stored or current version forces a copy. An empty current version is then
            // stored, so copying repeats on each run.
            String localVersionStr = sharedPreferences.getString("key_assets_version", "");
            String versionStr = DeviceUserRouter.getAppkeyStr();
            // Assets are copied again only when the stored version differs from the current one
            if (TextUtils.isEmpty(localVersionStr) || TextUtils.isEmpty(versionStr) || !localVersionStr.equals(versionStr)) {
                // Negative Android thread priorities rank above the default of zero.
                Process.setThreadPriority(-1);
                ContextHolder.setContext(this.mContext);
                ContextProvider.setContext(this.mContext);
                LogUtils.i(TAG, "\u6267\u884ccopy\u54af");
                copyAssets(AppContextHolder.getContext().getAssets());
                // Extra ini files are copied only when isDomeFlavor holds and the flavor is not
                // VideStar, compared ignoring case. Otherwise the demo project is copied.
                if (DeviceUserRouter.isDomeFlavor() && !AppFlavor.VideStar.getFlavor().equalsIgnoreCase(DeviceUserRouter.getCurrentFlavor())) {
                    copyExtraAssets(AppContextHolder.getContext().getAssets());
                } else {
                    String demoPrjPath = DemoProjectHelper.getDemoProjectPath();
                    FullExportHelper.INSTANCE.copyDemoProject(demoPrjPath, AppContextHolder.getContext().getAssets());
                }
                // Skipped if any copy throws, so the old version stays and the next run copies
                // again.
                sharedPreferences.setString("key_assets_version", versionStr);
            }
            // Runs whether or not a copy was needed, but not after a copy step throws.
            SdkInitializer.init(this.mContext);
        } catch (Throwable th) {
            Log.e(TAG, "asset copy or editor init failed", th);
        }
        // Outside the try, so a logged failure still sets it.
        copyFinished.set(true);
    }

    /**
     * Keys of INI_FILES are asset names, and each value becomes the destination path through
     * IniPathManager.
     */
    private void copyAssets(AssetManager assetManager) {
        ContentValues values = AssetIniConfig.INI_FILES;
        for (String name : values.keySet()) {
            String dstIniFile = IniPathManager.getInstance().getIniFile(values.getAsString(name));
            LogUtils.i(TAG, "had copy " + name + " to " + dstIniFile);
            AssetCopyUtils.copyAsset(name, dstIniFile, assetManager);
        }
    }

    private void copyExtraAssets(AssetManager assetManager) {
        ContentValues values = AssetIniConfig.EXTRA_INI_FILES;
        for (String name : values.keySet()) {
            AssetCopyUtils.copyAsset(name, IniPathManager.getInstance().getIniFile(values.getAsString(name)), assetManager);
        }
    }
}
