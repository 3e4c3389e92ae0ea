/*
 * Fetches one organ record by organNo and shows it as a name plus a three-row option list.
 * onCreate reads organNo, telephone and address from the launching intent and sends a
 * V_GET_ORGAN_SHOW request through the shared Controller. The reply comes back to handleMessage
 * through the registered Handler and fills organ; refresh() then installs the adapter, which reads
 * organ for the website and telephone. Tapping a row opens the website in a browser, dials a
 * number, or requests the help list, and each matching help entry opens a WebViewActivity. The
 * telephone field is shared by the adapter, callEvent and the number picker, and an
 * intent-supplied number is used before organ's own.
 */
package com.quateno.inquiry.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.igexin.sdk.PushManager;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.tools.PublicClass;
import com.quateno.inquiry.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

//机构展示界面
public class OrganShowActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private static final String TAG = "OrganShowActivity";
	public Controller controller;
	public Intent intent;
	/**
	 * Tells fastjson to parse a JSON string into a Map of String to String; handleMessage applies
	 * it to the reply's "organ" entry.
	 */
	public TypeReference<Map<String,String>> typeMap = new TypeReference<Map<String,String>>(){};
	private ImageView imgv_left,imgv_right;
	private TextView tv_left,tv_title;
	public LoadingDialog loadingDialog;
	private RelativeLayout rlt_title;
	/**
	 * Created with this activity as its Callback, so controller messages reach handleMessage on
	 * the main looper; onDestroy removes it again.
	 */
	private Handler handler;
	
	/**
	 * Null until a successful V_GET_ORGAN_SHOW reply; refresh, the adapter, gotoBrowser and
	 * callEvent all read it, so they must only run after that reply.
	 */
	private HashMap<String,String> organ;
	private String organNo;
	/**
	 * Comes from the intent and is overwritten by the number picked or dialed in callEvent; when
	 * non-null it is shown and dialed instead of organ's telephone.
	 */
	private String telephone = null;
	private TextView tv_organname;
	private Button btn_inquiry;
	private ListView lv_organoption;
	private String address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		Log.i("Activity:", "OrganShowActivity");
		setContentView(R.layout.activity_organshow);
		
		//网络控制器
        controller = Controller.getInstance();
    	handler = new Handler(this);
    	controller.addOutboxHandler(handler);
    	
    	//载入对话框
    	loadingDialog = new LoadingDialog(this);
    	
    	// Absent extras leave these fields null; a null telephone makes callEvent and the adapter
    	// fall back to organ's number.
    	intent = getIntent();
    	organNo = intent.getStringExtra("organNo");
    	telephone = intent.getStringExtra("telephone");
    	address = intent.getStringExtra("address");
    	// The request goes out before the views are looked up; refresh uses tv_organname and
    	// lv_organoption from initContent, so the reply has to be handled after onCreate returns.
    	getData();
    	initCommon();
		initTitle();
		initContent();
		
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
		// Pairs with addOutboxHandler in onCreate, so the controller stops delivering replies to
		// this finished activity.
		controller.removeOutboxHandler(handler);
		super.onDestroy();
	}
	
	private void initTitle(){
		rlt_title = (RelativeLayout) findViewById(R.id.rlt_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
	}
	
	private void initContent(){
		tv_organname = (TextView) findViewById(R.id.tv_organname);
		btn_inquiry = (Button) findViewById(R.id.btn_inquiry);
		btn_inquiry.setOnClickListener(this);
		lv_organoption = (ListView) findViewById(R.id.lv_organoption);
		
	}
	
	/**
	 * LinkedHashMap keeps the request keys in insertion order; the loading dialog shown here is
	 * dismissed by handleMessage on any reply.
	 */
	private void getData(){
    	String timestamp = PublicClass.getTime();
    	LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("organNo", organNo);
		params.put("timestamp", timestamp);
		loadingDialog.show();
    	controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_SHOW, params);
	}
	
	private void refresh(){
		// Concatenating with "" makes a missing organName show as the text "null".
		tv_organname.setText(organ.get("organName")+"");
		LvOrganOptionAdapter lvOrganOptionAdapter = new LvOrganOptionAdapter();
		lv_organoption.setAdapter(lvOrganOptionAdapter);
		lv_organoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match the adapter rows: 0 is the website, 1 the telephone and 2 help;
				// any other position does nothing.
				switch(position){
				case 0:
					gotoBrowser();
					break;
				case 1:
					callEvent();
					break;
				case 2:
					organHelpRequest();
					break;
				}
			}
		});
	}
	
	//使用手机的浏览器启动URL
	private void gotoBrowser(){
		// A missing website becomes the string "null", which is then shown and parsed as the URL.
		final String website = organ.get("website")+"";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("360珠宝卫士提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("是否使用浏览器打开"+website);
		// Here the negative button carries the confirm action and the positive button cancels;
		// keep that pairing when editing either one.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(); 
	            intent.setAction("android.intent.action.VIEW"); 
	            Uri content_url = Uri.parse(website); 
	            intent.setData(content_url); 
	            // This prefers the stock browser package. If that component is absent, any browser
	            // that handles the url opens it.
	            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
	            try {
	            	startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	            	startActivity(intent.setComponent(null));
	            }
	            dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	//点击电话事件
	private void callEvent(){
		// The intent's or a previously picked number wins; otherwise organ's value is used, and a
		// missing one becomes "null".
		String strtelephone = "null";
		if(telephone != null){
			strtelephone = telephone;
		}else{
			strtelephone = organ.get("telephone")+"";
		}
		final String strtel = strtelephone;
		// Several numbers are joined by 或. For example, "A或B" splits into A and B for a
		// single-choice list, while a single number gets a plain confirm dialog.
		if(strtel.contains("或")){
			final String[] telephones = strtel.split("或");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setSingleChoiceItems(telephones, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking overwrites the shared field, so after choosing B a later callEvent
					// sees only "B" and uses the single-number dialog.
					OrganShowActivity.this.telephone =  telephones[which];
				}
			});
			builder.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dials only once a single non-empty number was picked; if nothing was picked
					// the field is still null or still holds the joined 或 string, and the dialog
					// just closes.
					if(OrganShowActivity.this.telephone != null && !OrganShowActivity.this.telephone.equals("") && !OrganShowActivity.this.telephone.contains("或")){
						call(OrganShowActivity.this.telephone);
					}
		            dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("机构电话");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(strtelephone);
			builder.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stores the dialed number so that later callEvent calls reuse it.
					OrganShowActivity.this.telephone = strtel;
					call(OrganShowActivity.this.telephone);
		            dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Sends no organNo; handleMessage filters the returned list by organ's organNo.
	 */
	private void organHelpRequest(){
		String timestamp = PublicClass.getTime();
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("timestamp", timestamp);
		loadingDialog.show();
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_HELP, params);
	}
	
	private void call(String telephone){
		// ACTION_CALL places the call directly rather than opening the dialer, which Android only
		// allows with the CALL_PHONE permission.
		Uri uri = Uri.parse("tel:" + telephone);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		startActivity(it);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.tv_left:
    		finish();
    		break;
    	case R.id.btn_inquiry:
    		//继续查询
    		Intent intent = new Intent(this,MainActivity.class);
    		// This uses the organNo returned by the server, or the intent's until the reply is in.
    		intent.putExtra("organNo", (organ != null ? organ.get("organNo") : organNo)+"");
    		startActivity(intent);
    		break;
    	}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any message reaching this callback first dismisses the loading dialog, whatever its type
		// or outcome.
		loadingDialog.dismiss();
		switch(msg.what){
		case ControllerProtocol.V_GET_ORGAN_SHOW://机构展示
			// arg2 == 1 marks success, with the payload in obj; otherwise obj is turned into text
			// and passed to showDialog.
			if(msg.arg2 == 1){
				HashMap<String,String> resultMap = (HashMap)msg.obj;
				// The "organ" entry is itself a JSON string, parsed with typeMap into the map the
				// rest of the class reads.
				organ = (HashMap) JSONObject.parseObject(resultMap.get("organ"), typeMap);
				refresh();
				System.out.println("");
			}else{
				showDialog(msg.obj+"");
			}
			break;
		case ControllerProtocol.V_GET_ORGAN_HELP://机构帮助
			if(msg.arg2 == 1){
				ArrayList<HashMap<String,String>> helplist = (ArrayList)msg.obj;
				// Matching uses organ's organNo, so this branch needs an earlier successful
				// V_GET_ORGAN_SHOW reply.
				String organNo = organ.get("organNo")+"";
				// Every matching entry starts its own WebViewActivity; with no match nothing
				// opens.
				for(int i = 0;i < helplist.size();i++){
					HashMap<String,String> organHelpmap = helplist.get(i);
					if(organNo.equals(organHelpmap.get("organNo"))){
						String webUrl = organHelpmap.get("url")+"";
						Intent intent = new Intent(this,WebViewActivity.class);
						intent.putExtra("webUrl", webUrl);
						intent.putExtra("str_title", "帮助信息");
						startActivity(intent);
					}
				}
				System.out.println("");
				
			}else{
				showDialog(msg.obj+"");
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	//机构选项列表适配器
	private class LvOrganOptionAdapter extends BaseAdapter{

		/**
		 * The order of these labels fixes the positions that onItemClick switches on.
		 */
		private String[] strOrganOptions = {"官网：","电话：","查询帮助"};
		
		@Override
		public int getCount() {
			return strOrganOptions.length;
		}

		@Override
		public Object getItem(int position) {
			return strOrganOptions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Inflates the row layout only when no recycled view is passed in; otherwise the old
			 // row is refilled.
			 if(convertView == null){
		            convertView = inflater.inflate(R.layout.view_lv_organoption, null);
		        }
			 	ImageView imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			 	ImageView imgv_arrow = (ImageView)convertView.findViewById(R.id.imageView2);
			 	TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
			 	TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
			 	switch(position){
			 	case 0:
			 		imageView1.setBackgroundResource(R.drawable.org_home);
			 		textView1.setText(strOrganOptions[position]);
			 		// Reads organ, which is already set because refresh installs this adapter only
			 		// after a successful reply.
			 		textView2.setText(organ.get("website")+"");
			 		break;
			 	case 1:
			 		imageView1.setBackgroundResource(R.drawable.org_tel);
			 		textView1.setText(strOrganOptions[position]);
			 		// Uses the same precedence as callEvent: the intent's or the picked number
			 		// comes before organ's.
			 		if(telephone != null){
			 			textView2.setText(telephone);
			 		}else{
			 			textView2.setText(organ.get("telephone")+"");
			 		}
			 		break;
			 	case 2:	
			 		imageView1.setBackgroundResource(R.drawable.org_help);
			 		textView1.setText(strOrganOptions[position]);
			 		textView2.setVisibility(View.INVISIBLE);
			 		break;
			 	}
			 	
			 	
			 	convertView.setTag(organ);
		        return convertView;
		}
		
	}
	
}
