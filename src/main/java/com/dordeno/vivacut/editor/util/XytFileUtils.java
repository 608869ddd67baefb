/*
 * Reports a template file as missing when its info, its path, or the file on disk is absent.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.xiaoying.sdk.utils.FileUtils;

public final class XytFileUtils {

    public static final boolean isFileMissing(XytInfo info) {
        return info == null || info.filePath == null || !FileUtils.isFileExisted(info.filePath);
    }
}
