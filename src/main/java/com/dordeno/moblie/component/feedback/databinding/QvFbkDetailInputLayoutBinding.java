/*
 * Wraps the chat input row, which holds a text field and a send label found by id under the given
 * root. It has no inflate of its own; QvFbkActChatDetailBinding.bind creates it from the
 * layout_input subtree.
 */
package com.dordeno.moblie.component.feedback.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.moblie.component.feedback.R;

/** View binding of layout qv_fbk_detail_input_layout. */
public final class QvFbkDetailInputLayoutBinding {
    private final View rootView;
    public final EditText edtContent;
    public final TextView tvSend;

    private QvFbkDetailInputLayoutBinding(View rootView, EditText edtContent, TextView tvSend) {
        this.rootView = rootView;
        this.edtContent = edtContent;
        this.tvSend = tvSend;
    }

    public View getRoot() {
        return rootView;
    }

    public static QvFbkDetailInputLayoutBinding bind(View rootView) {
        // Arguments follow the constructor order, edt_content then tv_send, and an absent id
        // leaves its field null.
        return new QvFbkDetailInputLayoutBinding(rootView, rootView.findViewById(R.id.edt_content),
                rootView.findViewById(R.id.tv_send));
    }
}
