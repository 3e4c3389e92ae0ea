/*
 * Endpoint constants for the inquiry service, all built on one base address. It also holds the
 * share-link prefixes, the app credentials and a search radius.
 */
package com.quateno.inquiry.net;

public class URLHelper {
	
	/**
	 * InformActivity turns links that contain URL_RESULT into share links by swapping this prefix
	 * for SHARE_RESULT, so the two constants must stay aligned.
	 */
	public static final String URL_RESULT = "http://www.cert-portal.example/result/m";
	public static final String SHARE_RESULT = "http://www.cert-portal.example/result";
	

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	
	//检查更新
	public static final String URL_VERSION = "http://open.cert-portal.example/version";

	private static final String URL_BASE_INQUIRY = "http://open.cert-portal.example";
	public static final String URL_ORGAN_LIST = URL_BASE_INQUIRY + "/organ/list"; 									//查询出所有已开通接入的鉴定organ
	public static final String URL_ORGAN_LIST_SEARCH = URL_BASE_INQUIRY + "/organ/list_search"; 									//查询出所有已开通接入的鉴定organ 根据距离
	public static final String URL_ORGAN_SHOW = URL_BASE_INQUIRY + "/organ/show"; 									//通过序列号查询organ对象信息
	public static final String URL_ORGAN_HELP = URL_BASE_INQUIRY + "/organ/help"; 									//发送帮助的内容建议给设计者
	public static final String URL_CERTIFICATE_IMAGE = URL_BASE_INQUIRY + "/certificate/image"; 					//查询鉴定证书图片
	public static final String URL_CERTIFICATE_SHOW = URL_BASE_INQUIRY + "/certificate/show"; 						//查询鉴定证书是否存在
	public static final String URL_CERTIFICATE_SUBSCRIBE = URL_BASE_INQUIRY + "/certificate/subscribe";				//鉴定证书绑定推送消息对象
	
	/**
	 * Kept as a string, so it can go into a request parameter as it is.
	 */
	public static final String RADIUS = "10000"; 
}
