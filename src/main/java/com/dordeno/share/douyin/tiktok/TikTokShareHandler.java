/*
 * Shares a local image or video to TikTok through the TikTok open SDK and reports the result to a
 * ShareListener. shareVideo and shareImage resolve the media URI with MediaPathResolver and
 * register a one-shot local broadcast receiver. They then send a request whose callback entry is
 * TikTokEntryActivity. That activity broadcasts the response, and the receiver unregisters itself
 * and maps the error code to onSuccess, onCancel or onError. resultReceiver holds the pending
 * receiver between calls, and appContext lets releaseAll reach the broadcast manager without an
 * activity.
 */
package com.dordeno.share.douyin.tiktok;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.dordeno.share.douyin.MediaPathResolver;
import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.sns.base.share.ShareHandler;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.sns.base.share.ShareParams;

import java.util.ArrayList;

public class TikTokShareHandler extends ShareHandler {

    /**
     * Set while a share result is awaited. It is cleared on delivery, when a new share replaces
     * it, or in releaseAll.
     */
    private BroadcastReceiver resultReceiver;

    /**
     * The application context, taken in the constructor so the handler holds no reference to the
     * activity it was given.
     */
    private final Context appContext;

    public TikTokShareHandler(Context context) {
        super();
        appContext = context.getApplicationContext();
        init(context);
    }

    /**
     * Sets the TikTok client key on the SDK factory before shareMedia calls create.
     */
    private void init(Context context) {
        String clientKey = SnsAppKeys.getInstance().getTikTokClientKey(context.getApplicationContext());
        com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory.init(new TikTokOpenConfig(clientKey));
    }

    private void shareMedia(FragmentActivity activity, ShareParams params, MediaContent mediaObject) {
        com.bytedance.sdk.open.tiktok.api.TikTokOpenApi api = com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory.create(activity);
        com.bytedance.sdk.open.aweme.share.Share.Request request = new com.bytedance.sdk.open.aweme.share.Share.Request();
        request.mMediaContent = mediaObject;
        // A list is created only for a non-empty hashTag and carries just that one tag.
        if(!TextUtils.isEmpty(params.hashTag)) {
            request.mHashTagList = new ArrayList<>();
            request.mHashTagList.add(params.hashTag);
        }
        // Must be TikTokEntryActivity's fully qualified name, since that activity posts the result
        // broadcast this handler waits for.
        request.callerLocalEntry = "com.dordeno.share.douyin.tiktok.TikTokEntryActivity";
        api.share(request);
    }

    @Override
    public boolean shareWebPage(FragmentActivity activity, int type, ShareParams params, ShareListener listener) {
        // Returns false for every call, so this handler shares no web pages.
        return false;
    }

    @Override
    public boolean shareVideo(FragmentActivity activity, int type, ShareParams params, ShareListener listener) {

        ArrayList<String> videoLocalPaths = new ArrayList<>();
        // The single list entry is whatever MediaPathResolver returns for the videoPath URI.
        videoLocalPaths.add(MediaPathResolver.resolveFilePath(activity, Uri.parse(params.videoPath)));
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoLocalPaths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;

        // Registered before the request goes out, so the receiver is ready when
        // TikTokEntryActivity broadcasts.
        registerResultReceiver(activity, listener);

        shareMedia(activity, params, mediaContent);

        // true only means the request reached the SDK. The outcome comes later through the
        // listener.
        return true;
    }

    @Override
    public boolean shareImage(FragmentActivity activity, int type, ShareParams params, ShareListener listener) {

        ArrayList<String> photoLocalPaths = new ArrayList<>();
        photoLocalPaths.add(MediaPathResolver.resolveFilePath(activity, Uri.parse(params.imagePath)));
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = photoLocalPaths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;

        registerResultReceiver(activity, listener);

        shareMedia(activity, params, mediaContent);

        return true;
    }

    private void registerResultReceiver(final Context context, final ShareListener listener) {
        // With no listener nothing is registered, and any earlier receiver stays registered.
        if (listener == null) {
            return;
        }

        // A receiver left from an earlier share is dropped first. Its listener then gets no
        // result, and only the newest listener is notified.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }

        // Always true after the block above, so a fresh receiver is built for this listener each
        // time.
        if (resultReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_intent_douyin_share_resp");
            intentFilter.addAction("com.aweme.opensdk.action.stay.in.dy");

            // LocalBroadcastManager keeps one instance per process, so this is the same manager
            // releaseAll reaches through appContext.
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());

            resultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Removing itself on the first broadcast limits each registration to one
                    // result, the stay action included.
                    broadcastManager.unregisterReceiver(this);
                    resultReceiver = null;


                    // TikTokEntryActivity sends 54, and 50 is only the fallback when the extra is
                    // absent. Douyin broadcasts share this action, so this filter matches them
                    // too.
                    int snsType = intent.getIntExtra("action_intent_douyin_share_snstype", 50);
                    if (TextUtils.equals(intent.getAction(), "action_intent_douyin_share_resp")) {
                        int errorCode = intent.getIntExtra("action_intent_douyin_share_error_code", -1);
                        String errorStr = intent.getStringExtra("action_intent_douyin_share_errstr");
                        // 0 (shared) calls onSuccess, -2 (cancelled) calls onCancel, and any other
                        // code, including a missing one read as -1, calls onError.
                        if (errorCode == 0) {
                            listener.onSuccess(snsType);
                        } else if (errorCode == -2) {
                            listener.onCancel(snsType);
                        } else {
                            listener.onError(snsType, errorCode, errorStr);
                        }
                    } else if (TextUtils.equals(intent.getAction(), "com.aweme.opensdk.action.stay.in.dy")) {
                        // staying in the app reports nothing to the listener
                    }
                }
            };

            broadcastManager.registerReceiver(resultReceiver, intentFilter);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void releaseAll() {
        // Unregisters through appContext, so it works after the sharing activity is gone.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }
}
