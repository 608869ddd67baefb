package com.dordeno.vivacut.editor.exportv2;

/*
  Called when an export resolution item is clicked.
 */
public interface ExportItemListener {

    /**
     * The export sheet's implementation dismisses the dialog before passing the item on.
     */
    void onItemClick(ExportResolutionItem exportResolutionItem);

}
