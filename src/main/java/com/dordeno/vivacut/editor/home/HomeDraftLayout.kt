/*
 * Shows saved drafts as a three-column vertical grid inside a RelativeLayout, inflated and wired
 * once in the constructor. The adapter reports delete and open events. The layout passes each one
 * to the external callBack and also reports a home-page click stat for it. Data changes go to the
 * adapter through setDraftData and removeDraft, and isEmpty reads the adapter's list. Child views
 * are found through a lazily created cache keyed by id.
 */
package com.dordeno.vivacut.editor.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.draft.adapter.DraftModel
import com.dordeno.vivacut.router.app.HomePageStats

class HomeDraftLayout : RelativeLayout {
    var mContext: Context

    var adapter: HomeDraftAdapter? = null
    /**
     * The adapter listener reads this at event time, so it may be assigned after construction; an
     * event arriving before assignment is still reported as a stat but forwarded to nobody.
     */
    var callBack: DraftActionListener? = null

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.home_draft_layout, this, true)
        setupRecycler()
    }

    private fun setupRecycler() {
        val manager = GridLayoutManager(mContext, 3)
        manager.orientation = OrientationHelper.VERTICAL
        (findCachedView(R.id.home_draft_rv) as RecyclerView).layoutManager = manager
        adapter = HomeDraftAdapter(mContext)
        ((findCachedView(R.id.home_draft_rv) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        (findCachedView(R.id.home_draft_rv) as RecyclerView).addItemDecoration(HomeItemDecoration())

        adapter?.setItemListener(object : HomeDraftAdapter.DraftActionListener {
            override fun onDelete(draftModel: DraftModel) {
                callBack?.onDelete(draftModel)
                HomePageStats.events.reportHomePageClick("Draft_delete")
            }

            override fun onOpenProject(prjUrl: String) {
                callBack?.onOpen(prjUrl)
                HomePageStats.events.reportHomePageClick("Draft")
            }
        })
        (findCachedView(R.id.home_draft_rv) as RecyclerView).adapter = adapter
    }

    fun setDraftData(list: List<DraftModel>?) {
        adapter?.setData(list)
    }

    fun removeDraft(draftModel: DraftModel) {
        adapter?.removeDraft(draftModel)
    }

    fun isEmpty(): Boolean {
        // Returns false when the adapter or its list is null, so a missing list does not count as
        // empty.
        return adapter?.getDraftList()?.isEmpty() ?: false
    }


    interface DraftActionListener {
        fun onOpen(prjUrl: String)
        fun onDelete(draftModel: DraftModel)
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a child view once and caches it by id.
    fun findCachedView(resId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        // A null entry, whether never looked up or stored after findViewById found nothing, causes
        // a fresh lookup on the next call.
        var view = cache[resId]
        if (view == null) {
            view = findViewById(resId)
            cache[resId] = view
        }
        return view
    }
}
