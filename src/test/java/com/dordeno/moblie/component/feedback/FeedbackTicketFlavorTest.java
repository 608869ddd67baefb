/*
 * Runs under FlavorTestRunner on the domesticVStar manifest, with the app and local server started
 * by IapTestSupport and device registration awaited in setUp. Each test begins on the Settings
 * page and clicks the feedback row, then builds the next activity from the intent Robolectric
 * records as started, since Robolectric does not launch it by itself. Views are found by their
 * text with a recursive search, and the server's work-order records are filtered by their op field
 * to check what the chat sent. The tests cover the question list, a recreate while the help dialog
 * is up, and a message sent and then seen again in the reopened chat.
 */
package com.dordeno.moblie.component.feedback;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;
import com.dordeno.moblie.component.feedback.faq.UserFaqAct;
import com.dordeno.vivacut.FlavorTestRunner;
import com.dordeno.vivacut.OtherFlavor;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.device.DomainManager;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * In the flavour that offers feedback tickets (domesticVStar): Settings' feedback row opens the
 * help centre, which lists the server's questions, and whose customer service sends the user's message to the server as a work order; the
 * server's answer gives the order, whose history the chat shows when it opens again.
 */
@RunWith(FlavorTestRunner.class)
@Config(manifest = "flavors/domesticVStar/AndroidManifest.xml")
@Category(OtherFlavor.class)
public class FeedbackTicketFlavorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = IapTestSupport.startApp();
        // the app's start step that found no server when the app started: route, then register the device
        DomainManager.init();
        // Waits until registration has produced a device id before any test runs.
        PlatformTestSupport.await(() -> DeviceUserRouter.getDeviceId() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string. contentEquals compares characters, so styled text matches too. Returns null when
     * nothing matches, which the tests poll on to wait for text to appear.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the server's "workorders" records and keeps only those whose op equals the given one,
     * such as "createIssue" or "updateIssue". The list that records returns is filtered in place.
     */
    private List<JsonObject> workOrders(String op) throws Exception {
        List<JsonObject> records = server.records("workorders");
        records.removeIf(r -> !op.equals(r.get("op").getAsString()));
        return records;
    }

    @Test
    public void helpCentreListsTheServersQuestions() throws Exception {
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(com.dordeno.vivacut.app.R.id.tv_feedback_us).performClick();
        // getNextStartedActivity gives the intent Settings tried to start; building the page from
        // it hands over the same extras.
        UserFaqAct faqPage = Robolectric.buildActivity(UserFaqAct.class, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // Both question texts must be shown before the click, since the list is filled after
        // setup.
        PlatformTestSupport.await(() -> findText(faqPage.getWindow().getDecorView(), "Purchase or restore") != null
                && findText(faqPage.getWindow().getDecorView(), "Why is my export blurry?") != null);
        assertNotNull(findText(faqPage.getWindow().getDecorView(), "Why is my export blurry?"));
        findText(faqPage.getWindow().getDecorView(), "Purchase or restore").performClick();
        // Clicking a question records a start of the feedback detail screen.
        assertEquals(FeedbackDetailAct.class.getName(), org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpCentreTurnedWhileItsHelpDialogShowsOpensAgainWithoutTheEmptyDialog() throws Exception {
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(com.dordeno.vivacut.app.R.id.tv_feedback_us).performClick();
        ActivityController<UserFaqAct> faqPage = Robolectric.buildActivity(UserFaqAct.class, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup();
        // Runs the posted main-thread work so the page's content exists before the click.
        ShadowLooper.idleMainLooper();
        findText(faqPage.get().getWindow().getDecorView(), "Still need help?").performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity as a configuration change does. The dialog
        // fragment tagged fbk_launcher_dialog must not come back after it.
        faqPage.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(faqPage.get().getSupportFragmentManager().findFragmentByTag("fbk_launcher_dialog"));
        // Only one dialog was shown over the whole test, so the rebuild showed no second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNotNull(findText(faqPage.get().getWindow().getDecorView(), "Still need help?"));
    }

    @Test
    public void ticketFromSettingsIsSentAndShowsInHistory() throws Exception {
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(com.dordeno.vivacut.app.R.id.tv_feedback_us).performClick();
        Intent faq = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UserFaqAct.class.getName(), faq.getComponent().getClassName());

        UserFaqAct faqPage = Robolectric.buildActivity(UserFaqAct.class, faq).setup().get();
        ShadowLooper.idleMainLooper();
        findText(faqPage.getWindow().getDecorView(), "Still need help?").performClick();
        ShadowLooper.idleMainLooper();
        // The launcher is a DialogFragment found by its tag. Its dialog holds the customer-service
        // entry that starts the chat.
        DialogFragment launcher = (DialogFragment) faqPage.getSupportFragmentManager().findFragmentByTag("fbk_launcher_dialog");
        launcher.getDialog().findViewById(R.id.customer_help_view).performClick();
        Intent chat = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackDetailAct.class.getName(), chat.getComponent().getClassName());

        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class, chat).setup().get();
        ((EditText) detail.findViewById(R.id.edt_content)).setText("Export stops at 99%");
        // The send button is disabled at once and waited on until it is enabled again, which marks
        // the round trip as finished before the records are read.
        detail.findViewById(R.id.tv_send).performClick();
        assertFalse(detail.findViewById(R.id.tv_send).isEnabled());
        PlatformTestSupport.await(() -> detail.findViewById(R.id.tv_send).isEnabled());
        // The single send must have produced exactly one createIssue record, whose channel is the
        // flavour name, and exactly one updateIssue record carrying the message text.
        List<JsonObject> opened = workOrders("createIssue");
        assertEquals(1, opened.size());
        assertEquals("domesticVStar", opened.get(0).get("body").getAsJsonObject().get("channel").getAsString());
        List<JsonObject> sent = workOrders("updateIssue");
        assertEquals(1, sent.size());
        assertEquals("Export stops at 99%", sent.get(0).get("body").getAsJsonObject().get("content").getAsString());

        // A new detail activity built from the same intent stands for opening the chat again; its
        // list must fill with the one message already sent.
        FeedbackDetailAct again = Robolectric.buildActivity(FeedbackDetailAct.class, chat).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler_view);
        PlatformTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its item views only on layout, so it is measured and laid out
        // before its text is searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertNotNull(findText(list, "Export stops at 99%"));
    }
}
