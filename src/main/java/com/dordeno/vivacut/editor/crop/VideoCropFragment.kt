/*
 * Lets the user choose a crop rectangle over a video or image clip and returns it to the host
 * activity as a MediaMissionModel. onViewCreated reads the arguments and passes the file path to
 * CropPresenter. showClipInfo, the CropMvpView callback that receives the loaded clip, wires the
 * click handlers, the play controls and the player. When the player reports state 2,
 * applyLimitRect bounds the crop view to the on-screen video region and restores any earlier crop
 * from the incoming VideoSpec. confirm turns the crop back into a spec in 1/10000 units of that
 * region, and cropLocked blocks every click until 500 ms after showClipInfo.
 */
package com.dordeno.vivacut.editor.crop

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dordeno.mobile.component.utils.view.ViewUtils
import com.dordeno.mobile.component.utils.click.ViewClickHelper
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.crop.mvp.CropMvpView
import com.dordeno.vivacut.editor.crop.mvp.CropPresenter
import com.dordeno.vivacut.editor.crop.view.CropView
import com.dordeno.vivacut.editor.crop.view.RatioSelectBar
import com.dordeno.vivacut.editor.player.controller.ControllerView
import com.dordeno.vivacut.editor.trim.widget.PlayStateListener
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView
import com.dordeno.vivacut.gallery.model.MediaMissionModel
import com.dordeno.vivacut.router.editor.mode.VideoRange
import com.dordeno.vivacut.router.editor.mode.VideoSpec
import com.dordeno.xiaoying.sdk.utils.MediaUtils
import com.dordeno.xiaoying.sdk.utils.VeMSize
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfo
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfoUtils
import xiaoying.engine.base.QRange

/**
 * Implements CropMvpView so that CropPresenter, built with this fragment, can deliver clip data
 * back through showClipInfo.
 */
class VideoCropFragment : Fragment(), CropMvpView {

    private var videoFilePath: String? = null
    /**
     * Earlier crop to restore, in 1/10000 units of the limit rect; its variant also decides
     * whether a restore happens.
     */
    private var videoSpec: VideoSpec? = null
    /**
     * When present, it sets the clip's play range and the duration written into the result spec.
     */
    private var videoRange: VideoRange? = null
    private var forCollage: Boolean = false
    private var trimFrom: String? = null
    private val videoCropController by lazy { CropPresenter(this) }
    /**
     * Lazy, so the lookup runs on first use in updatePlayControls, after the view exists; it must
     * not be touched before onCreateView.
     */
    private val playControllerView by lazy {
        requireView().requireViewById<View>(R.id.playController) as ControllerView
    }
    /**
     * Starts true, so every click handler returns early and onBackPressed reports true until the
     * delayed unlock in showClipInfo runs.
     */
    private var cropLocked: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_crop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, because loadSource needs the videoFilePath read from the arguments.
        loadArguments()
        videoCropController.loadSource(videoFilePath)
    }
    /**
     * A missing key leaves that field null, or false for forCollage.
     */
    private fun loadArguments() {
        arguments?.apply {
            videoFilePath = getString("intent_key_video_file_path")
            trimFrom = getString("intent_key_video_trim_from")
            videoSpec = (getParcelable("intent_key_video_spec"))
            videoRange = (getParcelable("intent_key_video_range"))
            forCollage = getBoolean("intent_key_video_for_collage")
        }
    }

    override fun showClipInfo(mediaType: Int, clipInfo: ClipInfo?) {

        // The unlock is posted on the back button's view, so it fires 500 ms later on the UI
        // thread.
        requireView().requireViewById<ImageView>(R.id.btnBack).postDelayed({
            cropLocked = false
        }, 500)
        ViewClickHelper.setOnClickListener(object : ViewClickHelper.ClickCallback<Any?> {
            override fun onClick(view: Any?) {
                if (cropLocked) return
                ViewUtils.trackClick(view as View)
                activity?.let {
                    it.setResult(Activity.RESULT_CANCELED)
                    it.finish()
                }
            }

        }, requireView().requireViewById<ImageView>(R.id.btnBack))
        // Reset reapplies the ratio bar's current ratio, and both the icon and its label trigger
        // it.
        ViewClickHelper.setOnClickListener(object : ViewClickHelper.ClickCallback<Any?> {
            override fun onClick(v: Any?) {
                if (cropLocked) return
                requireView().requireViewById<RatioSelectBar>(R.id.ratioSelectBar).applyCropRatio()
            }
        }, requireView().requireViewById<ImageView>(R.id.ivReset), requireView().requireViewById<TextView>(R.id.tvReset))
        ViewClickHelper.setOnClickListener(object : ViewClickHelper.ClickCallback<Any?> {
            override fun onClick(v: Any?) {
                if (cropLocked) return
                confirm()
            }

        }, requireView().requireViewById<Button>(R.id.btnConfirm))
        updatePlayControls(mediaType)
        setupPlayer(clipInfo)
    }

    /**
     * Runs each time the player reports state 2, so the limit and the restored crop can be applied
     * more than once.
     */
    private fun applyLimitRect(limitRect: RectF) {
        // -1 when there is no spec, which later skips the restore.
        val variant = videoSpec?.variant ?: -1
        val cropView = requireView().requireViewById<CropView>(R.id.cropView)
        cropView.setLimitRect(limitRect)
        val rs = requireView().requireViewById<RatioSelectBar>(R.id.ratioSelectBar)
        rs.bindCropView(cropView, variant)
        val previousRect = toCropRect(videoSpec, limitRect)
        // The saved crop is applied only if it fits inside the limit, has positive size and
        // carries a variant of 0 or more.
        if (isValidCrop(previousRect, limitRect) && previousRect != null && variant >= 0){
            cropView.cropRect = previousRect
        }
        requireView().requireViewById<CropView>(R.id.cropView).visibility = View.VISIBLE
    }



    // Spec values are stored in units of 1/10000 of the limit rect
    private fun toCropRect(spec: VideoSpec?, limitRect: RectF): RectF? {
        return try {
            val left = spec!!.left * 1f / 10000f * limitRect.width() + limitRect.left
            val top = spec.top * 1f / 10000f * limitRect.height() + limitRect.top
            val right = spec.right * 1f / 10000f * limitRect.width() + limitRect.left
            val bottom = spec.bottom * 1f / 10000f * limitRect.height() + limitRect.top
            RectF(left, top, right, bottom)
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Both rects must have positive width and height, and the crop must lie inside the limit on
     * all four edges, with edges allowed to touch.
     */
    private fun isValidCrop(cropRect: RectF?, limitRect: RectF): Boolean {
        if (cropRect == null) return false

        return cropRect.left >= limitRect.left && cropRect.right <= limitRect.right &&
                cropRect.top >= limitRect.top && cropRect.bottom <= limitRect.bottom &&
                cropRect.right > cropRect.left && cropRect.bottom > cropRect.top &&
                limitRect.right > limitRect.left && limitRect.bottom > limitRect.top
    }

    /**
     * Image media hide the controller but keep its space (INVISIBLE). Video media attach it to the
     * player first.
     */
    private fun updatePlayControls(mediaType: Int) {
        if (MediaUtils.isImageType(mediaType)){
            requireView().requireViewById<View>(R.id.playController).visibility = View.INVISIBLE
        }else{
            requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).setPlayControllerView(playControllerView)
            requireView().requireViewById<View>(R.id.playController).visibility = View.VISIBLE
        }
    }

    private fun setupPlayer(clipInfo: ClipInfo?) {
        // Interaction is disabled before the source is set.
        requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).disableInteraction()
        // Posting defers the work until the view has been laid out, so width and height are
        // measured sizes. The finishing check skips setup if the activity is already closing.
        requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).post {
            if (activity?.isFinishing == false) {
                clipInfo ?: return@post
                if (clipInfo.mClip != null && videoRange != null) {
                    // Limits the clip to the videoRange start and end before it is handed to the
                    // player.
                    clipInfo.mClip.setProperty(12318, QRange(videoRange!!.start, videoRange!!.end))
                }
                val videoPlayView = requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView)
                videoPlayView.setSource(clipInfo.mClip,
                    VeMSize(videoPlayView.width, videoPlayView.height),
                    ClipInfoUtils.getStreamSize(clipInfo.videoInfo, clipInfo.rotation), object : PlayStateListener {
                        override fun onPlayStateChanged(state: Int, time: Int) {
                            // Only state 2 triggers the crop setup, using the region the video
                            // occupies on screen as the limit.
                            if (state == 2) {
                                applyLimitRect(requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).videoShowRegion)
                            }
                        }
                    })

            }
        }
    }
    private fun confirm() {
        // Playback is paused before the result is built.
        requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).pause()
        val intentResultModel = MediaMissionModel.Builder()
            .filePath(videoFilePath)
            .isVideo(MediaUtils.isImageType(MediaUtils.getMediaType(videoFilePath)).not())
        val cropRect = requireView().requireViewById<CropView>(R.id.cropView).cropRect
        val limitRect = requireView().requireViewById<CropView>(R.id.cropView).limitRect!!
        val videoSpec = toVideoSpec(cropRect = cropRect, limitRect = limitRect)
        intentResultModel.videoSpec(videoSpec)
        returnResult(intentResultModel.build())
    }
    /**
     * The same model is stored under two result keys.
     */
    private fun returnResult(result : MediaMissionModel) {
        val intent = Intent().apply {
            putExtra("intent_result_key_crop_media", result)
            // The editor reads the template clip adjust (request 108) under this key.
            putExtra("intent_back_key_video_model", result)
        }
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    // Converts the crop rect into spec values in units of 1/10000 of the limit rect
    private fun toVideoSpec(cropRect: RectF, limitRect: RectF): VideoSpec? {
        return try {
            val left = ((cropRect.left - limitRect.left) / limitRect.width() * 10000f)
            val top = ((cropRect.top - limitRect.top) / limitRect.height() * 10000f)
            val right = ((limitRect.width() - (limitRect.right - cropRect.right)) / limitRect.width() * 10000f)
            val bottom = ((limitRect.height() - (limitRect.bottom - cropRect.bottom)) / limitRect.height() * 10000f)
            // The duration comes from videoRange when one was passed, otherwise from the player.
            val duration = videoRange?.duration?: requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).duration
            VideoSpec(left.toInt(), top.toInt(), right.toInt(), bottom.toInt(), duration).apply {
               // The chosen ratio mode becomes the variant, which applyLimitRect checks to be 0 or
               // more before restoring this crop later.
               this.variant = requireView().requireViewById<RatioSelectBar>(R.id.ratioSelectBar).curRatioMode
            }
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Returns true only while the delayed unlock has not yet run.
     */
    fun onBackPressed() :Boolean {
        return cropLocked
    }
    /**
     * The player is always told about the pause. It is released only when the activity is gone or
     * finishing.
     */
    override fun onPause() {
        super.onPause()
        requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).onActivityPause()
        if (activity == null || activity?.isFinishing == true) {
            requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).release()
        }
    }
    override fun onResume() {
        super.onResume()
        // Lets the player resume alongside the host activity.
        requireView().requireViewById<VideoPlayerView>(R.id.videoPlayView).onActivityResume()

    }
}
