/*
 * Mutable record for one replaceable item, holding its source path, engine id, timing, selection
 * state and subtitle; resetModel swaps the path and raises needAcquire.
 */
package com.dordeno.vivacut.editor.stage.mode.model

data class TemplateReplaceItemModel(var srcPath: String, val engineId: String, val showIndex: Int, val type: Int, var duration: Int, var trimStart: Int = 0, var selected: Boolean, val isReversed: Boolean, var focusable: Boolean = false, var needAcquire: Boolean = false, var subtitle: CharSequence = "") {
    /**
     * Only srcPath and needAcquire change; duration, trimStart and selected keep their previous
     * values.
     */
    fun resetModel(filePath: String) {
        srcPath = filePath
        needAcquire = true
    }
}
