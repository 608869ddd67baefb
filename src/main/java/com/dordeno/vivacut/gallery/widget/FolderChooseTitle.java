package com.dordeno.vivacut.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The gallery's title: the name of the folder shown, with an arrow that points up while the folder
 * list is open (the selected state picks the arrow).
 */
public class FolderChooseTitle extends AppCompatTextView {

    public FolderChooseTitle(Context context) {
        super(context);
    }

    public FolderChooseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFolderName(String name) {
        setText(name);
    }

    public void setArrowState(boolean open) {
        setSelected(open);
    }
}
