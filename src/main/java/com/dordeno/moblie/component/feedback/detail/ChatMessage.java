/*
 * Holds one chat row for a multi-type list adapter. The type given to the constructor is also the
 * adapter's view type, returned by getItemType. The string fields start empty rather than null and
 * their setters reject null with an exception, so callers can read them without null checks. The
 * pending and sending flags are read by ChatInputController to decide whether the send button is
 * enabled.
 */
package com.dordeno.moblie.component.feedback.detail;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordeno.moblie.component.feedback.detail.upload.UploadStateInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ChatMessage implements MultiItemEntity {
   /**
    * Empty companion holder; it has no members of its own.
    */
   public static final ChatMessage.ChatMessageCompanion Companion = new ChatMessage.ChatMessageCompanion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   private String content;
   private long createTime;
   private boolean deleted;
   private String fileName;
   private String filePath;
   private long id;
   /**
    * When pending and sending are both true, the input bar disables its send button.
    */
   private boolean pending;
   private boolean sending;
   private long sendTime;
   /**
    * Created once per message with no setter, so every caller of getUploadState works on this same
    * object and its changes persist on the message.
    */
   private UploadStateInfo uploadState;
   private int type;
   private boolean read;
   private boolean expanded;
   private int contentType;
   private boolean failed;

   /**
    * Only the view type is set here; the id, times and flags keep their default zero or false
    * until set.
    */
   public ChatMessage(int type) {
      this.type = type;
      this.content = "";
      this.filePath = "";
      this.fileName = "";
      this.uploadState = new UploadStateInfo();
   }

   public final int getType() {
      return this.type;
   }

   public final void setType(int type) {
      this.type = type;
   }

   public final long getId() {
      return this.id;
   }

   public final void setId(long id) {
      this.id = id;
   }

   public final boolean isSending() {
      return this.sending;
   }

   public final void setSending(boolean sending) {
      this.sending = sending;
   }

   public final boolean isFailed() {
      return this.failed;
   }

   public final void setFailed(boolean failed) {
      this.failed = failed;
   }

   public final String getContent() {
      return this.content;
   }

   public final void setContent(String content) {
      // Throws on null, so content is never null once the message exists.
      Intrinsics.checkParameterIsNotNull(content, "<set-?>");
      this.content = content;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public final void setFilePath(String filePath) {
      Intrinsics.checkParameterIsNotNull(filePath, "<set-?>");
      this.filePath = filePath;
   }

   public final String getFileName() {
      return this.fileName;
   }

   public final void setFileName(String fileName) {
      Intrinsics.checkParameterIsNotNull(fileName, "<set-?>");
      this.fileName = fileName;
   }

   public final long getCreateTime() {
      return this.createTime;
   }

   public final void setCreateTime(long createTime) {
      this.createTime = createTime;
   }

   public final boolean isRead() {
      return this.read;
   }

   public final void setRead(boolean read) {
      this.read = read;
   }

   public final boolean isDeleted() {
      return this.deleted;
   }

   public final void setDeleted(boolean deleted) {
      this.deleted = deleted;
   }

   public final long getSendTime() {
      return this.sendTime;
   }

   public final void setSendTime(long sendTime) {
      this.sendTime = sendTime;
   }

   public final boolean isPending() {
      return this.pending;
   }

   public final void setPending(boolean pending) {
      this.pending = pending;
   }

   public final void setContentType(int contentType) {
      this.contentType = contentType;
   }

   public final int getContentType() {
      return this.contentType;
   }

   public final UploadStateInfo getUploadState() {
      return this.uploadState;
   }

   public final boolean isExpanded() {
      return this.expanded;
   }

   public final void setExpanded(boolean expanded) {
      this.expanded = expanded;
   }

   @Override
   public int getItemType() {
      // The adapter picks the row layout from this, so changing type with setType changes how the
      // row is drawn on the next bind.
      return this.type;
   }

   public static final class ChatMessageCompanion {
      private ChatMessageCompanion() {
      }

      public ChatMessageCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }
   }
}
