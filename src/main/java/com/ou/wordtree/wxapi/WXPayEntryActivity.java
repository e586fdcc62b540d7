/*
 * Receives WeChat Pay results: the SDK handle built in onCreate dispatches each launching or new
 * intent to onReq and onResp. A successful payment shows a toast, forces a subscription refresh,
 * posts "Wx_Pay_Status_Changed" to NotificationCenter observers and logs an analytics event; a
 * failure logs the code and message and shows a failure toast.
 */
package com.ou.wordtree.wxapi;

import app.ui.util.NotificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util2.ToastUtils;
import app.util2.AnalyticsUtils;


public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	this.api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
		this.api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the latest intent before it is handled.
		setIntent(intent);
		this.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if (resp.errCode == 0) {
				ToastUtils.show(getString(R.string.paySuccessful));
				SubscriptionInfoManager.Companion.getInstance().refreshAsync(true);
				NotificationCenter.getInstance().notifyObservers("Wx_Pay_Status_Changed", null);
				AnalyticsUtils.logEvent("GoldPurchaseSucceedWeixin");
			}
			else {
				DebugLog.logInfo(resp.errCode + ": " + resp.errStr);
				ToastUtils.show(getString(R.string.payFailed));
			}
			// Only pay responses close the activity; other types leave it open.
			finish();
		}
	}
}
