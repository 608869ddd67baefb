/*
 * Function0 passed to the lazy delegate in ImageLoadHelper; the synchronized lazy calls invoke at
 * most once.
 */
package com.dordeno.moblie.component.feedback.detail;

import kotlin.jvm.internal.Lambda;

// Creates the lazily initialised ImageLoadHelper singleton.
final class ImageLoadHelperFactory extends Lambda implements kotlin.jvm.functions.Function0 {
   public static final ImageLoadHelperFactory INSTANCE;

   static {
      ImageLoadHelperFactory factory = new ImageLoadHelperFactory();
      INSTANCE = factory;
   }

   ImageLoadHelperFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return create();
   }

   /**
    * Builds a new helper with an empty size cache on every call, so only the lazy delegate keeps
    * it single.
    */
   public final ImageLoadHelper create() {
      return new ImageLoadHelper((kotlin.jvm.internal.DefaultConstructorMarker)null);
   }
}
