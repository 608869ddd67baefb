/*
 * Holds one overlay template's path and id, plus VIP and unlock flags that stay false until set.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

public class OverlayItem {

    public boolean needsVip;
    public boolean needsUnlock;
    public String path;
    public long id;

    public OverlayItem(String path, long id) {
        this.path = path;
        this.id = id;
    }
}
