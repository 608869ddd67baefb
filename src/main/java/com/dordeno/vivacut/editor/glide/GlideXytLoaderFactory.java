/*
 * Lets Glide turn a template model into a bitmap. build hands out a loader, the loader keys each
 * request and makes a fetcher, and the fetcher asks the shared engine to draw frame 0 of the
 * template at the model's width and height. When the engine gives no frame, the load fails instead
 * of returning an empty image.
 */
package com.dordeno.vivacut.editor.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.dordeno.vivacut.editor.glide.model.XytModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.StyleBitmapUtils;

/**
 * Lets Glide load template covers: the engine draws the first frame of the template.
 */
public class GlideXytLoaderFactory implements ModelLoaderFactory<XytModel, Bitmap> {

    @NonNull
    @Override
    public ModelLoader<XytModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new XytLoader<>();
    }

    @Override
    public void teardown() {
    }

    /**
     * The loader is generic over the model type, so the sticker models use it too.
     */
    static class XytLoader<M extends XytModel> implements ModelLoader<M, Bitmap> {
        @Override
        public LoadData<Bitmap> buildLoadData(@NonNull M model, int width, int height, @NonNull Options options) {
            // The cache key is the model's text, path@widthxheight, so one template asked for at
            // 100x100 and at 200x200 is cached twice. The request's own width and height are
            // ignored and only the model's are used.
            return new LoadData<>(new ObjectKey(model.toString()), new XytFetcher(model));
        }

        @Override
        public boolean handles(@NonNull M model) {
            // Models with no path are left to other loaders.
            return model.getPath() != null;
        }
    }

    static class XytFetcher implements DataFetcher<Bitmap> {
        private final XytModel model;

        XytFetcher(XytModel model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // The frame is drawn right away on the thread that calls loadData. cancel is empty, so
            // a draw that has started always runs to its end.
            Bitmap bitmap = StyleBitmapUtils.getFrameBitmap(model.getPath(), 0, model.getWidth(), model.getHeight(),
                    EngineHolder.getInstance().getEngine());
            if (bitmap == null) {
                callback.onLoadFailed(new IllegalStateException("no cover for " + model.getPath()));
            } else {
                callback.onDataReady(bitmap);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
