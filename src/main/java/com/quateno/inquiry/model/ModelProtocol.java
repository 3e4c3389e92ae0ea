/*
 * Shared constants: server and image base addresses, the local database name and version, the list
 * page size and the app update address.
 */
package com.quateno.inquiry.model;

/**
 * 通用常量
 */
public interface ModelProtocol {
	
	//软件更新及数据服务器地址
	String SERVER_URL 					= "http://app-backend.example/";
	
	String IMAGE_URL 					= "http://app-backend.example";
	String IMAGE_PATH 					= "/image/avatar/";
	String IMAGE_SHOP 					= "http://app-backend.example/image/shop/";
	
	//数据库属性
	int 	DB_VERSION			= 1;
	String 	DB_NAME				= "inquiry.sqlite";
	int PAGE_SIZE = 12;
	
	//线上app更新
	String UPDATE_VERSION_URL = "http://www.cert-portal.example/apk-version.json";
}
