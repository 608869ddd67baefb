/*
 * Runnable that TemplatePanel posts with a delay; when it runs, it scrolls the horizontal list so
 * the item at position sits flush against the leading edge (offset 0).
 */
package com.dordeno.vivacut.editor.widget.template.widget

import androidx.recyclerview.widget.LinearLayoutManager
import com.dordeno.mobile.platform.template.entity.TemplateItem

internal class ScrollToPositionTask(
    private val layoutManager: LinearLayoutManager,
    private val panel: TemplatePanel,
    private val templateChild: TemplateItem?,
    private val position: Int
) : Runnable {
    override fun run() {
        layoutManager.scrollToPositionWithOffset(position, 0)
    }
}
