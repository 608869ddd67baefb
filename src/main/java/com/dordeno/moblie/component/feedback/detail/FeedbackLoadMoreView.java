/*
 * Load-more footer for the chat list that uses one layout and points the loading, failed and end
 * states all at the same viewEmpty view.
 */
package com.dordeno.moblie.component.feedback.detail;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dordeno.moblie.component.feedback.R;

public final class FeedbackLoadMoreView extends LoadMoreView {
   @Override
   public int getLayoutId() {
      return R.layout.qv_faq_view_load_more;
   }

   @Override
   protected int getLoadEndViewId() {
      return R.id.viewEmpty;
   }

   @Override
   protected int getLoadFailViewId() {
      return R.id.viewEmpty;
   }

   @Override
   protected int getLoadingViewId() {
      return R.id.viewEmpty;
   }
}
