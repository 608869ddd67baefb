/*
 * A TabLayout that shows one custom tab per TemplatePackageItem and reports the chosen group to a
 * TemplateSelectListener. updateTemplates stores the list and the compact flag, then buildTabs
 * clears and rebuilds every tab and attaches a single selection listener. Both setSelected
 * overloads select an existing tab, and that selection reaches the listener through onTabSelected.
 * Tabs exist only after updateTemplates has run, so selection calls need to come after it.
 */
package com.dordeno.vivacut.editor.widget.template.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.DimensionUtils
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.vivacut.editor.R
import com.dordeno.mobile.platform.template.TemplateUtils
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem
import com.dordeno.xiaoying.sdk.utils.ListUtils

class TabThemeLayout(context: Context, set: AttributeSet?) : TabLayout(context, set) {

    /**
     * 模板分组数据，每一项对应一个标签页。
     */
    var templateDataList: List<TemplatePackageItem?>? = null

    /**
     * When this is null, tab selections change only the tab visuals and are reported nowhere.
     */
    private var listener: TemplateSelectListener? = null

    fun setListener(listener: TemplateSelectListener?) {
        this.listener = listener
    }

    /**
     * Set only by updateTemplates and read only while buildTabs styles the tabs.
     */
    private var compactMode = false

    /**
     * Position of the most recently selected tab, updated in onTabSelected.
     */
    private var groupIndex = 0

    /**
     * buildTabs replaces the earlier tabs and their listener.
     */
    fun updateTemplates(templateList: List<TemplatePackageItem?>, compactMode: Boolean) {
        // Both fields are assigned before buildTabs because it reads them.
        this.compactMode = compactMode
        this.templateDataList = templateList
        buildTabs()
    }

    fun setSelected(i: Int) {
        // Indices at or past the list size are ignored; with three items, i = 3 does nothing.
        if (templateDataList != null && i < templateDataList?.size ?: 0) {
            getTabAt(i)!!.select()
        }
    }

    fun setSelected(groupCode: String) {
        if (templateDataList.isNullOrEmpty()) {
            return
        }

        templateDataList?.apply {
            for (i in indices) {
                val t = get(i)
                // The first matching group wins; a null groupCode never matches, because
                // contentEquals returns false for null.
                if (groupCode.contentEquals(t?.getTemplatePackage()?.groupCode)) {
                    getTabAt(i)?.select()
                    return
                }
            }
        }
    }

    private fun buildTabs() {
        // Clearing old tabs and listeners keeps repeated updates from stacking duplicate tabs or
        // stale callbacks.
        removeAllTabs()
        clearOnTabSelectedListeners()
        for (i in 0 until (templateDataList?.size ?: 0)) {
            val tab = newTab()
            addTab(tab)
            tab.setCustomView(R.layout.layout_editor_tablayout_item)
            // A return here ends the whole build, so later items get no tab and the selection
            // listener is never attached.
            val realView = tab.customView ?: return
            val tabTitle = realView.findViewById<TextView>(R.id.tab_title)!!
            val bottomLine = realView.findViewById<ImageView>(R.id.tab_line)!!
            val newFlag = realView.findViewById<ImageView>(R.id.tab_new_flag)!!
            val data = templateDataList?.get(i) ?: return
            // The all-type entry uses a fixed string and leaves the new flag as the layout defines
            // it.
            if (data.isAllType) {
                tabTitle.text = context.getString(R.string.ve_editor_template_all_type)
            } else {
                val packageItem = data.getTemplatePackage() ?: return
                tabTitle.text = packageItem.title
                newFlag.visibility = if (TemplateUtils.hasNewFlag(packageItem.flagForGroup)) View.VISIBLE else View.GONE
            }
            // Compact mode uses the 12sp dimension, converted to pixels, for the title and sets a
            // 6dp top margin on the underline.
            if (compactMode) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.editor_text_12sp).toFloat())
                val marginLayoutParams = bottomLine.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.topMargin = DimensionUtils.dpToPixel(6f).toInt()
            }
            // Only the last tab gets a 30dp end margin; with four items, that is index 3.
            if (i == (templateDataList?.size ?: 0) - 1) {
                val layoutParams = realView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginEnd = DimensionUtils.dpToPixel(30f).toInt()
            }
        }

        // The listener is added after all tabs exist, so selections made while tabs are being
        // added are not reported.
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The custom view's selected state drives the tab's selected look, and
                // onTabUnselected clears it.
                tab.customView?.isSelected = true
                groupIndex = tab.position
                if (ListUtils.isValidIndex(templateDataList, groupIndex)) {
                    templateDataList?.get(groupIndex)?.let {
                        listener?.onTemplateSelected(it.isAllType, it.getTemplatePackage())
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = false
            }

            // Tapping the current tab again does not notify the listener.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    interface TemplateSelectListener {
        /**
         * packageModel is whatever getTemplatePackage returns and may be null.
         */
        fun onTemplateSelected(isAllType: Boolean, packageModel: QETemplatePackage?)
    }
}
