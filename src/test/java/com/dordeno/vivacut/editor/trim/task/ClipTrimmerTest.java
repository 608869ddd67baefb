/*
 * Drives ClipTrimmer end to end and records the callback's events as strings in a shared list. A
 * 10 s MP4 is written to app storage and two clips of it are queued, and run waits on that list
 * before the test reads it. The first run checks the order of events and each export's length. The
 * list is then cleared, and a second run, whose only clip points at a file never created, must end
 * in a failure carrying that one clip.
 */
package com.dordeno.vivacut.editor.trim.task;

import android.app.Application;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.trim.VideoTrimActivityTest;
import com.dordeno.vivacut.editor.trim.clip.TranscodeCallback;
import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;

import static org.junit.Assert.assertEquals;

/** The trimmer exports each clip's own range, one after the other, and reports a file it can't open as failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipTrimmerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the callback inside run and cleared between runs; the test reads it only after run
     * has seen two entries.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void eachClipIsCutToItsRangeAndAMissingFileFails() throws Exception {
        File video = VideoTrimActivityTest.mp4(new File(app.getFilesDir(), "source.mp4"), 10000);
        TrimedClipItemDataModel first = clip(video.getPath(), new VeRange(1000, 3000));
        TrimedClipItemDataModel second = clip(video.getPath(), new VeRange(4000, 5000));
        // Both clips share one source, so the exported lengths can only match if each clip's own
        // range was used.
        run(first, second);
        // There is one start for the whole batch, then one finish whose list holds both clips.
        assertEquals(Arrays.asList("start", "finish 2"), events);
        // The second VeRange value is the length: (1000, 3000) exports 3000 ms and (4000, 5000)
        // exports 5000 ms, ending at 9000 inside the 10000 ms source.
        assertEquals(3000, MediaFileReader.read(first.exportFilePath).get(QVideoInfo.DURATION));
        assertEquals(5000, MediaFileReader.read(second.exportFilePath).get(QVideoInfo.DURATION));

        events.clear();
        run(clip(new File(app.getFilesDir(), "gone.mp4").getPath(), new VeRange(0, 1000)));
        assertEquals(Arrays.asList("start", "fail 1"), events);
    }

    private void run(TrimedClipItemDataModel... clips) throws InterruptedException {
        ClipTrimmer trimmer = new ClipTrimmer(app);
        // Copied into a fresh ArrayList, so the trimmer gets a modifiable list rather than the
        // fixed-size one Arrays.asList returns.
        trimmer.setClips(new ArrayList<>(Arrays.asList(clips)));
        trimmer.setCallback(new TranscodeCallback() {
            @Override
            public void onTranscodeStart(TrimedClipItemDataModel item) {
                events.add("start");
            }

            @Override
            public void onTranscodeFinish(List<TrimedClipItemDataModel> trimedClips) {
                events.add("finish " + trimedClips.size());
            }

            @Override
            public void onTranscodeFail(List<TrimedClipItemDataModel> trimedClips, String errorInfo) {
                events.add("fail " + trimedClips.size());
            }

            @Override
            public void onTranscodeCancel(List<TrimedClipItemDataModel> trimedClips) {
                events.add("cancel");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onTrimDismiss() {
            }
        });
        trimmer.start();
        // Returns once two events are recorded: the start, then a finish or a fail.
        EditorTestScreen.waitFor(() -> events.size() >= 2, Duration.ZERO);
    }

    private static TrimedClipItemDataModel clip(String path, VeRange range) {
        TrimedClipItemDataModel clip = new TrimedClipItemDataModel();
        clip.rawFilePath = path;
        clip.trimRange = range;
        return clip;
    }
}
