/*
 * Hosts the chat screen and serves as the ChatDetailView that ChatDataCenter reports to. onCreate
 * wires the binding, adapter, data center and input controller, then starts loadHistory. The
 * adapter reads the data center's own message list, so the view callbacks only notify the adapter
 * of changes already made to that list. Each callback that can change whether sending is allowed
 * also refreshes the send button.
 */
package com.dordeno.moblie.component.feedback.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.moblie.component.feedback.databinding.QvFbkActChatDetailBinding;
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogConst;

import java.util.List;

/**
 * The customer-service chat: the work order's history, and a field to send a new message.
 */
public class FeedbackDetailAct extends FragmentActivity implements ChatDetailView {
    private ChatDataCenter dataCenter;
    private ChatInputController inputController;
    /**
     * getItemCount reports 0 until onCreate hands the adapter the data center's list.
     */
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QvFbkActChatDetailBinding binding = QvFbkActChatDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        dataCenter = new ChatDataCenter(this, this);
        // This passes the list object itself rather than a copy: ChatDataCenter changes it and
        // this activity only sends notifications.
        adapter.messages = dataCenter.getMessages();
        inputController = new ChatInputController(binding, dataCenter);
        inputController.setListener(new ChatInputController.InputListener() {
            @Override
            public boolean canSend() {
                ChatMessage last = dataCenter.getLastMessage();
                // Sending is allowed in an empty chat and is blocked while the newest message is
                // in flight. After sendMessage the last message has sending set, so canSend is
                // false until onSent clears it.
                return last == null || !last.isSending();
            }

            @Override
            public void onInputTouched() {
                // Scrolls to the last row. For an empty list, max with 0 keeps the position at 0
                // instead of -1.
                binding.recyclerView.scrollToPosition(Math.max(adapter.getItemCount() - 1, 0));
            }
        });
        // History is started last, after the adapter and the input controller that the view
        // callbacks use are in place.
        dataCenter.loadHistory();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are disposed first, so no result reaches a destroyed activity.
        dataCenter.release();
        super.onDestroy();
    }

    @Override
    public void insertItem(int position, ChatMessage message) {
        // The method only notifies, so the message must already be at that position in the shared
        // list.
        adapter.notifyItemInserted(position);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadComplete() {
        inputController.updateSendButton();
    }

    @Override
    public void sendItem(ChatMessage message) {
        // sendMessage appended the message before calling this, so it sits at itemCount - 1.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        inputController.updateSendButton();
    }

    @Override
    public void setItems(List<ChatMessage> messages, boolean hasMore) {
        // The messages argument is not read, because it is the same list the adapter already
        // holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateItem(ChatMessage message) {
        // The row is found by looking up the message object in the shared list. The send button is
        // refreshed because the last message may have stopped sending.
        adapter.notifyItemChanged(adapter.messages.indexOf(message));
        inputController.updateSendButton();
    }

    /** One text row a message: the user's on the right, support's on the left, failures marked. */
    static final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ChatMessage> messages;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Padding is in pixels: 32 on the left and right, 16 on the top and bottom.
            text.setPadding(32, 16, 32, 16);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatMessage message = messages.get(position);
            TextView text = (TextView) holder.itemView;
            // Only FROM_USER messages align to the end. Every other type aligns to the start.
            text.setGravity(message.getType() == HistoryLogConst.FROM_USER ? Gravity.END : Gravity.START);
            // A failed message gets a "(!) " prefix, so "hi" shows as "(!) hi".
            text.setText(message.isFailed() ? "(!) " + message.getContent() : message.getContent());
        }

        @Override
        public int getItemCount() {
            // The count is 0 while the list is still unassigned.
            return messages == null ? 0 : messages.size();
        }
    }
}
