/*
 * Copies MediaMissionModel objects into MediaBeen rows stored through greenDAO, and builds models
 * back from rows looked up by raw file path. findByRange serves video paths and needs an equal
 * range; findByPath serves non-video paths and matches on the path alone. Each lookup returns a
 * newly built model or null. insertList runs its per-item inserts inside one session transaction.
 */
package com.dordeno.vivacut.gallery.db.dao;

import android.text.TextUtils;

import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.db.bean.DaoSession;
import com.dordeno.vivacut.gallery.db.bean.MediaBeen;
import com.dordeno.vivacut.gallery.db.bean.MediaBeenDao;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public class MediaDao {

    private DaoSession daoSession;
    private MediaBeenDao mediaBeenDao;

    public MediaDao(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.mediaBeenDao = daoSession.getMediaBeenDao();
    }

    public void insert(MediaMissionModel model) {
        if (model == null) {
            return;
        }
        // Copies six fields; insertOrReplace overwrites any existing row that has the same primary
        // key.
        MediaBeen been = new MediaBeen();
        been.isVideo = model.isVideo();
        been.duration = model.getDuration();
        been.rotation = model.getRotation();
        been.filePath = model.getFilePath();
        been.rawFilepath = model.getRawFilepath();
        been.rangeInFile = model.getRangeInFile();

        mediaBeenDao.insertOrReplace(been);
    }

    public void insertList(final List<MediaMissionModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // runInTx commits all rows together and rolls back if an exception is thrown. Null
        // elements are skipped by insert.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                insertEach(list);
            }
        });
    }

    private void insertEach(List<MediaMissionModel> list) {
        for (MediaMissionModel been : list) {
            insert(been);
        }
    }

    public MediaMissionModel findByRange(String rawFilePath, GRange range) {
        if (TextUtils.isEmpty(rawFilePath)) {
            return null;
        }
        // A path whose file type is not a video returns null without querying.
        if (!FileTypeUtils.isVideoType(FileTypeUtils.getFileType(rawFilePath))) {
            return null;
        }
        List<MediaBeen> list = mediaBeenDao.queryBuilder()
                .where(MediaBeenDao.Properties.RawFilepath.eq(rawFilePath))
                .build().list();
        // Each row's raw path is compared again before its range is checked; an empty result
        // yields null.
        if (list != null && !list.isEmpty()) {
            for (MediaBeen been : list) {
                if (TextUtils.equals(rawFilePath, been.getRawFilepath())) {
                    //找到后还需判断范围是不是完全一致
                    if (range.equals(been.rangeInFile)) {
                        // The model takes the queried path as both filePath and rawFilepath, fixes
                        // isVideo to true and reuses the range that was passed in.
                        return new MediaMissionModel.Builder()
                                .filePath(rawFilePath)
                                .rawFilepath(been.getRawFilepath())
                                .duration(been.getDuration())
                                .rotation(been.getRotation())
                                .isVideo(true)
                                .rangeInFile(range)
                                .build();
                    }
                }
            }
        }
        return null;
    }

    public MediaMissionModel findByPath(String rawFilePath) {
        if (TextUtils.isEmpty(rawFilePath)) {
            return null;
        }
        // The reverse of findByRange: a video path returns null here without querying.
        if (FileTypeUtils.isVideoType(FileTypeUtils.getFileType(rawFilePath))) {
            return null;
        }
        List<MediaBeen> list = mediaBeenDao.queryBuilder()
                .where(MediaBeenDao.Properties.RawFilepath.eq(rawFilePath))
                .build().list();
        if (list != null && !list.isEmpty()) {
            for (MediaBeen been : list) {
                if (TextUtils.equals(rawFilePath, been.getRawFilepath())) {
                    // The first matching row wins. The model keeps the stored filePath and
                    // isVideo, and leaves rangeInFile unset.
                    return new MediaMissionModel.Builder()
                            .filePath(been.filePath)
                            .rawFilepath(been.getRawFilepath())
                            .rotation(been.getRotation())
                            .isVideo(been.getIsVideo())
                            .duration(been.getDuration())
                            .build();
                }
            }
        }
        return null;
    }
}
