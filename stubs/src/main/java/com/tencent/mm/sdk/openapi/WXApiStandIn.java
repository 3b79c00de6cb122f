// Stand-in for the WeChat open SDK's IWXAPI implementation (old com.tencent.mm.sdk packaging).
// WeChat counts as installed when the device has its package, as the SDK's check does. sendReq
// hands the request on to WeChat's package as an activity start and keeps it in `sent`;
// handleIntent reads a response from the intent's extras (the KEY_* names below) and passes it to
// the handler, the way WeChat answers through the app's WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXApiStandIn implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String KEY_COMMAND_TYPE = "wx_command_type";
    public static final String KEY_ERR_CODE = "wx_err_code";
    public static final String KEY_TRANSACTION = "wx_transaction";
    public static final String KEY_AUTH_CODE = "wx_auth_code";

    /** Every request handed on to WeChat, oldest first. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean openWXApp() {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(WECHAT_PACKAGE);
        }
        return start(intent);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        synchronized (sent) {
            sent.add(req);
        }
        Intent intent = new Intent().setPackage(WECHAT_PACKAGE)
                .putExtra("wx_app_id", appId)
                .putExtra(KEY_COMMAND_TYPE, req.getType())
                .putExtra(KEY_TRANSACTION, req.transaction);
        return start(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null || !extras.containsKey(KEY_COMMAND_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(KEY_COMMAND_TYPE)) {
        case SendAuth.TYPE:
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = extras.getString(KEY_AUTH_CODE);
            resp = auth;
            break;
        case SendMessageToWX.TYPE:
            resp = new SendMessageToWX.Resp();
            break;
        default:
            return false;
        }
        resp.errCode = extras.getInt(KEY_ERR_CODE);
        resp.transaction = extras.getString(KEY_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    private boolean start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
