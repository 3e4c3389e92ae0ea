/*
 * Main inquiry screen, where the user picks an organization, fills a form built from that
 * organization's conditions and sends a certificate query. Every request goes through the shared
 * Controller with a ControllerProtocol code. Every reply comes back through the Handler registered
 * in onCreate and is routed by handleMessage. Organization details rebuild the form, query results
 * open WXEntryActivity or ResultNullActivity, and history replies refill the right drawer. The
 * left drawer is a fixed four-item navigation menu. The right drawer lists past queries; it is
 * reloaded in onStart, whenever a drawer opens, and after each successful delete.
 */
package com.quateno.inquiry.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.igexin.sdk.PushManager;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.controller.PushReceiver;
import com.quateno.inquiry.controller.UpdateManager;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.tools.PublicClass;
import com.quateno.inquiry.views.LoadingDialog;
import com.quateno.inquiry.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements Handler.Callback so that controller replies arrive in handleMessage on the thread
 * that created the Handler, which is the UI thread because onCreate builds it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Sent as "apiKey" in every request map this activity builds: the organization list,
	 * organization details and form queries.
	 */
	private static final String API_KEY = "YOUR_API_KEY";

	/**
	 * Registered with the controller in onCreate and removed in onDestroy; while registered, every
	 * outbox message reaches handleMessage.
	 */
	private Handler 		handler;
	public 	Controller 		controller;
	public 	LoadingDialog 	loadingDialog;
	public 	Intent 			intent;
	/**
	 * Set only by a successful version-check reply, then handed to UpdateManager.checkUpdate.
	 */
	private HashMap<String, String> updateMap;
	
	/**
	 * fastjson type tokens. typeMap turns the "organ" JSON string into a flat map, and typeList
	 * turns its nested "conditions" string into a list of maps.
	 */
	public TypeReference<Map<String, String>> 	  			   typeMap  = new TypeReference<Map<String, String>>(){};
	public TypeReference<ArrayList<HashMap<String, String>>>   typeList = new TypeReference<ArrayList<HashMap<String, String>>>(){};
	
	private TextView         	tv_title;
	private ImageView 			imgv_left;
	private ImageView 			imgv_right;
	
	private LinearLayout		rlt_container;
	private LinearLayout		llt_param;
	private TextView 			tv_organName;
	private DrawerLayout 		dlt_drawer;
	private View 				rlt_leftdrawer;
	private View				rlt_rightdrawer;
	public  ListView 	lv_leftdrawer;
	public  ListView 	lv_rightdrawer;
	private View 				rlt_organization;
	private LinearLayout.LayoutParams				layoutParams;
	private Button 				btn_inquiry;
	
	/**
	 * Row labels of the left drawer. Their order must match the position switches in the drawer's
	 * item click listener and in LvLeftdrawerAdapter.getView.
	 */
	private String[] 			str_menus = {"证书查询","机构列表","系统通知","设置"};
	/**
	 * Badge count for the notifications row (position 2); at zero the badge is hidden.
	 */
	private int					newsCounts;
	
	/**
	 * Backing list of LvRightdrawerAdapter. handleMessage refills it in place rather than
	 * replacing it, so the adapter keeps the same reference.
	 */
	private ArrayList<HashMap<String, String>> 		historyList;
	private LvRightdrawerAdapter					lvRightdrawerAdapter;
	
	private String 								organName,organNo;
	private HashMap<String, String>				organ;
	private String 								telephone;
	/**
	 * Conditions of the current organization whose enterNum is "1". Their order fixes the request
	 * keys param1, param2, …, and each name_ch value is both the field hint and the view tag used
	 * to find the field again.
	 */
	private ArrayList<HashMap<String, String>>  mconditions;
	
	private String								appkey = "",
												appsecret = "",
												appid = "";
	/**
	 * Rebuilt on every query button press. It holds organName, organNo and paramNameN/paramN pairs
	 * and travels with the request so the controller can record and return it.
	 */
	private LinkedHashMap<String, String> 		historyParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Handler and controller registration come before getData and before the version
		// check, because both send requests whose replies need a registered handler. loadingDialog
		// is created before getData because getData shows it.
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		Log.i("Activity:", "MainActivity");
		setContentView(R.layout.activity_main);

		controller = Controller.getInstance();
		handler = new Handler(this);
		controller.addOutboxHandler(handler);
		loadingDialog = new LoadingDialog(this);
		intent = getIntent();
		
		getData();
		
		initCommon();
		initTitle();
		initContent();
		
		// Clears the notification PushReceiver posts under NOTIFICATION_ID, so opening this screen
		// removes it.
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(PushReceiver.NOTIFICATION_ID);
		
		// When launched with a "url" extra (for example from a push), the web page opens in
		// WXEntryActivity on top of this screen.
		String url = getIntent().getStringExtra("url"); 
		if(url != null){
			Log.i("MainActivity", "收到的url" + url);
			Intent intent = new Intent(MainActivity.this,WXEntryActivity.class);
			intent.putExtra("webUrl", url);
			startActivity(intent);
		} 

		// Runs the version check at most once per process. The flag is set right after sending,
		// not on reply, so a failed check is not retried.
		if(!AppModel.getInstance().bCheckVersion){
			checkAppVersion();
			AppModel.getInstance().bCheckVersion = true;
		}
	}
	
	/**
	 * Shows the loading dialog until the V_GET_UPDATE_VERSION reply; handleMessage dismisses it on
	 * any reply.
	 */
	private void checkAppVersion(){
		loadingDialog.show();
		// 检查版本更新
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_UPDATE_VERSION, null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 获取历史记录
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_READ_HISTORY, null);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		controller.removeOutboxHandler(handler);
		super.onDestroy();
	}
	
	/**
	 * The left and right icons only open their drawers, through the shared onClick.
	 */
	private void initTitle() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		imgv_left = (ImageView) findViewById(R.id.imgv_left);
		imgv_left.setOnClickListener(this);
		imgv_right = (ImageView) findViewById(R.id.imgv_right);
		imgv_right.setOnClickListener(this);
	}
	
	/**
	 * The query button is created once here and reused. refreshView detaches it with
	 * removeAllViews, and each form builder sets a new click listener and adds it back below the
	 * fields.
	 */
	private void initContent() {
		rlt_container = (LinearLayout) findViewById(R.id.rlt_container);
		llt_param = (LinearLayout) findViewById(R.id.llt_param);
		tv_organName = (TextView) findViewById(R.id.tv_organName);
	
		dlt_drawer = (DrawerLayout) findViewById(R.id.dlt_drawer);
		initLeftDrawer();
		initRightDrawer();
		dlt_drawer.setDrawerListener(new DltDrawerListener());
		
		rlt_organization = findViewById(R.id.rlt_organization);
		rlt_organization.setOnClickListener(this);
		
		// Every form row and the button share one height, sHeight / 13, with a 20 px top margin.
		// If sHeight is 1300, each row is 100 px high.
		layoutParams	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sHeight / 13);
		layoutParams.setMargins(0, 20, 0, 0);
		btn_inquiry		= new Button(this);
		btn_inquiry.setBackgroundColor(resources.getColor(R.color.inquiry_red));
		btn_inquiry.setTextColor(Color.WHITE);
		btn_inquiry.setTextSize(16);
		btn_inquiry.setText("查询");
		
		// A non-empty organNo extra loads that organization's form immediately. Otherwise the form
		// stays empty until the user picks an organization through rlt_organization.
		organNo = intent.getStringExtra("organNo");
		if(organNo != null && !organNo.equals("")){
			getOrganShow();
		}
	}
	
	/**
	 * Requests page 1 of up to 40 organizations with state "Y" for all nations, sorted by
	 * organPinyin ascending, unless AppModel reports the list already loaded. The LinkedHashMap
	 * keeps the keys in the alphabetical order they are put in.
	 */
	private void getData() {
		if(!AppModel.getInstance().bIsLoadOrgList){
			String timestamp = PublicClass.getTime();

			LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
			params.put("apiKey", API_KEY);
			params.put("count", "40");
			params.put("nation", "ALL");
			params.put("page", "1");
			params.put("sort", "organPinyin");
			params.put("sortMode", "asc");
			params.put("state", "Y");
			params.put("timestamp", timestamp);

			loadingDialog.show();
			// 获取机构列表
			controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_LIST, params);
		}
	}
	
	/**
	 * Position 0 only closes the drawer because this screen already is the query screen. Position
	 * 1 opens the organization list with what="organshow", unlike the "inquiry" value used for
	 * picking an organization. Positions 2 and 3 open notifications and settings.
	 */
	private void initLeftDrawer() {
		rlt_leftdrawer = findViewById(R.id.rlt_leftdrawer);
		LvLeftdrawerAdapter lvLeftdrawerAdapter = new LvLeftdrawerAdapter();
		lv_leftdrawer = (ListView) findViewById(R.id.lv_leftdrawer);
		lv_leftdrawer.setAdapter(lvLeftdrawerAdapter);
		lv_leftdrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					dlt_drawer.closeDrawer(rlt_leftdrawer);
					break;
				case 1:
					Intent intent = new Intent(MainActivity.this,OrganListActivity.class);
					intent.putExtra("what", "organshow");
					startActivity(intent);
					break;
				case 2:
					startActivity(new Intent(MainActivity.this,InformActivity.class));
					break;
				case 3:
					startActivity(new Intent(MainActivity.this,SetActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The history list is created empty before the adapter is attached, so the drawer shows no
	 * rows until the first V_READ_HISTORY reply.
	 */
	private void initRightDrawer() {
		historyList = new ArrayList<HashMap<String,String>>();
		rlt_rightdrawer = findViewById(R.id.rlt_rightdrawer);
		lv_rightdrawer = (ListView) findViewById(R.id.lv_rightdrawer);
		lvRightdrawerAdapter = new LvRightdrawerAdapter();
		lv_rightdrawer.setAdapter(lvRightdrawerAdapter);
	}
		
	/**
	 * Requests details for the current organNo. The V_GET_ORGAN_SHOW reply fills organ and
	 * mconditions and calls refreshView.
	 */
	private void getOrganShow(){
		String timestamp = PublicClass.getTime();

		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("apiKey", API_KEY);
		params.put("organNo", organNo);
		params.put("timestamp", timestamp);

		loadingDialog.show();
		// 获取机构详情
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_SHOW, params);
	}
	
	/**
	 * organ.get(...) + "" turns a missing value into the string "null". A missing paramType
	 * therefore matches no branch: the form stays empty but the name is still shown. Only an empty
	 * paramType returns early, before the name is set.
	 */
	private void refreshView(){
		llt_param.removeAllViews();
		organName = organ.get("organName")+"";
		telephone = organ.get("telephone")+"";
		String paramType = organ.get("paramType")+"";
		
		if(paramType.equals(""))
			return;
		else if(paramType.equals("input")){
			initInputView();
		}else if(paramType.equals("select_006")){
			// Maps each drop-down label to the code sent as the last param. Insertion order is the
			// order shown in the choice dialog.
			LinkedHashMap<String, String> mdata = new LinkedHashMap<String, String>();
			mdata.put("宝玉石大双","NewBtreasuretwo");
			mdata.put("宝玉石特大证","NewBespeciallybig");
			mdata.put("宝玉石小证","Newsmallcard");
			mdata.put("宝玉石中证","NewBhitcard");
			mdata.put("镶嵌钻石大双","NewZmountjeweltwo");
			mdata.put("镶嵌钻石中证","NewZhitcard");
			mdata.put("钻石分级大双","NewZbareboretwo");
			mdata.put("贵金属小证","Newmetalcard");
			selectAndEdit(mdata);
		}else if(paramType.equals("select_007")){
			initInputView();
		}else if(paramType.equals("select_029")){
			// Needs at least one filtered condition; get(0) throws on an empty list.
			HashMap<String, String> condition = mconditions.get(0);
			View view = inflater.inflate(R.layout.view_edit, null);
			EditText editText1 = (EditText) view.findViewById(R.id.editText1);
			editText1.setHint(condition.get("name_ch").toString());
			view.setTag(condition.get("name_ch").toString());
			llt_param.addView(view);
			view.setLayoutParams(layoutParams);
			
			btn_inquiry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String timestamp = PublicClass.getTime();
					LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
					params.put("apiKey", API_KEY);
					params.put("organNo", organNo);
					
					historyParam = new LinkedHashMap<String,String>();
					historyParam.put("organName", organName);
					historyParam.put("organNo", organNo);
					
					HashMap<String, String> condition =  mconditions.get(0);
					EditText editText1 = (EditText) llt_param.findViewWithTag(condition.get("name_ch").toString()).findViewById(R.id.editText1);   
					String strparam = editText1.getText() + "";
					System.out.println("" + strparam);
					// An empty field shows a toast built from the hint, and no request is sent.
					if("".equals(strparam)){
						Toast.makeText(getApplicationContext(), "请输入" + editText1.getHint(), Toast.LENGTH_SHORT).show();
					}else{
						historyParam.put("paramName1", editText1.getHint() + "");
						historyParam.put("param1", strparam);
						params.put("param1", strparam);
						params.put("timestamp", timestamp);
						certificateShow(params,historyParam);
					}
				}
			});
			llt_param.addView(btn_inquiry);
			btn_inquiry.setLayoutParams(layoutParams);
		}
		tv_organName.setText(organName);
		tv_organName.setTextColor(resources.getColor(R.color.black));

	}
	
	/**
	 * Adds one field per condition, tagged and hinted with name_ch. On click, the fields are read
	 * in condition order. Example: conditions A and B filled with "123" and "4.5" give param1=123,
	 * param2=4.5, paramName1=A and paramName2=B. The first empty field stops the click with a
	 * toast, so a partial request is never sent.
	 */
	private void initInputView(){
		for(int i = 0;i < mconditions.size();i++){
			HashMap<String, String> condition = mconditions.get(i);
			View view = inflater.inflate(R.layout.view_edit, null);
			EditText editText1 = (EditText) view.findViewById(R.id.editText1);
			editText1.setHint(condition.get("name_ch")+"");
			editText1.setHintTextColor(resources.getColor(R.color.inquiry_gray));
			view.setTag(condition.get("name_ch")+"");
			llt_param.addView(view);
			view.setLayoutParams(layoutParams);
		}
		btn_inquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String timestamp = PublicClass.getTime();
				LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
				params.put("apiKey", API_KEY);
				params.put("organNo", organNo);
				
				historyParam = new LinkedHashMap<String,String>();
				historyParam.put("organName", organName);
				historyParam.put("organNo", organNo);
				
				for(int i = 0; i < mconditions.size(); i++){
					//按各参数的name_ch标签获取输入框
					HashMap<String, String> condition =  mconditions.get(i);
					// findViewWithTag returns the first matching view, so two conditions with the
					// same name_ch would both read the same field.
					EditText editText1 = (EditText) llt_param.findViewWithTag(condition.get("name_ch")+"").findViewById(R.id.editText1);   
					String strparam = editText1.getText() + "";
					System.out.println("" + strparam);
					//如果输入框为空的话则根据相应的name_ch提示输入
					if("".equals(strparam)){
						Toast.makeText(getApplicationContext(), "请输入" + editText1.getHint(), Toast.LENGTH_SHORT).show();
						return;
					}else{
						historyParam.put("paramName" + (i + 1), editText1.getHint() + "");
						historyParam.put("param" + (i + 1), strparam);
					}
					params.put("param" + (i + 1), strparam);
				}
				// The timestamp is added after all params, so in the ordered map it follows
				// paramN.
				params.put("timestamp", timestamp);
				certificateShow(params, historyParam);
			}
		});
		//将查询按钮添加在输入框的下面
		llt_param.addView(btn_inquiry);
		btn_inquiry.setLayoutParams(layoutParams);
	}
	
	/**
	 * Keys are copied into an array because the choice dialog needs a String[] in display order.
	 * The last condition becomes a drop-down row and every earlier condition a text field.
	 */
	private void selectAndEdit(final LinkedHashMap<String, String> mdata){
		final String[] strData = new String[mdata.size()];
		int j = 0;
		// j advances in the loop header, so each key lands at its insertion index.
		for (Iterator iterator = mdata.keySet().iterator(); iterator.hasNext();j++) {
			strData[j] =""+iterator.next();
		}
		
		for(int i = 0;i < mconditions.size();i++){
			// With a single condition, that condition becomes the drop-down and no text field is
			// added.
			if(i == mconditions.size() - 1 ){
				HashMap<String, String> condition = mconditions.get(mconditions.size() - 1);
				View view = inflater.inflate(R.layout.view_drop, null);
				final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
				textView1.setText(condition.get("name_ch")+"");
				view.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						 // Opens with nothing preselected (-1). A choice writes its label into
						 // textView1, which the query button maps back to a code through mdata.
						 new AlertDialog.Builder(MainActivity.this).setTitle("请选择").setIcon(
			                     android.R.drawable.ic_dialog_info).setSingleChoiceItems(strData, -1, 
			                     new DialogInterface.OnClickListener() {

			                         @Override
			                         public void onClick(DialogInterface dialog, int which) {
			                        	 textView1.setText(strData[which]);
			                             dialog.dismiss();
			                         }
			                     }
			                ).setNegativeButton("取消", null).show();
					}
				});
				view.setTag(condition.get("name_ch")+"");
				llt_param.addView(view);
				view.setLayoutParams(layoutParams);
			}else{
				HashMap<String, String> condition = mconditions.get(i);
				View view = inflater.inflate(R.layout.view_edit, null);
				EditText editText1 = (EditText) view.findViewById(R.id.editText1);
				editText1.setHint(condition.get("name_ch")+"");
				editText1.setHintTextColor(resources.getColor(R.color.inquiry_gray));
				view.setTag(condition.get("name_ch")+"");
				llt_param.addView(view);
				view.setLayoutParams(layoutParams);
			}
		}
			
		btn_inquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String timestamp = PublicClass.getTime();
				LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
				params.put("apiKey", API_KEY);
				params.put("organNo", organNo);
				historyParam = new LinkedHashMap<String,String>();
				historyParam.put("organName", organName);
				historyParam.put("organNo", organNo);
				
				for(int i = 0; i < mconditions.size(); i++){
					HashMap<String, String> condition =  mconditions.get(i);
					View view =  llt_param.findViewWithTag(condition.get("name_ch")+"");
					String strparam = null;
					if(i == mconditions.size()-1 ){
						TextView textView1 = (TextView) view.findViewById(R.id.textView1);
					    // Before any choice, textView1 still shows name_ch, which is not a key of
					    // mdata, so the lookup is null and the user is asked to choose.
					    strparam = mdata.get(textView1.getText());
						if(strparam == null || "".equals(strparam)){
							Toast.makeText(getApplicationContext(), "请选择" + condition.get("name_ch"), Toast.LENGTH_SHORT).show();
							return;
						}
						System.out.println("" + strparam);
					}else{
						EditText editText1 = (EditText) view.findViewById(R.id.editText1);
						strparam = editText1.getText()+"";
						// For text rows the history pair is recorded before the empty check; an
						// empty field still ends the click without a request.
						historyParam.put("paramName" + (i + 1), editText1.getHint() + "");
						historyParam.put("param" + (i + 1), strparam);
						System.out.println("" + strparam);
						if("".equals(strparam)){
							Toast.makeText(getApplicationContext(), "请输入" + editText1.getHint(), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					params.put("param" + (i + 1), strparam);
				}
				params.put("timestamp", timestamp);
				certificateShow(params,historyParam);
			}
		});
		//将查询按钮添加在输入框的下面
		llt_param.addView(btn_inquiry);
		btn_inquiry.setLayoutParams(layoutParams);

	}
	
	/**
	 * Packs the request params and the history record into one map under "params" and
	 * "historyParam". The reply arrives as V_GET_CERTIFICATE_SHOW.
	 */
	private void certificateShow(LinkedHashMap<String,String> params,LinkedHashMap<String, String> historyParam){
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("params", params);
		hashMap.put("historyParam", historyParam);
		loadingDialog.show();
		// 查询证书
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_CERTIFICATE_SHOW, hashMap);
	}

	private void refreshRightDrawer(){
		lvRightdrawerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Always four rows, one per str_menus entry. Each row gets its own icon, and only row 2 may
	 * show a count badge.
	 */
	private class LvLeftdrawerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return str_menus.length;
		}
		@Override
		public Object getItem(int position) {
			return str_menus[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_lv_leftdrawer,null);
			}
			
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
			
			switch (position) {
			case 0:
				imageView1.setImageResource(R.drawable.menu_srh);
				textView1.setText(str_menus[position]);
				textView2.setVisibility(View.INVISIBLE);
				break;
			case 1:
				imageView1.setImageResource(R.drawable.menu_list);
				textView1.setText(str_menus[position]);
				textView2.setVisibility(View.INVISIBLE);
				break;
			case 2:
				imageView1.setImageResource(R.drawable.menu_msg);
				textView1.setText(str_menus[position]);
				// At zero the badge is hidden but keeps its layout space (INVISIBLE, not GONE).
				if (newsCounts == 0 ) {
					textView2.setVisibility(View.INVISIBLE);
				}else {
					textView2.setText(newsCounts+"");
					textView2.setVisibility(View.VISIBLE);
				}
				textView2.setBackgroundResource(R.drawable.num_bg);
				break;
			case 3:
				imageView1.setImageResource(R.drawable.menu_setting);
				textView1.setText(str_menus[position]);
				textView2.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
			
			convertView.setBackgroundResource(R.drawable.select_menu);
			convertView.setTag(str_menus[position]);
			return convertView;
		}
	}
	
	/**
	 * Each row shows a stored query's organization and first parameter. A tap re-runs the query
	 * with that stored map. A long press asks for confirmation, then deletes the record; the
	 * delete reply triggers a history reload.
	 */
	private class LvRightdrawerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return historyList.size();
		}
		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_lv_history, null);
			}
			// The listeners are reattached on every getView because convertView is recycled.
			// Capturing this position's map keeps a reused row from acting on an older record.
			final HashMap<String, String> history = historyList.get(position);
			
			TextView tv_organname = (TextView) convertView.findViewById(R.id.tv_organname);
			tv_organname.setText(history.get("organName"));
			TextView tv_param = (TextView) convertView.findViewById(R.id.tv_param);
			tv_param.setText(history.get("paramName")+":"+history.get("param1"));
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					loadingDialog.show();
					// 按历史记录重新查询
					controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_CERTIFICATE_SHOW_HISTORY, history);
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("360珠宝卫士提示");
					builder.setMessage("要删除该条历史记录吗？");
					// Deletion runs from the negative-slot button and cancel sits in the positive
					// slot, so swapping the builder calls changes which side deletes.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 删除历史记录
							controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_DELETE_HISTORY, history);
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
					// Consumed, so lifting the finger does not also run the click listener above.
					return true;
				}
			});
			
			convertView.setBackgroundResource(R.drawable.select_history);
			return convertView;
		}
	}
	
	/**
	 * Only onDrawerOpened does work. Opening either drawer reloads history and hides the soft
	 * keyboard so it does not stay over the drawer. The other callbacks only print empty lines.
	 */
	private class DltDrawerListener implements DrawerLayout.DrawerListener{

		@Override
		public void onDrawerClosed(View arg0) {
			System.out.println("");
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_READ_HISTORY, null);
			// peekDecorView returns null if the window has no decor view yet; the keyboard is then
			// left alone.
			View view = getWindow().peekDecorView();						   				
			if (view != null) {												   				
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);		
			    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);  				
			}
			System.out.println("");
		}

		@Override
		public void onDrawerSlide(View arg0, float arg1) {
			System.out.println("");	
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			System.out.println("");	
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			startActivity(new Intent(MainActivity.this,TestActivity.class));
			break;
		case R.id.imgv_left:
			dlt_drawer.openDrawer(rlt_leftdrawer);
			break;
		case R.id.imgv_right:
			dlt_drawer.openDrawer(rlt_rightdrawer);
			break;
		case R.id.rlt_organization:
			Intent intent = new Intent(MainActivity.this,OrganListActivity.class);
			intent.putExtra("what","inquiry");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		loadingDialog.dismiss();
		switch (msg.what) {
		case ControllerProtocol.V_GET_UPDATE_VERSION:
			if(msg.arg2 == 1){
				updateMap = (HashMap<String, String>) msg.obj;
				updateEvent();
			}
			break;
		//接收到的是机构详情的返回数据
		case ControllerProtocol.V_GET_ORGAN_SHOW:
			if (msg.arg2 == 1) {

				// msg.obj holds the organization as a JSON string under "organ". Its "conditions"
				// field is a second JSON string and is parsed separately.
				organ = (HashMap<String, String>) JSONObject.parseObject(((HashMap<String, String>)msg.obj).get("organ"),typeMap);
				
				ArrayList<HashMap<String, String>> conditions = JSONObject.parseObject(organ.get("conditions"),typeList);
				mconditions = new ArrayList<HashMap<String,String>>();
				for(int i = 0;i < conditions.size();i++){
					HashMap<String, String> condition =  conditions.get(i);
					// Only conditions with enterNum "1" become form fields. A missing enterNum
					// becomes "null" and is dropped.
					if((condition.get("enterNum")+"").equals("1") ){
						mconditions.add(condition);
					}
				}
				refreshView();
			}else {
				showDialog(msg.obj+"");
			}
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_SHOW:
			if (msg.arg2 == 1) {
				// On success the map carries the result fields for the result page. On failure it
				// goes to ResultNullActivity, and param2 is passed only when present.
				HashMap<String, String> historyParam = (HashMap<String, String>) msg.obj;
				
				Intent intent = new Intent(MainActivity.this,WXEntryActivity.class);
				intent.putExtra("organName", historyParam.get("organName"));
				intent.putExtra("organNo", historyParam.get("organNo"));
				intent.putExtra("paramName", historyParam.get("paramName1"));
				intent.putExtra("param1", historyParam.get("param1"));
				intent.putExtra("param2", historyParam.get("param2"));
				intent.putExtra("gemCertUrl", historyParam.get("gemCertUrl"));
				intent.putExtra("webUrl", historyParam.get("webUrl"));
				intent.putExtra("shareUrl", historyParam.get("shareUrl"));
				intent.putExtra("state", historyParam.get("state"));
				intent.putExtra("mark", historyParam.get("mark"));
				intent.putExtra("imgPath", historyParam.get("imgPath"));
				
				startActivity(intent);
				Log.i("", msg.obj+"");
			}else {
				HashMap<String, String> historyParam = (HashMap<String, String>) msg.obj;
				
				Intent intent = new Intent(MainActivity.this,ResultNullActivity.class);
				intent.putExtra("organNo", historyParam.get("organNo"));
				intent.putExtra("param1", historyParam.get("param1"));
				if(historyParam.containsKey("param2")){
					intent.putExtra("param2", historyParam.get("param2"));
				}
				intent.putExtra("state", historyParam.get("state"));
				intent.putExtra("mark", historyParam.get("mark"));
				startActivity(intent);
			}
			break;
		case ControllerProtocol.V_READ_HISTORY:
			if (msg.arg2 == 1) {
				ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) msg.obj;
				historyList.clear();
				historyList.addAll(resultList);
				// Reverses the list as received before the adapter reads it, so the drawer shows
				// it in the opposite order.
				Collections.reverse(historyList);
				refreshRightDrawer();
				Log.i("", msg.obj+"");
			}else {
				showDialog(msg.obj+"");
			}
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_SHOW_HISTORY:
			// Re-run history queries use the same routing as a fresh query: a result page on
			// success, ResultNullActivity otherwise.
			if (msg.arg2 == 1) {
				HashMap<String, String> historyParam = (HashMap<String, String>) msg.obj;
				
				Intent intent = new Intent(MainActivity.this,WXEntryActivity.class);
				intent.putExtra("organName", historyParam.get("organName"));
				intent.putExtra("organNo", historyParam.get("organNo"));
				intent.putExtra("paramName", historyParam.get("paramName1"));
				intent.putExtra("param1", historyParam.get("param1"));
				intent.putExtra("param2", historyParam.get("param2"));
				intent.putExtra("gemCertUrl", historyParam.get("gemCertUrl"));
				intent.putExtra("webUrl", historyParam.get("webUrl"));
				intent.putExtra("shareUrl", historyParam.get("shareUrl"));
				intent.putExtra("state", historyParam.get("state"));
				intent.putExtra("mark", historyParam.get("mark"));
				intent.putExtra("imgPath", historyParam.get("imgPath"));
				startActivity(intent);
				Log.i("", msg.obj+"");
			}else {
				HashMap<String, String> historyParam = (HashMap<String, String>) msg.obj;
				
				Intent intent = new Intent(MainActivity.this,ResultNullActivity.class);
				intent.putExtra("organNo", historyParam.get("organNo"));
				intent.putExtra("param1", historyParam.get("param1"));
				if(historyParam.containsKey("param2")){
					intent.putExtra("param2", historyParam.get("param2"));
				}
				intent.putExtra("state", historyParam.get("state"));
				intent.putExtra("mark", historyParam.get("mark"));
				startActivity(intent);
			}
			break;
		case ControllerProtocol.V_DELETE_HISTORY:
			if (msg.arg2 == 1) {
				// A successful delete triggers a fresh read, so the drawer updates through the
				// V_READ_HISTORY reply rather than by local removal.
				controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_READ_HISTORY, null);
				Log.i("", msg.obj+"");
			}else {
				showDialog(msg.obj+"");
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Hands the version data from the reply to UpdateManager, which decides whether to prompt for
	 * an update.
	 */
	private void updateEvent(){
		UpdateManager updateManager = new UpdateManager(MainActivity.this);
		updateManager.checkUpdate(updateMap);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1&&resultCode==1){
			 //从intent获取附加
			if(data != null){
				organNo = data.getStringExtra("organNo");
				if(organNo != null && !organNo.equals("")){
					getOrganShow();
				}
			}  
		 }
	}
	
}
