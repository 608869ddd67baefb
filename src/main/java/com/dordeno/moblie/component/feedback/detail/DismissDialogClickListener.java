/*
 * Click listener that closes the given bottom dialog with dismissAllowingStateLoss, so a click
 * arriving after the activity saved its state does not throw.
 */
package com.dordeno.moblie.component.feedback.detail;

import android.view.View;

import com.dordeno.moblie.component.feedback.widget.FbkBottomDialog;

final class DismissDialogClickListener implements View.OnClickListener {
   final FbkBottomDialog dialog;

   DismissDialogClickListener(FbkBottomDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismissAllowingStateLoss();
   }
}
