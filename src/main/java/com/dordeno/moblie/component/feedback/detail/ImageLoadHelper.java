/*
 * Loads chat images into an ImageView inside a FrameLayout whose size follows the image's shape.
 * The first time a URL is seen, Glide decodes the bitmap to measure it, the parent is resized so
 * the longer side is 140dp, that size is cached, and a second request draws the image with 10dp
 * rounded corners. Later loads of the same URL size the parent at once from the cache and issue
 * only the drawing request. boundUrls makes a late first-time callback for a view that has since
 * been given another URL do nothing.
 */
package com.dordeno.moblie.component.feedback.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;

import com.dordeno.moblie.component.feedback.util.DensityUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class ImageLoadHelper {
   public static final ImageLoadHelper.ImageLoadHelperCompanion Companion = new ImageLoadHelper.ImageLoadHelperCompanion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (kotlin.jvm.functions.Function0)ImageLoadHelperFactory.INSTANCE);
   /**
    * Key is the image URL, value the parent size in pixels after scaling; entries are only ever
    * added.
    */
   private HashMap<String, ImageLoadHelper.ImageSize> imageCache;
   // Latest URL bound to each view, so a late measurement for an earlier URL is ignored.
   private final WeakHashMap<ImageView, String> boundUrls = new WeakHashMap<ImageView, String>();

   private ImageLoadHelper() {
      this.imageCache = new HashMap();
   }

   public ImageLoadHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
   }

   public static final HashMap getImageCache(ImageLoadHelper helper) {
      return helper.imageCache;
   }

   public static final Lazy getInstanceLazy() {
      return instanceLazy;
   }

   // Sizes the parent so the longer image side is 140dp, caches that size per URL and loads the image with rounded corners.
   public final void loadImage(String imgUrl, ImageView imgView, FrameLayout viewParent) {
      Intrinsics.checkParameterIsNotNull(imgUrl, "imgUrl");
      Intrinsics.checkParameterIsNotNull(imgView, "imgView");
      Intrinsics.checkParameterIsNotNull(viewParent, "viewParent");
      // Recorded before the branch, so even a cached load marks any still-pending first-time
      // callback for this view's earlier URL as out of date.
      this.boundUrls.put(imgView, imgUrl);
      ImageLoadHelper.ImageSize cachedSize = (ImageLoadHelper.ImageSize)this.imageCache.get(imgUrl);
      if (cachedSize == null) {
         // The no-argument CustomTarget asks for the original size, so the bitmap's width and
         // height are the image's real dimensions.
         Intrinsics.checkExpressionValueIsNotNull(com.bumptech.glide.Glide.with((View)imgView).asBitmap().load(imgUrl).into((com.bumptech.glide.request.target.Target)(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
               Intrinsics.checkParameterIsNotNull(resource, "resource");
               // Example: a recycled row gets URL B before A's bitmap arrives; A's callback
               // returns here without touching the parent or the cache, so A is measured again on
               // its next load.
               if (!imgUrl.equals(ImageLoadHelper.this.boundUrls.get(imgView))) {
                  return;
               }
               int height;
               int width;
               // Example, if dpToPx(140) yields 420: a 1000x500 image gives width 420 and height
               // 420*500/1000 = 210; a 600x900 image gives height 420 and width 600*420/900 = 280;
               // a square image takes the else branch and becomes 420x420. Integer division
               // truncates.
               if (resource.getWidth() > resource.getHeight()) {
                  width = DensityUtil.instance.dpToPx(imgView.getContext(), 140);
                  height = width * resource.getHeight() / resource.getWidth();
               } else {
                  height = DensityUtil.instance.dpToPx(imgView.getContext(), 140);
                  width = resource.getWidth() * height / resource.getHeight();
               }

               // Changes the parent's existing layout params, so the parent must already have
               // them; requestLayout makes the new size take effect.
               viewParent.getLayoutParams().width = width;
               viewParent.getLayoutParams().height = height;
               viewParent.requestLayout();
               ImageLoadHelper.getImageCache(ImageLoadHelper.this).put(imgUrl, new ImageLoadHelper.ImageSize(width, height));
               // A separate Glide request draws the image; the parent is resized first so this
               // load fits the final size.
               com.bumptech.glide.Glide.with((View)imgView).load(imgUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform((Transformation)(new RoundedCorners(DensityUtil.instance.dpToPx(imgView.getContext(), 10))))).into(imgView);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
         })), "Glide.with(imgView).asBi…         }\n            })");
      } else {
         // The cached path sets the size at once with no measuring decode, so the row does not
         // change size when the image arrives.
         viewParent.getLayoutParams().width = cachedSize.getWidth();
         viewParent.getLayoutParams().height = cachedSize.getHeight();
         viewParent.requestLayout();
         Intrinsics.checkExpressionValueIsNotNull(com.bumptech.glide.Glide.with((View)imgView).load(imgUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform((Transformation)(new RoundedCorners(DensityUtil.instance.dpToPx(imgView.getContext(), 10))))).into(imgView), "Glide.with(imgView).load\u2026          ).into(imgView)");
      }

   }

   public static final class ImageLoadHelperCompanion {
      static final kotlin.reflect.KProperty[] instanceProperties;

      static {
         instanceProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImageLoadHelper.ImageLoadHelperCompanion.class), "instance", "getInstance()Lcom/dordeno/moblie/component/feedback/detail/ImageLoadHelper;"))};
      }

      private ImageLoadHelperCompanion() {
      }

      public ImageLoadHelperCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns the single shared helper, so the size cache and boundUrls are shared by every
       * caller.
       */
      public final ImageLoadHelper getInstance() {
         Lazy lazy = ImageLoadHelper.getInstanceLazy();
         ImageLoadHelper.ImageLoadHelperCompanion companion = this;
         kotlin.reflect.KProperty property = instanceProperties[0];
         return (ImageLoadHelper)lazy.getValue();
      }
   }

   /**
    * Parent size in pixels; it has no setters, so it cannot change after construction.
    */
   public static final class ImageSize {
      private int height;
      private int width;

      public ImageSize(int width, int height) {
         this.width = width;
         this.height = height;
      }

      public final int getHeight() {
         return this.height;
      }

      public final int getWidth() {
         return this.width;
      }
   }
}
