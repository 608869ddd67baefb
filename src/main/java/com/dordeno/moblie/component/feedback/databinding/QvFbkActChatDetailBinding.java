/*
 * Binds the chat-detail layout by id. inflate builds the layout, and bind looks up the recycler
 * view and passes the layout_input subtree to QvFbkDetailInputLayoutBinding.bind, so one call
 * yields both bindings.
 */
package com.dordeno.moblie.component.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.moblie.component.feedback.R;

/** View binding of layout qv_fbk_act_chat_detail. */
public final class QvFbkActChatDetailBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final QvFbkDetailInputLayoutBinding layoutInput;

    private QvFbkActChatDetailBinding(View rootView, RecyclerView recyclerView, QvFbkDetailInputLayoutBinding layoutInput) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.layoutInput = layoutInput;
    }

    public View getRoot() {
        return rootView;
    }

    public static QvFbkActChatDetailBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_ attributes are not
        // applied. The caller attaches the root, as FeedbackDetailAct does with setContentView.
        return bind(inflater.inflate(R.layout.qv_fbk_act_chat_detail, null, false));
    }

    public static QvFbkActChatDetailBinding bind(View rootView) {
        // Each lookup searches under rootView, and a field is null when its id is absent.
        return new QvFbkActChatDetailBinding(rootView, rootView.findViewById(R.id.recycler_view),
                QvFbkDetailInputLayoutBinding.bind(rootView.findViewById(R.id.layout_input)));
    }
}
