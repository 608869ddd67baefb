/*
 * A ViewPager that can auto-advance one page at a time and reports data positions to a
 * BannerPageListener indicator. When an adapter is set with more than one data item, the indicator
 * receives the count and the current page, and an auto-shift is scheduled. Each page selection
 * maps the position back to a data index for ViewPagerAdapter and reschedules. scheduleAutoShift
 * always clears any pending runnable first, so at most one is queued, and it posts a new one only
 * while autoShift is true.
 */
package com.dordeno.vivacut.ui.banner

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class Banner : ViewPager {
    constructor(context: Context) : super(context) {
        addOnAdapterChangeListener(adapterChangeListener)
        addOnPageChangeListener(onPageChangeListener)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addOnAdapterChangeListener(adapterChangeListener)
        addOnPageChangeListener(onPageChangeListener)
    }

    // Moves to the page after the current one
    val autoShiftRunnable: Runnable by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Runnable { setCurrentItem(currentItem + 1, true) }
    }
    val adapterChangeListener: OnAdapterChangeListener = object : OnAdapterChangeListener {
        override fun onAdapterChanged(
            viewPager: ViewPager,
            oldAdapter: PagerAdapter?,
            newAdapter: PagerAdapter?
        ) {
            // Reads the pager's current adapter rather than newAdapter. A ViewPagerAdapter's
            // getDataCount replaces the page count.
            var dataCount = adapter?.count ?: 0
            if (adapter is ViewPagerAdapter<*>) {
                dataCount = (adapter as ViewPagerAdapter<*>).getDataCount()
            }
            // With zero or one item, the indicator is left untouched and nothing is scheduled.
            if (dataCount > 1) {
                pageIndicator?.setPageCount(dataCount)
                prePosition = viewPager.currentItem
                pageIndicator?.onPageSelected(prePosition)
            } else return
            scheduleAutoShift()
        }
    }
    var prePosition = -1
    /**
     * Delay in milliseconds between automatic page moves.
     */
    var shiftTimeCycle: Long = 1000
    var pageIndicator: BannerPageListener? = null
    val onPageChangeListener: OnPageChangeListener = object : OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            var newPosition = position
            if (adapter is ViewPagerAdapter<*>) {
                // Turns the page position into a data index, for example position 7 with 3 items
                // gives 1, which is also stored as prePosition.
                newPosition %= (adapter as ViewPagerAdapter<*>).getDataCount()
            }
            pageIndicator?.onPageChanged(newPosition, prePosition)
            prePosition = newPosition
            scheduleAutoShift()
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }
    /**
     * Setting this to true starts nothing by itself. Shifting begins at the next adapter change or
     * page selection.
     */
    var autoShift = false

    private fun scheduleAutoShift() {
        removeCallbacks(autoShiftRunnable)
        if (autoShift) {
            postDelayed(autoShiftRunnable, shiftTimeCycle)
        }
    }

    fun stopAutoShift() {
        autoShift = false
        removeCallbacks(autoShiftRunnable)
    }
}
