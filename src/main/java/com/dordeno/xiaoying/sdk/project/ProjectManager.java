package com.dordeno.xiaoying.sdk.project;

import android.content.Context;
import android.os.Handler;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The list of projects and the project files on disk (EngineState is the one in use). */
public abstract class ProjectManager {
    public static final String PROJECT_EXT = ".prj";

    /** The project files in the project folder. */
    public static List<String> scanProjectPaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(SdkPaths.getProjectPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(PROJECT_EXT)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** New data for the project file: its path, and its name as the title. */
    public static DataItemProject createDataItem(Context context, String path) {
        DataItemProject item = new DataItemProject();
        item.strPrjURL = path;
        String name = new File(path).getName();
        item.strPrjTitle = name.endsWith(PROJECT_EXT) ? name.substring(0, name.length() - PROJECT_EXT.length()) : name;
        return item;
    }

    /** A project's create or modify time, in the form the draft lists read (EditorUtils.toDateOnly). */
    public static String formatDate(Context context, Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public abstract boolean isLoaded();

    public abstract void loadProjects(Context context, boolean reload);

    public abstract int getProjectIndex(String url);

    public abstract ProjectItem getProjectByIndex(int index);

    public abstract ProjectCacheItem getProjectCache(String url);

    public abstract boolean loadProjectData(String url, Handler handler);
}
