package com.dordeno.moblie.component.feedback.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.c.a.u;
import com.bumptech.glide.load.n;

import com.dordeno.moblie.component.feedback.util.DensityUtil;

import d.e.b.l;
import d.e.b.q;
import d.e.b.s;
import d.h_2;
import d.i_2;
import d.m;

import java.util.HashMap;

/**
 * Remembers the display size computed for each URL, so repeat loads size the frame before the
 * image arrives.
 */
public final class ImageLoadHelper {
   public static final ImageLoadHelper.ImageLoadHelperCompanion Companion = new ImageLoadHelper.ImageLoadHelperCompanion((d.e.b.g)null);
   private static final h_2 instanceLazy = i_2.a(m.SYNCHRONIZED, (d.e.a.a_2)ImageLoadHelperFactory.INSTANCE);
   /**
    * Keyed by the exact URL string. This class never removes entries, so the map grows with each
    * distinct image.
    */
   private HashMap<String, ImageLoadHelper.ImageSize> imageCache;

   private ImageLoadHelper() {
      this.imageCache = new HashMap();
   }

   public ImageLoadHelper(d.e.b.g marker) {
      this();
   }

   public static final HashMap getImageCache(ImageLoadHelper helper) {
      return helper.imageCache;
   }

   public static final h_2 getInstanceLazy() {
      return instanceLazy;
   }

   // Sizes the parent so the longer image side is 140dp, caches that size per URL and loads the image with rounded corners.
   public final void loadImage(String imgUrl, ImageView imgView, FrameLayout viewParent) {
      l.j(imgUrl, "imgUrl");
      l.j(imgView, "imgView");
      l.j(viewParent, "viewParent");
      // On a hit, the frame is sized at once and the image is loaded once. On a miss, the bitmap
      // is fetched first to measure it, then loaded again into the view.
      ImageLoadHelper.ImageSize cachedSize = (ImageLoadHelper.ImageSize)this.imageCache.get(imgUrl);
      if (cachedSize == null) {
         l.h(com.bumptech.glide.c_2.c((View)imgView).dQ().T(imgUrl).b((com.bumptech.glide.e.a.h)(new com.bumptech.glide.e.a.f_2<Bitmap>() {
            @Override
            public void a(Bitmap resource, com.bumptech.glide.e.b.b_2<? super Bitmap> transition) {
               l.j(resource, "resource");
               int height;
               int width;
               // Example at 3x density, where 140dp is 420px: 1200x800 becomes 420x280, and
               // 600x900 becomes 280x420. A square image takes the else branch and becomes
               // 420x420.
               if (resource.getWidth() > resource.getHeight()) {
                  width = DensityUtil.instance.dpToPx(imgView.getContext(), 140);
                  // Multiplying before dividing keeps precision; integer division then truncates
                  // the result.
                  height = width * resource.getHeight() / resource.getWidth();
               } else {
                  height = DensityUtil.instance.dpToPx(imgView.getContext(), 140);
                  width = resource.getWidth() * height / resource.getHeight();
               }

               viewParent.getLayoutParams().width = width;
               viewParent.getLayoutParams().height = height;
               viewParent.requestLayout();
               // The size is stored only after the bitmap has loaded, so a failed first load
               // leaves no entry and the next call measures again.
               ImageLoadHelper.getImageCache(ImageLoadHelper.this).put(imgUrl, new ImageLoadHelper.ImageSize(width, height));
               // The second request puts the image into the view with 10dp rounded corners, the
               // same as on a cache hit.
               com.bumptech.glide.c_2.c((View)imgView).T(imgUrl).a(com.bumptech.glide.e.g.a((n)(new u(DensityUtil.instance.dpToPx(imgView.getContext(), 10))))).a(imgView);
            }

            @Override
            public void b(Drawable placeholder) {
            }
         })), "Glide.with(imgView).asBi…         }\n            })");
      } else {
         viewParent.getLayoutParams().width = cachedSize.getWidth();
         viewParent.getLayoutParams().height = cachedSize.getHeight();
         viewParent.requestLayout();
         l.h(com.bumptech.glide.c_2.c((View)imgView).T(imgUrl).a(com.bumptech.glide.e.g.a((n)(new u(DensityUtil.instance.dpToPx(imgView.getContext(), 10))))).a(imgView), "Glide.with(imgView).load\u2026          ).into(imgView)");
      }

   }

   public static final class ImageLoadHelperCompanion {
      static final d.i.f_2[] instanceProperties;

      static {
         instanceProperties = new d.i.f_2[]{(d.i.f_2)s.a(new q(s.G(ImageLoadHelper.ImageLoadHelperCompanion.class), "instance", "getInstance()Lcom/dordeno/moblie/component/feedback/detail/ImageLoadHelper;"))};
      }

      private ImageLoadHelperCompanion() {
      }

      public ImageLoadHelperCompanion(d.e.b.g marker) {
         this();
      }

      public final ImageLoadHelper getInstance() {
         h_2 lazy = ImageLoadHelper.getInstanceLazy();
         ImageLoadHelper.ImageLoadHelperCompanion companion = this;
         d.i.f_2 property = instanceProperties[0];
         return (ImageLoadHelper)lazy.getValue();
      }
   }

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
