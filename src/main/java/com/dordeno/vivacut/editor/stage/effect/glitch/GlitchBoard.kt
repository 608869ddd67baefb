/*
 * Builds the board that shows template group tabs and passes tab choices and bus events to the
 * stage callback. initViews finds the tab layout, adjusts its relative margins and wires its
 * selection listener to callback.showTemplatePackage. It also registers the board with the default
 * EventBus, and destroy is the matching unregister call. TemplateParams events arrive on the main
 * thread, select a group tab and mark a template item. updateGroups pushes a new group list into
 * the tabs.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.content.Context
import android.widget.RelativeLayout

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.promotion.editor.params.TemplateParams
import com.dordeno.vivacut.editor.stage.base.StageLayout
import com.dordeno.vivacut.editor.util.EditorUtils
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlitchBoard(context: Context, callBack: GlitchStageCallback) : StageLayout<GlitchStageCallback>(context, callBack) {
    private var tabThemeLayout: TabThemeLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.editor_glitch_board_layout
    }

    override fun initViews() {
        tabThemeLayout = findViewById(R.id.tab_theme)
        // Requires the tab view to exist with RelativeLayout params, because the cast to the
        // non-null type fails otherwise.
        val params = tabThemeLayout?.layoutParams as RelativeLayout.LayoutParams
        EditorUtils.applyRelativeMargins(params, false, false)
        tabThemeLayout?.layoutParams = params
        tabThemeLayout?.setListener(object : TabThemeLayout.TemplateSelectListener {
            override fun onTemplateSelected(isAllGroup: Boolean, groupItem: QETemplatePackage?) {
                callback.showTemplatePackage(isAllGroup, groupItem)
            }
        })
        // Until destroy runs, the default bus keeps this board registered and keeps delivering
        // TemplateParams to it.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TemplateParams?) {
        if (event != null) {
            // A null or empty group code leaves the tab selection as it is. A null or empty
            // template code likewise skips the callback.
            if (event.groupCode != null && event.groupCode.isNotEmpty()) {
                tabThemeLayout?.setSelected(event.groupCode ?: "0")
            }
            if (event.templateCode != null && event.templateCode.isNotEmpty()) {
                callback.updateItemState(event.templateCode ?: "", true)
            }
        }
    }

    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    fun updateGroups(groupList: ArrayList<TemplatePackageItem?>) {
        tabThemeLayout?.updateTemplates(groupList, true)
    }
}
