/*
 * Immutable popup row model holding a mode, a label and an icon, plus a factory for the editor's
 * action menu whose labels are read from the app context when the list is built.
 */
package com.dordeno.vivacut.editor.widget.pop;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;
import java.util.List;

public class PopupItem {

    /**
     * Action code set by createItems: 1 duplicate, 2 copy, 3 paste, 4 open or close.
     */
    public final int mode;

    public final String text;

    public final int icon;

    public PopupItem(int mode, String text, int icon) {
        this.mode = mode;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Builds duplicate, copy, an optional paste and a final open/close toggle; e.g.
     * createItems(true, false) gives modes 1, 2 and 4, with the close label and icon on the last.
     */
    public static List<PopupItem> createItems(boolean close, boolean canPaste) {
        List<PopupItem> list = new ArrayList<>();
        list.add(new PopupItem(1, AppContextHolder.getContext().getString(R.string.ve_editor_plugin_duplicate), R.drawable.plugin_tools_duplicate));
        list.add(new PopupItem(2, AppContextHolder.getContext().getString(R.string.ve_editor_plugin_copy), R.drawable.plugin_tools_copy_it));
        if (canPaste) {
            list.add(new PopupItem(3, AppContextHolder.getContext().getString(R.string.ve_editor_plugin_paste), R.drawable.plugin_tools_paste_it));
        }

        list.add(new PopupItem(4,
                AppContextHolder.getContext().getString(close ? R.string.ve_editor_plugin_close : R.string.ve_editor_plugin_open),
                close ? R.drawable.plugin_tools_close : R.drawable.plugin_tools_open));

        return list;
    }

}
