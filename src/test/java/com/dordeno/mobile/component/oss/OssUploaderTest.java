/*
 * Runs the uploader against the local API server. A real file goes up, and the success callback
 * gets a URL that serves the same bytes back while the server records one upload. A missing path
 * or a disabled config fails through the failure callback, and no upload reaches the server. The
 * listener writes into a two-slot array that the tests read.
 */
package com.dordeno.mobile.component.oss;

import android.app.Application;

import com.dordeno.mobile.component.oss.callback.OssUploadListener;
import com.dordeno.mobile.platform.PlatformTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The feedback report upload (FeedbackHelper's path): the file goes up through the OSS path and
 * the server keeps it at the address it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OssUploaderTest {
    private LocalApiServer server;
    /**
     * Slot 0 takes the URL from onUploadSuccess and slot 1 the message from onUploadFailure; a
     * slot still null means that callback hasn't fired.
     */
    private final String[] result = new String[2];

    @Before
    public void setUp() throws Exception {
        // The server starts before init, so the HTTP core and route centre already point at it
        // when the uploader is set up.
        server = PlatformTestSupport.startServer();
        OssUploader.init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OssUploadConfig config(String path, boolean enabled) {
        return new OssUploadConfig.Builder().setLocalFilePath(path).setEnabled(enabled).setCountryCode("HK")
                .setUploadListener(new OssUploadListener() {
                    @Override
                    public void onUploadSuccess(String url, String p) {
                        result[0] = url;
                    }

                    @Override
                    public void onUploadFailure(String p, int statusCode, String errorMessage) {
                        result[1] = errorMessage;
                    }

                    @Override
                    public void onUploadProgress(String p, int progress) {
                    }
                }).build();
    }

    @Test
    public void aFileUploadsAndTheServerKeepsIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.zip");
        Files.write(file.toPath(), "feedback report".getBytes(StandardCharsets.UTF_8));
        OssUploader.upload("id42", config(file.getPath(), true));
        // The upload finishes asynchronously; await pumps the main looper until either slot is
        // filled, so a failure also ends the wait and then fails the null check.
        PlatformTestSupport.await(() -> result[0] != null || result[1] != null);
        assertNull(result[1]);
        // Fetching the returned URL shows the server stored the file at that address, not only
        // that it answered.
        try (InputStream in = new URL(result[0]).openStream()) {
            assertEquals("feedback report", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(1, server.records("uploads").size());
    }

    @Test
    public void aDisabledOrMissingUploadFailsWithoutTheServer() throws Exception {
        OssUploader.upload("id1", config("/no/such/file", true));
        // Checked right after the call with no await, so the failure has already been reported.
        // With enabled false, the disabled message is given even though the path is also missing.
        assertEquals("no such file", result[1]);
        OssUploader.upload("id2", config("/no/such/file", false));
        assertEquals("upload disabled", result[1]);
        assertEquals(0, server.records("uploads").size());
    }
}
