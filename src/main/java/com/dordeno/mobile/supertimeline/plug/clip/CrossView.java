/*
 * Shows a transition marker between clips as an image and forwards taps to a listener along with
 * the TransitionBean it was built with. The listener is read at click time, so it may be set after
 * construction; with none set, a tap does nothing. The icon comes from the timeline's bitmap cache
 * and depends on the transition's duration.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class CrossView extends AppCompatImageView {
    public  void setListener(CrossClickListener listener) {
        this.clickListener = listener;
    }

    public interface CrossClickListener{
        void onCrossClick(TransitionBean transInfo);
    }
    private CrossClickListener clickListener;
    private TransitionBean transformInfo;
    private ViewProvider timeline;
    public CrossView( Context context,TransitionBean bean,ViewProvider timeline) {
        super(context);
        this.timeline = timeline;
        this.transformInfo = bean;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onCrossClick(transformInfo);
                }
            }
        });
        refreshImage();
    }

    /**
     * Call this again after the bound transition's duration changes: a duration of zero shows the
     * empty icon, and any other value shows the normal one.
     */
    public void refreshImage(){
        if (transformInfo.duration==0){
            setImageBitmap(timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_transform_empty));
        }else {
            setImageBitmap(timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_transform_n));
        }
    }
}
