/*
 * Handles the result of a wx auth or share request. onCreate creates the API object and passes it
 * the launching intent, which leads to onResp being called on this activity. onResp maps the error
 * code to a toast text. Only on success does it forward the result to Lua through MethodToLuaJ,
 * and then it finishes the activity.
 */
package com.qp365.project.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.qp365.project.MethodToLuaJ;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("hwt c-----------------sendMsgtoWX "
				+ resp.errCode);
		String result = "";
		// Type 1 is auth and type 2 is share; for any other type no toast is shown and the
		// activity is not finished.
		switch (resp.getType()) {
		case 1:// 微信登录返回 COMMAND_SENDAUTH = 1;
			// This cast relies on type 1 responses being SendAuth.Resp.
			SendAuth.Resp reps = ((SendAuth.Resp) resp);
			String code = reps.code;// 用户换取access_token的code，仅在ErrCode为0时有效
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 0 连接成功 
				result = "连接成功";
				System.out.println(result);
				// Lua receives "code,0"; the code is only meaningful when errCode is 0.
				MethodToLuaJ.getInstance().onWXResp(code, 0);//call lua
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://-2 用户取消
				result = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED://-4 登录失败
				result = "登录失败";
				break;
			default:
				result = "未知错误";
			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 2://分享消息 COMMAND_SENDMESSAGE_TO_WX = 2
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK://0 分享成功
				result = "分享成功";
				MethodToLuaJ.getInstance().onWXResp("0", 1);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://-2 用户取消
				result = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED://-4 分享失败
				result = "分享失败";
				break;
			default:
				result = "未知错误";
			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}
}
