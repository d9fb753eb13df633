/*
 * Receives WeChat SDK callbacks. Both onCreate and onNewIntent pass the current intent to
 * ShareWeixinManager.handleIntent with this activity as the handler, and the SDK then calls back
 * onReq or onResp. A successful auth response starts a two-step lookup: the auth code is exchanged
 * for an access token and openid, then the user profile is fetched and passed to Utils.login. Any
 * successful response also sends the share-success broadcast.
 */
package com.renvirio.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.model.WXTokenResult;
import com.renvirio.android.model.WeixinUser;
import com.renvirio.android.share.ShareWeixinManager;
import com.renvirio.android.task.WXAccessTokenTask;
import com.renvirio.android.task.WXUserInfoTask;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.Utils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ShareWeixinManager.getInstance(this).handleIntent(getIntent(), this);

		LogUtils.logd("oncreate : " + getIntent().toString());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so getIntent returns the new one; otherwise handleIntent
		// would get the original launch intent again.
		setIntent(intent);
		ShareWeixinManager.getInstance(this).handleIntent(getIntent(), this);

		LogUtils.logd("onNewIntent : " + intent.toString());
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.logd("req : " + req.getType());
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}

		// Runs for every request type, including ones the switch ignores.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.logd("resp : " + resp.getType());
		LogUtils.logd("resp : " + resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:

			// Only auth responses carry a code. Other successful responses, such as shares, go
			// straight to the broadcast, and auth responses are broadcast too.
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				String code = ((SendAuth.Resp) resp).code;
				requestUserInfo(code);
			}

			Utils.sendShareSuccessBroadcast(RenvirioApplication.mContext);
			break;
		default:
			break;
		}

		finish();
	}

	/**
	 * Chains the two async tasks: the token task's callback starts the user-info task. Each
	 * failure path logs the error and calls finish.
	 */
	private void requestUserInfo(String code) {
		new WXAccessTokenTask(getApplicationContext(), code, new WXAccessTokenTask.WXAccessTokenTaskResult() {
			@Override
			public void onTaskResult(WXTokenResult result) {
				if (result != null && result.isSuccessful()) {
					final String accessToken = result.getAccess_token();
					final String openid = result.getOpenid();
					new WXUserInfoTask(getApplicationContext(), accessToken, openid, new WXUserInfoTask.WXUserInfoTaskResult() {
						@Override
						public void onTaskResult(WeixinUser result) {
							if (result.isSuccessful()) {
								// Copies the first step's token and openid onto the profile so
								// Utils.login receives them together.
								result.setToken(accessToken);
								result.setOpenid(openid);
								Utils.login(WXEntryActivity.this, result);
								LogUtils.logd("ok");
							} else {
								LogUtils.logd("failed : " + result.getErrmsg());
							}
							finish();
						}
					}).execute();
				} else {
					// A null result is logged as "null".
					LogUtils.logd("failed : " + (result == null ? "null" : result.getErrmsg()));
					finish();
				}
			}
		}).execute();
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
}
