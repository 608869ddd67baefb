/*
 * Turns a list of template categories into tabs with custom views and reports which one is
 * selected. updateCategories stores the list and then rebuilds every tab and the single selection
 * listener. The listener maps a tab's position back into that stored list, so the list and the
 * tabs must stay in step. The selected title is sized 20 and unselected ones 14. Selecting a tab
 * also notifies listener and sends a category-click stat saying whether the tab's new flag was
 * visible.
 */
package com.dordeno.vivacut.editor.projecttemplate.center

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.router.editor.download.DownloadTracker

class TabCategoryLayout : TabLayout {

    var categoryList: List<ProjectTemplateCategoryResponse.DataBean.Data>? = null

    interface CategorySelectListener {
        fun onCategorySelected(tabIndex: Int, id: Int, name: String)
    }

    var listener: CategorySelectListener? = null

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    fun updateCategories(categoryList: List<ProjectTemplateCategoryResponse.DataBean.Data>?) {
        this.categoryList = categoryList
        buildTabs()
    }

    fun setNewFlagVisible(visible: Boolean, tabIndex: Int) {
        // An out-of-range index, such as 3 when tabCount is 3, is ignored.
        if (tabIndex<0 || tabCount<=tabIndex){
            return
        }
        // INVISIBLE rather than GONE keeps the flag's layout space.
        getTabAt(tabIndex)?.customView?.findViewById<View>(R.id.tab_new_flag)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun buildTabs() {
        // A rebuild replaces the earlier tabs and listener.
        removeAllTabs()
        clearOnTabSelectedListeners()
        // Needs a non-null list; an empty list produces no tabs and only attaches the listener.
        categoryList!!.forEachIndexed { index, data ->
            run {
                val tab = newTab()
                addTab(tab)
                tab.setCustomView(R.layout.layout_editor_tablayout_item)
                // This return leaves buildTabs itself, so a missing custom view skips the
                // remaining tabs and the listener.
                val tabView = tab.customView ?: return
                val tv_title = tabView.findViewById<TextView>(R.id.tab_title)!!
                val tv_line = tabView.findViewById<ImageView>(R.id.tab_line)!!
                tv_line.visibility = View.GONE
                val tv_flag = tabView.findViewById<ImageView>(R.id.tab_new_flag)!!
                tv_title.text = data.classificationName
                // Only the last tab gets the 30dp end margin; with a single category that tab is
                // both first and last.
                if (index == categoryList!!.size - 1) {
                    val params = tabView.layoutParams as ViewGroup.MarginLayoutParams
                    params.marginEnd = DimenUtils.dpToPixel(30f).toInt()
                }
                // The first added tab is selected automatically while no listener is attached, so
                // its enlarged title is set here by hand, and no callback or stat fires for it.
                if (index == 0) {
                    tv_title.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DensityUtils.toPixel(context, 20f)
                    )
                }
            }
        }
        this.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv_title = tab?.customView?.findViewById<TextView>(R.id.tab_title)
                tv_title?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.toPixel(context, 14f)
                )
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabView = tab.customView
                val tv_title = tabView?.findViewById<TextView>(R.id.tab_title)
                tv_title?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.toPixel(context, 20f)
                )
                tabView?.isSelected = true
                // getOrNull means a position past the list's end sends no callback and no stat.
                val item = categoryList!!.getOrNull(tab.position)
                item?.let {
                    listener?.onCategorySelected(
                        tab.position,
                        item.classificationId,
                        it.classificationName
                    )
                    val hasNewFlag =
                        tab.customView?.findViewById<View>(R.id.tab_new_flag)?.visibility == View.VISIBLE
                    val tempIsNew = if (hasNewFlag) "yes" else "no"
                    val tempName = it.classificationName
                    DownloadTracker.instance.reportTemplateCategoryClick(tempName, tempIsNew)
                }
            }

        })
    }
}
