/*
 * Callbacks a chat detail screen implements so its list of ChatMessage rows can be filled,
 * updated, inserted into and paged, and short notices shown.
 */
package com.dordeno.moblie.component.feedback.detail;

import java.util.List;

import org.json.JSONException;

public interface ChatDetailView {
   void insertItem(int position, ChatMessage message);

   void notifyDataSetChanged();

   void onLoadComplete();

   void sendItem(ChatMessage message) throws JSONException;

   void setItems(List<ChatMessage> messages, boolean hasMore);

   void showToast(String text);

   void updateItem(ChatMessage message);
}
