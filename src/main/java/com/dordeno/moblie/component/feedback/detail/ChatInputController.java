/*
 * Drives the input bar of the chat detail screen. Construction tints the send button from the
 * feedback config and attaches both listeners at once. A tap on send takes the typed text, asks
 * the InputListener whether sending is allowed, hands the text to the ChatDataCenter and clears
 * the field. Lifting a finger on the text field notifies the listener. This class never calls
 * updateSendButton itself, so the owner must call it whenever the last message's state changes.
 */
package com.dordeno.moblie.component.feedback.detail;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.moblie.component.feedback.FeedbackCore;
import com.dordeno.moblie.component.feedback.R;
import com.dordeno.moblie.component.feedback.config.FeedbackConfig;
import com.dordeno.moblie.component.feedback.databinding.QvFbkActChatDetailBinding;
import com.dordeno.moblie.component.feedback.databinding.QvFbkDetailInputLayoutBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ChatInputController {
   private final QvFbkDetailInputLayoutBinding layoutInput;
   private ChatInputController.InputListener listener;
   private QvFbkActChatDetailBinding binding;
   /**
    * Receives outgoing text and is asked for the last message when the send button's enabled state
    * is decided.
    */
   private ChatDataCenter dataCenter;

   public ChatInputController(QvFbkActChatDetailBinding binding, ChatDataCenter dataCenter) {
      Intrinsics.checkParameterIsNotNull(binding, "binding");
      Intrinsics.checkParameterIsNotNull(dataCenter, "dataCenter");
      this.binding = binding;
      this.dataCenter = dataCenter;
      // The input bar is an included layout inside the screen binding, so its views are reached
      // through this nested binding.
      QvFbkDetailInputLayoutBinding inputBinding = this.binding.layoutInput;
      Intrinsics.checkExpressionValueIsNotNull(inputBinding, "binding.layoutInput");
      this.layoutInput = inputBinding;
      // Listeners attach before setListener can run, so the click and touch handlers must cope
      // with a null listener.
      this.setupListeners();
   }

   /**
    * These static accessors let the anonymous listeners below read the private fields at the
    * moment they fire, not when they were created.
    */
   public static final QvFbkDetailInputLayoutBinding getLayoutInput(ChatInputController controller) {
      return controller.layoutInput;
   }

   public static final ChatInputController.InputListener getListener(ChatInputController controller) {
      return controller.listener;
   }

   public static final ChatDataCenter getDataCenter(ChatInputController controller) {
      return controller.dataCenter;
   }

   private final void setupListeners() {
      // Any exception while reading the config, for example if the core is not set up, only leaves
      // the button's layout colour in place; the listeners below are still attached because they
      // sit after the catch.
      try {
         FeedbackConfig config = FeedbackCore.instance.getCore().getConfig();
         int disabledColor = this.layoutInput.tvSend.getResources().getColor(R.color.fbk_color_cccccc);
         // -1 means no colour is configured, so the library's own colour resource is used for the
         // enabled state instead.
         if (config.getSendButtonColor() != -1) {
            this.layoutInput.tvSend.setTextColor(this.createColorStateList(config.getSendButtonColor(), disabledColor));
         } else {
            TextView tvSend = this.layoutInput.tvSend;
            Intrinsics.checkExpressionValueIsNotNull(tvSend, "layoutInput.tvSend");
            int defaultColor = tvSend.getResources().getColor(R.color.fbk_color_FF6105);
            this.layoutInput.tvSend.setTextColor(this.createColorStateList(defaultColor, disabledColor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.layoutInput.tvSend.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            EditText edtContent = ChatInputController.getLayoutInput(ChatInputController.this).edtContent;
            Intrinsics.checkExpressionValueIsNotNull(edtContent, "layoutInput.edtContent");
            String content = edtContent.getText().toString();
            boolean isEmpty;
            // Only a zero-length string counts as empty, so text made only of spaces is still
            // sent.
            if (content.length() == 0) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }

            if (!isEmpty) {
               boolean canSend = false;
               // With no listener set, canSend stays false and the tap does nothing.
               if (ChatInputController.getListener(ChatInputController.this) != null) {
                  InputListener inputListener = ChatInputController.getListener(ChatInputController.this);
                  if (inputListener == null) {
                     Intrinsics.throwNpe();
                  }

                  canSend = inputListener.canSend();
               }

               if (canSend) {
                  ChatInputController.getDataCenter(ChatInputController.this).sendMessage(content);
                  // The field is cleared only once the text has been handed to the data center; a
                  // refused send keeps what the user typed.
                  ChatInputController.getLayoutInput(ChatInputController.this).edtContent.setText("");
               }
            }

         }
      });
      this.layoutInput.edtContent.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            boolean isActionUp = false;
            // Down and move events are ignored so the listener is told once per tap.
            if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
               isActionUp = true;
            }

            if (isActionUp && ChatInputController.getListener(ChatInputController.this) != null) {
               InputListener inputListener = ChatInputController.getListener(ChatInputController.this);
               if (inputListener != null) {
                  inputListener.onInputTouched();
                  // False is returned on every path so the EditText still handles the touch
                  // itself, taking focus and placing the cursor.
                  return handled;
               }
            }

            handled = false;
            return handled;
         }
      });
   }

   public final void setListener(ChatInputController.InputListener listener) {
      // Null is rejected with an exception, and no method clears the listener once it is set.
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      this.listener = listener;
   }

   // The send button stays disabled while the last message is pending and still being sent.
   public final void updateSendButton() {
      ChatMessage lastMessage = this.dataCenter.getLastMessage();
      TextView tvSend = this.layoutInput.tvSend;
      Intrinsics.checkExpressionValueIsNotNull(tvSend, "layoutInput.tvSend");
      boolean enabled;
      // Example: a last message with pending and sending both true disables the button; pending
      // but no longer sending enables it again; with no messages at all it is enabled.
      if (lastMessage != null && lastMessage.isPending() && lastMessage.isSending()) {
         enabled = false;
      } else {
         enabled = true;
      }

      tvSend.setEnabled(enabled);
   }

   private final ColorStateList createColorStateList(int enabledColor, int disabledColor) {
      // A negative attribute means the state is absent, and ColorStateList uses the first matching
      // entry, so enabledColor applies when enabled and disabledColor in every other case.
      int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
      return new ColorStateList(states, new int[]{enabledColor, disabledColor});
   }

   /**
    * Supplied by the screen: canSend gates every send tap and onInputTouched is called when a
    * finger lifts off the text field.
    */
   public interface InputListener {
      boolean canSend();

      void onInputTouched();
   }
}
