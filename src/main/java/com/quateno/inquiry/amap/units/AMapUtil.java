package com.quateno.inquiry.amap.units;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标转换工具类
 */
public class AMapUtil {
	// 把LatLonPoint对象转化为LatLng对象
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
