/*
 * Opens the feedback detail screen directly, with the app context set and a routed local server
 * that the test stops before sending. Once the send button is enabled again, the list is laid out
 * and searched for the message marked with the "(!) " prefix. The chat preferences must then still
 * hold no issue id.
 */
package com.dordeno.moblie.component.feedback;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The feedback ticket's error path: a message that the server does not take is marked failed and opens no work
 * order (the path that works, from Settings in the flavour that offers it: FeedbackTicketFlavorTest).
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

    /**
     * The same depth-first text search as in the flavour test, typed to TextView; it returns null
     * when no view's text matches.
     */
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

    @Test
    public void messageThatCannotBeSentIsMarkedFailed() throws Exception {
        // The server is stopped before the screen is built, so the send has nothing to reach.
        server.stop();
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class).setup().get();
        ((EditText) detail.findViewById(R.id.edt_content)).setText("Hello");
        detail.findViewById(R.id.tv_send).performClick();
        // The button is enabled again once the failed send has been handled, so waiting on it is
        // how the test knows the attempt ended.
        PlatformTestSupport.await(() -> detail.findViewById(R.id.tv_send).isEnabled());
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Laid out so the RecyclerView creates the row views that the text search walks.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(findText(list, "(!) Hello") != null);
        // issue_id in qv_fbk_chat stays at its default, so the failed send stored no work order
        // id.
        assertEquals("", app.getSharedPreferences("qv_fbk_chat", 0).getString("issue_id", ""));
    }
}
