package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.database.ProjectDao;
import com.dordeno.xiaoying.sdk.entity.ProjectEntity;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.project.ProjectCacheItem;
import com.dordeno.xiaoying.sdk.project.ProjectManager;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The editor's projects: the list of known projects, the current one, and creating, loading,
 * saving and deleting them. A project is a storyboard saved in a .prj file plus its row in the
 * project table.
 */
public class EngineState extends ProjectManager {
    /** Handler messages of a load: storyboard loaded, load failed, project data read. */
    public static final int MSG_LOAD_SUCCEEDED = 268443649;
    public static final int MSG_LOAD_FAILED = 268443650;
    public static final int MSG_DATA_LOADED = 268443657;
    private static final EngineState INSTANCE = new EngineState();
    private final List<ProjectItem> projects = new ArrayList<>();
    private String currentUrl = "";
    private boolean loaded;
    private boolean pendingChange;
    /** The factor the export's bit rate is scaled by. */
    public float videoBitrateScales = 1f;

    public static EngineState getInstance() {
        return INSTANCE;
    }

    // region project list

    @Override
    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads the project table into the list: the projects not listed yet (a scan's or an import's)
     * are added, and the items already loaded are kept.
     */
    @Override
    public synchronized void loadProjects(Context context, boolean reload) {
        for (ProjectEntity entity : ProjectDao.queryProjects(0, true)) {
            if (getProjectIndex(entity.strPrjURL) < 0 && entity instanceof DataItemProject) {
                projects.add(new ProjectItem((DataItemProject) entity, null));
            }
        }
        loaded = true;
    }

    public void loadProjectList(Context context, boolean reload) {
        loadProjects(context, reload);
    }

    public synchronized List<ProjectItem> getProjectList() {
        return new ArrayList<>(projects);
    }

    @Override
    public synchronized int getProjectIndex(String url) {
        for (int i = 0; i < projects.size(); i++) {
            if (TextUtils.equals(projects.get(i).mProjectDataItem.strPrjURL, url)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized ProjectItem getProjectByIndex(int index) {
        return index >= 0 && index < projects.size() ? projects.get(index) : null;
    }

    public ProjectItem getProjectItem(String url) {
        return getProjectByIndex(getProjectIndex(url));
    }

    @Override
    public ProjectCacheItem getProjectCache(String url) {
        return getProjectItem(url);
    }

    public DataItemProject getProjectByUrl(String url) {
        ProjectItem item = getProjectItem(url);
        return item == null ? null : item.mProjectDataItem;
    }

    public DataItemProject getProjectByPath(String path) {
        return getProjectByUrl(path);
    }

    public DataItemProject getDataItem(String url) {
        return getProjectByUrl(url);
    }

    // endregion

    // region current project

    public void registerProject(String url) {
        setCurrentProjectUrl(url);
    }

    public synchronized void setCurrentProjectUrl(String url) {
        currentUrl = url == null ? "" : url;
    }

    public synchronized void clearCurrentProject() {
        currentUrl = "";
    }

    public ProjectItem getCurrentProjectItem() {
        return getProjectItem(currentUrl);
    }

    /** The current project's data. */
    public DataItemProject getProjectItem() {
        return getCurrentProject();
    }

    public ProjectItem getState() {
        return getCurrentProjectItem();
    }

    public void applyState(ProjectItem item) {
        if (item != null) {
            setCurrentProjectUrl(item.mProjectDataItem.strPrjURL);
        }
    }

    public DataItemProject getCurrentProject() {
        ProjectItem item = getCurrentProjectItem();
        return item == null ? null : item.mProjectDataItem;
    }

    public DataItemProject getCurrentDataItem() {
        return getCurrentProject();
    }

    public QStoryboard getCurrentStoryboard() {
        ProjectItem item = getCurrentProjectItem();
        return item == null ? null : item.mStoryBoard;
    }

    public QStoryboard getStoryboard(String url) {
        ProjectItem item = getProjectItem(url);
        return item == null ? null : item.mStoryBoard;
    }

    public synchronized boolean hasPendingChange() {
        return pendingChange;
    }

    /**
     * Takes the current storyboard's length and clip count into the project's data, and a new
     * project without a stream size takes its first clip's.
     */
    public void refresh(boolean save, boolean withThumb) {
        ProjectItem item = getCurrentProjectItem();
        if (item == null || item.mStoryBoard == null) {
            return;
        }
        if (item.mProjectDataItem.streamWidth <= 0 || item.mProjectDataItem.streamHeight <= 0) {
            setStreamSize(ClipUtils.getStreamSize(item.mStoryBoard, false));
        }
        item.mProjectDataItem.iPrjDuration = item.mStoryBoard.getDuration();
        item.mProjectDataItem.iPrjClipCount = item.mStoryBoard.getClipCount();
        synchronized (this) {
            pendingChange = true;
        }
        if (save) {
            saveProject(withThumb);
        }
    }

    public void setStreamSize(VeMSize size) {
        DataItemProject project = getCurrentProject();
        if (project != null && size != null) {
            project.streamWidth = size.width;
            project.streamHeight = size.height;
            ClipUtils.setStreamSize(getCurrentStoryboard(), size);
        }
    }

    public void setStreamSize(VeMSize size, int fps) {
        setStreamSize(size);
        setFps(fps);
    }

    public void setCanvasSize(VeMSize size) {
        setStreamSize(size);
    }

    /**
     * The preview setting's resolution: the storyboard plays at size; the resolution's code is
     * kept with the project's preset (ProjectPreSetting).
     */
    public void setResolution(VeMSize size, int resolution) {
        setStreamSize(size);
    }

    public void setFps(int fps) {
        DataItemProject project = getCurrentProject();
        if (project != null) {
            project.fps = fps;
        }
    }

    // endregion

    // region create, load, save, delete

    /** Creates an empty project with a new file path in the project folder and returns that path. */
    public String createProject(Context context, String title, QEngine engine) {
        QEngine qEngine = engine != null ? engine : EngineHolder.getInstance().getEngine();
        QStoryboard storyboard = new QStoryboard();
        if (qEngine == null || storyboard.init(qEngine, null) != 0) {
            return "";
        }
        String dir = SdkPaths.getProjectPath();
        new File(dir).mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String url = dir + name + PROJECT_EXT;
        for (int i = 1; getProjectIndex(url) >= 0 || new File(url).exists(); i++) {
            url = dir + name + "_" + i + PROJECT_EXT;
        }
        DataItemProject data = createDataItem(context, url);
        if (!TextUtils.isEmpty(title)) {
            data.strPrjTitle = title;
        }
        data.strCreateTime = formatDate(context, new Date());
        data.strModifyTime = data.strCreateTime;
        synchronized (this) {
            projects.add(0, new ProjectItem(data, storyboard));
            currentUrl = url;
        }
        return url;
    }

    /** Saves the current project's storyboard to its file and its data to the project table. */
    public int saveProject(boolean withThumb) {
        ProjectItem item = getCurrentProjectItem();
        if (item == null) {
            return 1;
        }
        return save(item);
    }

    /** Saves the current project; the first save of a new project also puts it in the table. */
    public void updateCurrentProject(boolean isNewProject) {
        saveProject(false);
    }

    private int save(ProjectItem item) {
        DataItemProject data = item.mProjectDataItem;
        if (item.mStoryBoard != null) {
            item.mStoryBoard.setProperty(ClipUtils.SB_PROP_VERSION, ClipUtils.PROJECT_VERSION);
        }
        int result = StoryboardLoader.saveProject(item.mStoryBoard, data.strPrjURL);
        if (result == 0) {
            data.iPrjDuration = item.mStoryBoard.getDuration();
            data.iPrjClipCount = item.mStoryBoard.getClipCount();
            data.strModifyTime = formatDate(null, new Date());
            data.iIsModified = 0;
            data._id = ProjectDao.insertProject(data);
            synchronized (this) {
                pendingChange = false;
            }
        }
        return result;
    }

    public void updateProject(DataItemProject data) {
        if (data != null) {
            data._id = ProjectDao.insertProject(data);
        }
    }

    public void updateDataItem(DataItemProject data) {
        updateProject(data);
    }

    /** Loads the project file's storyboard into the item and reports the end to the handler. */
    public static int openProject(Context context, ProjectItem item, QEngine engine, Handler handler) {
        if (item == null || item.mProjectDataItem == null || engine == null) {
            return 1;
        }
        new Thread(() -> {
            StoryboardResult result = StoryboardLoader.loadProject(engine, item.mProjectDataItem.strPrjURL);
            if (result.isSuccess()) {
                synchronized (INSTANCE) {
                    item.setStoryboard(result.storyboard);
                }
                ProjectLoadState.lastError = null;
            } else {
                ProjectLoadState.lastError = new ProjectLoadState(result.engineErrorCode, result.toString());
            }
            if (handler != null) {
                handler.sendEmptyMessage(result.isSuccess() ? MSG_LOAD_SUCCEEDED : MSG_LOAD_FAILED);
            }
        }, "project-load").start();
        return 0;
    }

    public static int load(Context context, ProjectItem item, QEngine engine, Handler handler) {
        return openProject(context, item, engine, handler);
    }

    /** Loads a listed project's storyboard and makes it the current project once loaded. */
    public int loadProject(String url, Handler handler) {
        ProjectItem item = getProjectItem(url);
        if (item == null) {
            return 1;
        }
        return openProject(null, item, EngineHolder.getInstance().getEngine(), new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == MSG_LOAD_SUCCEEDED) {
                    setCurrentProjectUrl(url);
                }
                handler.sendEmptyMessage(msg.what);
            }
        });
    }

    /** Marks the project's data as read (its storyboard holds it) and tells the handler. */
    @Override
    public boolean loadProjectData(String url, Handler handler) {
        ProjectItem item = getProjectItem(url);
        if (item == null || item.mStoryBoard == null) {
            return false;
        }
        item.addCacheFlag(ProjectCacheItem.FLAG_DATA_LOADED);
        handler.sendEmptyMessage(MSG_DATA_LOADED);
        return true;
    }

    /** Drops the loaded storyboards; the project list stays. */
    public synchronized void release(Context context, boolean keepCurrent) {
        for (ProjectItem item : projects) {
            if (item.mStoryBoard != null && !(keepCurrent && TextUtils.equals(item.mProjectDataItem.strPrjURL, currentUrl))) {
                item.mStoryBoard.unInit();
                item.setStoryboard(null);
            }
        }
    }

    /** Removes the project from the list and the table; deleteFile also removes its file. */
    public synchronized void deleteProject(Context context, String url, int flag, boolean deleteFile) {
        int index = getProjectIndex(url);
        if (index >= 0) {
            ProjectItem item = projects.remove(index);
            if (item.mStoryBoard != null) {
                item.mStoryBoard.unInit();
            }
        }
        if (TextUtils.equals(url, currentUrl)) {
            currentUrl = "";
        }
        if (url != null) {
            ProjectDao.deleteProject(url);
            if (deleteFile) {
                new File(url).delete();
            }
        }
    }

    /**
     * Puts the clip entry's media file into the current storyboard at index (ClipListAction's only
     * step per clip), trimmed to the entry's range: 0 when it is in, else non-zero.
     */
    public int validateClip(com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry entry, int index) {
        xiaoying.engine.clip.QClip clip = new xiaoying.engine.clip.QClip();
        if (entry == null || entry.getFilePath() == null || getCurrentStoryboard() == null || clip.init(
                EngineHolder.getInstance().getEngine(), new xiaoying.engine.clip.QMediaSource(0, false, entry.getFilePath())) != 0) {
            return 1;
        }
        // the entry keeps the clip's id, by which the timeline finds its item (the add's undo removes it)
        entry.setClipKey(com.dordeno.xiaoying.sdk.utils.engine.ClipDefaults.getDefault());
        clip.setProperty(12348, entry.getClipKey());
        // every clip enters with its background, which holds its transform
        EffectUtils.addEffectFromAsset(clip, "assets_android://xiaoying/imageeffect/0x4B0000000000000C.xyt", null, -10);
        if (entry.getTrimLength() > 0) {
            clip.setProperty(xiaoying.engine.clip.QClip.PROP_TRIM_RANGE, new xiaoying.engine.base.QRange(entry.getTrimStart(), entry.getTrimLength()));
        }
        int result = ClipUtils.insertClip(getCurrentStoryboard(), clip, index);
        if (result != 0) {
            clip.unInit();
        }
        return result;
    }

    /** Where the project's cover frame is taken: its first frame. */
    public static int getCoverPosition(QStoryboard storyboard) {
        return 0;
    }

    public static int getThumbnailPosition(QStoryboard storyboard) {
        return getCoverPosition(storyboard);
    }

    /** A frame of the storyboard; drawing frames is the native renderer's work, absent here. */
    public static android.graphics.Bitmap getThumbnail(QStoryboard storyboard, int position, boolean keyFrame, int width, int height) {
        return null;
    }

    public static android.graphics.Bitmap getStoryboardThumbnail(QStoryboard storyboard, int position, boolean keyFrame, int width, int height) {
        return getThumbnail(storyboard, position, keyFrame, width, height);
    }

    /** The storyboard's stream size (see ClipUtils.getStreamSize). */
    public static VeMSize getStreamSize(QStoryboard storyboard, boolean original) {
        return ClipUtils.getStreamSize(storyboard, original);
    }

    // endregion
}
