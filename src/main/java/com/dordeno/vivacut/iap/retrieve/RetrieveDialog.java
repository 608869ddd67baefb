/*
 * A full-screen recall dialog with a transparent background. The constructor inflates the layout,
 * wires the close and buy buttons, then asks a RetrieveStyleLoader to fill the title, description
 * and button text and to replace skuId. Buying tracks a click, pays for the current skuId through
 * ProService and tracks the result. On success, if the activity is still alive, the dialog closes;
 * every result is forwarded to the PayResultListener. show does nothing for pro users or the dome
 * flavor, and every dismiss records a "close" click.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.BaseDialog;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订阅召回弹窗，目前有三种样式:
 * 订阅折扣：打折、降级、默认
 */
public final class RetrieveDialog extends BaseDialog implements RetrieveCallback {
    /**
     * A holder with no members.
     */
    public static final Companion Companion = new Companion();
    /**
     * The source value for restore recalls. trackClick compares the type with the literal 1, which
     * is the same value.
     */
    public static final int RESTORE = 1;
    private RetrieveStyleLoader loader;
    /**
     * Passed to the style loader as its source and used to choose the tracking event names.
     */
    private int type;
    /**
     * Starts as the constructor argument, is replaced by onDialogDataReady, and is read by
     * directPay.
     */
    private String skuId;
    private Activity activity;
    private PayResultListener payListener;
    private View contentView;

    public final Activity getActivity() {
        return activity;
    }

    public final PayResultListener getPayListener() {
        return payListener;
    }

    public RetrieveDialog(Activity mContext, PayResultListener listener, int type, String skuId) {
        super(mContext);
        this.activity = mContext;
        this.payListener = listener;
        this.type = type;
        this.skuId = skuId;

        // Inflating with a null parent drops the root's layout params. The window layout below
        // makes the dialog fill the screen instead.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_iap_retrieve, null);
        setContentView(contentView);
        if (getWindow() != null) {
            // Color 0x0 is fully transparent, so only the inflated layout is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        }
        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        // Must follow setContentView, because initView looks views up in the inflated content.
        initView();
    }

    private void initView() {
        ((CardView)findViewById(R.id.fl_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Goes through the overridden dismiss, so closing also records a "close" click.
                dismiss();
            }
        });

        ((Button)findViewById(R.id.btn_buy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                trackClick("purchase");
                directPay();
            }
        });

        // 加载订阅召回弹窗样式
        loader = new RetrieveStyleLoader(activity, type, skuId);
        // Called inside the constructor. With styles based on AbstractRetrieveStyle,
        // onDialogDataReady runs before the constructor returns.
        loader.load(this);
    }

    @Override
    public void onDialogDataReady(DialogData data) {
        // Only non-empty values replace the layout's texts, so an empty title keeps the layout
        // default.
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            TextView tv_title = (TextView)findViewById(R.id.tv_title);
            tv_title.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getDesc())) {
            TextView tv_desc = (TextView)findViewById(R.id.tv_desc);
            tv_desc.setText(data.getDesc());
        }
        if (!TextUtils.isEmpty(data.getButtonText())) {
            Button btn_buy = (Button)findViewById(R.id.btn_buy);
            btn_buy.setText(data.getButtonText());
        }
        // 更新订阅服务的Skuid
        skuId = data.getSkuId();
    }

    private void directPay() {
        if (TextUtils.isEmpty(skuId)) {
            LogUtilsV2.i("IapRetrieveDialog: -> directPay current skuid is empty");
            return;
        }
        try {
            // The channel is always "pay_channel_google". An exception thrown while starting the
            // payment is swallowed, which leaves no result callback and no result event.
            ProService.getInstance().pay(activity, "pay_channel_google", skuId, new PaymentCallback() {
                @Override
                public void onResult(PayResult payResult, String extraStr) {
                    trackResult(payResult);

                    // A successful purchase ends in dismiss, which also records a "close" click.
                    // So a success logs both a result and a close.
                    if (payResult.isSuccess() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        dismiss();
                    }

                    // The listener receives every result, including cancel and fail.
                    if (getPayListener() != null) {
                        getPayListener().onPayResult(payResult);
                    }
                }

                @Override
                public JSONObject getExtraParams() {
                    // Extra params are sent only when the activity's intent carries a non-empty
                    // "extend" string, wrapped as {"extend": value}. A JSON failure yields null.
                    if (getActivity().getIntent() == null || TextUtils.isEmpty(getActivity().getIntent().getStringExtra("extend"))) {
                        return null;
                    }
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("extend", getActivity().getIntent().getStringExtra("extend"));
                        return jSONObject;
                    } catch (Exception ex) {
                        return null;
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show() {
        // For pro users or the dome flavor the dialog is never shown, although dismiss still
        // records a close if it is called.
        if (!IapRouter.isProUserFromService()
                && !DeviceUserRouter.isDomeFlavor()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        trackClick("close");
        super.dismiss();
    }

    private void trackClick(String type) {
        // The event name depends on the type, and a null "from" value is sent as "".
        String fromTag = (this.type == 1) ? "Subscription_Restore_Pop_Click" : "Subscription_Cancel_Pop_Click";

        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        String it = ProStatsStore.ProFromStats.value();
        if (it == null) {
            it = "";
        }
        params.put("from", it);
        UserBehaviourRouter.onKVEvent(fromTag, params);
    }

    private void trackResult(PayResult payResult) {
        // Unlike trackClick, a missing "from" value is sent as "none" here.
        String eventTag = (type == RESTORE) ? "Subscription_Restore_Pop_Result" : "Subscription_Cancel_Pop_Result";
        HashMap<String, String> params = new HashMap<>();
        int code = payResult.getCode();
        // Code 0 maps to "success" and 1 to "cancel"; any other code, such as 2 or -1, maps to
        // "fail".
        String result = code != 0 ? (code != 1 ? "fail" : "cancel") : "success";
        params.put("result", result);
        String value = ProStatsStore.ProFromStats.value();
        if (value == null) {
            value = "none";
        }
        params.put("from", value);
        UserBehaviourRouter.onKVEvent(eventTag, params);
    }

    public static final class Companion {

        private Companion() {
        }
    }

    public interface PayResultListener {

        void onPayResult(PayResult result);
    }

    /**
     * Carries texts from a style to the dialog. Null or empty fields leave the layout defaults in
     * place.
     */
    public static final class DialogData {
        private String title;
        private SpannableString desc;
        private String buttonText;
        private String skuId;

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setDesc(SpannableString desc) {
            this.desc = desc;
        }

        public final SpannableString getDesc() {
            return desc;
        }

        public final String getButtonText() {
            return buttonText;
        }

        public final void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public final String getSkuId() {
            return skuId;
        }

        public final void setSkuId(String skuId) {
            this.skuId = skuId;
        }
    }
}
