package com.dordeno.moblie.component.feedback.detail;

import d.e.b.m;

// Creates the lazily initialised ImageLoadHelper singleton.
final class ImageLoadHelperFactory extends m implements d.e.a.a_2 {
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
    * Builds a new helper on every call; only one instance exists as long as instanceLazy invokes
    * this once.
    */
   public final ImageLoadHelper create() {
      return new ImageLoadHelper((d.e.b.g)null);
   }
}
