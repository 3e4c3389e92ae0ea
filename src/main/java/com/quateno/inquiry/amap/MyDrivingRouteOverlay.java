/*
 * Draws one driving path on the map with the library's route overlay and replaces its marker icons
 * with the null_img drawable. AMapActivity builds a new one for each route result and calls
 * removeFromMap, addToMap and zoomToSpan on it.
 */
package com.quateno.inquiry.amap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.evtaro.inquiry.R;

/**
 * 驾车路线图层类，起点、终点和途经点均使用空白图标。
 */
public class MyDrivingRouteOverlay extends DrivingRouteOverlay {
	/**
	 * All arguments go unchanged to the library overlay; AMapActivity passes the result's start
	 * and target positions.
	 */
	public MyDrivingRouteOverlay(Context context,AMap aMap, DrivePath drivePath,LatLonPoint startPoint,LatLonPoint endPoint){
        super(context, aMap, drivePath, startPoint, endPoint);
    }
	
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor(){
		return BitmapDescriptorFactory.fromResource(R.drawable.null_img);
	}
	
	@Override
	protected BitmapDescriptor getDriveBitmapDescriptor(){
		return BitmapDescriptorFactory.fromResource(R.drawable.null_img);
	}
	
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor(){
		return BitmapDescriptorFactory.fromResource(R.drawable.null_img);
	}
}
