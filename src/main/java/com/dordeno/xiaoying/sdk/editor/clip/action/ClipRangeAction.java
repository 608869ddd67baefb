package com.dordeno.xiaoying.sdk.editor.clip.action;

import com.dordeno.xiaoying.sdk.model.VeRange;

/**
 * A clip operation (type 4) on a time range: outside range mode the player shows that range.
 */
public interface ClipRangeAction {

    boolean isRangeMode();

    VeRange getRange();
}
