/*
 * Builds an engine and an empty storyboard, exports them through ProjectExporter to a file under
 * the app's files directory, and then checks what the callback recorded. The callback keeps only
 * the last progress value and the reported path. It counts the latch down in onFile, so the wait
 * ends once the file has been reported. The asserts then require the path to match the target,
 * progress to have reached 100 and the file to exist on disk.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe.export;

import android.app.Application;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.utils.export.model.EmptyExportCallback;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exporter reports progress and the file through the export callback, and writes the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectExporterTest {

    @Test
    public void exportWritesTheFileAndReportsItsEnd() throws Exception {
        QEngine engine = new QEngine();
        engine.create();
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine, null);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "out/video.mp4");
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous callback store values that the test reads
        // afterwards, because captured locals must be effectively final.
        String[] file = new String[1];
        float[] progress = new float[1];
        ProjectExporter exporter = new ProjectExporter(engine, new ExportParams(0L));
        exporter.setCallback(new EmptyExportCallback() {
            @Override
            public void onProgress(float value) {
                progress[0] = value;
            }

            @Override
            public void onFile(String outputFile) {
                file[0] = outputFile;
                done.countDown();
            }
        });
        // Only the start of the export is asserted here; the file and the progress values arrive
        // later through the callback.
        assertTrue(exporter.export(target.getPath(), storyboard, new VideoExportParamsModel()));
        // the exporter reports on the main thread
        EditorTestScreen.waitFor(() -> done.getCount() == 0, Duration.ZERO);
        // The outcome of waitFor is not checked, so this assert is what fails the test if onFile
        // had not run by the time the wait returned.
        assertEquals(0, done.getCount());
        assertEquals(target.getPath(), file[0]);
        // A delta of 0 means the last progress value reported must be exactly 100f.
        assertEquals(100f, progress[0], 0);
        assertTrue(target.isFile());
    }
}
