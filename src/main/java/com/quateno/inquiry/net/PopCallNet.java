/*
 * Runs a request through PopHttpClient and returns the response body. A private listener collects
 * the callbacks, and errors are reported through StringBuilders the caller supplies.
 */
package com.quateno.inquiry.net;

import android.util.Log;

public class PopCallNet {
	
	private static final String TAG = PopCallNet.class.getSimpleName();

	public String callData(String argURL, StringBuilder strError, StringBuilder strExcpt)
	{
		MyListener httpListener = new MyListener();
		PopHttpClient httpClient = new PopHttpClient(httpListener);
		
		httpClient.getRequest(argURL);
		
		// The listener's fields are read as soon as getRequest returns, so only callbacks
		// delivered before then count. Otherwise the result is null and both builders get an empty
		// string appended.
		String strRet = httpListener.result;
		
		strError.append(httpListener.strError);
		strExcpt.append(httpListener.mException);
		
		return strRet;
	}
	private class MyListener implements HttpListener
	{
		String result = null;
		String  strError = "";
		String mException = "";

		@Override
		public void onComplete(String result) {
			Log.i(TAG, "onComplete:"+result);
			this.result = result;
		}

		@Override
		public void onError(String strError) {
			Log.i(TAG, "onError:"+strError);
			this.strError = strError;

		}

		@Override
		public void onException(Exception e) {
			Log.i(TAG, "onException:"+e.getMessage());
			// The exception itself is dropped, so callers see only this fixed message in strExcpt.
			mException = "网络不给力,请稍后重试";
		}
		
	}
}
