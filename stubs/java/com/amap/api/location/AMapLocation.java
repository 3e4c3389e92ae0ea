/* Stand-in for the location SDK's AMapLocation: an Android Location (the device's fix) in the SDK's type. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location fix) {
		super(fix);
	}
}
