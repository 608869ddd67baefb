/*
 * Drives the template audio DAO against the database that MusicDatabase2 opens; init must run
 * before getAudioDao. Two saves with the same index and type leave one row, a track with another
 * index and type 1 is kept separately, and deleting by index removes that row.
 */
package com.dordeno.vivacut.editor.music.db;

import static org.junit.Assert.assertEquals;

import com.dordeno.vivacut.editor.music.db.dao.TemplateAudioDao;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabase2Test {

    private static DBTemplateAudioInfo track(String index, int musicType) {
        DBTemplateAudioInfo info = new DBTemplateAudioInfo();
        info.index = index;
        info.categoryId = "c1";
        info.musicType = musicType;
        return info;
    }

    @Test
    public void downloadedTracksAreKeptOncePerIndexAndTypeAndDeletedByIndex() {
        MusicDatabase2.getInstance().init(RuntimeEnvironment.getApplication());
        TemplateAudioDao dao = MusicDatabase2.getInstance().getAudioDao();
        // The second save of index "a" with type 0 must not add a row: the status query below
        // counts only one.
        dao.saveAudioInfo(track("a", 0));
        dao.saveAudioInfo(track("a", 0));
        dao.saveAudioInfo(track("fx", 1));

        assertEquals(1, dao.queryAudioInfosByStatus(0).size());
        assertEquals(1, dao.queryAudioInfosByCategory("c1", 1).size());
        assertEquals(1, dao.queryCategories(0).size());
        // After "a" is deleted, the status-0 query that listed it comes back empty.
        dao.deleteByKey("a");
        assertEquals(0, dao.queryAudioInfosByStatus(0).size());
    }
}
