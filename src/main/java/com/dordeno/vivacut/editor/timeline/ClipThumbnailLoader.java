/*
 * Loads media files as engine clips so the timeline can draw thumbnails from them. requestClip and
 * preloadClips queue ThumbnailTasks on the supplied ThumbnailManager, and each task builds a QClip
 * into clipMap keyed by file path. getClipThumbnail draws the frame at a time into one shared
 * QBitmap and returns an RGB_565 copy. Only the clip for lastFilePath holds an engine thumbnail
 * manager: asking for another path destroys the previous one and creates a new one. releaseClip
 * queues destruction and drops the map entry, and release frees the shared bitmap and every loaded
 * clip.
 */
package com.dordeno.vivacut.editor.timeline;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dordeno.mobile.supertimeline.thumbnail.PriorityTask;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.EngineUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QAndroidBitmapFactory;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QBitmapFactory;
import xiaoying.utils.QColorSpace;

public class ClipThumbnailLoader {


    /**
     * Background unit of work: with isLoad true it loads the clip for filePath, and with isLoad
     * false it tears down the thumbnail manager of the given clip.
     */
    protected class ThumbnailTask extends PriorityTask {

        boolean isLoad;
        String filePath;
        private QClip clip;
        private String cacheKey;

        public ThumbnailTask(boolean isLoad, String filePath, QClip clip) {
            this.isLoad = isLoad;
            this.filePath = filePath;
            this.clip = clip;
            // The key joins clip, flag and path, so load and release tasks for one file get
            // different keys; load tasks always carry a null clip.
            cacheKey = this.clip + ":" + isLoad + ":" + filePath;
        }

        @Override
        public int getLevel() {
            // Load tasks report level 6 and release tasks level 4 to the ThumbnailManager.
            return isLoad ? 6 : 4;
        }

        @Override
        public String getKey() {
            return cacheKey;
        }

        @Override
        public void run() {
            if (isLoad) {
                // The same path can be queued again before an earlier load finishes, so a clip
                // that is already loaded is not loaded a second time.
                if (clipMap.containsKey(filePath)) {
                    return;
                }
                QClip qClip = loadClip(engine, filePath);
                if (qClip != null) {
                    // Only successful loads are stored, so a failed path stays absent and a later
                    // requestClip queues it again.
                    clipMap.put(filePath, qClip);
                }
            } else {
                if (clip != null) {
                    try {
                        // Any error raised while destroying the clip's thumbnail manager is
                        // swallowed, so the task finishes either way.
                        clip.destroyThumbnailManager();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Written by tasks on the thumbnail manager's side and read and removed by callers, hence a
     * concurrent map.
     */
    private ConcurrentHashMap<String, QClip> clipMap = new ConcurrentHashMap<>();
    private QEngine engine;
    private com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager thumbnailManager;
    private int width;
    private int height;
    /**
     * One output buffer reused by every getClipThumbnail call; each call overwrites it.
     */
    private QBitmap thumbnailBitmap;
    /**
     * Path whose clip currently owns an engine thumbnail manager; null means none does, so the
     * next request creates one.
     */
    private String lastFilePath = null;

    public ClipThumbnailLoader(QEngine engine, ThumbnailManager thumbnailManager, int width) {
        this.engine = engine;
        this.thumbnailManager = thumbnailManager;
        this.width = width;
        this.height = this.width;
        // The square size is aligned by the engine. height takes the aligned value and the bitmap
        // uses the aligned width, but the width field keeps the requested value.
        final VeMSize outpuSize = EngineUtils.calcAlignedSize(this.width, this.height);
        int outputWidth = outpuSize.width;
        height = outpuSize.height;
        thumbnailBitmap = QBitmapFactory.createQBitmapShareWithAndroidBitmap(outputWidth, height, QColorSpace.QPAF_RGB32_A8R8G8B8);
    }

    /**
     * Queues loads for every main clip and for each effect whose file type is video.
     */
    public void preloadClips(List<ClipCacheEntry> clipModelList, List<EffectDataModel> flowerList) {

        for (ClipCacheEntry model : clipModelList
        ) {

            requestClip(model.getFilePath());
        }
        for (EffectDataModel effectDataModel : flowerList
        ) {
            // file type 1: video
            if (effectDataModel.fileType == 1) {
                requestClip(effectDataModel.getFilePath());
            }
        }
    }

    /**
     * Empty paths and already loaded paths are ignored, and without a thumbnail manager nothing is
     * queued. Pending duplicates are not filtered here; run rechecks the map.
     */
    public void requestClip(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        if (clipMap.containsKey(filePath)) return;
        if (thumbnailManager != null) {
            thumbnailManager.addTask(new ThumbnailTask(true, filePath, null));
        }
    }

    /**
     * Builds a storyboard from the file and sizes its video to a square whose side comes from the
     * source's shorter side, then returns the storyboard's data clip.
     */
    private QClip loadClip(QEngine engine, String filePath) {
        QStoryboard qStoryboard = EngineUtils.createStoryboard(engine, filePath);
        if (qStoryboard == null) {
            LogUtilsV2.d("QStoryboard is null");
            return null;
        }
        int sourceWidth = calcThumbnailWidth(EffectUtils.getClipSize(qStoryboard.getClip(0)));
        // Large sources are halved: a 2160-pixel shorter side plus 8 is 2168 before alignment,
        // which is over the limit, so it is halved.
        if (sourceWidth >= 2000) {
            sourceWidth = sourceWidth / 2;
        }
        ClipUtils.applyVideoSize(qStoryboard, new VeMSize(sourceWidth, sourceWidth));
        QClip qClip = qStoryboard.getDataClip();
        // Without a data clip the storyboard is uninitialized and null is returned; on success it
        // is left as is.
        if (qClip == null) {
            LogUtilsV2.d("QClip is null");
            qStoryboard.unInit();
        }
        return qClip;
    }

    /**
     * Returns true on failure: any nonzero engine result makes getClipThumbnail give up and return
     * null.
     */
    private boolean initClipThumbnail(QClip qClip) {
        int seekMode = 65538;

        int iRes = EngineUtils.createThumbnailManager(qClip, width, height, seekMode, true, false);
        if (iRes != 0) {
            LogUtilsV2.d("iRes=" + iRes);
            return true;
        }
        return false;
    }

    /**
     * Picks the shorter of the two sides, adds 8 and aligns with 4; a null size starts from 0,
     * giving 8 before alignment.
     */
    private int calcThumbnailWidth(VeMSize sourceSize) {
        int sourceWidth = 0;
        if (sourceSize != null) {
            if (sourceSize.height > sourceSize.width) {
                sourceWidth = sourceSize.width;
            } else {
                sourceWidth = sourceSize.height;
            }
        }
        final int IMAGE_PADDING = 8;
        sourceWidth += IMAGE_PADDING;
        sourceWidth = EngineUtils.calcAlignValue(sourceWidth, IMAGE_PADDING / 2);
        return sourceWidth;
    }

    public Bitmap getClipThumbnail(String filePath, int rawStart) {
        long t1 = System.currentTimeMillis();
        if (thumbnailBitmap == null || TextUtils.isEmpty(filePath)) {
            LogUtilsV2.d("qBitmap or filePath is null");
            return null;
        }
        QClip qClip = clipMap.get(filePath);
        // Switching to a new path destroys the previous clip's thumbnail manager before the new
        // clip's is created, keeping only one alive.
        if (!filePath.equals(lastFilePath)) {
            if (!TextUtils.isEmpty(lastFilePath)) {
                QClip qClip1 = clipMap.get(lastFilePath);
                if (qClip1 != null) {
                    qClip1.destroyThumbnailManager();
                }
            }
            // Cleared before init, so if init fails no path is recorded and the next call for the
            // same path tries again.
            lastFilePath = null;
            if (initClipThumbnail(qClip)) return null;
        }
        lastFilePath = filePath;
        // Draws the frame at rawStart into the shared bitmap; a nonzero result means no thumbnail.
        int iRes = EngineUtils.getClipThumbnail(qClip, thumbnailBitmap, rawStart, false);

        if (iRes != 0) {
            LogUtilsV2.d("getClipThumbnail iRes=" + iRes + ",qClip=" + qClip + ",rawStart = " + rawStart);
            return null;
        }
        Bitmap temp = QAndroidBitmapFactory.createBitmapFromQBitmap(thumbnailBitmap, false);
        if (temp == null) {
            LogUtilsV2.d("createBitmapFromQBitmap bitmap null");
        }
        long t2 = System.currentTimeMillis();
        Bitmap bitmap = null;
        if (temp != null) {
            // The copy detaches the result from the shared buffer, which the next call overwrites.
            bitmap = temp.copy(Bitmap.Config.RGB_565, true);
        }

        return bitmap;
    }

    /**
     * The destroy task gets the clip found now, which is null if it never loaded; the task then
     * does nothing. The entry is removed at once, so a later requestClip loads the file again.
     */
    public void releaseClip(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        QClip qClip = clipMap.get(filePath);
        if (thumbnailManager != null) {
            thumbnailManager.addTask(new ThumbnailTask(false, null, qClip));
        }
        clipMap.remove(filePath);
        // Clearing the path makes the next getClipThumbnail for this file create a fresh thumbnail
        // manager.
        if (filePath.equals(lastFilePath)) {
            lastFilePath = null;
        }
    }

    public void release() {
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        // Removing entries while iterating is allowed because the key set belongs to a
        // ConcurrentHashMap.
        for (String filePath : clipMap.keySet()
        ) {
            releaseClip(filePath);
        }

        // After this, requestClip and releaseClip queue nothing.
        thumbnailManager = null;
    }

}
