/*
 * Makes a project zip for data/projects in the format of the app's shared project (the .vvc that the
 * draft list's share makes: the project file and share_info.json), with the clips' own media in it.
 * The project file is the engine stand-in's (xiaoying.engine.storyboard.QStoryboard); each clip
 * names its media file by its name alone, and the stand-in finds it beside the project file once the
 * app has unpacked the zip. A media argument NAME.mp4:MS:WxH whose file does not exist is written
 * first, as an MP4 header of that length and frame size (what the stand-in's exporter writes). Run:
 *   java -cp target/classes localserver.ProjectZip OUT.zip PROJECT_NAME MEDIA...
 * for example: ... localserver.ProjectZip stubs/localserver/data/projects/101.zip Project_101 /tmp/a.mp4:5000:1280x720 /tmp/b.mp4:10000:1280x720
 */
package localserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.producer.QProducer;
import xiaoying.engine.storyboard.QStoryboard;

public class ProjectZip {
    public static void main(String[] args) throws Exception {
        QEngine engine = new QEngine();
        engine.create();
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine, null);
        storyboard.setProperty(16394, 1); // the project version the app writes (ClipUtils.SB_PROP_VERSION)
        List<File> files = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            String[] spec = args[i].split(":");
            File media = new File(spec[0]);
            if (!media.isFile()) {
                String[] size = spec[2].split("x");
                QProducer.writeHeader(media.getPath(), Integer.parseInt(spec[1]), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            }
            QClip clip = new QClip();
            if (clip.init(engine, new QMediaSource(0, false, media.getPath())) != 0) {
                throw new IllegalArgumentException("not a media file: " + media);
            }
            clip.setProperty(QClip.PROP_SOURCE, new QMediaSource(0, false, media.getName()));
            storyboard.insertClip(clip, storyboard.getClipCount());
            files.add(media);
        }
        File dir = Files.createTempDirectory("project").toFile();
        File project = new File(dir, args[1] + ".prj");
        CountDownLatch saved = new CountDownLatch(1);
        storyboard.saveProject(project.getPath(), state -> {
            saved.countDown();
            return 0;
        });
        saved.await();
        File info = new File(dir, "share_info.json");
        Files.write(info.toPath(), String.format("{\"version\":1,\"vvcCreateId\":\"%s\",\"prevVvcId\":\"\",\"dpi\":440,"
                        + "\"duration\":%d,\"maxScenes\":%d,\"editorSpecs\":{}}", args[1], storyboard.getDuration(), storyboard.getClipCount())
                .getBytes(StandardCharsets.UTF_8));
        files.add(0, info);
        files.add(0, project);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(args[0]))) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }
}
