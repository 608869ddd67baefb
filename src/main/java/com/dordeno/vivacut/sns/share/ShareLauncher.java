/*
 * Three entry points build an ACTION_SEND intent from ShareParams or ShareInfo and pass it to
 * send. send looks up the platform's package in ShareItemResources, then opens either the chooser
 * or that app. It reports the start or the failure to the listener. shareByParams first tries the
 * SDK handlers for types 50 and 54, and uses the intent only when they do not start.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.share.douyin.DouyinShareHandler;
import com.dordeno.share.douyin.tiktok.TikTokShareHandler;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.sns.base.share.ShareParams;
import com.dordeno.vivacut.user.R;

import java.io.File;

/**
 * Hands a share to the chosen platform: Douyin and TikTok through their SDK's share handlers, every other platform
 * through a send intent to its app, and a platform without an app package through the system chooser.
 */
public class ShareLauncher {

    /**
     * Same as shareByParams.
     */
    public static void share(Activity activity, int snsType, ShareParams params, ShareListener listener) {
        shareByParams(activity, snsType, params, listener);
    }

    public static void shareByParams(Activity activity, int snsType, ShareParams params, ShareListener listener) {
        // Null input returns without calling the listener.
        if (activity == null || params == null) {
            return;
        }
        // On a plain Activity, types 50 and 54 skip the SDK handlers and go straight to the
        // intent.
        if ((snsType == 50 || snsType == 54) && activity instanceof FragmentActivity) {
            // the share views set the exported file as localVideoPath; the SDK handlers read videoPath
            params.videoPath = TextUtils.isEmpty(params.videoPath) ? params.localVideoPath : params.videoPath;
            boolean started = snsType == 50
                    ? new DouyinShareHandler(activity).shareVideo((FragmentActivity) activity, snsType, params, listener)
                    : new TikTokShareHandler(activity).shareVideo((FragmentActivity) activity, snsType, params, listener);
            // When a handler returns false, the share falls through to the send intent, with
            // videoPath possibly copied from localVideoPath.
            if (started) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Video is chosen over image, and image over text. getShareUri gets true when
        // localVideoPath is set.
        if (!TextUtils.isEmpty(params.videoPath) || !TextUtils.isEmpty(params.localVideoPath)) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, params.getShareUri(activity, !TextUtils.isEmpty(params.localVideoPath)));
        } else if (!TextUtils.isEmpty(params.imagePath)) {
            intent.setType("image/*");
            // The authority is the app package plus ".provider". It must match a declared
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(params.imagePath)));
        } else {
            intent.setType("text/plain");
        }
        // description comes first, and linkUrl is used only when description is empty. No text is
        // added when both are empty.
        String text = TextUtils.isEmpty(params.description) ? params.linkUrl : params.description;
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(params.strTitle)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.strTitle);
        }
        send(activity, snsType, intent, listener);
    }

    public static void shareImage(Activity activity, int snsType, ShareInfo info) {
        if (activity == null || info == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        // imagePath must be set, because new File(null) throws NullPointerException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(info.imagePath)));
        if (!TextUtils.isEmpty(info.hashtag)) {
            intent.putExtra(Intent.EXTRA_TEXT, info.hashtag);
        }
        send(activity, snsType, intent, info.shareCallback);
    }

    public static void shareByInfo(Activity activity, int snsType, ShareInfo info) {
        if (activity == null || info == null) {
            return;
        }
        String link = TextUtils.isEmpty(info.link) ? info.shareUrl : info.link;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // A description "Nice" with a link gives "Nice " plus the link. An empty description gives
        // the link alone, which may itself be empty.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(info.description) ? link
                : info.description + (TextUtils.isEmpty(link) ? "" : " " + link));
        // The subject is emailSubject, or strTitle when emailSubject is empty.
        intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(info.emailSubject) ? info.strTitle : info.emailSubject);
        send(activity, snsType, intent, info.shareCallback);
    }

    private static void send(Activity activity, int snsType, Intent intent, ShareListener listener) {
        String appPackage = ShareItemResources.getPackage(snsType);
        // Lets the receiving app read the content URI in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (appPackage == null) {
                // Every type in the table has a package, so only unknown types reach the chooser,
                // titled with the "more" name.
                activity.startActivity(Intent.createChooser(intent, activity.getString(ShareItemResources.getNameRes(snsType))));
            } else if (activity.getPackageManager().resolveActivity(intent.setPackage(appPackage), 0) == null) {
                throw new ActivityNotFoundException(appPackage);
            } else {
                activity.startActivity(intent);
            }
            if (listener != null) {
                // onShareStart means the intent was handed over to the app or chooser, not that
                // the user finished sharing.
                listener.onShareStart(snsType);
            }
        } catch (ActivityNotFoundException e) {
            // A missing app and a failed start both land here: a long toast, then onError with
            // code -1.
            Toast.makeText(activity, R.string.sns_no_sns_client, Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onError(snsType, -1, e.getMessage());
            }
        }
    }
}
