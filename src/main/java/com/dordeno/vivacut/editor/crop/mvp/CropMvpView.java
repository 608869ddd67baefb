/*
 * View contract through which the crop presenter delivers a loaded clip's length and info.
 */
package com.dordeno.vivacut.editor.crop.mvp;

import com.dordeno.mobile.component.utils.mvp.BaseMvpView;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfo;

public interface CropMvpView extends BaseMvpView {
    void showClipInfo(int clipLength, ClipInfo clipInfo);
}
