/*
 * Builds a share dialog from a Builder and stacks a type name, a title, a QR image, a content text
 * and a save button in a vertical layout. The image is filled only after show() uploads the model.
 * show() writes the model as json through Gson, saves it with ImageUtils, uploads the file and
 * draws the returned address as a QR bitmap. The save button stores a screenshot of the whole
 * layout. Builder resources default to 0, which leaves the background unset and the matching text
 * empty.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.mobile.component.oss.listener.OssUploadListener;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.xiaoying.sdk.editor.qrcode.BaseQRcodeModel;
import com.google.gson.Gson;

/**
 * Shares a stage's settings: the model is written as json, uploaded, and the address of the upload
 * is shown as a QR code, which the user can save to the gallery.
 */
public class QRcodeShareDialog extends Dialog {
    private final Activity activity;
    private final BaseQRcodeModel model;
    private final LinearLayout contentView;
    private final ImageView qrcodeView;

    private QRcodeShareDialog(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        model = builder.model;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (builder.backgroundRes != 0) {
            contentView.setBackgroundResource(builder.backgroundRes);
        }
        addText(builder.typeNameRes);
        addText(builder.titleRes);
        qrcodeView = new ImageView(activity);
        qrcodeView.setId(R.id.qrcode_share_image);
        // Fixed at 400 by 400 pixels with no density scaling; it stays empty until the upload
        // succeeds.
        contentView.addView(qrcodeView, new LinearLayout.LayoutParams(400, 400));
        addText(builder.contentRes);
        TextView saveButton = addText(R.string.ve_editor_qrcode_save);
        saveButton.setId(R.id.qrcode_share_save);
        saveButton.setOnClickListener(v -> saveScreenshot());
        setContentView(contentView);
    }

    /**
     * A res of 0 still adds an empty TextView, so the layout keeps every row whichever Builder
     * setters were called.
     */
    private TextView addText(int res) {
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        if (res != 0) {
            text.setText(res);
        }
        contentView.addView(text);
        return text;
    }

    @Override
    public void show() {
        // Each call serializes and uploads the model again, so showing the dialog twice uploads it
        // twice.
        super.show();
        String path = ImageUtils.saveAnimJson(new Gson().toJson(model));
        ImageUtils.uploadToOss(activity, path, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String url, String file) {
                // The bitmap is built from the returned url and the model's type. It is set
                // through runOnUiThread, so the view is touched on the UI thread whatever thread
                // the listener runs on.
                Bitmap bitmap = ImageUtils.createQrBitmap(url, model.getModelType());
                activity.runOnUiThread(() -> qrcodeView.setImageBitmap(bitmap));
            }

            @Override
            public void onUploadFailure(String file, int statusCode, String errorMessage) {
                // On failure the image stays empty and only a toast tells the user.
                activity.runOnUiThread(() -> ToastUtils.show(activity, R.string.ve_editor_qrcode_share_failed, 0));
            }

            @Override
            public void onUploadProgress(String file, int progress) {
            }
        });
    }

    private void saveScreenshot() {
        // The saved toast appears only when ImageUtils returns a non-null result; otherwise
        // nothing is shown.
        if (ImageUtils.saveViewScreenshot(activity, contentView) != null) {
            ToastUtils.show(activity, R.string.ve_editor_qrcode_saved, Toast.LENGTH_SHORT);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final BaseQRcodeModel model;
        private int backgroundRes;
        private int typeNameRes;
        private int titleRes;
        private int contentRes;

        /**
         * Activity and model are required; the other setters are optional and chainable.
         */
        public Builder(Activity activity, BaseQRcodeModel model) {
            this.activity = activity;
            this.model = model;
        }

        public Builder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setTypeNameRes(int typeNameRes) {
            this.typeNameRes = typeNameRes;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setContentRes(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        public QRcodeShareDialog build() {
            return new QRcodeShareDialog(this);
        }
    }
}
