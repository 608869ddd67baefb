/*
 * Inflates a color editor panel and keeps one current color both as an ARGB int (colorResult) and
 * as an HSL triple (hslValues). It drives a preview swatch, hex text and three HSL slide views
 * from that color. setColorValue seeds that state and must run before anything else, because it
 * calls initView, which wires the slider callbacks, the buttons and a deferred push of hslValues
 * into the sliders. Slider moves convert the HSL array back to ARGB and report through
 * onColorConfirmed. The eyedropper overlays a ColorExtractionView on the provider's content
 * layout, samples pixels from the provider's bitmap and reports through onColorEdited.
 * colorContentProvider decides whether the add button is enabled.
 */
package com.dordeno.vivacut.ui.color

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.view.ViewClickHelper
import com.dordeno.vivacut.ui.R
import java.util.Locale

class ColorEditorLayout : LinearLayout, ColorSlideView.HslChangeListener {
    /**
     * Current color as ARGB; the value 0 is treated as empty, so the hex text is only rewritten
     * when the color is non-zero.
     */
    var colorResult = 0
    /**
     * HSL in ColorUtils ranges: hue 0..360, saturation and lightness 0..1; the slide views read
     * and write this layout.
     */
    private val hslValues = FloatArray(3)
    /**
     * Fetched lazily from the provider on the first in-range sample, then reused for every later
     * sample, since only getPixelColorAt assigns it.
     */
    private var colorBitmap: Bitmap? = null
    var colorRelativeLayout: RelativeLayout? = null
    var colorExtractionView: ColorExtractionView? = null
    var onColorEditorResultListener: OnColorEditorResultListener? = null
    var colorContentProvider: ColorContentProvider? = null
    /**
     * Created on first lookup by findCachedView; maps view ids to found views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Every constructor only inflates the layout into this view; listeners and values stay unset
     * until setColorValue runs.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.editor_color_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.editor_color_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.editor_color_layout, this, true)
    }

    fun setColorValue(color: Int) {
        // Zero means no color: it falls back to opaque red, 0xFFFF0000, and forces saturation to 1
        // and lightness to 0.5 so the sliders start at full saturation and mid lightness.
        if (color == 0) {
            colorResult = Color.argb(255, 255, 0, 0)
            ColorUtils.colorToHSL(colorResult, hslValues)
            hslValues[1] = 1.0f
            hslValues[2] = 0.5f
        } else {
            colorResult = color
            ColorUtils.colorToHSL(colorResult, hslValues)
        }
        // initView rebinds all listeners and texts each time, so calling setColorValue again fully
        // refreshes the panel.
        initView()
    }

    fun initView() {
        (findCachedView(R.id.hue_slide_view) as ColorSlideView)
            .setColorSlideListener(this)
        (findCachedView(R.id.saturation_slide_view) as ColorSlideView)
            .setColorSlideListener(this)
        (findCachedView(R.id.lightness_slide_view) as ColorSlideView)
            .setColorSlideListener(this)
        findCachedView(R.id.color_view)!!
            .setBackgroundColor(colorResult)
        // Slider labels show saturation and lightness as whole percents; for example 0.5 becomes
        // "50".
        if (colorResult != 0) {
            (findCachedView(R.id.color_tv) as TextView).text =
                formatColorHex(colorResult)
        }
        (findCachedView(R.id.hue_color_tv) as TextView).text =
            hslValues[0].toInt().toString() + ""
        (findCachedView(R.id.saturation_color_tv) as TextView).text =
            (hslValues[1] * 100).toInt().toString() + ""
        (findCachedView(R.id.lightness_color_tv) as TextView).text =
            (hslValues[2] * 100).toInt().toString() + ""

        //Confirm selection
        ViewClickHelper.setClickListener(View.OnClickListener {
            // The done button reports the color with true, while the add button below reports it
            // with false.
            if (onColorEditorResultListener != null) {
                onColorEditorResultListener!!.onColorTabChanged(
                    colorResult, true
                )
            }
        }, findCachedView(R.id.color_done_tv))
        ViewClickHelper.setClickListener(View.OnClickListener {
            // A missing provider gives null here, so the add action then does nothing, with no
            // toast and no callback.
            val bValid = colorContentProvider?.isColorValid(colorResult)
            if (bValid == true) {
                ToastUtils.show(context, R.string.ve_editor_add_success)
                if (onColorEditorResultListener != null) {
                    onColorEditorResultListener!!.onColorTabChanged(
                        colorResult, false
                    )
                }
            }
        }, findCachedView(R.id.color_add_img))
        // Toggles the eyedropper: a second tap finds an overlay in place, removes it through
        // clearColorExtraction and stops.
        ViewClickHelper.setClickListener(View.OnClickListener {

            //Clean up previously selected if any
            if (clearColorExtraction()) {
                return@OnClickListener
            }
            (findCachedView(R.id.color_select_img) as ImageView)
                .setImageResource(R.drawable.editor_color_select)
            colorExtractionView = ColorExtractionView(context)
            if (colorRelativeLayout == null) {
                colorRelativeLayout = colorContentProvider?.contentLayout
            }
            if (colorRelativeLayout == null) {
                return@OnClickListener
            }
            // Sampling starts at the layout's center; a 1080x1920 layout gives (540, 960).
            val x = colorRelativeLayout!!.width / 2
            val y = colorRelativeLayout!!.height / 2
            // This local shadows the field; the field takes the sampled value later in this
            // handler.
            val colorResult = getPixelColorAt(x, y)
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            colorExtractionView?.layoutParams = layoutParams
            colorRelativeLayout!!.addView(colorExtractionView)
            colorExtractionView?.showColorAt(colorResult, x, y)
            findCachedView(R.id.color_view)!!
                .setBackgroundColor(colorResult)
            if (colorResult != 0) {
                (findCachedView(R.id.color_tv) as TextView).text =
                    formatColorHex(colorResult)
            }
            if (onColorEditorResultListener != null) {
                // Eyedropper results are reported with 2.
                onColorEditorResultListener!!.onColorEdited(
                    colorResult,
                    2
                )
            }
            this@ColorEditorLayout.colorResult = colorResult
            updateAddButtonState()
            if (onColorEditorResultListener != null) {
                // Tells the listener an eyedropper session is active; clearColorExtraction later
                // reports false.
                onColorEditorResultListener!!.onEditingChanged(true)
            }
            colorExtractionView?.setOnChromaMoveListener(object :
                ColorExtractionView.ChromaMoveListener {
                // Each move re-samples the pixel under the new point and moves the overlay marker
                // there.
                override fun onChromaMove(x: Int, y: Int, bTouchUp: Boolean) {
                    val colorResult = getPixelColorAt(x, y)
                    colorExtractionView?.showColorAt(
                        colorResult,
                        x,
                        y
                    )
                    // This branch updates only the swatch, the hex text and the listener; the
                    // colorResult field is assigned in the other branch.
                    if (bTouchUp) {
                        findCachedView(R.id.color_view)!!
                            .setBackgroundColor(colorResult)
                        if (colorResult != 0) {
                            (findCachedView(R.id.color_tv) as TextView).text =
                                formatColorHex(
                                    colorResult
                                )
                        }
                        if (onColorEditorResultListener != null) {
                            onColorEditorResultListener!!.onColorEdited(
                                colorResult,
                                2
                            )
                        }
                    } else {
                        // This branch stores the color, reports it with 1, refreshes the add
                        // button, resets the icon and removes the overlay.
                        this@ColorEditorLayout.colorResult = colorResult
                        if (onColorEditorResultListener != null) {
                            onColorEditorResultListener!!.onColorEdited(
                                colorResult,
                                1
                            )
                        }
                        updateAddButtonState()
                        (findCachedView(R.id.color_select_img) as ImageView)
                            .setImageResource(R.drawable.editor_color_un_select)
                        clearColorExtraction()
                    }
                }
            })
        }, findCachedView(R.id.color_select_img))
        // Pushing hslValues into the sliders waits until this thread's message queue is idle.
        // Returning false removes the handler after one run. Looper.myQueue needs a looper on the
        // calling thread, here the UI thread.
        Looper.myQueue()
            .addIdleHandler {
                (findCachedView(R.id.hue_slide_view) as ColorSlideView)
                    .applyHue(hslValues)
                (findCachedView(R.id.saturation_slide_view) as ColorSlideView)
                    .applySaturation(hslValues)
                (findCachedView(R.id.lightness_slide_view) as ColorSlideView)
                    .applyLightness(hslValues)
                false
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshes the add button when the view attaches, using whatever provider and color are
        // set by then.
        updateAddButtonState()
    }

    /**
     * Returns true only when an overlay existed and was removed, resetting the icon and notifying
     * onEditingChanged(false). Returns false when there is nothing to clear, which lets the
     * eyedropper click go on to open a new overlay.
     */
    fun clearColorExtraction(): Boolean {
        if (colorRelativeLayout == null || colorExtractionView == null) {
            return false
        }
        (findCachedView(R.id.color_select_img) as ImageView)
            .setImageResource(R.drawable.editor_color_un_select)
        colorRelativeLayout?.removeView(colorExtractionView)
        colorExtractionView = null
        if (onColorEditorResultListener != null) {
            onColorEditorResultListener!!.onEditingChanged(
                false
            )
        }
        return true
    }

    /**
     * Hue moves redraw the saturation and lightness sliders from the new array, then rebuild the
     * ARGB color from it.
     */
    override fun onHueChanged(hslArray: FloatArray, hueValue: Int, bTouchUp: Boolean) {
        (findCachedView(R.id.saturation_slide_view) as ColorSlideView)
            .applySaturation(hslArray)
        (findCachedView(R.id.lightness_slide_view) as ColorSlideView)
            .applyLightness(hslArray)
        colorResult = ColorUtils.HSLToColor(hslArray)
        findCachedView(R.id.color_view)!!
            .setBackgroundColor(colorResult)
        if (colorResult != 0) {
            (findCachedView(R.id.color_tv) as TextView).text =
                formatColorHex(colorResult)
        }
        (findCachedView(R.id.hue_color_tv) as TextView).text = hueValue.toString() + ""
        if (onColorEditorResultListener != null) {
            // The second argument names the channel: 0 for hue, 1 for saturation and 2 for
            // lightness, matching the other two callbacks.
            onColorEditorResultListener!!.onColorConfirmed(
                colorResult,
                0,
                bTouchUp
            )
        }
        // The add button is re-validated only on touch-up, not on every drag step.
        if (bTouchUp) {
            updateAddButtonState()
        }
    }

    /**
     * Same flow as the hue callback, but only the lightness slider is redrawn and the reported
     * channel is 1.
     */
    override fun onSaturationChanged(
        hslArray: FloatArray,
        progressValue: Int,
        bTouchUp: Boolean
    ) {
        (findCachedView(R.id.lightness_slide_view) as ColorSlideView)
            .applyLightness(hslArray)
        (findCachedView(R.id.saturation_color_tv) as TextView).text =
            progressValue.toString() + ""
        colorResult = ColorUtils.HSLToColor(hslArray)
        findCachedView(R.id.color_view)!!
            .setBackgroundColor(colorResult)
        if (colorResult != 0) {
            (findCachedView(R.id.color_tv) as TextView).text =
                formatColorHex(colorResult)
        }
        if (onColorEditorResultListener != null) {
            onColorEditorResultListener!!.onColorConfirmed(
                colorResult,
                1,
                bTouchUp
            )
        }
        if (bTouchUp) {
            updateAddButtonState()
        }
    }

    /**
     * Same flow again; only the saturation slider is redrawn and the reported channel is 2.
     */
    override fun onLightnessChanged(
        hslArray: FloatArray,
        progressValue: Int,
        bTouchUp: Boolean
    ) {
        (findCachedView(R.id.saturation_slide_view) as ColorSlideView)
            .applySaturation(hslArray)
        (findCachedView(R.id.lightness_color_tv) as TextView).text =
            progressValue.toString() + ""
        colorResult = ColorUtils.HSLToColor(hslArray)
        findCachedView(R.id.color_view)!!
            .setBackgroundColor(colorResult)
        if (colorResult != 0) {
            (findCachedView(R.id.color_tv) as TextView).text =
                formatColorHex(colorResult)
        }
        if (onColorEditorResultListener != null) {
            onColorEditorResultListener!!.onColorConfirmed(
                colorResult,
                2,
                bTouchUp
            )
        }
        if (bTouchUp) {
            updateAddButtonState()
        }
    }

    // Hex text of the color with the alpha byte dropped
    private fun formatColorHex(colorResult: Int): String {
        // For 0xFFFF0000, toHexString gives "ffff0000", and removing the first two characters
        // gives "# FF0000".
        return "# " + Integer.toHexString(colorResult)
            .substring(2)
            .uppercase(Locale.getDefault())
    }

    /**
     * Samples the provider bitmap at layout coordinates and returns 0 for a negative point, a
     * missing layout or bitmap, or a point beyond the layout. For example, x = -1 or x = width
     * both return 0.
     */
    fun getPixelColorAt(x: Int, y: Int): Int {
        if (x < 0 || y < 0) {
            return 0
        }
        if (colorRelativeLayout == null) {
            colorRelativeLayout = colorContentProvider?.contentLayout
        }
        if (colorRelativeLayout == null) {
            return 0
        }
        // The bounds come from the layout's size, and the same x and y are then passed straight to
        // the bitmap.
        if (x >= colorRelativeLayout!!.width || y >= colorRelativeLayout!!.height) {
            return 0
        }
        if (colorBitmap == null) {
            colorBitmap = colorContentProvider?.getPixels()
        }
        return if (colorBitmap != null) {
            colorBitmap?.getPixel(x, y) ?: 0
        } else 0
    }

    /**
     * Enables the add button and swaps its icon according to the provider's verdict on
     * colorResult; with no provider the button keeps its current state.
     */
    fun updateAddButtonState() {
        val bValid = colorContentProvider?.isColorValid(colorResult)
        if (bValid != null) {
            if (bValid) {
                (findCachedView(R.id.color_add_img) as ImageView).setEnabled(true)
                (findCachedView(R.id.color_add_img) as ImageView).setImageResource(R.drawable.editor_color_add)
            } else {
                (findCachedView(R.id.color_add_img) as ImageView).setEnabled(false)
                (findCachedView(R.id.color_add_img) as ImageView).setImageResource(R.drawable.editor_color_un_add)
            }
        }
    }

    /**
     * A lookup that finds nothing stores null, and the null check below makes the next call search
     * again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
