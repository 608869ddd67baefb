/*
 * Logs a user in through UserCenter against a local server, then stands in for app starts by
 * calling init with a callback that appends each status to a shared list. setUp first inits with
 * no callback and logs out, so each test begins without a session; tearDown logs out before
 * stopping the server. A fresh server started mid-test stands for one that has lost the session,
 * and the next start must then end the login.
 */
package com.dordeno.mobile.platform.ucenter;

import android.app.Application;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The user centre behind the login (the login itself: LoginDialogActivityTest): each start refreshes the stored
 * session on the server and keeps the user; once the server no longer holds the session, the start ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, because the test thread polls its size while the status callback may add to
     * it from elsewhere.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        UserCenter.init(app, null);
        UserCenter.logout();
    }

    @After
    public void tearDown() {
        UserCenter.logout();
        server.stop();
    }

    /**
     * Re-inits UserCenter with the status callback and waits until the list holds statusCount
     * entries. Callers therefore pass the running total, not the count for this one start.
     */
    private void start(int statusCount) throws InterruptedException {
        UserCenter.init(app, statuses::add);
        PlatformTestSupport.await(() -> statuses.size() == statusCount);
    }

    @Test
    public void startsRefreshTheStoredSessionUntilTheServerDropsIt() throws Exception {
        // Set only in onSuccess; onError is empty, so a failed login never sets it.
        boolean[] in = {false};
        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.GOOGLE, "g-1", "tok").build(),
                new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        in[0] = true;
                    }

                    @Override
                    public void onError(long code, String msg) {
                    }
                }, zone -> { });
        PlatformTestSupport.await(() -> in[0]);
        start(1);
        start(2);
        assertEquals("user1", UserCenter.getUserInfo().nickname);

        server.stop();
        server = PlatformTestSupport.startServer();
        start(3);
        assertFalse(UserCenter.hasLogin());
        // The two starts with a live session each report 4, and the start against the fresh server
        // reports 3.
        assertEquals(List.of(4, 4, 3), statuses);
    }
}
