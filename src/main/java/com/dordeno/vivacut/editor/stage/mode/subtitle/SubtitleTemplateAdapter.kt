/*
 * Binds one template subtitle row and drives a shared full-screen edit panel for it. bindView
 * shows a check icon or an edit icon depending on mode and reports taps through itemClick. Tapping
 * edit pre-fills the panel's EditText, records the row position and shows the panel and keyboard.
 * While the panel is open, each text change goes to textChangeListener with that position.
 * bindPayload applies later partial updates to the row, and a keyboard watcher, alive only while
 * moveRoot is attached, hides the panel when the keyboard closes.
 */
package com.dordeno.vivacut.editor.stage.mode.subtitle

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.mobile.component.utils.view.ClickUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.subtitle.operation.SoftKeyboardListener
import com.dordeno.vivacut.editor.stage.mode.model.ModelStatus
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel
import com.dordeno.vivacut.editor.util.KeyboardUtils
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter
import com.dordeno.xiaoying.sdk.utils.CollectionUtils

class SubtitleTemplateAdapter(
    context: Context,
    val rootContentLayout: RelativeLayout?,
    val model: TemplateReplaceItemModel,
    private val mode: Int,
    val textChangeListener: (Int, CharSequence) -> Unit,
    val itemClick: (Int, Boolean) -> Unit
) : RecyclerItemAdapter<TemplateReplaceItemModel>(context, model) {

    // Position of the item whose subtitle is currently being edited
    private var selectedPosition = -1

    /**
     * Inflated against rootContentLayout for its layout params but not attached; bindListeners
     * adds it to that layout at full size and starts it hidden.
     */
    private val subtitleEditView by lazy {
        (LayoutInflater.from(context).inflate(R.layout.editor_item_subtitle_edit, rootContentLayout, false) as FrameLayout)
    }
    private val moveRoot by lazy {
        subtitleEditView.findViewById<LinearLayout>(R.id.move_root)!!
    }

    private val subtitleEt by lazy {
        subtitleEditView.findViewById<EditText>(R.id.subtitle_edittext)!!
    }

    private val textDeleteImg by lazy {
        subtitleEditView.findViewById<ImageView>(R.id.text_delete)!!
    }
    private val confirmTv by lazy {
        subtitleEditView.findViewById<TextView>(R.id.text_confirm)!!
    }

    /**
     * Closing the keyboard by any route, confirm included, ends the edit session here by detaching
     * the watcher, dropping focus and hiding the panel.
     */
    private val ikeyBoardShownListener: SoftKeyboardListener.KeyboardCallback by lazy {
        object : SoftKeyboardListener.KeyboardCallback {
            override fun onKeyboardVisibilityChanged(shown: Boolean) {
                // Close the edit panel once the keyboard goes away
                if (!shown) {
                    subtitleEt.removeTextChangedListener(textWatcher)
                    subtitleEt.clearFocus()
                    subtitleEditView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Declared above the init block so it is already assigned when bindListeners installs it on
     * the EditText.
     */
    private val onFocusChangeListener = EditFocusListener

    private var keyboardWatcher: SoftKeyboardListener? = null

    /**
     * Triggers the lazy inflation of the edit panel during construction, so the panel sits in
     * rootContentLayout before any row is bound.
     */
    init {
        bindListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.editor_template_sub_item
    }

    override fun bindView(holder: BaseHolder, position: Int) {
        // Without a context nothing in the row is bound.
        context?:return
        val etInput = holder.findViewById<TextView>(R.id.tv_sub)
        val clSubItem = holder.findViewById<ConstraintLayout>(R.id.cl_sub_item)
        val ivCheck = holder.findViewById<ImageView>(R.id.iv_sub_check)
        val ivEdit = holder.findViewById<ImageView>(R.id.iv_sub_edit)
        // Mode 2 shows the check box instead of the edit button
        if (mode == 2) {
            ivEdit.visibility = View.GONE
            ivCheck.visibility = View.VISIBLE
        } else {
            ivCheck.visibility = View.GONE
            ivEdit.visibility = View.VISIBLE
        }

        clSubItem.isSelected = model.focusable
        ivCheck.isSelected = model.selected
        etInput.text = model.subtitle

        // Row taps pass false as the second argument; edit and check taps pass true.
        clSubItem.setOnClickListener {
            itemClick(position, false)
        }

        ClickUtils.bindClick({ view ->
            selectedPosition = position
            // The text is set before showEditorView adds the watcher, so pre-filling never reaches
            // textChangeListener; the cursor goes to the end, e.g. offset 5 for a five-character
            // subtitle.
            subtitleEt.setText(model.subtitle)
            subtitleEt.setSelection(model.subtitle.length)
            showEditorView(subtitleEditView)
            itemClick(position, true)
        }, ivEdit)

        ivCheck.setOnClickListener {
            itemClick(position, true)
        }

    }

    override fun bindPayload(holder: BaseHolder?, position: Int, payloads: MutableList<Any>?) {
        super.bindPayload(holder, position, payloads)
        // Empty or null payloads leave only the base binding; otherwise just the first payload is
        // read.
        if (CollectionUtils.isEmpty(payloads)) return
        val first = payloads?.get(0)
        // A ModelStatus updates the stored flags and the row views without a full rebind, e.g.
        // select true and focusable false checks the box and unhighlights the row.
        if (first is ModelStatus) {
            getItemData().apply {
                selected = first.select
                focusable = first.focusable
            }
            val clSubItem = holder?.findViewById<ConstraintLayout>(R.id.cl_sub_item)
            clSubItem?.isSelected = first.focusable
            val ivCheck = holder?.findViewById<ImageView>(R.id.iv_sub_check)
            ivCheck?.isSelected = first.select
        } else if (first is CharSequence) {
            getItemData().apply {
                subtitle = first
            }
            val etInput = holder?.findViewById<TextView>(R.id.tv_sub)
            etInput?.text = first
        }
    }

    private fun bindListeners() {
        moveRoot.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                bindKeyboardWatcher(moveRoot)
            }

            override fun onViewDetachedFromWindow(view: View) {
                unbindKeyboardWatcher(moveRoot)
            }
        })
        subtitleEt.onFocusChangeListener = onFocusChangeListener
        // While the panel is open, clearing passes through the watcher, so textChangeListener
        // receives an empty string and the delete icon hides.
        textDeleteImg.setOnClickListener {
            subtitleEt?.setText("")
        }
        // Confirm only resets moveRoot's scroll and closes the keyboard; the panel itself
        // disappears when the keyboard callback sees the keyboard hidden.
        confirmTv.setOnClickListener {
            moveRoot.scrollTo(0, 0)
            hideEditorView(subtitleEditView)
        }
        subtitleEditView.visibility = View.GONE
        rootContentLayout?.addView(subtitleEditView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * The watcher is reused while it exists and is registered as a global layout listener on the
     * view it observes.
     */
    private fun bindKeyboardWatcher(rootView: View) {
        if (keyboardWatcher == null) {
            keyboardWatcher = SoftKeyboardListener(rootView, ikeyBoardShownListener)
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardWatcher)
    }

    /**
     * Nulling the watcher makes the next attach build a fresh one.
     */
    private fun unbindKeyboardWatcher(rootView: View) {
        if (keyboardWatcher != null) {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardWatcher)
            keyboardWatcher = null
        }
    }

    private fun showEditorView(editView: View) {
        subtitleEt.addTextChangedListener(textWatcher)
        subtitleEditView.visibility = View.VISIBLE
        KeyboardUtils.showKeyboard(editView)
    }

    /**
     * Leaves the panel visible; removing the watcher here stops further edits from being reported
     * before the keyboard callback hides it.
     */
    private fun hideEditorView(editView: View?) {
        KeyboardUtils.hideKeyboard(editView)
        subtitleEt.removeTextChangedListener(textWatcher)
    }

    /**
     * Declared after init, which works because it is first read from click handlers that run after
     * construction.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Each change sends the whole current text, not the delta, tagged with selectedPosition;
        // the delete icon shows only while the text is non-empty.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                textChangeListener.invoke(selectedPosition, s.toString())
                textDeleteImg.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            } catch (e: Exception) {
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * A stateless singleton, so one instance serves every adapter; gaining focus opens the
     * keyboard and losing it closes it.
     */
    private object EditFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val editText = v ?: return
            if (hasFocus) {
                KeyboardUtils.showKeyboard(editText)
            } else {
                KeyboardUtils.hideKeyboard(editText)
            }
        }
    }
}
