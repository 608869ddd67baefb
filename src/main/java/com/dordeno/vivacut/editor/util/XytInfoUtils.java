/*
 * Returns true when a template info is null, has no file path, or its path names no existing file.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.xiaoying.sdk.utils.FileUtils;

public final class XytInfoUtils {

    public static final boolean isMissingFile(XytInfo xytInfo) {
        return xytInfo == null || xytInfo.filePath == null || !FileUtils.isFileExisted(xytInfo.filePath);
    }

}
