/*
 * Shared constants: a URL array and relative paths for local image and file caches.
 */
package com.quateno.inquiry.utils;

public class AppUtils {
	public static final String[] httpUrls = new String[] {"",""};
	// 图片本地缓存
	public static final String IMAGE_CACHE_DIR = "/Buddies/img/";
	// 文件本地缓存
	public static final String FILE_CACHE_DIR = "/YooYu/file/";
}
