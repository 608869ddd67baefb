/*
 * Maps a file path to a short media label, based on the file type that FileTypeUtils detects.
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.xiaoying.sdk.utils.FileTypeUtils;

public class MediaTypeResolver {

    /**
     * Video is checked before image, and any type that is neither, including unknown ones, yields
     * "gif".
     */
    public static String resolveMediaType(String filePath){
        int filePathType = FileTypeUtils.getFileType(filePath);
        if (FileTypeUtils.isVideoFileType(filePathType)) {
            return "video";
        }else if (FileTypeUtils.isImageFileType(filePathType)) {
            return "pic";
        } else {
            return "gif";
        }
    }
}
