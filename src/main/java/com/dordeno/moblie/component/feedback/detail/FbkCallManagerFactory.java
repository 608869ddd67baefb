/*
 * Function0 passed to the lazy delegate in FbkCallManager; the synchronized lazy calls invoke at
 * most once.
 */
package com.dordeno.moblie.component.feedback.detail;

import kotlin.jvm.internal.Lambda;

// Creates the lazily initialised FbkCallManager singleton.
final class FbkCallManagerFactory extends Lambda implements kotlin.jvm.functions.Function0 {
   public static final FbkCallManagerFactory INSTANCE;

   static {
      FbkCallManagerFactory factory = new FbkCallManagerFactory();
      INSTANCE = factory;
   }

   FbkCallManagerFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return create();
   }

   /**
    * Builds a new manager on every call, so only the lazy delegate keeps it single.
    */
   public final FbkCallManager create() {
      return new FbkCallManager((kotlin.jvm.internal.DefaultConstructorMarker)null);
   }
}
