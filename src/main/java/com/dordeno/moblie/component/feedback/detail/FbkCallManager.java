/*
 * Keeps the support phone number and offers a bottom-sheet dialog that opens the phone dialer with
 * it. init asks the feedback API for the number on an IO thread and stores it on the main thread,
 * but only when the response reports success. isCallAvailable needs both the config flag and a
 * non-empty number, so it returns false until that response has arrived. showCallDialog builds the
 * dialog, with cancel dismissing it and call starting the dial intent. One shared instance is
 * reached through Companion.getInstance.
 */
package com.dordeno.moblie.component.feedback.detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.SingleObserver;

import com.dordeno.moblie.component.feedback.FeedbackCore;
import com.dordeno.moblie.component.feedback.R;
import com.dordeno.moblie.component.feedback.databinding.QvFbkDialogCallBinding;
import com.dordeno.moblie.component.feedback.widget.FbkBottomDialog;
import com.dordeno.moblie.component.feedbackapi.FeedbackApiClient;
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.json.JSONObject;

public final class FbkCallManager {
   public static final FbkCallManager.FbkCallManagerCompanion Companion = new FbkCallManager.FbkCallManagerCompanion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * Synchronized lazy: the first getInstance call runs the factory and every later call, from any
    * thread, gets that same instance.
    */
   private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (kotlin.jvm.functions.Function0)FbkCallManagerFactory.INSTANCE);
   /**
    * Null until a successful init response arrives; written on the main thread by the observer.
    */
   private String callNumber;

   private FbkCallManager() {
   }

   public FbkCallManager(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
   }

   public static final String getCallNumber(FbkCallManager manager) {
      return manager.callNumber;
   }

   public static final void setCallNumber(FbkCallManager manager, String callNumber) {
      manager.callNumber = callNumber;
   }

   public static final Lazy getInstanceLazy() {
      return instanceLazy;
   }

   public final void init() {
      // The phone-info request is sent with an empty JSON body.
      JSONObject params = new JSONObject();
      FeedbackApiClient.instance.getPhoneInfo(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((SingleObserver)(new SingleObserver<PhoneInfoResult>() {
         @Override
         public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            // A failed request is only logged, and callNumber keeps whatever value it already had.
            e.printStackTrace();
         }

         @Override
         public void onSubscribe(io.reactivex.disposables.Disposable d) {
            Intrinsics.checkParameterIsNotNull(d, "d");
         }

         @Override
         public void onSuccess(PhoneInfoResult result) {
            Intrinsics.checkParameterIsNotNull(result, "t");
            // An unsuccessful result also leaves the previous number in place.
            if (result.success) {
               FbkCallManager.setCallNumber(FbkCallManager.this, result.getData());
            }

         }
      }));
   }

   public final boolean isCallAvailable() {
      boolean available;
      // TextUtils.isEmpty is true for both null and "", so either case makes calling unavailable.
      if (FeedbackCore.instance.getCore().getConfig().isCallEnabled() && !TextUtils.isEmpty(this.callNumber)) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   public final DialogFragment showCallDialog(FragmentActivity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      // Inflated with no parent, so the root view has no layout params until the dialog attaches
      // it.
      QvFbkDialogCallBinding binding = QvFbkDialogCallBinding.bind(LayoutInflater.from(activity).inflate(R.layout.qv_fbk_dialog_call, null));
      Intrinsics.checkExpressionValueIsNotNull(binding, "QvFbkDialogCallBinding.b…log_call, null)\n        )");
      ConstraintLayout root = binding.getRoot();
      Intrinsics.checkExpressionValueIsNotNull(root, "binding.root");
      View rootView = root;
      FbkBottomDialog dialog = new FbkBottomDialog(rootView);
      binding.btnCancel.setOnClickListener(new DismissDialogClickListener(dialog));
      binding.btnCall.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is required.
            Intent intent = new Intent("android.intent.action.DIAL");
            Uri uri = Uri.parse("tel:" + FbkCallManager.getCallNumber(FbkCallManager.this));
            Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(\"tel:$callNumber\")");
            intent.setData(uri);
            activity.startActivity(intent);
            // The dialog is dismissed after the dialer is started.
            dialog.dismissAllowingStateLoss();
         }
      });
      // Shown under the tag "fbk_call_dialog"; the returned dialog lets the caller dismiss it
      // later.
      dialog.show(activity.getSupportFragmentManager(), "fbk_call_dialog");
      return (DialogFragment)dialog;
   }

   public static final class FbkCallManagerCompanion {
      static final kotlin.reflect.KProperty[] instanceProperties;

      static {
         // Property metadata for the lazy instance; getInstance reads it, but the value comes from
         // instanceLazy alone.
         instanceProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FbkCallManager.FbkCallManagerCompanion.class), "instance", "getInstance()Lcom/dordeno/moblie/component/feedback/detail/FbkCallMgr;"))};
      }

      private FbkCallManagerCompanion() {
      }

      public FbkCallManagerCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns the single shared manager, creating it on first use.
       */
      public final FbkCallManager getInstance() {
         Lazy lazy = FbkCallManager.getInstanceLazy();
         FbkCallManager.FbkCallManagerCompanion companion = this;
         kotlin.reflect.KProperty property = instanceProperties[0];
         return (FbkCallManager)lazy.getValue();
      }
   }
}
