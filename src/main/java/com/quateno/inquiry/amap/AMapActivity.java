/*
 * Shows a map of the device's position, fetches nearby service points once and marks each one with
 * a number. Location runs through the map's LocationSource hooks, and the first fix stops further
 * updates and sends an organ-list request through the shared Controller. The reply comes back on
 * the Handler that is registered while the activity is resumed. handleMessage flattens each
 * organ's addresses into organList, keeps those inside URLHelper.RADIUS and sorts them, and
 * loadMark then frames them and starts one reverse-geocode query per entry. Each geocode reply
 * adds a numbered marker that carries its query, so a marker click can fill the bottom panel and
 * open that organ's detail screen.
 */
package com.quateno.inquiry.amap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.quateno.inquiry.amap.units.AMapUtil;
import com.quateno.inquiry.amap.units.ToastUtil;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.net.URLHelper;
import com.quateno.inquiry.tools.PublicClass;
import com.quateno.inquiry.ui.OrganShowActivity;
import com.quateno.inquiry.views.LoadingDialog;
import com.evtaro.inquiry.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AMapActivity extends BaseActivity implements LocationSource, AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener,
		Handler.Callback, View.OnClickListener {

	private static final String tag = "AMapActivity";
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private GeocodeSearch geocoderSearch;
	private Marker marker;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	/**
	 * Set by the first fix in onLocationChanged and null until then; initOrganList and loadMark
	 * read it without a null check, so they may only run after a fix.
	 */
	AMapLocation myLocation;
	public AppModel appModel;
	TextView tv_orgName;
	TextView tv_orgAddress;
	TextView tv_detaile;
	public LoadingDialog loadingDialog;

	public Controller controller;
	private View org_info;
	private RelativeLayout rlt_title;
	private TextView tv_title;
	private TextView tv_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
		mapView = (MapView) findViewById(R.id.amap_map);
		// MapView needs the activity lifecycle passed on: onCreate here, then onResume, onPause,
		// onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		init();
		controller = Controller.getInstance();
		// The handler uses this activity as its Callback, so controller replies registered in
		// onResume end up in handleMessage.
		handler = new Handler(this);
		appModel = AppModel.getInstance();
		loadingDialog = new LoadingDialog(this);
		initTitle();
		org_info = findViewById(R.id.org_info);
		// An alpha of 225 out of 255 leaves the info panel slightly see-through.
		org_info.getBackground().setAlpha(225);
		tv_orgName = (TextView) findViewById(R.id.org_name);
	    tv_orgAddress= (TextView) findViewById(R.id.org_address);
	     tv_detaile = (TextView) findViewById(R.id.org_detaile);
	}

	private void initTitle(){
		rlt_title = (RelativeLayout)findViewById(R.id.rlt_title);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_left = (TextView)findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
	}
	
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps the map setup, geocoder and route search from being created twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			aMap.setOnMarkerClickListener(this);
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Six frames that the marker cycles through to animate itself; the marker is created
		// without a position and is moved to each fix in onLocationChanged.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point6));
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(giflist).period(50));
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(0.1f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		// Registering this activity as the location source makes the map call activate when its
		// location layer starts and deactivate when it stops.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Paired with removeOutboxHandler in onPause, so the handler is registered with the
		// controller only while the activity is resumed.
		controller.addOutboxHandler(handler);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		controller.removeOutboxHandler(handler);
		// Stops location requests and clears mListener when the screen is left.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i(tag, "onLocationChanged1");
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// mListener is cleared below, so only the first fix after activate is handled; any later
		// callback fails this check.
		if (mListener != null && aLocation != null) {
			Log.i(tag, "onLocationChanged");
			myLocation = aLocation;
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation
					.getLongitude()));
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
			mListener = null;
			// Same teardown as deactivate, so no further updates are requested after this first
			// fix.
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
			// 根据当前位置查询附近网点信息
			getNearOrgList(aLocation.getLongitude(), aLocation.getLatitude());

		}
	}

	/**
	 * Builds the request for page 1 with up to 40 organs around the fix; keys are inserted in
	 * alphabetical order and LinkedHashMap keeps that order. The loading dialog shown here is
	 * closed in handleMessage.
	 */
	private void  getNearOrgList(double longitude,double latitude){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String timestamp = PublicClass.getTime();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("count", "40");
		params.put("latitude", latitude+"");
		params.put("longitude", longitude+"");
		params.put("nation", "ALL");
		params.put("page", "1");
		params.put("radius", URLHelper.RADIUS);
		params.put("sort", "organPinyin");
		params.put("sortMode", "asc");
		params.put("state", "Y");
		params.put("timestamp", timestamp);
		//加上等待框
		loadingDialog.show();
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_LIST, params);
	}
	
	/**
	 * Fills the info panel with the first entry, widens a camera box over every entry and sends
	 * one reverse-geocode query per entry; the markers appear later in onRegeocodeSearched.
	 */
	public void loadMark(){
		int i = 1;
		// Ends up holding the latitude of the last entry; with an empty organList it stays 0 and
		// the camera is not moved.
		double lt= 0;
		LatLng ltMyPostion = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
		// The box starts as the device's own point, so the device stays in view together with the
		// organs.
		LatLngBounds bounds =new LatLngBounds(ltMyPostion,ltMyPostion);
		bounds.including(ltMyPostion);
		for(HashMap<String, Object> organ : organList){
			// Only entry 1 fills the panel at load time; the other entries appear there when their
			// marker is clicked.
			if(i == 1 ){
				tv_orgName.setText(i+"、"+organ.get("organName"));
				tv_orgAddress.setText(organ.get("address")+"");
				// Concatenating with "" turns a missing value into the text "null".
				final  String orgNo = organ.get("organNo")+"";
				final String address =organ.get("address")+"";
				final String telephone =organ.get("telephone")+"";
				tv_detaile.setOnClickListener(new View.OnClickListener() { 

					public void onClick(View v) {
						Intent intent = new Intent(AMapActivity.this,
								OrganShowActivity.class);
						intent.putExtra("organNo", orgNo);
						intent.putExtra("address", address);
						intent.putExtra("telephone", telephone);
						startActivity(intent);
				
					}
				});
			}
			// initOrganList stores these coordinates as Double; here they are turned into text and
			// parsed back.
			lt = Double.parseDouble(organ.get("latitude")+"");
               double lg = Double.parseDouble(organ.get("longitude")+"");
               LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(organ.get("latitude")+""), Double.parseDouble(organ.get("longitude")+""));
               LatLng ltPostion = new LatLng(lt,lg);
               // including returns the widened box, so it is assigned back and each entry grows
               // it.
               bounds=   bounds.including(ltPostion);
               // A search radius of 50 around the organ's point; the reply goes to
               // onRegeocodeSearched.
               OrgRegeocodeQuery  orgReQuery = new OrgRegeocodeQuery(latLonPoint,50,GeocodeSearch.AMAP);
               orgReQuery.organ = organ;
               // The query holds the same map object as organList, so this also numbers the list
               // entry; the numbers run 1, 2, 3 in sorted list order.
               orgReQuery.organ.put("num", i);
               i++;
              geocoderSearch.getFromLocationAsyn(orgReQuery);
			
		}
		if(lt !=0){
			// Zero padding, animated over 1000 ms.
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngBounds(bounds, 0); 
			aMap.animateCamera(cameraUpdate, 1000, null);
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.i(tag, " activate(OnLocationChangedListener listener)");
		mListener = listener;
		// Only one manager is created, so a repeated activate reuses it; it asks the "lbs"
		// provider for updates at 2000 ms and 50 m.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 50, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.i(tag, "onRegeocodeSearched");
		// 0 means success, 27 and 32 give the network and key messages, and any other code is
		// shown with its number.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The cast holds because every reverse-geocode query comes from loadMark as an
				// OrgRegeocodeQuery.
				OrgRegeocodeQuery query = (OrgRegeocodeQuery)result.getRegeocodeQuery();
				// An inflated label that shows the entry's number becomes the marker icon through
				// fromView.
				View view = getLayoutInflater().inflate(
						R.layout.view_marker, null);
					TextView view_num = (TextView)view.findViewById(R.id.maker_text) ;
					view_num.setText(query.organ.get("num")+"");
		    			 Marker markerOrg = aMap.addMarker(new MarkerOptions()
		    						.anchor(0.5f, 0.5f)
		    						.icon(BitmapDescriptorFactory.fromView(view)));
		    			 // The marker sits on the query's point, which is the organ's own
		    			 // coordinates and not the geocoded address.
		    			 markerOrg.setPosition(AMapUtil.convertToLatLng(query.getPoint()));
		    			 // The stored query lets onMarkerClick recover the organ map.
		    			 markerOrg.setObject(query);
		           		 markerOrg.showInfoWindow();
			    			Log.i(tag, query.organ.get("organName")+"");
				
			} else {
				ToastUtil.show(AMapActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(AMapActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(AMapActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(AMapActivity.this, getString(R.string.error_other)
					+ rCode);
		}
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The animated location marker from setUpMap carries no object and is caught by the null
		// check.
		OrgRegeocodeQuery orgQuery = (OrgRegeocodeQuery) marker.getObject();
		// 定位标记没有关联网点
		if (orgQuery == null) {
			return false;
		}
		
		Log.i(tag, "onMarkerClick:"+orgQuery.organ.get("organName"));
		tv_orgName.setText(orgQuery.organ.get("num")+"、"+orgQuery.organ.get("organName"));
		tv_orgAddress.setText(orgQuery.organ.get("address")+"");
		final  String orgNo = orgQuery.organ.get("organNo")+"";
		final String address =orgQuery.organ.get("address")+"";
		final String telephone =orgQuery.organ.get("telephone")+"";
		
		// This replaces the earlier listener, so the detail button opens the organ that was
		// clicked last.
		tv_detaile.setOnClickListener(new View.OnClickListener() { 

			public void onClick(View v) {
				Intent intent = new Intent(AMapActivity.this,
						OrganShowActivity.class);
				intent.putExtra("organNo", orgNo);
				intent.putExtra("address", address);
				intent.putExtra("telephone", telephone);
				startActivity(intent);
		
			}
		});
		
		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	/**
	 * 根据地点搜索路径
	 * 
	 * @param startPoint
	 *            开始坐标
	 * @param endPoint
	 *            目的坐标
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// onDriveRouteSearched closes this dialog, and it does so for every result code.
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The dialog is dismissed before the result code is checked, so the error paths close it
		// too.
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first path of the result is drawn.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// The old overlay is removed so that only one route shows at a time.
				if(drivingRouteOverlay !=null){
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay= null;
				} 
					drivingRouteOverlay = new MyDrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// Moves the camera so that it fits the new route.
				drivingRouteOverlay.zoomToSpan();

			} else {
				ToastUtil.show(AMapActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(AMapActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(AMapActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(AMapActivity.this, getString(R.string.error_other)
					+ rCode);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		
	}
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * Passed as the drive mode of every DriveRouteQuery built in searchRouteResult.
	 */
	private int drivingMode = 0;// 驾车模式
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	MyDrivingRouteOverlay drivingRouteOverlay = null;
	/**
	 * A single type reference is reused to parse both the organs list and each organ's
	 * organAddresses string into lists of string maps.
	 */
	public TypeReference<ArrayList<HashMap<String,String>>> typeList = new TypeReference<ArrayList<HashMap<String,String>>>(){};
	/**
	 * organs holds the raw server list; organList holds the flattened, filtered and sorted entries
	 * that loadMark reads.
	 */
	ArrayList<HashMap<String,String>> organs =  new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String,Object>> organList =  new ArrayList<HashMap<String,Object>>();
	private Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed on every message, including message codes this switch ignores.
		loadingDialog.dismiss();
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_LIST:
				// An arg2 of 1 means success, and obj is then a map whose "organs" value is a JSON
				// string; otherwise obj is shown as text in a dialog.
				if (msg.arg2 == 1) {
					 HashMap<String, Object>  mapObj = (HashMap<String, Object>) msg.obj;
					 organs =JSON.parseObject((String) mapObj.get("organs"), typeList);
					initOrganList();
					loadMark();
					Log.i("成功", msg.obj +"");
				}else{
							showDialog(msg.obj + "");
				}			
				break;
		default:
			break;
		}
		// Returning false from a Handler.Callback lets the Handler's own handleMessage run as
		// well.
		return false;
	}
	/**
	 * Turns each address of each organ into one entry that combines the organ's name and number
	 * with that address's fields; a missing key keeps "" or 0.
	 */
	private void initOrganList(){
		organList.clear();
		for (HashMap<String, String> organ : organs) {
			String organAddressesStr = organ.get("organAddresses");
			ArrayList<HashMap<String,String>> organAddresses = JSON.parseObject(organAddressesStr, typeList);
			for(HashMap<String,String> organAddress : organAddresses){
				
				String organName ="";
				String organNo="";
		        String address ="";
				String telephone ="";
				double latitude = 0;
				double longitude = 0;
				if(organ.containsKey("organName")){
					organName = organ.get("organName"); 
				}
				if(organ.containsKey("organNo")){
					organNo = organ.get("organNo");
				}
				if(organAddress.containsKey("address")){
					address= organAddress.get("address");
				}
				if(organAddress.containsKey("telephone")){
					telephone= organAddress.get("telephone");
				}
				if(organAddress.containsKey("latitude")){
					latitude = Double.parseDouble(organAddress.get("latitude"));
				}
				if(organAddress.containsKey("longitude")){
					longitude = Double.parseDouble(organAddress.get("longitude"));
				}
				// Distance from the stored fix to the address; an address with no coordinates is
				// measured to latitude 0, longitude 0.
				double distance = PublicClass.getDistance(myLocation.getLatitude(), myLocation.getLongitude(), latitude, longitude);
				// The comparison is strict: with a RADIUS of "3000", an address at exactly 3000 is
				// dropped and one at 2999.9 is kept.
				if (distance < Double.parseDouble(URLHelper.RADIUS)) {
					HashMap<String, Object> tmpMap = new HashMap<String, Object>();
					tmpMap.put("organName", organName);
					tmpMap.put("organNo", organNo);
		             tmpMap.put("address", address);
		             tmpMap.put("telephone", telephone);
					tmpMap.put("latitude", latitude);
					tmpMap.put("longitude", longitude);
					tmpMap.put("distance", distance);
					organList.add(tmpMap);
				}

				
			}
			
		}
		// This comparator puts the larger distance first, so entry 1 is the farthest address still
		// in range.
		Comparator<HashMap<String, Object>> comp = new SortComparatorByDistance();
		Collections.sort(organList, comp); 
	
	}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_left:
		// The left title button closes the map screen.
		finish();
		break;

	default:
		break;
	}
	
}
}
