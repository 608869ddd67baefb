/*
 * An IntentService whose static helpers build package-restricted intents for three actions run on
 * its worker thread: save the current project, run a one-time scan that imports project files
 * missing from the database, and load a project by path. Import and load start engine work that
 * reports through a ProjectHandler on a separate HandlerThread. The worker then polls the volatile
 * loading flag every 50 ms until the handler clears it. Results go out as local broadcasts: the
 * import count on project_sacn_feedback_action and the load outcome on prj_load_callback_action.
 */
package com.dordeno.vivacut.editor.engine;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.vivacut.editor.prefs.EditorPrefs;
import com.dordeno.vivacut.editor.util.ServiceUtils;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.sdk.SdkInitializer;
import com.dordeno.xiaoying.sdk.database.ProjectDao;
import com.dordeno.xiaoying.sdk.entity.ProjectEntity;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.mv.MvProjectUtils;
import com.dordeno.xiaoying.sdk.project.ProjectCacheItem;
import com.dordeno.xiaoying.sdk.project.ProjectManager;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.keyframe.ProjectLoadState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QUserData;
import xiaoying.engine.storyboard.QStoryboard;

public class ProjectService extends IntentService {

    private static final String TAG = ProjectService.class.getSimpleName();
    private static final String ACTION_SAVE_PROJECT = "com.dordeno.vivacut.services.action.SaveProject";
    private static final String ACTION_SACN_PROJECT = "com.dordeno.vivacut.services.action.ScanProject";
    private static final String ACTION_LOAD_PROJECT = "com.dordeno.vivacut.services.action.LoadProject";
    private static final String EXTRA_PRJPATH = "com.dordeno.vivacut.services.extra.PRJPATH";
    private static final String EXTRA_THUMB_FLAG = "com.dordeno.vivacut.services.extra.ThumbFlag";
    /**
     * Set by loadProjectFromPath and read by the path-carrying ProjectHandler, so that handler
     * relies on a load having set it first.
     */
    private ProjectManager projectManager = null;
    /**
     * Set to true before each wait loop and cleared by ProjectHandler on its own thread. It is
     * volatile so the polling worker thread sees the change.
     */
    private volatile boolean loading = false;
    /**
     * A new handler is created for each import run and each load.
     */
    private Handler mHandler = null;

    public ProjectService() {
        super("ProjectService");
    }

    /**
     * Intents are queued and handled one at a time on the service's worker thread, so callers
     * never block on the save itself.
     */
    public static void saveProject(Context context, String prjPath, boolean withThumbFlag) {
        Intent intent = new Intent(context, ProjectService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_SAVE_PROJECT);
        intent.putExtra(EXTRA_PRJPATH, prjPath);
        intent.putExtra(EXTRA_THUMB_FLAG, withThumbFlag);
        ServiceUtils.startService(context, intent);
    }

    public static void scanProjects(Context context) {
        Intent intent = new Intent(context, ProjectService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_SACN_PROJECT);
        ServiceUtils.startService(context, intent);
    }

    public static void loadProject(Context context, String prjPath) {
        Intent intent = new Intent(context, ProjectService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_LOAD_PROJECT);
        intent.putExtra(EXTRA_PRJPATH, prjPath);
        ServiceUtils.startService(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so nothing runs.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        final String prjPath = intent.getStringExtra(EXTRA_PRJPATH);
        if (ACTION_SAVE_PROJECT.equals(action)) {
            final boolean withThumbFlag = intent.getBooleanExtra(EXTRA_THUMB_FLAG, false);
            EngineState.getInstance().saveProject(withThumbFlag);
        } else if (ACTION_SACN_PROJECT.equals(action)) {
            // The flag is set only after importUnlistedProjects returns normally, so an exception
            // leaves it false and the next scanProjects call scans again.
            boolean scaned = EditorPrefs.getBoolean("mmkv_key_prj_scaned_flag", false);
            if (scaned) {
                return;
            }
            try {
                importUnlistedProjects();
                EditorPrefs.putBoolean("mmkv_key_prj_scaned_flag", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ACTION_LOAD_PROJECT.equals(action)) {
            loadProjectFromPath(prjPath);
        }
    }

    /**
     * Imports project files found on disk but absent from the database, one at a time, and
     * broadcasts how many were inserted, including 0.
     */
    private void importUnlistedProjects() {
        int iImportCount = 0;
        QEngine qEngine = EngineHolder.getInstance().getEngine();

        List<ProjectEntity> prjItems = ProjectDao.queryProjects(0, true);
        List<String> podList = ProjectManager.scanProjectPaths();
        // Removing every database URL leaves only paths with no row; e.g. disk paths a, b and c
        // with a listed leave b and c.
        for (ProjectEntity item : prjItems) {
            podList.remove(item.strPrjURL);
        }

        if (podList != null && podList.size() > 0) {
            // The handler needs its own looper thread so it can clear loading while this worker
            // thread sleeps in the poll loop below.
            HandlerThread handlerThread = new HandlerThread("handler_thread");
            handlerThread.start();
            // This handler has no path, so load messages only end the wait and never broadcast a
            // load result, except the success code.
            mHandler = new ProjectHandler(this, handlerThread.getLooper());
            Iterator<String> ip = podList.iterator();
            String filePath = null;
            while (ip.hasNext()) {
                filePath = ip.next();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                if (filePath.endsWith("_storyboard.prj")) {  // skip storyboard project files
                    continue;
                }
                DataItemProject item = ProjectManager.createDataItem(getApplicationContext(), filePath);
                ProjectItem itemProject = new ProjectItem(item, null);
                // A nonzero return from openProject skips the file before the wait loop starts.
                int ret = EngineState.openProject(getApplicationContext(), itemProject, qEngine, mHandler);
                if (ret != 0) {
                    continue;
                }
                // wait until the handler reports the result
                loading = true;
                // While this loop runs, the worker thread is blocked, so any queued intents wait
                // until the handler reports.
                while (loading) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // When the open left no storyboard, the file is skipped and not counted.
                if (itemProject.mStoryBoard == null) {
                    continue;
                }
                boolean isMV = MvProjectUtils.isMvProject(ClipUtils.getStoryboardRect(itemProject.mStoryBoard));
                // The same stream size fills both the streamWidth/streamHeight and originalStreamt
                // fields.
                VeMSize streamSize = EngineState.getStreamSize(itemProject.mStoryBoard, false);
                if (streamSize != null) {
                    itemProject.mProjectDataItem.streamWidth = streamSize.width;
                    itemProject.mProjectDataItem.streamHeight = streamSize.height;
                    itemProject.mProjectDataItem.originalStreamtWidth = streamSize.width;
                    itemProject.mProjectDataItem.originalStreamtHeight = streamSize.height;
                }
                itemProject.mProjectDataItem.iPrjClipCount = itemProject.mStoryBoard.getClipCount();
                itemProject.mProjectDataItem.iPrjDuration = itemProject.mStoryBoard.getDuration();
                itemProject.mProjectDataItem.strExtra = readExtraData(itemProject.mStoryBoard);
                // Both the creation and modification times come from the file's last-modified
                // time, or from the current time when the file no longer exists.
                final Date dateItem = getFileDate(filePath);
                String strDate = ProjectManager.formatDate(getApplicationContext(), dateItem);
                itemProject.mProjectDataItem.strModifyTime = strDate;
                itemProject.mProjectDataItem.strCreateTime = strDate;
                itemProject.mProjectDataItem.setMVPrjFlag(isMV);
                // The new row id is stored on the item before the import is counted.
                itemProject.mProjectDataItem._id = ProjectDao.insertProject(itemProject.mProjectDataItem);
                iImportCount++;
            }
            handlerThread.quit();
        }

        try {
            // Sent even when nothing was imported, so a receiver always gets a count. A
            // SecurityException from sending is swallowed.
            Intent intent = new Intent("project_sacn_feedback_action");
            intent.putExtra("project_sacn_feedback_intent_data_key", iImportCount);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (SecurityException e) {
        }
    }

    private static Date getFileDate(String path) {
        Date date = new Date();
        File file = new File(path);
        if (file.exists()) {
            date = new Date(file.lastModified());
        }
        return date;
    }

    /**
     * Decodes the QUserData bytes stored as property 12296 on the storyboard's data clip, using
     * the platform default charset. Returns null for a null storyboard, a missing or different
     * property type, or empty data.
     */
    private String readExtraData(QStoryboard storyboard) {
        if (storyboard == null) {
            return null;
        }

        String strPrj = null;

        Object objUserData = storyboard.getDataClip().getProperty(12296);

        if (objUserData instanceof QUserData) {
            QUserData qUserData = (QUserData) objUserData;
            if (qUserData.getUserDataLength() > 0 && qUserData.getUserData() != null) {
                strPrj = new String(qUserData.getUserData());
            }
        }

        return strPrj;
    }

    /**
     * Every failed check broadcasts false and returns, so a receiver gets an answer on each of
     * those paths. The project list is loaded on demand. The path must then yield an index, a
     * project and a cache item before the current project is cleared.
     */
    private void loadProjectFromPath(String prjPath) {
        projectManager = EngineState.getInstance();
        if (projectManager == null) {
            sendLoadCallback(false);
            return;
        }
        if (TextUtils.isEmpty(prjPath)) {
            sendLoadCallback(false);
            return;
        }
        if (!projectManager.isLoaded()) {
            projectManager.loadProjects(getApplicationContext(), false);
        }

        int iIndex = projectManager.getProjectIndex(prjPath);
        if (iIndex < 0) {
            sendLoadCallback(false);
            return;
        }

        if (projectManager.getProjectByIndex(iIndex) == null) {
            sendLoadCallback(false);
            return;
        }
        ProjectCacheItem item = projectManager.getProjectCache(prjPath);
        if (item == null) {
            sendLoadCallback(false);
            return;
        }
        // Clearing happens only after every check passes, so a failed lookup leaves the current
        // project in place.
        EngineState.getInstance().clearCurrentProject();
        loadProjectItem(item);
    }

    /**
     * When bit 2 of the cache flag is set, success is broadcast at once without loading. Otherwise
     * the engine loads the project, and the worker waits until ProjectHandler reports success or
     * failure.
     */
    private void loadProjectItem(ProjectCacheItem item) {
        if ((item.getCacheFlag() & 2) == 0) {
            HandlerThread handlerThread = new HandlerThread("handler_thread");
            handlerThread.start();
            mHandler = new ProjectHandler(this, handlerThread.getLooper(), item.mProjectDataItem.strPrjURL);
            SdkInitializer.init(getApplicationContext());
            ((EngineState) projectManager).loadProject(item.mProjectDataItem.strPrjURL, mHandler);
            // wait until the handler reports the result
            loading = true;
            while (loading) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handlerThread.quit();
        } else {
            sendLoadCallback(true);
        }
    }

    /**
     * The result travels as the boolean extra prj_load_cb_intent_data_flag. A SecurityException
     * from sending is swallowed, so a failed send goes unreported.
     */
    private void sendLoadCallback(boolean bSuccess) {
        try {
            Intent intent = new Intent("prj_load_callback_action");
            intent.putExtra("prj_load_cb_intent_data_flag", bSuccess);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (SecurityException e) {
        }
    }

    /**
     * Turns engine messages into results and clears the service's loading flag. The path
     * constructor serves a single project load, while the pathless one serves the import scan. The
     * weak reference keeps the handler from holding the service; if the service is gone, messages
     * are dropped.
     */
    private static class ProjectHandler extends Handler {
        private WeakReference<ProjectService> serviceRef;
        private String prjPath;
        private boolean hasPath;

        ProjectHandler(ProjectService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
            hasPath = false;
        }

        ProjectHandler(ProjectService service, Looper looper, String prjPath) {
            super(looper);
            serviceRef = new WeakReference<>(service);
            hasPath = true;
            this.prjPath = prjPath;
        }

        @Override
        public void handleMessage(Message msg) {
            ProjectService theService = serviceRef.get();
            if (theService == null) {
                return;
            }
            // Message codes not listed here are ignored and leave loading set, so the worker keeps
            // waiting.
            switch (msg.what) {
                case 268443649:
                    // With a path, the engine's work mode is set on the storyboard as property
                    // 16405. If bit 8 of the cache flag is clear, project data is loaded through
                    // this same handler and loading stays set until a later success or failure
                    // message. If bit 8 is set, success is reported at once.
                    if (hasPath) {
                        ProjectCacheItem item = theService.projectManager.getProjectCache(prjPath);
                        if (item == null) {
                            theService.sendLoadCallback(false);
                            theService.loading = false;
                            break;
                        }
                        if (item.getStoryboard() != null) {
                            item.getStoryboard().setProperty(16405, EngineHolder.getInstance().getWorkMode());
                        }
                        if (0 == (item.getCacheFlag() & 8)) {
                            if (!theService.projectManager.loadProjectData(prjPath, this)) {
                                theService.sendLoadCallback(false);
                                theService.loading = false;
                            }
                        } else {
                            theService.sendLoadCallback(true);
                            theService.loading = false;
                        }
                    } else {
                        theService.loading = false;
                    }
                    break;
                case 268443657:
                    // Success
                    theService.sendLoadCallback(true);
                    theService.loading = false;
                    break;
                case 268443650:
                case 268443651:
                    // Only a path-carrying handler broadcasts failure and logs the last load
                    // error's info and code when that info has text. Both kinds end the wait.
                    if (hasPath) {
                        theService.sendLoadCallback(false);
                        if (ProjectLoadState.lastError != null && !TextUtils.isEmpty(ProjectLoadState.lastError.errorInfo)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("errinfo", ProjectLoadState.lastError.errorInfo);
                            map.put("errinfoCode", ProjectLoadState.lastError.getErrorCodeString());
                            UserBehaviourRouter.onKVEvent("Dev_Event_PrjLoad_Fail", map);
                        }
                    }
                    theService.loading = false;
                    break;
                default:
                    break;
            }
        }
    }
}
