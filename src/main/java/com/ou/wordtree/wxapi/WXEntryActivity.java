/*
 * Finishes a WeChat login on the app side: an authorization answer with success and the expected
 * state yields a code, which goes into an access-token request URL with the app id and secret and
 * is run through HttpClient with the AccessTokenTask. Other auth outcomes are reported to
 * WxLoginManager as failures; non-auth responses go to WXCallbackActivity.
 */
package com.ou.wordtree.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import wxlogin.WxLoginManager;

import network.HttpClient;
import network.AccessTokenTask;

import config.Constants;

public class WXEntryActivity extends WXCallbackActivity {

	private static final String appId = Constants.appId;
	private static final String appSecret = Constants.appSecret;
	
	private final AccessTokenTask client = new AccessTokenTask();

	@Override
	public void onResp(BaseResp resp) {
		// A null response closes the activity at once.
		if (null == resp) {
			finish();
			return;
		}
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// An answer whose state is not that of the running request is refused like a failed one.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK
					&& WxLoginManager.Companion.getLazyInstance().isCurrentState(((SendAuth.Resp) resp).state)) {
				String code = ((SendAuth.Resp) resp).code;
				String url = String.format(
						"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", 
						appId, 
						appSecret, 
						code);
				HttpClient.execute(this.client, url, 1);
			}
			else {
				WxLoginManager.Companion.getLazyInstance().notifyFailure(
						new Exception("wx auth failed, errCode=" + resp.errCode));
			}
			finish();
		}
		else {
			super.onResp(resp);
		}
	}
}
