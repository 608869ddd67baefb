/*
 * Hook that selects media by path, reports back through MediaResultCallback, and checks single
 * paths.
 */
package com.dordeno.vivacut.gallery;

import java.util.List;

public interface MediaSelectionCallback {

    void selectMedia(List<String> paths, MediaResultCallback mediaSucCallback);

    boolean checkMediaPath(String filePath);
}
