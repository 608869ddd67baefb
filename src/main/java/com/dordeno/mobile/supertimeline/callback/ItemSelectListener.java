/*
 * Single callback that receives the selected TrackItem.
 */
package com.dordeno.mobile.supertimeline.callback;

import com.dordeno.mobile.supertimeline.bean.TrackItem;

/**
 * 事件监听回调
 *
 */
public interface ItemSelectListener {
    void onSelect(TrackItem trackItem);
}
