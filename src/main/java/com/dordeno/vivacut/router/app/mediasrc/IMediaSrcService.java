package com.dordeno.vivacut.router.app.mediasrc;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Media source provider looked up by MediaSrcRouter. The router returns -1 or an empty string when
 * it is absent.
 */
public interface IMediaSrcService extends IProvider {

    int getMediaSrcType();
    String getMediaSrcVCMId();
    String getMediaSrcTodoCode();
    String getMediaSrcTodoContent();
    boolean isMediaSrcReady();
    String getMediaVCMTodoCode();
    String getMediaVCMTodoExtra();
    String getMediaVCMTodoContent();
}
