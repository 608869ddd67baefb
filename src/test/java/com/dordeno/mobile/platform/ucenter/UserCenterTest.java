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

import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user centre behind job 14's login: a login with another platform's account opens a session
 * on the server and keeps the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsTheServersUser() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        UserCenter.init(RuntimeEnvironment.getApplication(), statuses::add);
        boolean[] done = {false, false};
        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.GOOGLE, "g-1", "tok").build(),
                new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onError(long code, String msg) {
                        done[1] = true;
                    }
                }, zone -> done[1] = true);
        PlatformTestSupport.await(() -> done[0] || done[1]);
        assertTrue(done[0]);
        assertTrue(UserCenter.hasLogin());
        assertEquals("user1", UserCenter.getUserInfo().nickname);
        assertEquals(List.of(1), statuses);
    }
}
