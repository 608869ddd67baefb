package com.dordeno.moblie.component.feedback;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;
import com.dordeno.moblie.component.feedback.faq.UserFaqAct;
import com.dordeno.vivacut.app.feedback.FeedbackHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: from the help centre the user reaches customer service, sends a message that opens a
 * work order on the server, and finds it in the order's history when the chat opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTicketTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.setApp(app);
        server = PlatformTestSupport.startRoutedServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<JsonObject> workOrders(String op) throws Exception {
        List<JsonObject> records = server.records("workorders");
        records.removeIf(r -> !op.equals(r.get("op").getAsString()));
        return records;
    }

    @Test
    public void ticketIsSentAndShowsInHistory() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackHelper.openFeedback(home);
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(UserFaqAct.class.getName(), faq.getComponent().getClassName());

        UserFaqAct faqPage = Robolectric.buildActivity(UserFaqAct.class, faq).setup().get();
        ShadowLooper.idleMainLooper();
        findText(faqPage.getWindow().getDecorView(), "Still need help?").performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment launcher = (DialogFragment) faqPage.getSupportFragmentManager().findFragmentByTag("fbk_launcher_dialog");
        launcher.getDialog().findViewById(R.id.customer_help_view).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackDetailAct.class.getName(), chat.getComponent().getClassName());

        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class, chat).setup().get();
        ((EditText) detail.findViewById(R.id.edt_content)).setText("Export stops at 99%");
        detail.findViewById(R.id.tv_send).performClick();
        assertTrue(!detail.findViewById(R.id.tv_send).isEnabled());
        PlatformTestSupport.await(() -> detail.findViewById(R.id.tv_send).isEnabled());

        assertEquals(1, workOrders("createIssue").size());
        List<JsonObject> sent = workOrders("updateIssue");
        assertEquals(1, sent.size());
        assertEquals("Export stops at 99%", sent.get(0).get("body").getAsJsonObject().get("content").getAsString());

        FeedbackDetailAct again = Robolectric.buildActivity(FeedbackDetailAct.class, chat).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler_view);
        PlatformTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(findText(list, "Export stops at 99%") != null);
    }

    @Test
    public void messageThatCannotBeSentIsMarkedFailed() throws Exception {
        server.stop();
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class).setup().get();
        ((EditText) detail.findViewById(R.id.edt_content)).setText("Hello");
        detail.findViewById(R.id.tv_send).performClick();
        PlatformTestSupport.await(() -> detail.findViewById(R.id.tv_send).isEnabled());
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(findText(list, "(!) Hello") != null);
        assertEquals("", app.getSharedPreferences("qv_fbk_chat", 0).getString("issue_id", ""));
    }
}
