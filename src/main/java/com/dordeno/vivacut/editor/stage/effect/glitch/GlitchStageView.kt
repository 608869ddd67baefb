/*
 * Runs the glitch-effect editing stage. It fills a horizontal RecyclerView with template items and
 * applies a template as an overlay when the user long-presses it. At init it picks one of two
 * presenters and passes itself in as the presenter's callback; the presenter then drives the list,
 * the delete button and the effect ranges. Touches reach a GestureDetector through an item touch
 * listener. A long press applies the overlay and sets isDraggingEffect. Lifting the finger pauses
 * playback and refreshes the effect view 100 ms later. Timeline trims are clamped in
 * adjustTrackItem and committed to the presenter when the move ends. glitchModels and curItems are
 * kept index-aligned with the adapter.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.component.utils.AppContextHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.download.TemplateDownloader.TemplateDownloadListener
import com.dordeno.mobile.platform.template.download.TemplateManager
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.mobile.supertimeline.MoveState
import com.dordeno.mobile.supertimeline.bean.SegmentBean
import com.dordeno.mobile.supertimeline.bean.TimelineRange
import com.dordeno.mobile.supertimeline.bean.TrackBean
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.common.EditorStage
import com.dordeno.vivacut.editor.controller.service.EngineHost
import com.dordeno.vivacut.editor.controller.service.PlayerView
import com.dordeno.vivacut.editor.controller.service.TimelineHost
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker
import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStageView
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayItem
import com.dordeno.vivacut.editor.timeline.TimelineListener
import com.dordeno.vivacut.editor.unlock.RewardAdTracker
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker
import com.dordeno.vivacut.editor.unlock.UnlockDialogHelper
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker
import com.dordeno.vivacut.editor.util.XytInfoUtils
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter
import com.dordeno.vivacut.editor.widget.nps.NpsManager
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel
import com.dordeno.xiaoying.sdk.model.VeRange
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils
import io.reactivex.functions.Consumer

/**
 * Serves both as the stage view and as the callback object handed to the presenter's constructor,
 * so the presenter reaches the engine, player, hover and timeline services through the
 * getM*Service accessors below.
 */
class GlitchStageView(val activity: FragmentActivity, stage: EditorStage) : AbsEffectStageView(activity, stage),
    GlitchStageCallback,
    GlitchStageView2 {

    /**
     * Assigned in initViews and never cleared; most handlers dereference it with !!, so they must
     * not run before initViews.
     */
    private var glitchController: GlitchTemplateBasePresenter? = null
    private var recyclerView: RecyclerView? = null
    private var groupView: GlitchBoard? = null
    /**
     * Adapter position of the item picked by the current long press, or -1. It is reset to -1 on
     * every finger lift or cancel, so it only lives for one gesture.
     */
    private var selectedPosition = -1
    /**
     * Effect state captured at the first Ing event of a trim drag and handed to resizeEffectRange
     * at the End event as the state before the change.
     */
    private var prevEffectData: EffectDataModel? = null
    /**
     * Ensures the snapshot in adjustTrackItem is taken only once per drag. It is cleared on the
     * first Ing event and set again on End.
     */
    private var isFirstTimeChange = true
    /**
     * Last scroll state reported by the list; hover guides are only placed while it equals
     * SCROLL_STATE_IDLE.
     */
    private var scrollState = 0
    /**
     * Set when a long press applies an overlay. While set, further long presses are ignored,
     * playback time is forwarded to the presenter, and isEditing reports true. It is cleared by a
     * single tap, by showHoverForItem and by the delayed refresh.
     */
    private var isDraggingEffect = false

    /**
     * Holds one entry per template, in the same order as curItems, so an adapter position indexes
     * both. It is rebuilt by buildItems and patched in place when a download finishes.
     */
    private val glitchModels = ArrayList<OverlayItem?>()
    private lateinit var curItems: List<GlitchAdapter>
    private lateinit var adapter: CustomRecyclerViewAdapter
    /**
     * Wall-clock milliseconds of the last pause triggered by a finger lift; long presses within
     * 750 ms of it are dropped.
     */
    private var lastPauseTime: Long = 0
    private val itemCallback = ItemCallback()
    /**
     * Receives every event from onInterceptTouchEvent. onDown returns true so the detector keeps
     * tracking the gesture and can later report a long press or a single tap up.
     */
    private val gestureDetector = GestureDetector(context, object :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Ignores the press during an active drag and within 750 ms of the last pause. The order
        // of checks matters: a locked template starts the unlock flow and stops here; a template
        // whose file is missing starts the permission and download flow and stops; only a ready
        // template is marked and applied.
        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            if (isDraggingEffect) {
                return
            }
            if (System.currentTimeMillis() - lastPauseTime < 750) {
                return
            }
            val childView = recyclerView!!.findChildViewUnder(e.x, e.y)
            if (childView != null && glitchController != null) {
                val holder = recyclerView!!.getChildViewHolder(childView)
                val pos = holder.adapterPosition
                if (handleFxItem(pos)) {
                    return
                }
                selectedPosition = pos
                if (!handleTemplateItem(selectedPosition)) {
                    return
                }
                // Marks the item with a true payload; the matching false payload is sent when the
                // finger lifts, in setupTouchListener.
                adapter.notifyItemChanged(selectedPosition, true)
                // glitchModels can be shorter than the adapter list. An out-of-range position
                // yields null, and that null is still passed to the presenter.
                val selectedItem =
                    if (glitchModels.size <= pos) null else glitchModels[pos]
                applyGlitchOverlay(selectedItem)
            }
        }

        // Ends any drag state and shows the hover guide over the tapped item only when its
        // template is ready. A tap on a missing template starts the download as a side effect of
        // handleTemplateItem. The return value is ignored by the intercept listener.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            isDraggingEffect = false
            val childView = recyclerView!!.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val holder = recyclerView!!.getChildViewHolder(childView)
                val showHover = handleTemplateItem(holder.adapterPosition)
                showHoverForItem(holder.itemView.left, holder.itemView.width, showHover)
            }
            return false
        }
    })
    private var fxHelper: UnlockDialogHelper? = null
    private var permissionDialog: IPermissionDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.editor_common_stage_view_layout
    }

    override fun initViews() {
        // Both stay -1 when there is no stage data; index -1 tells the presenter it is adding a
        // new effect rather than editing one.
        var groupId = -1
        var index = -1
        val data = stageData
        if (data != null) {
            groupId = data.getGroupId()
            index = data.getTargetIndex()
            // The group ids listed in isSpecialGroup get the group presenter; every other id gets
            // the single-effect presenter.
            glitchController = if (isSpecialGroup(groupId)) {
                GlitchGroupStage(
                    groupId,
                    index,
                    getEngineService().effectAPI,
                    this
                )
            } else {
                GlitchEffectStage(index, getEngineService().effectAPI, this)
            }
        }
        // Fallback when stageData is null. For example, with no data this builds
        // GlitchEffectStage(-1, ...).
        if (glitchController == null) {
            glitchController =
                GlitchEffectStage(index, getEngineService().effectAPI, this)
        }
        initView()
        // A non-negative index means an existing effect is being edited: its current data model is
        // set again and the delete button is shown.
        if (index > -1) {
            if (glitchController is GlitchEffectStage) {
                (glitchController as GlitchEffectStage).setEffectDataModel((glitchController as GlitchEffectStage).curEffectDataModel)
                glitchController!!.showDeleteButton()
            }
        }
        // The flag is written before the guide is shown, so the first-run guide appears at most
        // once per preference store.
        if (!EffectEditorPrefs.getPrefs().getBoolean("has_show_glitch_tip", false)) {
            EffectEditorPrefs.getPrefs().setBoolean("has_show_glitch_tip", true)
            getHoverService().showGlitchGuide(DimenUtils.dpToPxF(42f), DimenUtils.dpToPxF(68f), false)
        }
        glitchController!!.setCurrentEffectFlag(true)

        // Must exist before any long press, because handleFxItem dereferences fxHelper with !!.
        fxHelper = UnlockDialogHelper()
        fxHelper!!.scheduleAdLoad(context)
    }

    /**
     * The steps run in order: the delete button is added, then the list is configured and the
     * adapter created, then the board is added to the timeline. Templates are requested only after
     * that, because showTemplateList writes into the adapter.
     */
    fun initView() {
        getRootContentLayout().addView(glitchController!!.createDeleteButton(context))
        recyclerView = findViewById(R.id.rc_view)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(getContext())
            .apply { orientation = LinearLayoutManager.HORIZONTAL }
        adapter = CustomRecyclerViewAdapter()
        recyclerView!!.adapter = adapter
        groupView = GlitchBoard(getContext(), this)
        getBoardService()!!.getTimelineContainer().addView(groupView)
        getBoardService()?.refreshTimeline()
        glitchController!!.loadRemoteTemplates(false)
        // Adds an 8 dp left inset only to the item at adapter position 0, so there is spacing
        // before the first item alone.
        recyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DimenUtils.dpToPx(8f)
                }
            }
        })
        // Any change of scroll state hides the guide, so it never stays over an item that has
        // moved.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                super.onScrollStateChanged(recyclerView, newState)
                getHoverService()?.hideGlitchGuide()
            }
        })
        // Scrolls so the presenter's selected glitch index sits at the start of the list (0 when
        // there is no presenter), and stores the same index as selectedGroupIndex.
        if (recyclerView!!.layoutManager is LinearLayoutManager) {
            val findSelectedGlitchIndex: Int =
                glitchController?.findSelectedGlitchIndex() ?: 0
            glitchController?.selectedGroupIndex = findSelectedGlitchIndex
            (recyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                findSelectedGlitchIndex,
                0
            )
        }
        setupTouchListener()
    }

    /**
     * Returns false from interception, so the list still scrolls and binds normally; the detector
     * only observes events. On lift or cancel after an applied overlay, playback is paused, a
     * refresh is scheduled and the item mark is cleared.
     */
    private fun setupTouchListener() {
        recyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
                    if (isDraggingEffect) {
                        schedulePauseRefresh()
                        adapter.notifyItemChanged(selectedPosition, false)
                    }
                    selectedPosition = -1
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    override fun onBackPressed(showToast: Boolean): Boolean {
        // Records the exit together with whether the presenter's template map is empty, before the
        // base class handles the back press.
        ClipEventTracker.trackMaterialPageExitStatus("Effect_Exit", glitchController!!.isTemplateMapEmpty)
        return super.onBackPressed(showToast)
    }

    /**
     * Called repeatedly while a track edge or body is dragged. It clamps inputRange in place and
     * returns it, and it commits the change to the presenter only on MoveState.End. fileType 1
     * effects also have a source range that is trimmed alongside the timeline range.
     */
    override fun adjustTrackItem(
        track: TrackBean?,
        inputRange: TimelineRange?,
        moveState: MoveState?,
        anchor: KeyFrameListener.Anchor?,
    ): TimelineRange {
        if (glitchController == null || track == null || inputRange == null) return inputRange!!
        if (moveState == MoveState.Ing && isFirstTimeChange) {
            isFirstTimeChange = false
            // If copying fails, prevEffectData keeps its earlier value, which may be null.
            try {
                val effectDataModel = glitchController?.curEffectDataModel
                prevEffectData = effectDataModel?.copy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val curEffectDataModel = glitchController?.curEffectDataModel ?: return inputRange
        val range = VeRange(curEffectDataModel.getSrcRange())
        val baseRange = VeRange(curEffectDataModel.getRawSrcRange())
        // Left anchor: the end at position = startTime + length stays fixed while the start moves.
        // For example, start 1000 and length 2000 give position 3000, so outStart is kept between
        // 0 and 2967.
        if (anchor == KeyFrameListener.Anchor.Left) {
            val position = (track.startTime + track.length).toInt()
            val limitValue = range.getLimitValue()
            val borderValue = track.length + track.startTime
            if (inputRange.outStart >= borderValue - 33) {
                inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
                inputRange.outStart = track.length + track.startTime - 33
            }
            if (inputRange.outStart <= 0) {
                inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
                inputRange.outStart = 0
            }
            // For fileType 1 the start cannot go earlier than the source allows. For example,
            // limitValue 3000 and raw position 1000 give destLen 2000. A request of outStart 500
            // is at most 3000 - 2000, so it becomes 1000 and newLength becomes 2000.
            val destLen = range.getLimitValue() - baseRange.getmPosition()
            if (curEffectDataModel.fileType == 1 && (inputRange.newLength >= destLen || inputRange.outStart <= position - destLen)) {
                inputRange.outStart = position.toLong() - destLen
                inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
            }
            inputRange.newLength = position - inputRange.outStart
            // Moves the source window so it ends at limitValue. In the example, the range position
            // becomes 3000 - 2000 = 1000 and innerStart becomes 1000 - 1000 = 0.
            if (curEffectDataModel.fileType == 1) {
                val newLen = inputRange.newLength
                range.setmPosition((limitValue - newLen).toInt())
                range.setmTimeLength(newLen.toInt())
                inputRange.innerStart = range.getmPosition().toLong() - baseRange.getmPosition()
            }
        } else if (anchor == KeyFrameListener.Anchor.Right) {
            if (inputRange.outStart <= 0) {
                inputRange.outStart = 0
                inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
            }
            val endPosition = inputRange.outStart + inputRange.newLength
            if (endPosition <= track.startTime + 33) {
                inputRange.newLength = 33
                inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
            }
            if (curEffectDataModel.fileType == 1) {
                // The length is capped at the raw source limit minus the current source position.
                // For example, limit 4000 and position 1000 allow at most 3000.
                if (inputRange.newLength >= baseRange.getLimitValue() - range.getmPosition()) {
                    inputRange.newLength = (baseRange.getLimitValue() - range.getmPosition()).toLong()
                    inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
                }
                range.setmTimeLength(inputRange.newLength.toInt())
            }
        } else if (anchor == KeyFrameListener.Anchor.Center) {
            if (inputRange.outStart < 0) {
                inputRange.outStart = 0
                inputRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll
            }
        }
        // Commits once per drag and re-arms the snapshot. The last argument is true only for a
        // centre move.
        if (moveState == MoveState.End && glitchController != null) {
            isFirstTimeChange = true
            if (curEffectDataModel.fileType == 1) {
                glitchController!!.resizeEffectRange(
                    glitchController!!.getCurEditEffectIndex(),
                    prevEffectData,
                    inputRange.outStart.toInt(),
                    inputRange.newLength.toInt(),
                    range,
                    anchor == KeyFrameListener.Anchor.Center
                )
            } else {
                glitchController!!.updateEffectRange(
                    glitchController!!.getCurEditEffectIndex(),
                    inputRange.outStart.toInt(),
                    inputRange.newLength.toInt(),
                    anchor == KeyFrameListener.Anchor.Center
                )
            }
            if (glitchController != null && glitchController!!.getGroupId() == 6) {
                GlitchEventTracker.trackAddAdjust(
                    glitchController?.groupName ?: ""
                )
            }
        }
        return inputRange
    }

    override fun onTimeChanged(currentTime: Long, fromSeek: Boolean) {
        // Forwards only playback-driven time changes, and only while an applied overlay is being
        // held; seeks are ignored.
        if (!fromSeek) {
            if (isDraggingEffect) {
                glitchController?.seekToTime(currentTime, fromSeek)
            }
        }
    }

    override fun onSegmentChanged(oldSegment: SegmentBean?, newSegment: SegmentBean?) {
        glitchController?.onTimelineChanged(oldSegment, newSegment)
    }

    /**
     * Releases the presenter before removing its delete button view and detaching the board from
     * the timeline container.
     */
    override fun release() {
        super.release()
        NpsManager.Companion.showDialogIfNeeded(1, context)
        fxHelper?.release()
        glitchController?.setCurrentEffectFlag(false)
        glitchController?.release()
        getHoverService()?.hideGlitchGuide()
        getRootContentLayout().removeView(glitchController?.deleteButtonView)
        groupView?.destroy()
        getBoardService()!!.getTimelineContainer().removeView(groupView)
    }

    /**
     * Centres the guide on the item. For example, left 100 and width 60 place it at 100 + 60 / 2f
     * = 130. Whether or not the guide is shown, this clears the drag flag and records the click.
     */
    private fun showHoverForItem(itemLeft: Int, itemWidth: Int, visible: Boolean) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && visible) {
            getHoverService().showGlitchGuide(
                itemLeft + itemWidth / 2.toFloat(),
                itemWidth.toFloat(),
                true
            )
        }
        isDraggingEffect = false
        GlitchEventTracker.trackAddClick(glitchController?.groupName ?: "")
    }

    /**
     * Setting the flag afterwards is what makes the next finger lift pause playback and refresh
     * the effect view.
     */
    private fun applyGlitchOverlay(overlayItem: OverlayItem?) {
        glitchController?.applyGlitchModel(overlayItem)
        isDraggingEffect = true
    }

    /**
     * Returns true only for a template item whose file is present. A missing file starts the
     * permission and download flow and returns false; a null or non-template item also returns
     * false.
     */
    private fun handleTemplateItem(adapterPosition: Int): Boolean {
        val data = adapter.getItemAt(adapterPosition)?.getData()
        if (data is TemplateItem) {
            if (XytInfoUtils.isMissingFile(data.getXytInfo())) {
                checkPermissionAndApply(adapterPosition, data)
                return false
            }
            return true
        }
        return false
    }

    /**
     * Returns true only for a locked template, which stops the long press. The unlock callback is
     * replaced on each such press, so only the most recently pressed item is rebound after a
     * watched reward.
     */
    private fun handleFxItem(adapterPosition: Int): Boolean {
        val data = adapter.getItemAt(adapterPosition)?.getData()
        if (data is TemplateItem) {
            if (TemplateLockChecker.isTemplateLocked(data.getTemplateInfo())) {
                fxHelper!!.setCallback(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            RewardAdTracker.reportRewardWatched("fx")
                            fxHelper!!.scheduleAdLoad(context)
                            adapter.notifyItemChanged(adapterPosition, data)
                        }
                    }
                })
                fxHelper?.unlockTemplate(data, context, "fx")
                RewardAdTracker.reportMaterialClick("fx")
                return true
            }
        }
        return false
    }

    /**
     * The permission service is looked up lazily and cached. While the lookup returns null,
     * nothing happens and the lookup is retried on the next call.
     */
    private fun checkPermissionAndApply(cur: Int, child: TemplateItem) {
        if (permissionDialog == null) {
            permissionDialog = ServiceLocator.getService(IPermissionDialog::class.java)
        }
        permissionDialog?.let {
            permissionDialog!!.checkPermission(
                getHostActivity(),
                object : PermissionCallback {
                    override fun onGrant() {
                        val templateInfo = child.getTemplateInfo()
                        // A missing template info counts as version 0. The download is skipped
                        // only when the version is unsupported and the upgrade check returns true.
                        if (ClipUtils.isVersionUnsupported(templateInfo?.version ?: 0) && UpgradeChecker.checkUpgrade(
                                activity
                            )
                        ) {
                            return
                        }
                        downloadTemplate(cur, child)
                    }

                    override fun onDenied() {}
                })
        }
    }

    /**
     * Stops with a toast when the network is unavailable. Every progress, failure and completion
     * rebinds the item at the position captured when the download began.
     */
    private fun downloadTemplate(pos: Int, child: TemplateItem) {
        if (!NetworkUtils.isNetworkAvailable(false)) {
            ToastUtils.show(
                AppContextHolder.getAppContext(),
                R.string.ve_network_inactive,
                Toast.LENGTH_SHORT
            )
            return
        }
        child.getTemplateInfo()?.let {
            GlitchEventTracker.trackDownloadStart(
                it.titleFromTemplate,
                GlitchUtils.isGlitchTemplateCode(it.templateCode)
            )
        }
        TemplateManager.getInstance().download(child, object :
            TemplateDownloadListener {
            override fun onProgress(templateChild: TemplateItem) {
                adapter.notifyItemChanged(
                    pos,
                    TemplateDownloadState(true, templateChild.getProgress(), templateChild.getTemplateInfo()?.downUrl)
                )
            }

            override fun onFailed(child: TemplateItem?, status: Int, error: String) {
                adapter.notifyItemChanged(
                    pos,
                    TemplateDownloadState(
                        false,
                        child?.getTemplateInfo()?.downUrl
                    )
                )
                child?.getTemplateInfo()?.let {
                    GlitchEventTracker.trackDownloadFailed(
                        it.titleFromTemplate,
                        GlitchUtils.isGlitchTemplateCode(it.templateCode)
                    )
                    GlitchEventTracker.trackDownloadError(
                        it.titleFromTemplate,
                        GlitchUtils.isGlitchTemplateCode(
                            it.templateCode
                        ),
                        status.toString(),
                        error
                    )
                }
            }

            override fun onDownloaded(child: TemplateItem) {
                adapter.notifyItemChanged(
                    pos,
                    TemplateDownloadState(true, true, child.getTemplateInfo()?.downUrl)
                )
                // Only when the downloaded file has a path is the first overlay entry whose id
                // equals the ttid updated with that path and the numeric id. Success is also
                // tracked only in that case.
                child.getXytInfo()?.filePath?.let {
                    for (c in glitchModels) {
                        if (c!!.id == child.getTtid()) {
                            c.path = it
                            c.id = child.getXytInfo().ttidLong
                            break
                        }
                    }
                    child.getTemplateInfo()?.let {
                        GlitchEventTracker.trackDownloadSuccess(
                                it.titleFromTemplate,
                                GlitchUtils.isGlitchTemplateCode(it.templateCode))
                    }
                }
            }
        })
    }

    /**
     * Builds the adapters and the overlay list in one pass, so index i refers to the same template
     * in both. The overlay path is null for templates that are not yet downloaded.
     */
    private fun buildItems(templates: List<TemplateItem>): List<GlitchAdapter> {
        if (glitchModels.isNotEmpty()) {
            glitchModels.clear()
        }
        val items: MutableList<GlitchAdapter> = ArrayList()

        for (child in templates) {
            items.add(GlitchAdapter(context, child, itemCallback))
            glitchModels.add(OverlayItem(child.getXytInfo()?.filePath, child.getTtid()))
        }
        return items
    }

    private fun schedulePauseRefresh() {
        // Recorded before the null checks, so the 750 ms long-press guard starts even when no
        // player is available.
        lastPauseTime = System.currentTimeMillis()
        if (glitchController != null && getPlayerService() != null) {
            getPlayerService().pause()
            // After 100 ms the drag flag is cleared and the effect view refreshed. For glitch
            // templates, the undo state and the flag message are also updated.
            postDelayed({
                isDraggingEffect = false
                glitchController?.refreshEffectView()
                if (GlitchUtils.isGlitchTemplate(glitchController!!.curEditEffectPath)) {
                    getHoverService().updateUndoState()
                    getHoverService()?.showMessage(true, "prj_pro_fx_flag")
                }
            }, 100)
        }
    }

    override fun getContentRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun getTimelineService(): TimelineListener? {
        return getBoardService()?.getTimelineService()
    }

    override fun getMEngineService(): EngineHost {
        return getEngineService()
    }

    fun getMBoardService(): TimelineHost? {
        return getBoardService()
    }

    override fun getMPlayerService(): PlayerView? {
        return getPlayerService()
    }

    override fun getMHoverService(): ViewCallbacks? {
        return getHoverService()
    }

    /**
     * Requires showTemplateList to have run, because curItems is lateinit. The scan is linear and
     * the last matching code wins; items without a code compare as "-1".
     */
    override fun updateItemState(templateCode: String, isShowHover: Boolean) {
        var markPosition = -1
        var index = 0

        for (item in curItems) {
            val itemCode = item.getData()?.getTemplateInfo()?.templateCode ?: "-1"
            if (itemCode.contentEquals(templateCode)) {
                markPosition = index
            }
            index++
        }

        if (markPosition != -1) {
            recyclerView!!.scrollToPosition(markPosition)
            if (isShowHover) {
                centerHoverOnItem(markPosition)
            }
        }
    }

    /**
     * Reschedules itself every 300 ms until the item view is laid out and the list is idle, then
     * centres the guide on it.
     */
    private fun centerHoverOnItem(position: Int) {
        val layoutManager = recyclerView!!.layoutManager
        val foundView = layoutManager?.findViewByPosition(position)
        if (foundView != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val viewCenterX = foundView.left + foundView.width / 2.toFloat()
            getHoverService().showGlitchGuide(viewCenterX, foundView.width.toFloat(), false)
        } else {
            postDelayed(Runnable { centerHoverOnItem(position) }, 300)
        }
    }

    /**
     * Returns the live list that the presenter reads overlays from, so changes made here are
     * visible to it.
     */
    override fun getGlitchModelList(): ArrayList<OverlayItem?> {
        return glitchModels
    }

    override fun showTemplatePackage(isAllGroup: Boolean, groupItem: QETemplatePackage?) {
        glitchController?.onTemplateGroupSelected(isAllGroup, groupItem)
        if (groupItem != null) {
            GlitchEventTracker.trackCategoryClick(groupItem.title)
        }
    }

    /**
     * True only when flag is set and velocityY exceeds 200 dp in pixels. For example, at density 2
     * the threshold is 400.
     */
    fun shouldInterceptFling(velocityX: Float, velocityY: Float, flag: Boolean): Boolean {
        if (velocityY > DimenUtils.dpToPxF(200f) && flag) {
            return true
        }
        return false
    }

    /**
     * A null model is ignored. Otherwise the presenter adopts the model, the previous group index
     * becomes the template index, and the group index is recomputed.
     */
    override fun onInsertSuccess(model: EffectDataModel?, isNew: Boolean, playAfter: Boolean) {
        if (model == null) return
        glitchController?.setEffectDataModel(model)
        if (playAfter) {
            getPlayerService().play()
        }
        glitchController?.run {
            showDeleteButton()
            selectedTemplateIndex = selectedGroupIndex
            selectedGroupIndex = findSelectedGlitchIndex()
            setCurrentEffectFlag(true)
        }
    }

    override fun isEditing(): Boolean {
        return isDraggingEffect
    }

    override fun resetState() {
        glitchController?.hideDeleteButton()
    }

    override fun onStart() {}
    /**
     * Replaces curItems and glitchModels together before handing the items to the adapter, which
     * keeps positions aligned.
     */
    override fun showTemplateList(childList: ArrayList<TemplateItem>) {
        curItems = buildItems(childList)
        adapter.setData(curItems)
    }

    override fun showOverlayList(groupList: ArrayList<TemplatePackageItem>) {
        // Passes a copy, so the board does not share the caller's list.
        groupView?.updateGroups(ArrayList(groupList))
    }

    private fun isSpecialGroup(groupId: Int): Boolean {
        return groupId == 20 || groupId == 8 || groupId == 3
    }

    /**
     * Shared by every item adapter; it overrides nothing, so item events add no behaviour in this
     * view.
     */
    class ItemCallback : GlitchAdapter.Listener {

    }

}
