/*
 * Home screen create entry: the view inflates home_create_layout into itself and forwards taps on
 * create_layout to a CreateCallback, if one is set. View lookups go through findViewCached, which
 * keeps each findViewById result in a map keyed by id.
 */
package com.dordeno.vivacut.app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.app.R;

import java.util.HashMap;

public final class CreateEntryView extends RelativeLayout {
    public CreateEntryView(Context context) {
        super(context);
        initView();
    }

    private CreateCallback callBack;

    public final CreateCallback getCallBack() {
        return callBack;
    }

    public final void setCallBack(CreateCallback callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_create_layout, this, true);
        ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
            @Override
            public void onViewClick(Object o) {
                onClick((View)o);
            }

            private void onClick(View view) {
                // The field is read at tap time, so a callback set after construction still gets
                // taps; with none set, taps do nothing.
                if (null != callBack) {
                    callBack.onCreateClick();
                }
            }

        }, new View[]{(RelativeLayout) findViewCached(R.id.create_layout)});
    }

    public interface CreateCallback {
        void onCreateClick();
    }

    private HashMap viewCache;
    public View findViewCached(int id){
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        // A missing id is stored as null, so it fails this test and is looked up again on each
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
