/*
 * Orders organ maps by their "distance" value with the larger value first. For example, entries at
 * 1200 and 800 compare to -1, so 1200 is placed ahead of 800.
 */
package com.quateno.inquiry.amap;

import com.quateno.inquiry.tools.PublicClass;

import java.util.Comparator;
import java.util.HashMap;

public class SortComparatorByDistance implements Comparator {


	@Override
	public int compare(Object lhs, Object rhs) {
		HashMap<String, Object> map1 = (HashMap<String, Object>) lhs;
		HashMap<String, Object> map2 = (HashMap<String, Object>) rhs;

		double distance1 = PublicClass.objectToDouble(map1.get("distance")); 
		double distance2 = PublicClass.objectToDouble(map2.get("distance"));
		if (distance1 < distance2) {
			return 1;
		}
		if (distance1 > distance2) {
			return -1;
		}
		return 0;
	}

}
