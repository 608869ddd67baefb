/*
 * Renders a list of TemplateItem entries as inflated rows and picks one of three bind branches by
 * mode: a None entry shows a default icon, a Local entry draws its cover from its local file, and
 * any other mode loads a remote icon. A full bind runs through bindItem, which sets margins,
 * title, badges and cover. A partial bind carries TemplateDownloadState payloads into
 * applyProgress, which only toggles the spinner, the percentage, the download icon and the
 * selection background. Selection, purchase, VIP and unlock status, and clicks, all go through the
 * optional TemplateActionListener. updateData replaces dataList as a whole, and the two index
 * helpers scan it linearly.
 */
package com.dordeno.vivacut.editor.widget.template.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.image.ImageLoader
import com.dordeno.mobile.component.utils.view.ViewClickHelper
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.mobile.platform.template.entity.TemplateMode
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.framework.EditorUtils
import com.dordeno.vivacut.editor.glide.model.XytModel
import com.dordeno.vivacut.editor.util.GlideImageHelper
import com.dordeno.vivacut.editor.util.XytInfoUtils
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.xiaoying.sdk.language.LanguageUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter backing the template list view, rendering cover imagery, unlock badges and download states.
 */
class TemplateAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Pixel sizes are computed once at construction: the cover corner radius, the 8dp gap between
     * rows, and the 16dp margin used at the list's outer ends.
     */
    private val cornerRadius = DensityUtils.dpToPixel(2.0f)
    private val itemSpacing = DensityUtils.dpToPixel(8.0f)
    private val edgeMargin = DensityUtils.dpToPixel(16.0f)
    /**
     * Rounds only the top corners, with zero margin; both cover-loading paths in bindItem share
     * it.
     */
    private val cornerTransform: RoundedCornersTransformation =
        RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP)

    /**
     * updateData assigns the caller's list by reference, so later changes the caller makes to that
     * list are read by the adapter.
     */
    var dataList: ArrayList<TemplateItem> = ArrayList()
        private set

    /**
     * Every visible row is rebound after the swap, because no per-item change information is
     * given.
     */
    fun updateData(list: ArrayList<TemplateItem>) {
        dataList = list
        notifyDataSetChanged()
    }

    /**
     * When null, every item binds as unselected, unpurchased and unbadged, and taps do nothing.
     */
    var listener: TemplateActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemHolder(parent, viewType)

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): TemplateHolder {
        val view = layoutInflater.inflate(R.layout.editor_clipeditor_transition_item, null)
        return TemplateHolder(view)
    }

    /**
     * Pro users never see a badge. Otherwise the VIP check comes first, so a template that is both
     * VIP and locked shows only the VIP flag. With no listener, neither check passes and the badge
     * stays hidden.
     */
    private fun updateBadge(holder: TemplateHolder, templateCode: String, groupCode: String?) {
        if (EditorUtils.isProUser()) {
            holder.vipIcon.visibility = View.GONE
            return
        }
        when {
            listener?.isVipTemplate(templateCode) == true -> {
                holder.vipIcon.setImageResource(R.drawable.iap_vip_icon_user_vip_flag_enable)
                holder.vipIcon.visibility = View.VISIBLE
            }
            listener?.needsUnlock(templateCode, groupCode) == true -> {
                holder.vipIcon.setImageResource(R.drawable.editor_iap_icon_lock)
                holder.vipIcon.visibility = View.VISIBLE
            }
            else -> holder.vipIcon.visibility = View.GONE
        }
    }

    /**
     * Returns without touching any view when position is past the end of dataList, e.g. position 5
     * in a 5-item list. The spinner and percentage are hidden first, so a recycled row does not
     * carry an earlier download display into this bind.
     */
    fun bindItem(holder: TemplateHolder, position: Int) {
        val item = dataList.takeIf { it.size > position }?.get(position) ?: return
        val isSelected = listener?.isSelected(item) ?: false
        val layoutParams = holder.itemRootView.layoutParams as RelativeLayout.LayoutParams
        holder.loadingIcon.visibility = View.GONE
        holder.progressText.visibility = View.GONE

        when {
            item.mode == TemplateMode.None -> {
                // Margins are set here only when the None item is at position 0: 16dp on the outer
                // side and 8dp toward the next row.
                if (position == 0) {
                    layoutParams.apply {
                        leftMargin = edgeMargin
                        marginStart = edgeMargin
                        rightMargin = itemSpacing
                        marginEnd = itemSpacing
                    }
                }
                holder.downloadIcon.visibility = View.GONE
                holder.coverImage.visibility = View.GONE
                holder.unlockIcon.visibility = View.GONE
                holder.vipIcon.visibility = View.GONE
                holder.defaultIcon.visibility = View.VISIBLE
                // Selection swaps this drawable, in addition to the shared selectedBg rule below.
                holder.defaultIcon.setImageResource(
                    if (isSelected) R.drawable.editor_icon_tool_item_none
                    else R.drawable.editor_icon_tool_item_default,
                )
                // xytInfo may be null for a None item; getTemplateTitle then returns the
                // empty-title string.
                holder.nameText.text = getTemplateTitle(item.xytInfo?.title)
            }

            item.mode == TemplateMode.Local -> {
                val xytInfo = item.xytInfo
                // The last row gets 8dp before it and 16dp after it to close the list, and every
                // other row gets 8dp before and none after. After a None row at position 0, the
                // gap to the next row is 8dp + 8dp = 16dp.
                if (position == getItemCount() - 1) {
                    layoutParams.apply {
                        leftMargin = itemSpacing
                        marginStart = itemSpacing
                        rightMargin = edgeMargin
                        marginEnd = edgeMargin
                    }
                } else {
                    layoutParams.apply {
                        leftMargin = itemSpacing
                        marginStart = itemSpacing
                        rightMargin = 0
                        marginEnd = 0
                    }
                }
                // Local items must carry xytInfo, because the title, the code and the cover path
                // all read from it without a null check.
                holder.nameText.text = getTemplateTitle(xytInfo.title)
                val templateCode = xytInfo.ttidHexStr
                // Local items have no group code, so needsUnlock receives null.
                updateBadge(holder, templateCode, null)
                val isPurchased = listener?.isPurchased(templateCode) ?: false
                holder.unlockIcon.visibility = if (isPurchased) View.VISIBLE else View.GONE
                holder.defaultIcon.visibility = View.GONE
                holder.coverImage.visibility = View.VISIBLE
                // The animated loading drawable is attached now but the view stays hidden;
                // applyProgress later only changes its visibility.
                loadLoadingIcon(holder.loadingIcon)
                holder.loadingIcon.visibility = View.GONE
                // The download icon shows only for an item that XytInfoUtils reports as missing
                // its file.
                holder.downloadIcon.visibility =
                    if (XytInfoUtils.isMissingFile(item.xytInfo)) View.VISIBLE else View.GONE
                // Type 3 gets a fixed placeholder instead of a cover drawn from the file.
                if (xytInfo.templateType == 3) {
                    ImageLoader.load(R.drawable.editor_tool_common_placeholder_nrm, holder.coverImage)
                } else {
                    // Glide loads an XytModel built from the file path at 68dp by 68dp, with the
                    // shared top-corner rounding.
                    val xytModel = XytModel(
                        xytInfo.filePath,
                        DimenUtils.dpToPixel(68.0f),
                        DimenUtils.dpToPixel(68.0f),
                    )
                    Glide.with(context).load(xytModel).apply(RequestOptions().transform(cornerTransform)).into(holder.coverImage)
                }
            }

            else -> {
                // Any remaining mode reads its title, code, group and icon from templateInfo,
                // while the missing-file check still reads xytInfo.
                val templateInfo = item.templateInfo
                if (position == getItemCount() - 1) {
                    layoutParams.apply {
                        leftMargin = itemSpacing
                        marginStart = itemSpacing
                        rightMargin = edgeMargin
                        marginEnd = edgeMargin
                    }
                } else {
                    layoutParams.apply {
                        leftMargin = itemSpacing
                        marginStart = itemSpacing
                        rightMargin = 0
                        marginEnd = 0
                    }
                }
                holder.nameText.text = templateInfo.titleFromTemplate
                val templateCode = templateInfo.templateCode
                updateBadge(holder, templateCode, templateInfo.groupCode)
                val isPurchased = listener?.isPurchased(templateCode) ?: false
                holder.unlockIcon.visibility = if (isPurchased) View.VISIBLE else View.GONE
                holder.defaultIcon.visibility = View.GONE
                holder.coverImage.visibility = View.VISIBLE
                loadLoadingIcon(holder.loadingIcon)
                holder.loadingIcon.visibility = View.GONE
                holder.downloadIcon.visibility =
                    if (XytInfoUtils.isMissingFile(item.xytInfo)) View.VISIBLE else View.GONE
                GlideImageHelper.instance.loadImageWithTransform(templateInfo.iconFromTemplate, holder.coverImage, cornerTransform)
            }
        }

        // Set after the mode branches, so all three modes share the same selection rule.
        holder.selectedBg.visibility = if (isSelected) View.VISIBLE else View.GONE
        // The handler captures position and item at bind time, so onItemClick receives the index
        // from this row's most recent full bind.
        ViewClickHelper.setOnClickListener({
            listener?.onItemClick(position, item)
        }, holder.itemRootView)
    }

    /**
     * A title is parsed as a JSON object keyed by the locale's language id: {"1":"Fade"} with id 1
     * yields "Fade". A missing key makes optString return an empty string, not the fallback. Text
     * that is not JSON throws JSONException and returns the fallback.
     */
    private fun getTemplateTitle(title: String?): String {
        if (title.isNullOrEmpty()) {
            return context.getString(R.string.ve_template_empty_title)
        }
        return try {
            val languageId = LanguageUtils.getLanguageId(context.resources.configuration.locale).toString()
            JSONObject(title).optString(languageId)
        } catch (e: JSONException) {
            context.getString(R.string.ve_template_empty_title)
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as TemplateHolder
        bindItem(itemHolder, position)
    }

    /**
     * RecyclerView calls this overload for every bind, and passes an empty list when no partial
     * update was requested.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val itemHolder = holder as TemplateHolder
        bindWithPayloads(itemHolder, position, payloads)
    }

    /**
     * With no payloads, or with payloads none of which is a TemplateDownloadState, the row gets a
     * full bindItem. Otherwise only the download-related views change, through applyProgress.
     */
    fun bindWithPayloads(
        holder: TemplateHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        }

        // Payloads of any other type are dropped here.
        val progressPayloads = payloads.filterIsInstance<TemplateDownloadState>()
        if (progressPayloads.isNotEmpty()) {
            applyProgress(holder, position, ArrayList(progressPayloads))
        } else {
            bindItem(holder, position)
        }
    }

    /**
     * Queued states collapse to the last one, because each pass of the loop overwrites every
     * field. For payloads at 10% and then 40%, only 40% is applied.
     */
    private fun applyProgress(
        holder: TemplateHolder,
        position: Int,
        payloads: ArrayList<TemplateDownloadState>,
    ) {
        if (payloads.isEmpty()) {
            return
        }

        var isSelected = false
        var isDownloading = false
        var progress = 0
        var isFailed = false
        var isSuccess = false
        var templateId: String? = null

        payloads.forEach { download ->
            isSelected = download.isSelected
            isDownloading = download.isDownloading
            progress = download.progress
            isFailed = download.isFailed
            isSuccess = download.isCompleted
            templateId = download.templateId
        }

        // A completed state is applied before the bounds check and without looking at the item: it
        // hides the selection, spinner and percentage and shows downloadIcon.
        if (isSuccess) {
            holder.selectedBg.visibility = View.GONE
            holder.loadingIcon.visibility = View.GONE
            holder.progressText.visibility = View.GONE
            holder.downloadIcon.visibility = View.VISIBLE
            return
        }

        // For a position past the end of dataList, nothing changes below this point.
        val item = dataList.takeIf { dataList.size > position }?.get(position) ?: return
        holder.selectedBg.visibility = if (isSelected) View.VISIBLE else View.GONE

        // A failed download hides only the unlock icon; the other views are decided below.
        if (isFailed) {
            holder.unlockIcon.visibility = View.GONE
        }

        // Progress views are updated when the state's templateId equals the item's templateInfo
        // downUrl, or when the item records nonzero progress. If item.progress is 30 and the state
        // is for a different url, the outer check passes but the inner one fails, and nothing
        // changes.
        val shouldUpdateProgress = (templateId != null && templateId == item.templateInfo?.downUrl) || item.progress != 0
        if (shouldUpdateProgress) {
            if (templateId == item.templateInfo?.downUrl) {
                // The spinner and percentage show only while downloading and while the item's own
                // progress is not 100. The text uses the payload's value, so progress 42 shows
                // "42%".
                if (isDownloading && item.progress != 100) {
                    if (holder.loadingIcon.visibility == View.GONE) {
                        holder.loadingIcon.visibility = View.VISIBLE
                    }
                    holder.progressText.visibility = View.VISIBLE
                    holder.progressText.text = "$progress%"
                } else {
                    holder.loadingIcon.visibility = View.GONE
                    holder.progressText.visibility = View.GONE
                }
                // Once a state matches this item's downUrl, the download icon is hidden whether or
                // not a download is running.
                holder.downloadIcon.visibility = View.GONE
            }
        } else {
            // With no matching state and no recorded progress, the row returns to the idle look
            // and uses the same missing-file rule as bindItem.
            holder.loadingIcon.visibility = View.GONE
            holder.progressText.visibility = View.GONE
            holder.downloadIcon.visibility =
                if (XytInfoUtils.isMissingFile(item.xytInfo)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Loads loading_icon through Glide with a listener that starts WebP animation once the
     * drawable arrives.
     */
    private fun loadLoadingIcon(view: ImageView) {
        Glide.with(context)
            .load(R.drawable.loading_icon)
            .listener(AnimatedWebpListener())
            .into(view)
    }

    /**
     * Views are looked up once per inflation. Through !!, a missing id fails when the holder is
     * created rather than later during a bind.
     */
    class TemplateHolder(
        private val view: View,
    ) : RecyclerView.ViewHolder(view) {
        val itemRootView: RelativeLayout = view.findViewById<RelativeLayout>(R.id.item_root_view)!!
        val defaultIcon: ImageView = view.findViewById<ImageView>(R.id.icon_default)!!
        val coverImage: ImageView = view.findViewById<ImageView>(R.id.item_cover)!!
        val vipIcon: ImageView = view.findViewById<ImageView>(R.id.icon_vip)!!
        val selectedBg: View = view.findViewById<View>(R.id.bg_selected)!!
        val nameText: TextView = view.findViewById<TextView>(R.id.item_name)!!
        val unlockIcon: ImageView = view.findViewById<ImageView>(R.id.icon_unlock)!!
        val progressText: TextView = view.findViewById<TextView>(R.id.tv_progress)!!
        val loadingIcon: ImageView = view.findViewById<ImageView>(R.id.iv_loading)!!
        val downloadIcon: ImageView = view.findViewById<ImageView>(R.id.iv_download)!!
    }

    /**
     * Starts an animated WebP as soon as Glide delivers it. Returning false from both callbacks
     * lets Glide go on with its normal handling of the target.
     */
    private class AnimatedWebpListener internal constructor() : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            if (resource is WebpDrawable) {
                resource.start()
            }
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean,
        ): Boolean = false
    }

    /**
     * Returns the first index whose xytInfo filePath equals templatePath, or -1 if none matches.
     * Items without xytInfo are skipped.
     */
    fun indexOfFilePath(templatePath: String): Int {
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.xytInfo != null && templatePath == item.xytInfo.filePath) {
                return i
            }
        }
        return -1
    }

    /**
     * Returns the first index whose templateInfo templateCode equals templateCode, or -1 if none
     * matches.
     */
    fun indexOfTemplateCode(templateCode: String): Int {
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.templateInfo.templateCode != null && templateCode == item.templateInfo.templateCode) {
                return i
            }
        }
        return -1
    }

    /**
     * Contract for templateItem interactions triggered by RecyclerView bindings.
     */
    interface TemplateActionListener {
        /**
         * Queried once per full bind; it drives selectedBg and, for None items, the choice of
         * default icon.
         */
        fun isSelected(templateItem: TemplateItem): Boolean

        fun isPurchased(templateCode: String): Boolean

        /**
         * Checked before needsUnlock and wins when both are true.
         */
        fun isVipTemplate(templateCode: String?): Boolean

        fun needsUnlock(
            templateCode: String?,
            groupCode: String?,
        ): Boolean

        /**
         * Receives the position captured at the row's last full bind, together with its item.
         */
        fun onItemClick(
            index: Int,
            templateItem: TemplateItem,
        )
    }
}
