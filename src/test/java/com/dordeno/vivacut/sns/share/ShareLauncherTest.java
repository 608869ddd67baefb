/*
 * Exercises ShareLauncher and the Douyin and TikTok share handlers against Robolectric's package
 * manager. Each test fakes installed apps with install and shares a small file from the activity's
 * files directory. It then reads the intents the activity started and the calls recorded by one
 * shared listener. The entry activities are fed answer intents by hand, and the main looper is
 * idled before the listener's last entry is checked.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.share.douyin.DouyinEntryActivity;
import com.dordeno.share.douyin.DouyinShareHandler;
import com.dordeno.share.douyin.tiktok.TikTokEntryActivity;
import com.dordeno.share.douyin.tiktok.TikTokShareHandler;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.sns.base.share.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A share goes to the chosen platform's app with the file, or fails visibly when the app is missing;
 * Douyin's and TikTok's answers, delivered to their entry activities, reach the share listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLauncherTest {

    /**
     * Every listener call appends "kind type" here, so tests check calls by index, or the latest
     * one by the last index.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * onShareStart is recorded too, so a hand-off shows up as "start" while an early failure shows
     * up as "error" with no start before it.
     */
    private final ShareListener listener = new ShareListener() {
        public void onSuccess(int type) { heard.add("success " + type); }
        public void onCancel(int type) { heard.add("cancel " + type); }
        public void onError(int type, int errorCode, String msg) { heard.add("error " + type); }
        public void onShareStart(int type) { heard.add("start " + type); }
    };

    /** Installs an app with one activity that takes the action (a launcher one for ACTION_MAIN). */
    public static void install(Activity activity, String appPackage, String action) throws Exception {
        // Robolectric's package manager knows only what the test puts in it: the package, an
        // activity named <package>.Main, and a filter for the given action, so intents for that
        // package resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = appPackage;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(appPackage, appPackage + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // A launcher filter makes the package findable as a launchable app; any other action gets
        // a wildcard MIME type so that a send intent with any file type matches.
        if (Intent.ACTION_MAIN.equals(action)) {
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            filter.addDataType("*/*");
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private ShareParams video(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "export.mp4");
        // The file must exist; createNewFile leaves an existing file in place, so video can be
        // called several times in one test.
        file.createNewFile();
        return new ShareParams.Builder().setVideoPath(file.getPath()).setDescription("my cut").build();
    }

    @Test
    public void shareGoesToThePlatformsAppOrFailsWithoutIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no app installed yet for type 32, the launcher fails: it shows a toast and reports
        // an error to the listener, with no start recorded first.
        ShareLauncher.shareByParams(activity, 32, video(activity), listener);
        assertEquals("The app for this platform is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals("error 32", heard.get(0));

        install(activity, "com.whatsapp", Intent.ACTION_SEND);
        // After the package is installed with an ACTION_SEND filter, the same share becomes a send
        // intent aimed at it, carrying the file as EXTRA_STREAM.
        ShareLauncher.shareByParams(activity, 32, video(activity), listener);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("start 32", heard.get(1));
    }

    @Test
    public void douyinAndTikToksAnswersReachTheShareListener() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        install(activity, "com.ss.android.ugc.aweme", Intent.ACTION_MAIN);
        // The share only starts the external app; the outcome arrives later as an intent to
        // DouyinEntryActivity, built here by hand.
        ShareLauncher.shareByParams(activity, 50, video(activity), listener);

        // errorCode -1 with a message is an error, seen below as "error 50".
        Intent answer = new Intent(activity, DouyinEntryActivity.class).putExtra("errorCode", -1).putExtra("errorMsg", "failed");
        // The entry activity finishes once it has read the answer; the looper is idled before the
        // listener's record is checked.
        assertTrue(Robolectric.buildActivity(DouyinEntryActivity.class, answer).setup().get().isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("error 50", heard.get(heard.size() - 1));

        // a share done in the app answers 0: a success
        ShareLauncher.shareByParams(activity, 50, video(activity), listener);
        // errorCode 0 alone, with no errorMsg, is reported as a success.
        Robolectric.buildActivity(DouyinEntryActivity.class, new Intent(activity, DouyinEntryActivity.class).putExtra("errorCode", 0)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("success 50", heard.get(heard.size() - 1));

        // TikTok answers on the same broadcast, marked as its own (54): a cancel is -2
        install(activity, "com.zhiliaoapp.musically", Intent.ACTION_MAIN);
        ShareLauncher.shareByParams(activity, 54, video(activity), listener);
        answer = new Intent(activity, TikTokEntryActivity.class).putExtra("errorCode", -2);
        assertTrue(Robolectric.buildActivity(TikTokEntryActivity.class, answer).setup().get().isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("cancel 54", heard.get(heard.size() - 1));
    }

    @Test
    public void anImageSharedToDouyinOrTikTokSendsThatImage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        install(activity, "com.ss.android.ugc.aweme", Intent.ACTION_MAIN);
        install(activity, "com.zhiliaoapp.musically", Intent.ACTION_MAIN);
        ShareParams params = new ShareParams.Builder().build();
        // Only imagePath is set on otherwise empty params, and the image file is not created here.
        params.imagePath = new File(activity.getFilesDir(), "cover.png").getPath();
        new DouyinShareHandler(activity).shareImage(activity, 50, params, listener);
        new TikTokShareHandler(activity).shareImage(activity, 54, params, listener);
        // Two intents were started, one per handler; each carries a list of streams whose first
        // entry is the plain file Uri of the image.
        for (int i = 0; i < 2; i++) {
            ArrayList<Uri> sent = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(Uri.fromFile(new File(params.imagePath)), sent.get(0));
        }
    }

    @Test
    public void anImageSharedToAnAppGoesThroughTheFileProvider() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        install(activity, "com.whatsapp", Intent.ACTION_SEND);
        ShareParams params = new ShareParams.Builder().build();
        params.imagePath = new File(activity.getFilesDir(), "cover.png").getPath();
        ShareLauncher.shareByParams(activity, 32, params, listener);
        ShareLauncher.shareImage(activity, 32, new ShareInfo.Builder().setImagePath(params.imagePath).build());
        // Both routes, shareByParams and shareImage, must hand the other app a content Uri rather
        // than a file Uri.
        for (int i = 0; i < 2; i++) {
            Uri sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", sent.getScheme());
        }
    }
}
