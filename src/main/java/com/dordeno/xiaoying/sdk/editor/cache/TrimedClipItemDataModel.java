package com.dordeno.xiaoying.sdk.editor.cache;

import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/**
 * A media file picked for the project and the trimmed copy made of it: the source and its range,
 * the range kept, and where the trimmed file went.
 */
public class TrimedClipItemDataModel {
    public String rawFilePath;
    public VeRange rawRange;
    public VeRange trimRange;
    public boolean isImage;
    public VeMSize mStreamSizeVe;
    public int videoFormat;
    public int clipType;
    public boolean isTranscoded;
    /** Whether the source can be cut (a readable video with a length). */
    public boolean trimmable;
    public String transcodeFilePath;
    public String exportFilePath;
    public String exportPath;
}
