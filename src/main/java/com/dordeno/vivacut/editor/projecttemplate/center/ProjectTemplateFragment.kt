/*
 * Shows template categories as tabs over a ViewPager, with one staggered template list per
 * category and an optional feed banner that appears once a list is scrolled far enough.
 * onCreateView creates the presenter and hands it this fragment as its view, then requests
 * categories and banners. The ProjectTemplateCenterView overrides take the results, such as
 * categories, banners, groups and refresh or load-more completion, and update the tabs and pages.
 * trackAction is shared state that records why the feed is being shown; it is set by tab clicks,
 * returning from preview, pausing and hiding, and it is reported on resume. mController must be
 * assigned in onCreateView before any other lifecycle override reads it.
 */
package com.dordeno.vivacut.editor.projecttemplate.center

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.dordeno.mobile.component.utils.AppContextHolder
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.image.ImageLoader
import com.dordeno.mobile.platform.support.api.model.BannerConfig
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity
import com.dordeno.vivacut.router.d.RouteModel
import com.dordeno.vivacut.router.editor.download.DownloadTracker
import com.dordeno.vivacut.router.todocode.TodoCodeUtils
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager
import com.dordeno.vivacut.router.todocode.TodoParamFactory
import com.dordeno.vivacut.ui.banner.Banner
import com.dordeno.vivacut.ui.banner.ItemViewFactory
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter
import com.dordeno.vivacut.ui.rcvwraper.XRecyclerView
import com.dordeno.xiaoying.sdk.utils.CollectionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProjectTemplateFragment : Fragment(), ProjectTemplateCenterView {

    companion object {
        /**
         * The category id travels in the arguments bundle; onCreateView reads it back and uses 0
         * when there are no arguments.
         */
        fun newInstance(categoryId: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            val fragment = ProjectTemplateFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The action reported when no specific trigger is pending; reportTrackAction falls back to it
     * after each report.
     */
    private val ACTION_DEFAULT = "default"

    private lateinit var loadingImg: ImageView
    private lateinit var emptyView: TextView
    private lateinit var tabLayout: TabCategoryLayout
    private lateinit var viewPager: ViewPager
    /**
     * Null until the first trigger sets it, and while it is null reportTrackAction reports
     * nothing; onPageSelected substitutes ACTION_DEFAULT for null.
     */
    private var trackAction: String? = null

    /**
     * lateinit and assigned only in onCreateView, so onHiddenChanged, onResume and the callbacks
     * depend on the view having been created first.
     */
    private lateinit var mController: ProjectTemplatePresenter

    /**
     * Showing the fragment reports the current category with the default action at once; hiding it
     * primes trackAction so the next onResume also reports default.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            DownloadTracker.instance.reportHomePageTemplateShowNew(mController.categoryName, ACTION_DEFAULT)
        } else {
            trackAction = ACTION_DEFAULT
        }
        if (!hidden) {
            val imageView = view?.findViewById<ImageView>(R.id.loading_img)
            // The loading image is GONE only after setCategories or showLoadError has run, so this
            // retries categories after a load that ended without data, for example after
            // showLoadError.
            if (imageView != null && imageView.visibility == View.GONE) {
                if (!mController.hasData()) {
                    mController.loadCategories()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mController = ProjectTemplatePresenter(this)
        mController.categoryId = arguments?.getInt("categoryId") ?: 0
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_project_template_center_layout, container, false)
        tabLayout = view.findViewById(R.id.tab_layout)!!
        tabLayout.listener = object : TabCategoryLayout.CategorySelectListener {
            override fun onCategorySelected(index: Int, categoryId: Int, name: String) {
                if (index != viewPager.currentItem) {
                    trackAction = "tab_Click"
                    viewPager.currentItem = index
                }
            }
        }
        // Views are bound before loading starts, so the result callbacks find viewPager, emptyView
        // and loadingImg initialised.
        bindViews(view)
        mController.loadCategories()
        mController.loadBanner()
        // Registered here and unregistered in onDestroyView, so handleCategorySelected receives
        // route events only while this view exists.
        EventBus.getDefault().register(this)
        return view
    }

    private fun bindViews(view: View) {
        loadingImg = view.findViewById(R.id.loading_img)!!
        // Stays visible until a category load succeeds or fails; onHiddenChanged reads its
        // visibility as the sign that loading has ended.
        loadingImg.visibility = View.VISIBLE
        emptyView = view.findViewById(R.id.empty_view)!!
        ImageLoader.load(R.drawable.loading_icon_2, loadingImg)
        viewPager = view.findViewById(R.id.viewpager)!!
    }

    /**
     * Builds one category page; categoryId here is the pager index passed by setupViewPager, and
     * getGroupsAt is looked up with it.
     */
    private fun createListPage(categoryId: Int): ProjectTemplateListPage {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_project_template_list_layout, null) as ProjectTemplateListPage
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DownloadTracker.instance.reportFeedSlide(mController.categoryName)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll re-evaluates the banner, because whether it shows depends on this
                // page's scroll distance.
                updateBanner(view)
            }
        })
        val adapter = ProjectTemplateAdapter(context!!)
        adapter.setItemClickListener(object : ProjectTemplateAdapter.OnItemClickListener {

            override fun onItemClick(position: Int) {
                val intent = Intent(activity, TemplatePreviewActivity::class.java)
                intent.putExtra("template_preview_key_index", position)
                intent.putExtra("template_preview_category_id", mController.categoryId)
                intent.putExtra("template_preview_category_name", mController.categoryName)
                // Request code 2020 is matched in onActivityResult, which scrolls back to the
                // previewed item.
                startActivityForResult(intent, 2020)
                // The template is looked up in the presenter's current category, not by page; a
                // missing category or entry gives null and skips the click report.
                val data = ProjectTemplateDataMgr.getInstance().templateMap[mController.categoryId]?.let {
                    it[position]
                }
                data?.let {
                    DownloadTracker.instance.reportFeedThumbnailClick(it.id.toString(), it.vvcCreateId, it.projectId, mController.categoryName)
                }
            }
        })
        adapter.setAttachListener(object : ProjectTemplateAdapter.OnPositionAttachedListener {

            override fun onPositionAttached(position: Int) {
                // Paging is driven by which adapter positions get attached; onLoadMore below is
                // left empty.
                mController.loadMoreIfNeeded(position)
            }
        })
        view.setLoaddingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                // Pull-to-refresh reloads the presenter's current category through loadTemplates.
                mController.loadTemplates(mController.categoryId, 1, 2)
            }

            override fun onLoadMore() {
            }
        })
        // Seeds the page with groups the presenter already holds for this index; otherwise the
        // page stays empty until setGroups fills it.
        mController.getGroupsAt(categoryId)?.let { adapter.setItems(it) }
        view.setAdapter(adapter)
        return view
    }

    /**
     * The banner is shown only when its adapter has at least one item and this page is scrolled
     * past two screens; it returns early while the ViewStub is not yet inflated. Visibility,
     * footer padding and the title report change only on a transition. For example, with 3 banners
     * loaded and the banner GONE, the first scroll past two screens makes it VISIBLE, adds footer
     * padding and reports the title once, and later scroll events do nothing until the condition
     * flips.
     */
    private fun updateBanner(view: ProjectTemplateListPage) {
        val bannerView = this.view?.findViewById<Banner>(R.id.banner)
        bannerView ?: return
        val adapter = bannerView.adapter ?: return
        val shouldShow = (adapter as ViewPagerAdapter<*>).getDataCount() > 0 && view.isScrolledPastTwoScreens()
        if (shouldShow) {
            if (!(this.view?.findViewById<View>(R.id.banner)?.visibility == View.VISIBLE)) {
                this.view?.findViewById<View>(R.id.banner)?.visibility = View.VISIBLE
                view.setFooterPadding(true)
                reportBannerTitle()
            }
        } else {
            if (!(this.view?.findViewById<View>(R.id.banner)?.visibility == View.GONE)) {
                this.view?.findViewById<View>(R.id.banner)?.visibility = View.GONE
                view.setFooterPadding(false)
            }
        }
    }

    private fun reportBannerTitle() {
        val bannerView = view?.findViewById<Banner>(R.id.banner)
        if (bannerView?.adapter != null) {
            // Reports the banner item at the banner's current page, using index 0 when no banner
            // view is found.
            val item = (view?.findViewById<Banner>(R.id.banner)?.adapter as ViewPagerAdapter<BannerConfig.Item>)?.getItem(view?.findViewById<Banner>(R.id.banner)?.currentItem ?: 0)
            item?.configTitle?.let {
                DownloadTracker.instance.reportBannerFeedShow(it)
            }
        }
    }

    /**
     * Pages are created by the factory from each category's index; old page-change listeners are
     * cleared first, so loading categories again does not stack listeners.
     */
    private fun setupViewPager(categories: List<ProjectTemplateCategoryResponse.DataBean.Data>) {
        viewPager.adapter = ViewPagerAdapter(categories, object : ItemViewFactory<ProjectTemplateCategoryResponse.DataBean.Data> {

            override fun createView(index: Int, item: ProjectTemplateCategoryResponse.DataBean.Data): View? {
                return createListPage(index)
            }
        })
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // A swipe reaches a page whose tab is not yet selected, so the tab is synced and the
            // action is forced to default; a tab click has already selected the tab, so
            // "tab_Click" survives. The banner is then re-evaluated against the new page's scroll.
            override fun onPageSelected(position: Int) {
                val tab = tabLayout.getTabAt(position)
                if (tab?.isSelected != true) {
                    tabLayout.getTabAt(position)?.select()
                    trackAction = ACTION_DEFAULT
                }
                mController.selectCategory(position, trackAction ?: ACTION_DEFAULT)
                mController.markCategoryRead()
                findPageAt(position)?.let { updateBanner(it) }
            }

        })
    }

    /**
     * The category id is mapped to its tab position before the new-flag is toggled.
     */
    override fun updateState(isUnRead: Boolean, categoryId: Int) {
        val position = mController.findCategoryPosition(categoryId)
        tabLayout.setNewFlagVisible(isUnRead, position)
    }

    /**
     * False when the fragment is detached (no activity) or its activity is finishing or destroyed.
     */
    val isActive: Boolean
        get() = activity?.run {
            !isFinishing && !isDestroyed
        } ?: false

    /**
     * Empty banner lists are ignored. The lookup finds an existing Banner first, so the ViewStub
     * is inflated only on the first non-empty call. Visibility is left to updateBanner.
     */
    override fun setBanners(items: List<BannerConfig.Item>) {
        if (!isActive) return
        if (CollectionUtils.isEmpty(items)) {
            return
        }
        // The banner lives in a ViewStub until the first banners arrive
        view?.findViewById<Banner>(R.id.banner) ?: requireView().findViewById<ViewStub>(R.id.vs_feed_banner)!!.inflate()
        val bannerAdapter = ViewPagerAdapter(items, object : ItemViewFactory<BannerConfig.Item> {
            override fun createView(index: Int, item: BannerConfig.Item): View {
                return createBannerView(item)
            }
        })
        view?.findViewById<Banner>(R.id.banner)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                bannerAdapter.getItem(position)?.configTitle?.let {
                    DownloadTracker.instance.reportBannerFeedShow(it)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        view?.findViewById<Banner>(R.id.banner)?.adapter = bannerAdapter
    }

    private fun createBannerView(item: BannerConfig.Item): View {
        val imageView = ImageView(activity)
        // Each banner image fills the width at a fixed height of 44dp.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 44))
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.load(item.configUrl, imageView, null)
        imageView.setOnClickListener { onBannerClick(item) }
        return imageView
    }

    /**
     * Rewrites eventContent in place when withDownloadPopType returns a non-empty path, so the
     * item keeps the rewritten content for later clicks; an empty result keeps the original
     * content. Event code 270000 also passes a bundle with key_start_hybird_from to the
     * dispatcher.
     */
    fun onBannerClick(item: BannerConfig.Item) {
        var bundle: Bundle? = null
        if (item.eventCode == 270000) {
            bundle = Bundle().apply {
                putInt("key_start_hybird_from", 2)
            }
        }
        val path = TodoCodeUtils.withDownloadPopType(item.eventContent, 3)
        if (!TextUtils.isEmpty(path)) {
            item.eventContent = path
        }
        TodoInterceptorManager.getInstance().dispatchTodoWithBundle(activity, TodoParamFactory.create(item.eventCode, item.eventContent), bundle)
        item.configTitle?.let {
            DownloadTracker.instance.reportBannerFeedClick(it)
        }
    }

    override fun onCategoryRefresh(position: Int) {
        viewPager.currentItem = position
    }

    /**
     * Tabs are filled before the pager is set up, and hiding the loading image afterwards marks
     * the load as finished for onHiddenChanged.
     */
    override fun setCategories(data: List<ProjectTemplateCategoryResponse.DataBean.Data>) {
        tabLayout.updateCategories(data)
        setupViewPager(data)
        view?.findViewById<ImageView>(R.id.loading_img)?.visibility = View.GONE
    }

    /**
     * The toast appears only when the network is unavailable; the empty view is shown either way,
     * and onHiddenChanged can retry later because the loading image is now GONE.
     */
    override fun showLoadError() {
        if (!NetworkUtils.isNetworkAvailable(false)) {
            ToastUtils.show(AppContextHolder.getContext(), R.string.ve_network_inactive, Toast.LENGTH_SHORT)
        }
        view?.findViewById<ImageView>(R.id.loading_img)?.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Groups go to the page at the current pager position only; a null or empty list shows that
     * page's empty view.
     */
    override fun setGroups(data: List<SpecificProjectTemplateGroupResponse.DataBean.Data>?) {
        val pageView: ProjectTemplateListPage? = findPageAt(viewPager.currentItem)
        if (pageView != null) {
            pageView.getAdapter()?.setItems(data)
            val i = if (!data.isNullOrEmpty()) View.GONE else View.VISIBLE
            pageView.setEmptyView(i)
        }
    }

    /**
     * Load-more and baseline alignment are enabled only when the presenter has data; the no-more
     * footer follows canLoadMore.
     */
    override fun finishRefresh(position: Int) {
        val view = findPageAt(position)
        if (view != null) {
            view.finishRefresh()
            view.setLoadMoreEnable(mController.hasData())
            view.setLastItemAlignBaseline(mController.hasData())
            view.setNoMore(!mController.canLoadMore())
        }
    }

    override fun startLoadMore() {
        findPageAt(viewPager.currentItem)?.startLoadMore()
    }

    override fun finishLoadMore(position: Int) {
        val view = findPageAt(position)
        if (view != null) {
            view.finishLoadMore()
            view.setNoMore(!mController.canLoadMore())
        }
    }

    /**
     * Sets "detail_page_Back" so the onResume that follows reports it, then scrolls the current
     * page to the index the preview returned, or to 0 without result data. It scrolls only when
     * the page uses a StaggeredGridLayoutManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2020) {
            trackAction = "detail_page_Back"
            val position = data?.getIntExtra("template_preview_key_index", 0) ?: 0
            findPageAt(viewPager.currentItem)?.let {
                val layoutManager = it.layoutManager
                if (layoutManager != null && layoutManager is StaggeredGridLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
    }

    /**
     * Returns null when the pager has no adapter yet or no view exists at that position; any view
     * found is cast to ProjectTemplateListPage.
     */
    private fun findPageAt(position: Int): ProjectTemplateListPage? {
        return if (viewPager.adapter != null) {
            val view = viewPager.adapter?.let { (it as ViewPagerAdapter<*>).getViewAt(position) }
            if (view != null) {
                view as ProjectTemplateListPage
            } else null
        } else null
    }

    override fun getCurrentPosition(): Int {
        return viewPager.currentItem
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getHostContext(): Context? {
        return context
    }

    /**
     * Delegates to the current page and answers false when no page exists.
     */
    override fun canShowAdvert(advertView: View): Boolean {
        val view = findPageAt(viewPager.currentItem)
        return view?.scrollToViewWhenIdle(advertView) ?: false
    }

    override fun onResume() {
        super.onResume()
        reportTrackAction()
    }

    /**
     * Each report resets the action to default, so a later resume with no new trigger reports
     * "default".
     */
    private fun reportTrackAction() {
        trackAction?.let {
            DownloadTracker.instance.reportHomePageTemplateShowNew(mController.categoryName, it)
            trackAction = ACTION_DEFAULT
        }
    }

    /**
     * Marks the next resume as a return to the foreground unless onActivityResult or
     * onHiddenChanged replaces the action first.
     */
    override fun onPause() {
        super.onPause()
        trackAction = "app_Back_to_front"
    }

    /**
     * The routeType is mapped to a pager position; the current position, negative positions and
     * positions at or beyond the tab count are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCategorySelected(categroyEvent: RouteModel) {
        val position = mController.findCategoryPosition(categroyEvent.routeType)
        if (position != viewPager.currentItem && position >= 0) {
            if (position < tabLayout.tabCount) {
                onCategoryRefresh(position);
            }
        }
    }
}
