/*
 * Sends two reports in turn through the report API to a local server that is started before each
 * test and stopped after it, then reads back the server's "reports" records in arrival order. A
 * second test stops the server first and expects the report's stream to end in exactly one error
 * rather than throw.
 */
package com.dordeno.mobile.platform.report;

import android.app.Application;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.report.api.ReportApiProxy;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reports: a crash report and a media-source report reach the server with what was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportApiProxyTest {
    /**
     * A new server for each test, so the records read below hold only this test's reports.
     */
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
    public void reportsReachTheServer() throws Exception {
        // blockingFirst waits for the crash report's first result before the source report is
        // sent, so the record order checked below is fixed: crash first, then sourcereport.
        assertTrue(ReportApiProxy.reportCrash(new JSONObject().put("stack", "NPE at Home")).blockingFirst().success);
        assertTrue(ReportApiProxy.reportSource(new JSONObject().put("source", "organic")).blockingFirst().success);
        List<JsonObject> reports = server.records("reports");
        assertEquals("crash", reports.get(0).get("path").getAsString());
        assertEquals("NPE at Home", reports.get(0).getAsJsonObject("body").get("stack").getAsString());
        assertEquals("sourcereport", reports.get(1).get("path").getAsString());
    }

    @Test
    public void withoutAServerTheReportFailsInsteadOfThrowing() throws Exception {
        server.stop();
        // test() subscribes with a test observer and awaitDone waits up to ten seconds for the
        // stream to finish, so an unreachable server must surface as an onError, counted once, and
        // not as an exception thrown by the call.
        assertTrue(ReportApiProxy.reportCrash(new JSONObject()).test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errorCount() == 1);
    }
}
