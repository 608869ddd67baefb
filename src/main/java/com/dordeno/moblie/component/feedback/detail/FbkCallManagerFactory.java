package com.dordeno.moblie.component.feedback.detail;

import d.e.b.m;

// Creates the lazily initialised FbkCallManager singleton.
final class FbkCallManagerFactory extends m implements d.e.a.a_2 {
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
    * Builds a new manager on every call; only one instance exists as long as instanceLazy invokes
    * this once.
    */
   public final FbkCallManager create() {
      return new FbkCallManager((d.e.b.g)null);
   }
}
