/*
 * Robolectric tests drive the splash activity through its consent dialog. start() builds the
 * activity, advances a TestScheduler that RxJava's io and computation schedulers are routed to,
 * and drains the main looper, so timed work has finished before the dialog is read. Agreeing must
 * store consent, finish the activity and start one of two screens, and a second launch must show
 * no dialog. Refusing twice must finish the activity with nothing started. Each link in the dialog
 * text must load the same URL that the settings screen loads for the matching entry.
 */
package com.dordeno.vivacut.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.dordeno.vivacut.agreement.H5DialogFragment;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen asks for consent once, then goes on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The single clock that both scheduler handlers return; its time moves only when advanceTimeBy
     * is called.
     */
    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void useTestTime() {
        // The handlers must be in place before the activity is built, so that Rx work scheduled
        // during its creation lands on the test clock rather than on real threads.
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void reset() {
        // Without this, the scheduler handlers would stay installed for later tests running in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    private SplashActivity start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Thirty virtual seconds run at once every task due within that window; idling the main
        // looper afterwards delivers whatever those tasks posted back to the UI thread.
        scheduler.advanceTimeBy(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String nextScreen() {
        // Each call removes the oldest recorded start intent, so the method consumes one start; a
        // null here fails the assertion.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void agreeingRecordsConsentAndOpensTheNextScreen() {
        SplashActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppPrefsKt.hasAcceptAgreementIfNeed());
        assertTrue(activity.isFinishing());
        // Either class name passes; the test does not fix which of the two screens follows
        // consent.
        assertTrue(Arrays.asList("com.dordeno.vivacut.app.introduce.page.func.IntroFuncActivity", "com.dordeno.vivacut.app.home.HomePageActivity").contains(nextScreen()));

        // Clearing the recorded dialogs makes getLatestDialog reflect only the second launch; a
        // null dialog or a hidden one both mean no prompt appeared.
        ShadowDialog.reset();
        SplashActivity second = start();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
        assertTrue(second.isFinishing());
    }

    /** The URL that the H5 page shown on the activity loads. */
    private static String shownPage(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the H5 page is the manager's first fragment; the idle above lets its pending
        // transaction commit before the lookup.
        DialogFragment page = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof H5DialogFragment && page.getDialog().isShowing());
        WebView web = page.getDialog().findViewById(R.id.webview_container);
        // The WebView's shadow records the last URL passed to loadUrl, and both callers compare
        // that value.
        return shadowOf(web).getLastLoadedUrl();
    }

    private String linkPage(int linkText) {
        SplashActivity activity = start();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // Finds where the link's text starts in the dialog content; the clickable span covering
        // its first character is the link, and clicking it opens the H5 page on the splash
        // activity.
        int at = text.toString().indexOf(activity.getString(linkText));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        return shownPage(activity);
    }

    private static String settingsPage(int entry) {
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(entry).performClick();
        return shownPage(settings);
    }

    @Test
    public void eachLinkOpensThePageThatSettingsOpensForIt() {
        // Each side of every comparison builds a fresh activity, so the settings URL and the link
        // URL come from separate screens for the same entry.
        assertEquals(settingsPage(R.id.tv_privacy), linkPage(R.string.ve_dialog_user_privacy_str));
        assertEquals(settingsPage(R.id.tv_agreement), linkPage(R.string.ve_dialog_user_agreement_str));
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first refusal does not close the app; it brings up a second dialog, and only that
        // dialog's negative action ends the activity.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        ((com.afollestad.materialdialogs.MaterialDialog) again).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(AppPrefsKt.hasAcceptAgreementIfNeed());
        // A null next start shows that refusing started no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
