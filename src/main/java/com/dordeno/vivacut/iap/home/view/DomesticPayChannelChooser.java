package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordeno.vivacut.iap.R;

/**
 * Lets the user pay by Alipay (the default) or WeChat Pay.
 */
public class DomesticPayChannelChooser extends RadioGroup {

    private final RadioButton alipay;
    private final RadioButton wechat;

    public DomesticPayChannelChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        alipay = new RadioButton(context);
        alipay.setId(R.id.iap_pay_channel_alipay);
        alipay.setText(R.string.iap_str_pay_channel_alipay);
        wechat = new RadioButton(context);
        wechat.setId(R.id.iap_pay_channel_wechat);
        wechat.setText(R.string.iap_str_pay_channel_wechat);
        alipay.setTextColor(Color.WHITE);
        wechat.setTextColor(Color.WHITE);
        // the circles white as the labels (a ring, filled when chosen), not the light theme's dark grey
        alipay.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
        wechat.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
        addView(alipay);
        addView(wechat);
        check(alipay.getId());
    }

    public String getSelectedPayChannel() {
        return wechat.isChecked() ? "pay_channel_wechat" : "pay_channel_alipay";
    }
}
