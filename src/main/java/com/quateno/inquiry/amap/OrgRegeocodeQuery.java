/*
 * A reverse-geocode query that also carries the organ map it was made for, so the asynchronous
 * reply can be tied back to that organ.
 */
package com.quateno.inquiry.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.HashMap;

public class OrgRegeocodeQuery extends RegeocodeQuery {
	HashMap<String, Object> organ = new HashMap<String,Object>();
	public OrgRegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		super(point, radius, latLonType);
	}

}
