package com.quateno.inquiry.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.HashMap;

/**
 * Carries an organ's data through the async reverse geocode, so the callback can label and place
 * its marker.
 */
public class OrgRegeocodeQuery extends RegeocodeQuery {
	HashMap<String, Object> organ = new HashMap<String,Object>();
	public OrgRegeocodeQuery(LatLonPoint arg0, float arg1, String arg2) {
		super(arg0, arg1, arg2);
	}

}
