package com.dordeno.vivacut.editor.widget.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.sdk.utils.keyframe.GpuInfoHelper;

import java.io.File;

/**
 *
 * 应用评分管理相关逻辑处理类
 *
 */
public class AppRateHelper {

    //唤起应用市场
    public static void launchMarket(Activity activity, String packageName) {
        // A null activity is ignored without any feedback.
        if (activity == null) {
            return;
        }
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        Context appContext = activity.getApplicationContext();
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        // The new-task flag lets the store open in its own task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(marketIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(appContext, activity.getString(R.string.ve_rate_app_no_found), Toast.LENGTH_SHORT);
        }
    }

    //唤起华为应用市场
    public static void launchHWMarket(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        Context appContext = activity.getApplicationContext();
        marketIntent.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pins the intent to one store app's activity, so only that store can handle it; if it
        // isn't installed, the catch shows the same toast. The listing is always this app's own
        // package.
        marketIntent.setClassName("com.huawei.appmarket", "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
        try {
            activity.startActivity(marketIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(appContext, activity.getString(R.string.ve_rate_app_no_found), Toast.LENGTH_SHORT);
        }
    }

    public static void sendFeedbackEmail(Context context, String filePath) {

        if (context == null) {
            return;
        }

        String title = context.getResources().getString(com.dordeno.mobile.component.utils.R.string.app_name);
        String topic = title + " Android " + context.getResources().getString(R.string.ve_rate_feedback_opinion);
        // Defaults kept when the package lookup throws.
        String appVersion = "0.0.0.0";
        long appVersionCode = 0;
        String uDuid = DeviceUserRouter.getDuid() + "";
        String uAuid = UserRouter.getUserId() + "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (Exception ex) {
        }

        String mobileGpuModel = GpuInfoHelper.getGpuModel();

        String defaultMessage = context.getResources().getString(R.string.ve_rate_feedback_hint) + "\n";
        defaultMessage += "------------------------------------------------------------------------\n";
        // Seven blank lines between the two rules leave room for the user's own message above the
        // device details.
        for (int i = 0; i < 7; i++) {
            defaultMessage += "\n";
        }
        defaultMessage += "------------------------------------------------------------------------\n";
        defaultMessage += "App VerName:      " + appVersion + "\n";
        defaultMessage += "App VerCode:      " + appVersionCode + "\n";
        defaultMessage += "Android Version:  " + getAndroidVersion() + "\n";
        defaultMessage += "Device Model:     " + getModule() + "\n";
        defaultMessage += "Device Width:     " + DimenUtils.getScreenWidth() + "\n";
        defaultMessage += "Device Height:    " + DimenUtils.getScreenHeight() + "\n";
        defaultMessage += "Device GPU:       " + mobileGpuModel + "\n";
        defaultMessage += "Device Capacity:  " + getStorageCapacity(context) + "\n";
        defaultMessage += "Device Avaliable: " + getAvailableStorage(context) + "\n";
        defaultMessage += "Device duid: " + uDuid + "\n";
        defaultMessage += "User   auid: " + uAuid + "\n";
        defaultMessage += "Device isDome: " + DeviceUserRouter.isDomeFlavor() + "\n";

        Intent intent = new Intent();
        // A null filePath gives ACTION_SENDTO with a mailto address, which goes straight to email
        // apps; otherwise ACTION_SEND, whose recipient and attachment are added only if the file
        // exists.
        intent.setAction(null == filePath ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (null == filePath) { //仅仅打开邮件应用
            intent.setData(Uri.parse("mailto:" + getFeedbackEmail(context))); // mailto冒号后面不能加空格
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, topic);
        intent.putExtra(Intent.EXTRA_TEXT, defaultMessage);
        // When the file exists, the stream extra carries its Uri and the recipient is set; the
        // type ends as message/rfc822 because the later setType replaces the first.
        if (FileUtils.isFileExisted(filePath)) {
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(filePath));

            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFeedbackEmail(context)});
        }

        try {
            // With a file path a chooser lets the user pick the client; only
            // ActivityNotFoundException is caught, so other exceptions propagate.
            if (null != filePath) {
                context.startActivity(Intent.createChooser(intent, "Choose Email Client"));
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过文件路径获取对应的Uri
     */
    private static Uri getFileUri(String path) {
        // From Android M onward a FileProvider content Uri is built with authority packageName +
        // ".provider", which must match a declared provider; older versions use a plain file Uri.
        Uri uri = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(AppContextHolder.getContext(),
                    AppContextHolder.getContext().getPackageName() + ".provider",
                    new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModule() {
        return Build.MODEL;
    }


    /**
     * Total size of external storage as block count times block size, formatted for display; a
     * null context gives "0".
     */
    private static String getStorageCapacity(Context context) {

        if (null == context) {
            return "0";
        }

        String path = Environment.getExternalStorageDirectory().toString();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        // Both factors are long before multiplying, so e.g. 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 without int overflow.
        long totalSize = totalBlocks * blockSize;
        return Formatter.formatFileSize(context, totalSize);
    }

    /**
     * Same calculation as getStorageCapacity, but counting only the available blocks.
     */
    public static String getAvailableStorage(Context context) {

        if (null == context) {
            return "0";
        }

        String path = Environment.getExternalStorageDirectory().toString();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        long availableSize = availableBlocks * blockSize;
        return Formatter.formatFileSize(context, availableSize);
    }

    private static String getFeedbackEmail(Context context) {
        // Without a context, a built-in fallback address is returned instead of the string
        // resource.
        if (context == null) {
            return "feedback@mail.example";
        }
        return context.getString(R.string.app_feedback_email);
    }

}
