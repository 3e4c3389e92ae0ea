/*
 * Callback contract for one HTTP request, which reports success text, error text or a thrown
 * exception.
 */
package com.quateno.inquiry.net;

public interface HttpListener {
	public void onComplete(String result);
	
	public void onError(String strError);
	
	public void onException(Exception e);

}
