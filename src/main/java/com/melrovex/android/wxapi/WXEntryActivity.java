/*
 * Receives requests and responses from the WeChat Open SDK as the activity's IWXAPIEventHandler.
 * Login responses go to SnsManager, other responses go to ShareHelper, and then the activity
 * closes. onCreate passes this activity to ShareHelper.register, and resume and pause are reported
 * to UserBehaviourRouter.
 */
package com.melrovex.android.wxapi;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.auth.SnsManager;
import com.dordeno.share.ShareHelper;
import com.dordeno.share.ShareRequestHandler;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareHelper.register(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserBehaviourRouter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviourRouter.onPause(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only a request that the share handler accepts is logged and closes the activity; any
        // other request leaves it open.
        if (ShareRequestHandler.handleRequest(baseReq)) {
            Bundle bundle = new Bundle();
            baseReq.toBundle(bundle);
            LogUtilsV2.i("onReq openId : " + baseReq.openId);
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Authorization results arrive as SendAuth.Resp, and anything else is treated as a share
        // result. Both paths end by finishing the activity.
        if (baseResp instanceof SendAuth.Resp) {
            SnsManager.handleWxAuthResp(this, baseResp);
        } else {
            ShareHelper.handleResponse(this, baseResp);
        }
        finish();
    }

}
