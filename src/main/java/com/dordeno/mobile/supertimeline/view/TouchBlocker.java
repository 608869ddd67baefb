/*
 * Holds one BlockType together with two flags, one for blocking touch handling and one for
 * blocking interception. Changing the type clears both flags, so each new type starts unblocked.
 */
package com.dordeno.mobile.supertimeline.view;

class TouchBlocker {
    public enum BlockType {
        Sort, PopVideoLeft, PopVideoRight, PopVideoCenter, PopSubtitleLeft, PopSubtitleRight, PopSubtitleCenter,
        PopGlitchLeft, PopGlitchRight, PopGlitchCenter, PopPicLeft, PopPicRight, PopPicCenter, PopGifLeft, PopGifRight, PopGifCenter, ClipLeft, ClipRight,
        MusicLeft, MusicRight, MusicCenter, Add, Null, PopSoundEffectLeft, PopSoundEffectRight, PopSoundEffectCenter, DoNotBlock
    }

    /**
     * Changed only through setTouchBlock, so every change of type also resets touchBlocked and
     * interceptBlocked.
     */
    private BlockType touchBlock;
    private boolean touchBlocked = false;
    private boolean interceptBlocked = false;

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public boolean isInterceptBlocked() {
        return interceptBlocked;
    }

    public void setInterceptBlocked(boolean interceptBlocked) {
        this.interceptBlocked = interceptBlocked;
    }


    /**
     * Going through setTouchBlock starts a new blocker with both flags false.
     */
    TouchBlocker(BlockType type) {
        setTouchBlock(type);
    }

    BlockType getTouchBlock() {
        return touchBlock;
    }

    void setTouchBlock(BlockType type) {
        this.touchBlock = type;
        touchBlocked = false;
        interceptBlocked = false;
    }
}
