package com.dordeno.xiaoying.sdk.project;

import android.content.Context;

import com.dordeno.xiaoying.sdk.database.ProjectDao;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;

/** The data of a project file: its row in the project table, else new data for the file. */
public class ProjectDataReader {
    public static DataItemProject readProject(Context context, String path) {
        DataItemProject item = ProjectDao.queryProject(path);
        return item != null ? item : ProjectManager.createDataItem(context, path);
    }
}
