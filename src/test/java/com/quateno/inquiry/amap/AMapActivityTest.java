package com.quateno.inquiry.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.ui.OrganListActivity;
import com.quateno.inquiry.ui.OrganShowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map of organs near the device. */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {

	private Application app;
	private AMapActivity activity;
	private AMap map;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Organ list ("organshow") → tv_right → the map screen. */
	private void openMapFromOrganList() {
		Intent listIntent = new Intent(app, OrganListActivity.class).putExtra("what", "organshow");
		OrganListActivity list = Robolectric.buildActivity(OrganListActivity.class, listIntent).setup().get();
		list.findViewById(R.id.tv_right).performClick();
		Intent mapIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(AMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		activity = Robolectric.buildActivity(AMapActivity.class, mapIntent).setup().get();
		map = ((MapView) activity.findViewById(R.id.amap_map)).getMap();
	}

	/** A fix at Beijing from the device's location provider. */
	private void simulateFixInBeijing() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9042);
		fix.setLongitude(116.4074);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
	}

	private List<Marker> organMarkers() {
		List<Marker> organs = new ArrayList<Marker>();
		for (Marker marker : map.getMapScreenMarkers()) {
			if (marker.getObject() instanceof OrgRegeocodeQuery) {
				organs.add(marker);
			}
		}
		return organs;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fixShowsNumberedNearbyOrgansPanelMarkerTapAndDetails() {
		// the reply to 1001, as every screen's handler sees it
		final List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
		Controller.getInstance().addOutboxHandler(new Handler(Looper.getMainLooper(), msg -> {
			if (msg.what == 1001 && msg.arg2 == 1 && msg.obj instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> reply = (Map<String, Object>) msg.obj;
				replies.add(reply);
			}
			return false;
		}));
		openMapFromOrganList();
		simulateFixInBeijing();
		TestSupport.waitUntil(() -> organMarkers().size() == 2);

		// the map took the fix as my location; the request carried the radius: only the organs
		// with an address within 10 km came back
		assertEquals(39.9042, map.getMyLocation().getLatitude(), 1e-9);
		assertEquals(1, replies.size());
		TreeSet<String> organNos = new TreeSet<String>();
		for (Object organ : JSON.parseArray((String) replies.get(0).get("organs"))) {
			organNos.add(((JSONObject) organ).getString("organNo"));
		}
		assertEquals("[A001, A004]", organNos.toString());

		// numbered markers at the organs' points; SortComparatorByDistance numbers the farthest first
		Marker first = organMarkers().get(0);
		Marker second = organMarkers().get(1);
		OrgRegeocodeQuery firstOrgan = (OrgRegeocodeQuery) first.getObject();
		OrgRegeocodeQuery secondOrgan = (OrgRegeocodeQuery) second.getObject();
		assertEquals(1, firstOrgan.organ.get("num"));
		assertEquals("A004", firstOrgan.organ.get("organNo"));
		assertEquals(new LatLng(39.95, 116.45), first.getPosition());
		assertEquals(2, secondOrgan.organ.get("num"));
		assertEquals("A001", secondOrgan.organ.get("organNo"));
		assertEquals(new LatLng(39.91, 116.41), second.getPosition());

		// the panel shows organ 1
		assertEquals("1、安徽黄金检验中心", text(R.id.org_name));
		assertEquals("北京市朝阳区建国路4号", text(R.id.org_address));

		// a tap on marker 2 shows it; the location marker carries no organ
		assertFalse(activity.onMarkerClick(second));
		assertEquals("2、北京宝石鉴定中心", text(R.id.org_name));
		assertEquals("北京市东城区王府井大街1号", text(R.id.org_address));
		Marker locationMarker = map.getMapScreenMarkers().get(0);
		assertNull(locationMarker.getObject());
		assertEquals(new LatLng(39.9042, 116.4074), locationMarker.getPosition());
		assertFalse(activity.onMarkerClick(locationMarker));
		assertEquals("2、北京宝石鉴定中心", text(R.id.org_name));

		// 详情 opens the shown organ's details
		activity.findViewById(R.id.org_detaile).performClick();
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrganShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("A001", show.getStringExtra("organNo"));
		assertEquals("北京市东城区王府井大街1号", show.getStringExtra("address"));
		assertEquals("010-11112222", show.getStringExtra("telephone"));
	}

	@Test
	public void searchRouteResultDrawsOneRoute() {
		openMapFromOrganList();
		int before = map.getMapScreenMarkers().size();
		LatLonPoint start = new LatLonPoint(39.9042, 116.4074);
		LatLonPoint end = new LatLonPoint(39.91, 116.41);

		activity.searchRouteResult(start, end);
		shadowOf(Looper.getMainLooper()).idle();
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals(before + 2, markers.size());
		List<LatLng> positions = new ArrayList<LatLng>();
		for (Marker marker : markers) {
			positions.add(marker.getPosition());
		}
		assertTrue(positions.contains(new LatLng(39.9042, 116.4074)));
		assertTrue(positions.contains(new LatLng(39.91, 116.41)));
		// the camera moved to the route
		assertEquals(39.9071, map.getCameraPosition().target.latitude, 1e-9);

		// a second search replaces the route
		activity.searchRouteResult(start, new LatLonPoint(39.95, 116.45));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 2, map.getMapScreenMarkers().size());
	}
}
