/*
 * Binds one cell of the subtitle font grid and handles taps on it. Positions up to the built-in
 * font count show a text label and select the font at once. Later positions show a tinted
 * thumbnail and, if the font file is not yet on disk, download it after a permission check.
 * Selection state and the latest tapped position live in the FontSelectionListener owner, which
 * rebinds cells after a change. Tinted thumbnails come from a shared BitmapPool and are returned
 * to it when the view is recycled.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.bitmappool.BitmapPool;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventTracker;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.xiaoying.sdk.utils.FileUtils;

import java.util.List;

public class SubtitleFontItem extends RecyclerItem<TemplateResponseInfo> {

    private TemplateResponseInfo fontInfo;
    /**
     * Set on each bind from whether the font file exists, and set true when a download finishes.
     * It picks the thumbnail tint and decides whether a tap selects the font or downloads it.
     */
    private boolean downloaded;
    private String fontFileName;
    /**
     * The view fields are reassigned on every bind and point at the views of the holder bound
     * last, which the asynchronous Glide and download callbacks then update.
     */
    private ImageView fontImage;
    private View loadingLayout;
    private ImageView downloadFlag;
    private ImageView loadingImage;
    /**
     * True from the start of a download until it completes or fails. Unlike the view fields, it
     * survives a rebind, so a rebound cell keeps showing its loading layout and ignores taps.
     */
    private boolean isLoading;
    private FontSelectionListener listener;
    private BitmapPool bitmapPool;

    public SubtitleFontItem(Context context, TemplateResponseInfo data, FontSelectionListener listener, BitmapPool bitmapPool) {
        super(context, data);
        this.listener = listener;
        this.bitmapPool = bitmapPool;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.editor_effect_subtitle_font_item;
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        TextView tvDisplayText = (TextView) holder.findViewById(R.id.tv_font_item_name);
        downloadFlag = (ImageView) holder.findViewById(R.id.iv_font_download_flag);
        fontImage = (ImageView) holder.findViewById(R.id.iv_font_item);

        View fontNameLayout = holder.findViewById(R.id.font_name_layout);
        View fontItem = holder.findViewById(R.id.font_item);
        fontInfo = getData();
        boolean isSelected = false;
        // Built-in fonts follow the default item at position 0, so positions 0 through this count
        // form the text-label section. With three built-in fonts, positions 0 to 3 take this
        // branch and positions 4 onward show thumbnails. Without a listener, only position 0 takes
        // this branch.
        int defaultFontIndex = listener == null ? 0 : listener.getFontCount();
        if (position <= defaultFontIndex) {
            String defaultFontText = AppContextHolder.getAppContext().getResources().getString(R.string.ve_subtitle_font_default_name);
            // Position 0 carries null data and falls back to the localized default name.
            if (fontInfo != null && !TextUtils.isEmpty(fontInfo.name)) {
                tvDisplayText.setText(fontInfo.name);
            } else {
                tvDisplayText.setText(defaultFontText);
            }
            tvDisplayText.setVisibility(View.VISIBLE);
            downloadFlag.setVisibility(View.GONE);
            fontImage.setVisibility(View.GONE);
            // An empty path stands for the default font when asking whether this cell is the
            // selected one.
            String fontPath = "";
            if (fontInfo != null && !TextUtils.isEmpty(fontInfo.downloadUrl)) {
                fontPath = fontInfo.downloadUrl;
            }
            if (listener != null && listener.canSelectFont(fontPath, position)) {
                isSelected = true;
            }

            if (isSelected) {
                fontNameLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_shape_font_focus_bg));
            } else {
                fontNameLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            }
            // Copied into an effectively final local so the click handler sees the selection state
            // of this bind.
            boolean selected = isSelected;
            fontItem.setOnClickListener(v -> {
                // Tapping the font that is already selected does nothing. Position 0 reports an
                // empty path, and the other built-in fonts report their download URL as the path.
                if (selected || listener == null) {
                    return;
                }
                listener.onFontSelected(position == 0 ? "" : fontInfo.downloadUrl, position);
            });
        } else {
            tvDisplayText.setVisibility(View.GONE);
            fontImage.setVisibility(View.VISIBLE);
            // Online fonts are matched by the local file path derived from the file name in the
            // URL, not by the URL itself.
            fontFileName = FontDownloadUtils.fileNameFromUrl(fontInfo.downloadUrl);
            if (listener != null && listener.canSelectFont(FontDownloadUtils.filePathFromName(fontFileName), position)) {
                isSelected = true;
            }
            // Re-checked on every bind, so the download flag disappears once the file exists on
            // disk.
            downloaded = isFontDownloaded(fontFileName);
            downloadFlag.setVisibility(downloaded ? View.GONE : View.VISIBLE);

            loadingImage = (ImageView) holder.findViewById(R.id.font_loading_img);
            loadingLayout = holder.findViewById(R.id.loading_layout);
            // Restores the loading layout from isLoading, since the holder may be rebound while a
            // download is running.
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);

            if (isSelected) {
                fontNameLayout.setBackground(ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.drawable.editor_shape_font_focus_bg));
            } else {
                fontNameLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            }

            loadPreviewThumb();
            boolean selected = isSelected;
            ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
                @Override
                public void onViewClick(Object view) {
                    onClick((View) view);
                }

                public void onClick(View v) {
                    if (!selected) {
                        if (isLoading) {
                            return;
                        }

                        // Recorded before any early return, so that only the most recently tapped
                        // cell is selected when its download finishes.
                        if (listener != null) {
                            listener.setDownloadingIndex(position);
                        }

                        // A font already on disk is selected by its local path right away, with no
                        // download.
                        if (downloaded && listener != null) {
                            listener.onFontSelected(FontDownloadUtils.filePathFromName(fontFileName), position);
                            SubtitleEventTracker.trackFontClick(fontInfo.name);
                            return;
                        }
                        // A visible loading layout means a download for this view is still
                        // running.
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            //下载中...
                            return;
                        }
                        // Without a network the toast is shown, but the download is still
                        // attempted. Its error path clears the loading state.
                        if (!NetworkUtils.isNetworkAvailable(false)) {
                            ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                        }
                        downloadFont(position);
                    }

                }
            }, new View[]{fontItem});
        }
    }

    private void loadPreviewThumb() {
        // Glide cannot start a request for a destroyed activity, so the thumbnail is skipped in
        // that case.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // The custom target replaces Glide's default display so the loaded image is recolored:
        // downloaded fonts get the download color and the others get grey.
        Glide.with(getActivity())
                .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .load(fontInfo.thumbUrl)
                .into(new ViewTarget<ImageView, Drawable>(fontImage) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        Bitmap bitmap = tintDrawable(drawable, ContextCompat.getColor(AppContextHolder.getAppContext(),
                                downloaded ? R.color.editor_font_download_color : R.color.color_5d5d5d));
                        getView().setImageBitmap(bitmap);
                    }

                });

    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {
        // Any partial-update payload is handled by a full rebind, which re-reads the selection,
        // download and loading state.
        onBind(holder, position);
    }


    private boolean isFontDownloaded(String fileName) {
        return FileUtils.isFileExisted(FontDownloadUtils.filePathFromName(fileName));
    }

    private Bitmap tintDrawable(Drawable drawable, int color) {
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        return tintBitmap(src, color, bitmapPool);
    }

    /**
     * The result bitmap is taken from the pool at the source's size and filled with the color. The
     * source is then drawn over it with DST_IN, which keeps the color only where the source has
     * alpha, scaled by that alpha. A glyph pixel with alpha 255 becomes the full color, and a
     * transparent background pixel stays transparent, so the thumbnail's shape is repainted in a
     * single color. A null source returns null.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color, BitmapPool bitmapPool) {
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmapResult = bitmapPool.getBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawColor(color);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Matrix matrix = new Matrix();
        // A 1-by-1 scale is the identity transform, so the source is drawn unscaled at the origin.
        matrix.postScale(1, 1);
        canvasResult.drawBitmap(bitmap, matrix, paint);
        return bitmapResult;
    }

    private void downloadFont(int position) {
        // If no permission dialog service is found, nothing happens. The download starts only in
        // onGrant.
        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.checkPermission(getActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    // The activity may be gone by the time permission is granted, and Glide and
                    // the views need it.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }

                    // Swaps the download flag for an animated loading icon before the request
                    // starts.
                    downloadFlag.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    Glide.with((Activity) getActivity()).load(R.drawable.loading_icon_2).into(loadingImage);
                    isLoading = true;
                    // Saves the file into the font directory under the name derived in onBind,
                    // with the position as a text tag.
                    AndroidNetworking.download(fontInfo.downloadUrl,
                            FontDownloadUtils.getDirPath(), fontFileName)
                            .setTag(position + "").setPriority(Priority.MEDIUM)
                            .build().setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                        }
                    }).startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            downloaded = true;
                            // Only the most recently tapped cell is selected on completion, and
                            // the owner's selection change rebinds it. An older download instead
                            // reloads its thumbnail, so the tint switches to the downloaded color.
                            if (listener != null && position == listener.getDownloadingIndex()) {
                                listener.onFontSelected(FontDownloadUtils.filePathFromName(fontFileName), position);
                            } else {
                                loadPreviewThumb();
                            }
                            loadingLayout.setVisibility(View.GONE);
                            isLoading = false;
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the download flag stays hidden until the next bind
                            // recomputes it from the file's existence. Because downloaded stays
                            // false, a later tap tries the download again.
                            loadingLayout.setVisibility(View.GONE);
                            isLoading = false;
                        }
                    });
                    // Counted when the download starts, before its outcome is known.
                    SubtitleEventTracker.trackFontDownload(fontInfo.name);
                }

                @Override
                public void onDenied() {

                }
            });
        }

    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        recycleFontImage();
    }

    /**
     * Clears the view before returning the bitmap, so the view no longer draws a bitmap the pool
     * may hand out again. Only bitmap drawables are returned to the pool.
     */
    private void recycleFontImage() {
        Drawable drawable = fontImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            fontImage.setImageDrawable(null);
            bitmapPool.put(bitmap);
        }
    }


}
