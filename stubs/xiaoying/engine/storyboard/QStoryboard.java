// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.storyboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;

/**
 * A storyboard: its clips in order, a data clip that holds the storyboard's own effects and
 * properties, and its properties. A project file is this data serialized (a clip's media file by
 * its path, or by its name alone when it lies beside the project file); load and save run on a
 * worker thread and end with a session status 4, as the engine does.
 */
public class QStoryboard {
    public static final int ERR_NOT_INIT = 0x00800010;
    /** Storyboard property the stand-in keeps the used template ids in (long[]). */
    public static final int PROP_TEMPLATE_IDS = 16399;
    private QEngine engine;
    private ArrayList<QClip> clips = new ArrayList<>();
    private QClip dataClip = new QClip();
    private HashMap<Integer, Object> properties = new HashMap<>();

    public int init(QEngine engine, IQSessionStateListener listener) {
        if (engine == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        this.engine = engine;
        return 0;
    }

    public int unInit() {
        engine = null;
        clips = new ArrayList<>();
        dataClip = new QClip();
        return 0;
    }

    public QEngine getEngine() {
        return engine;
    }

    public int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    public Object getProperty(int id) {
        return properties.get(id);
    }

    public int getClipCount() {
        return clips.size();
    }

    public QClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public QClip getDataClip() {
        return dataClip;
    }

    public int insertClip(QClip clip, int index) {
        if (engine == null) {
            return ERR_NOT_INIT;
        }
        if (clip == null || index < 0 || index > clips.size() || clips.contains(clip)) {
            return QEngine.ERR_INVALID_PARAM;
        }
        clips.add(index, clip);
        return 0;
    }

    public int removeClip(QClip clip) {
        return clips.remove(clip) ? 0 : QEngine.ERR_INVALID_PARAM;
    }

    public int moveClip(QClip clip, int index) {
        if (!clips.contains(clip) || index < 0 || index >= clips.size()) {
            return QEngine.ERR_INVALID_PARAM;
        }
        clips.remove(clip);
        clips.add(index, clip);
        return 0;
    }

    /** The play length of all clips one after the other, each but the last overlapping the next by its transition. */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < clips.size(); i++) {
            Object overlap = i + 1 < clips.size() ? clips.get(i).getProperty(QClip.PROP_TRANSITION_DURATION) : null;
            duration += clips.get(i).getRealVideoDuration() - (overlap instanceof Integer ? (Integer) overlap : 0);
        }
        return duration;
    }

    /** Copies this storyboard's clips, data clip and properties into target. */
    public int duplicate(QStoryboard target) {
        if (target == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        if (target.engine == null) {
            target.engine = engine;
        }
        target.clips = new ArrayList<>();
        for (QClip clip : clips) {
            target.clips.add(clip.duplicateClip());
        }
        target.dataClip = dataClip.duplicateClip();
        target.properties = new HashMap<>(properties);
        return 0;
    }

    /** The media files of the clips and the template files their effects use. */
    public QProjectData fetchProjectData() {
        QProjectData data = new QProjectData();
        List<QProjectData.QProjectMediaInfo> media = new ArrayList<>();
        for (QClip clip : clips) {
            Object source = clip.getProperty(QClip.PROP_SOURCE);
            if (source instanceof QMediaSource) {
                media.add(new QProjectData.QProjectMediaInfo(String.valueOf(((QMediaSource) source).getSource())));
            }
        }
        Set<Long> templates = new LinkedHashSet<>();
        Object ids = properties.get(PROP_TEMPLATE_IDS);
        if (ids instanceof long[]) {
            for (long id : (long[]) ids) {
                templates.add(id);
            }
        }
        data.mediaInfos = media.toArray(new QProjectData.QProjectMediaInfo[0]);
        data.templates = new long[templates.size()];
        int i = 0;
        for (Long id : templates) {
            data.templates[i++] = id;
        }
        return data;
    }

    public int saveProject(String path, IQSessionStateListener listener) {
        if (engine == null) {
            return ERR_NOT_INIT;
        }
        Object[] content = {clips, dataClip, properties};
        return runSession(listener, () -> {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
                out.writeObject(content);
            }
        });
    }

    public int loadProject(String path, IQSessionStateListener listener) {
        if (engine == null) {
            return ERR_NOT_INIT;
        }
        if (path == null || !new File(path).isFile()) {
            return QEngine.ERR_FILE_NOT_FOUND;
        }
        return runSession(listener, () -> read(path));
    }

    /** Reads the project's clips and data, as loadProject does, for fetchProjectData. */
    public int loadProjectData(String path, IQSessionStateListener listener) {
        return loadProject(path, listener);
    }

    @SuppressWarnings("unchecked")
    private void read(String path) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            Object[] content = (Object[]) in.readObject();
            clips = (ArrayList<QClip>) content[0];
            dataClip = (QClip) content[1];
            properties = (HashMap<Integer, Object>) content[2];
            // a clip whose media is named by its name alone (a shared project's own media) takes it from beside the project file
            for (QClip clip : clips) {
                Object source = clip.getProperty(QClip.PROP_SOURCE);
                if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String
                        && !new File((String) ((QMediaSource) source).getSource()).isAbsolute()) {
                    File media = new File(new File(path).getAbsoluteFile().getParentFile(), (String) ((QMediaSource) source).getSource());
                    clip.setProperty(QClip.PROP_SOURCE, new QMediaSource(((QMediaSource) source).getSourceType(), false, media.getPath()));
                }
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException(e);
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    /**
     * Runs the work on a worker thread and reports its end (status 4, with the error code) once the
     * calling thread waits for it or has gone on, so that a caller that waits on the report
     * after this returns does not miss it.
     */
    private int runSession(IQSessionStateListener listener, Work work) {
        Thread caller = Thread.currentThread();
        Thread worker = new Thread(() -> {
            int error = 0;
            try {
                work.run();
            } catch (IOException e) {
                error = QEngine.ERR_IO;
            }
            long deadline = System.currentTimeMillis() + 2000;
            while (caller.getState() == Thread.State.RUNNABLE && System.currentTimeMillis() < deadline) {
                Thread.yield();
            }
            if (listener != null) {
                listener.onSessionStatus(new QSessionState(QSessionState.STATUS_STOPPED, error));
            }
        }, "QStoryboard-session");
        worker.start();
        return 0;
    }
}
