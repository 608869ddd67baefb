/*
 * Lets font cells report a selection, ask whether they are selected, track the latest tapped
 * position and read the built-in font count.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

public interface FontSelectionListener {

    void onFontSelected(String fontPath, int index);

    boolean canSelectFont(String fontFileName, int index);

    //下载项
    void setDownloadingIndex(int pos);

    int getDownloadingIndex();

    int getFontCount();
}
