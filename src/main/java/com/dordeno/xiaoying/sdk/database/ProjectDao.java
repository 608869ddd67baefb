/*
 * Stores one row per project in SQLite, keyed by the unique project file path. The helper and
 * database are created lazily on the first call, with the context SdkInstance holds at that
 * moment. insertProject updates the row with the same path or inserts a new one. The query methods
 * map each row back to a DataItemProject with read, and deleteProject removes a row by path.
 */
package com.dordeno.xiaoying.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.entity.ProjectEntity;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;

import java.util.ArrayList;
import java.util.List;

/** The project table: one row a project, keyed by the project file's path. */
public class ProjectDao {
    private static final String TABLE = "project";
    /**
     * Built once on the first call and reused; calls wait on the class lock only while it is being
     * created.
     */
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = SdkInstance.getInstance().getContext();
            // Database version 1; onCreate makes the table the first time the file is opened.
            helper = new SQLiteOpenHelper(context, "ve_project.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The unique url column ensures a path can have only one row, which the
                    // update-then-insert step relies on.
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE,"
                            + " title TEXT, thumbnail TEXT, export_url TEXT, create_time TEXT, modify_time TEXT,"
                            + " extra TEXT, clip_count INTEGER, duration INTEGER, width INTEGER, height INTEGER,"
                            + " fps INTEGER, deleted INTEGER, flag INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Each call asks the helper for the writable database.
        return helper.getWritableDatabase();
    }

    /** Inserts the project, or updates the row of its path; returns the row id. */
    public static long insertProject(DataItemProject item) {
        ContentValues values = new ContentValues();
        values.put("url", item.strPrjURL);
        values.put("title", item.strPrjTitle);
        values.put("thumbnail", item.strPrjThumbnail);
        values.put("export_url", item.strPrjExportURL);
        values.put("create_time", item.strCreateTime);
        values.put("modify_time", item.strModifyTime);
        values.put("extra", item.strExtra);
        values.put("clip_count", item.iPrjClipCount);
        values.put("duration", item.iPrjDuration);
        values.put("width", item.streamWidth);
        values.put("height", item.streamHeight);
        values.put("fps", item.fps);
        values.put("deleted", item.iIsDeleted);
        values.put("flag", item.iPrjFlag);
        SQLiteDatabase db = db();
        // The path's row is updated first; only when no row matched is a new one inserted, so
        // saving a project again keeps its _id.
        if (db.update(TABLE, values, "url = ?", new String[]{item.strPrjURL}) > 0) {
            try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, "url = ?", new String[]{item.strPrjURL}, null, null, null)) {
                // Returns -1 if the updated row can no longer be found by the second query.
                return cursor.moveToFirst() ? cursor.getLong(0) : -1;
            }
        }
        // insert returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE, null, values);
    }

    /** The projects whose deleted flag is the given one, newest first or oldest first. */
    public static List<ProjectEntity> queryProjects(int deleted, boolean newestFirst) {
        List<ProjectEntity> list = new ArrayList<>();
        // The order is by _id, and updates keep a row's _id, so newest means first inserted, not
        // last modified.
        try (Cursor cursor = db().query(TABLE, null, "deleted = ?", new String[]{String.valueOf(deleted)},
                null, null, "_id " + (newestFirst ? "DESC" : "ASC"))) {
            // An empty table or no match gives an empty list, never null.
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        }
        return list;
    }

    public static DataItemProject queryProject(String url) {
        try (Cursor cursor = db().query(TABLE, null, "url = ?", new String[]{url}, null, null, null)) {
            // Returns null when no row has this path.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public static void deleteProject(String url) {
        // A path with no row deletes nothing.
        db().delete(TABLE, "url = ?", new String[]{url});
    }

    /**
     * Columns are found by name, so a missing column throws instead of reading the wrong field;
     * the cursor must already be on a row.
     */
    private static DataItemProject read(Cursor cursor) {
        DataItemProject item = new DataItemProject();
        item._id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        item.strPrjURL = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        item.strPrjTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        item.strPrjThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
        item.strPrjExportURL = cursor.getString(cursor.getColumnIndexOrThrow("export_url"));
        item.strCreateTime = cursor.getString(cursor.getColumnIndexOrThrow("create_time"));
        item.strModifyTime = cursor.getString(cursor.getColumnIndexOrThrow("modify_time"));
        item.strExtra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        item.iPrjClipCount = cursor.getInt(cursor.getColumnIndexOrThrow("clip_count"));
        item.iPrjDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        item.streamWidth = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
        item.streamHeight = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        item.fps = cursor.getInt(cursor.getColumnIndexOrThrow("fps"));
        item.iIsDeleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted"));
        item.iPrjFlag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
        return item;
    }
}
