/*
 * Runs when the app starts and initializes the OCR SDK's access token, which BDOCRWXModule's
 * recognition calls rely on later.
 */
package com.jalleno.ly_bdocr;

import android.app.Application;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import io.dcloud.weex.AppHookProxy;

public class BDOCR_AppProxy implements AppHookProxy {
	@Override
	public void onCreate(Application application) {
		Log.e("lygg","BDOCR_AppProxy");
		initOCRSDK(application);
	}
	private void initOCRSDK(Application application){

		// The token result and any error are only logged, so a failed initialization shows up only
		// in the log.
		OCR.getInstance(application).initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				result.getAccessToken();
				Log.e("lygg","res="+result);
			}
			@Override
			public void onError(OCRError error) {
				Log.e("lygg","err="+error);
			}
		},application);
	}
}
