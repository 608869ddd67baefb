/*
 * Turns template audio records into list rows for the online and local music tabs, and posts
 * player and selection events on the EventBus. Online records go through toDbInfo, which copies
 * their fields and applies the category. It also marks records as downloaded by matching their
 * index against database rows of the same type. Local records get a formatted duration and are
 * placed after a scan row. The event helpers wrap a record or a title pair in MusicInfo and post
 * it for the player and other subscribers.
 */
package com.dordeno.vivacut.editor.music.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;
import com.dordeno.vivacut.editor.music.db.MusicDatabase2;
import com.dordeno.vivacut.editor.music.db.dao.TemplateAudioDao;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.item.LocalScanAdapter;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.music.local.LocalSubFragment;
import com.dordeno.vivacut.editor.music.model.MusicInfo;
import com.dordeno.vivacut.editor.music.model.MusicInfoEvent;
import com.dordeno.vivacut.editor.music.model.MusicOperationEvent;
import com.dordeno.vivacut.editor.music.online.OnlineSubFragment;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.xiaoying.common.LogUtilsV2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicListHelper {

    public static List<RecyclerItem> buildOnlineItems(OnlineSubFragment fragment, TemplateAudioInfoList audioInfoList, TemplateAudioCategory category, int index, int musicType) {
        List<RecyclerItem> itemList;
        // A null or empty response yields an empty list without touching the database.
        if (audioInfoList != null && audioInfoList.audioInfoList != null && audioInfoList.audioInfoList.size() != 0) {
            itemList = new ArrayList<>();
            // music type 2 is stored as type 1, every other type as 0
            int dbMusicType = 0;
            if (musicType == 2) {
                dbMusicType = 1;
            }
            TemplateAudioDao dao = MusicDatabase2.getInstance().getTemplateAudioDao();
            List<DBTemplateAudioInfo> dbTemplateAudioInfoList = null;
            // With no DAO the downloaded list stays null, so toDbInfo marks every item as not
            // downloaded.
            if (dao != null) {
                dbTemplateAudioInfoList = dao.queryAudioInfosByStatus(dbMusicType);
            }
            for (TemplateAudioInfo audioInfo : audioInfoList.audioInfoList) {
                itemList.add(new MusicItemAdapter(fragment, toDbInfo(audioInfo, dbTemplateAudioInfoList, category, dbMusicType)));
            }
        } else {
            itemList = new ArrayList<>(0);
        }
        return itemList;
    }

    public static List<RecyclerItem> buildLocalItems(LocalSubFragment fragment, List<DBTemplateAudioInfo> dbTemplateAudioInfoList) {
        List<RecyclerItem> itemList = new ArrayList<>();
        // Load more is offered only when at least 20 records came back. The scan row is added
        // first in every case, even for null or empty input.
        boolean canLoadMore = dbTemplateAudioInfoList != null && dbTemplateAudioInfoList.size() >= 20;
        itemList.add(new LocalScanAdapter(fragment, canLoadMore));
        if (dbTemplateAudioInfoList != null && dbTemplateAudioInfoList.size() != 0) {
            for (DBTemplateAudioInfo info : dbTemplateAudioInfoList) {
                // Durations are in milliseconds and are truncated to whole seconds before
                // formatting, so 185999 becomes 185 and then 03:05.
                int duration = info.duration / 1000;
                info.timeStr = MusicUtils.formatDuration(duration);
                itemList.add(new MusicItemAdapter(fragment, info));
            }
        }
        return itemList;
    }

    public static DBTemplateAudioInfo toDbInfo(TemplateAudioInfo info, List<DBTemplateAudioInfo> dbTemplateAudioInfoList, TemplateAudioCategory category, int musicType) {
        // Null input gives null, which buildOnlineItems passes to MusicItemAdapter as it is.
        if (info == null) {
            return null;
        }
        DBTemplateAudioInfo dbTemplate = new DBTemplateAudioInfo();
        dbTemplate.index = info.index;
        dbTemplate.categoryId = info.categoryIndex;
        dbTemplate.coverUrl = info.coverUrl;
        dbTemplate.audioUrl = info.audioUrl;
        dbTemplate.name = info.name;
        dbTemplate.duration = info.duration;
        dbTemplate.author = info.author;
        dbTemplate.album = info.album;
        dbTemplate.newFlag = info.newFlag;
        dbTemplate.order = info.order;
        dbTemplate.musicType = musicType;
        if (category != null) {
            // A given category overrides the category id copied from the audio record.
            dbTemplate.categoryId = category.index;
            dbTemplate.categoryName = category.name;
            dbTemplate.categoryOrder = category.order;
        }
        if (dbTemplateAudioInfoList == null || dbTemplateAudioInfoList.size() == 0) {
            dbTemplate.isDownloaded = false;
            dbTemplate.musicFilePath = null;
        } else {
            for (DBTemplateAudioInfo dbInfo : dbTemplateAudioInfoList) {
                // Matching is by index, and a null index never matches. If several database rows
                // share the index, the last one's file path wins.
                if (dbTemplate.index != null && dbTemplate.index.equals(dbInfo.index)) {
                    dbTemplate.isDownloaded = true;
                    dbTemplate.musicFilePath = dbInfo.musicFilePath;
                }
            }
        }
        int duration = info.duration / 1000;
        dbTemplate.timeStr = MusicUtils.formatDuration(duration);
        return dbTemplate;
    }

    public static boolean fileExists(String path) {
        // Null and empty paths count as missing without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static void postPlayerEvent(int source, DBTemplateAudioInfo dbTemplateAudioInfo, int playStatus) {
        // A range of 0 to 0 is passed when no range applies.
        postPlayerEventWithRange(source, dbTemplateAudioInfo, playStatus, 0, 0);
    }

    public static void postPlayerEventWithRange(int source, DBTemplateAudioInfo dbTemplateAudioInfo, int playStatus, int rangeStart, int rangeEnd) {
        MusicInfoEvent musicSelectEvent = new MusicInfoEvent();
        // status 3 stops playback
        if (playStatus == 3) {
            LogUtilsV2.d("Robin MusicPlayerEvent From MusicItem = STOP");
            musicSelectEvent.setEventType(3);
            EventBus.getDefault().post(musicSelectEvent);
            return;
        }
        // Apart from the stop status, nothing is posted without a record.
        if (dbTemplateAudioInfo == null) {
            return;
        }
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.isDownloaded = dbTemplateAudioInfo.isDownloaded;
        // The source and range arguments fill startTime, endTime and duration in that order. The
        // title and subtitle carry the category id and the index, so subscribers must read the
        // fields that way.
        musicInfo.startTime = source;
        musicInfo.endTime = rangeStart;
        musicInfo.duration = rangeEnd;
        // Downloaded records play from their local file path; all others play from their remote
        // audio URL.
        if (musicInfo.isDownloaded) {
            musicInfo.path = dbTemplateAudioInfo.musicFilePath;
        } else {
            musicInfo.path = dbTemplateAudioInfo.getAudioUrl();
        }
        musicInfo.title = dbTemplateAudioInfo.getCategoryId();
        musicInfo.subtitle = dbTemplateAudioInfo.getIndex();

        musicSelectEvent.setMusicInfo(musicInfo);
        musicSelectEvent.setEventType(playStatus);
        EventBus.getDefault().post(musicSelectEvent);
        LogUtilsV2.d("Robin MusicPlayerEvent From MusicItem = " + new Gson().toJson(musicSelectEvent));
    }

    /**
     * Posts an operation event whose MusicInfo carries only a title and a subtitle.
     */
    public static void postMusicSelectEvent(String title, String subtitle, int operationType) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.title = title;
        musicInfo.subtitle = subtitle;
        MusicOperationEvent selectEvent = new MusicOperationEvent(musicInfo, operationType);
        EventBus.getDefault().post(selectEvent);
    }

}
