/*
 * Holds end-film picture helpers on a static Companion instance. One helper appends a still-image
 * media model that points at a bundled asset. The other picks an insert position so that a new
 * clip lands before a trailing end-film clip rather than after it.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ClipEndFilmHelper {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final void addEndFilmPicture(List<MediaMissionModel> list) {
            Intrinsics.checkParameterIsNotNull(list, "dataModelList");
            // Builds an image model with zero duration whose filePath and rawFilepath are the same
            // asset path.
            MediaMissionModel build = new MediaMissionModel.Builder()
                    .filePath("assets_android://xiaoying/ini/editor_clip_end_film_pic.png")
                    .isVideo(false)
                    .rawFilepath("assets_android://xiaoying/ini/editor_clip_end_film_pic.png")
                    .duration(0L)
                    .build();
            Intrinsics.checkExpressionValueIsNotNull(build, "model");
            list.add(build);
        }

        /**
         * A negative currentIndex gives currentIndex + 1, so -1 gives 0. A null entry gives
         * currentIndex itself. An ordinary entry gives the slot right after it.
         */
        public final int findInsertIndex(int currentIndex, List<ClipCacheEntry> list) {
            Intrinsics.checkParameterIsNotNull(list, "modelList");
            if (currentIndex < 0) {
                return currentIndex + 1;
            }
            if (currentIndex >= list.size()) {
                int size = list.size() - 1;
                // For an index past the end, size starts at the last index. If that clip is the
                // end film, size is returned, so the insert goes before it. Otherwise the
                // short-circuit adds one, giving list.size(). With three clips this gives 2 or 3,
                // and an empty list gives 0.
                return size > -1 ? (EditorClipUtils.isEndFilmPic(list.get(size).getClipFilePath()) || (size = size + 1) == list.size()) ? size : size : size + 1;
            }
            ClipCacheEntry clipCacheEntry = list.get(currentIndex);
            if (clipCacheEntry == null) {
                return currentIndex;
            }
            if (!EditorClipUtils.isEndFilmPic(clipCacheEntry.getClipFilePath())) {
                return currentIndex + 1;
            }
            // When the selected clip is the end film, the result is one past the last non-null
            // ordinary clip, or 0 if there is none; [A, B, End] gives 2.
            for (int size2 = list.size() - 1; size2 >= 0; size2--) {
                ClipCacheEntry clipCacheEntry2 = list.get(size2);
                if (clipCacheEntry2 != null && !EditorClipUtils.isEndFilmPic(clipCacheEntry2.getClipFilePath())) {
                    return size2 + 1;
                }
            }
            return 0;
        }
    }
}
