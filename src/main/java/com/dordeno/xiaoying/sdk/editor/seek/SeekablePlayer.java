package com.dordeno.xiaoying.sdk.editor.seek;

/**
 * A player that the seek thread moves: a plain seek, or an accurate one that also gets the
 * position of the seek before it.
 */
public interface SeekablePlayer {

    void seek(int position);

    void seekAccurately(int position, int lastPosition);
}
