/*
 * Shown when a query returns nothing; it offers three actions: view help, toggle a reminder
 * subscription, and call the organ. The actions are built from three included views that share
 * child ids. onCreate stores organNo, param1, param2, mark and telephone from the intent and
 * requests organ data through the shared Controller, and every reply comes back to handleMessage
 * through the registered Handler. The organ reply replaces telephone with organ's number. The help
 * reply refills helplist for organHelp. The subscribe reply updates mark, shows a dialog or toast,
 * and redraws the reminder row through refresh.
 */
package com.quateno.inquiry.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.tools.PublicClass;
import com.quateno.inquiry.views.LoadingDialog;
import com.quateno.inquiry.views.TimeDialog;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

//查询为空界面
public class ResultNullActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private static final String TAG = "ResultNullActivity";
	public Controller controller;
	public AppModel appModel;
	public Intent intent;
	public TypeReference<Map<String,String>> typeMap = new TypeReference<Map<String,String>>(){};
	private ImageView imgv_left,imgv_right;
	private TextView tv_left,tv_title;
	public LoadingDialog loadingDialog;
	private RelativeLayout rlt_title;
	private Handler handler;
	/**
	 * Each included view holds imgv_null, tv_nullname and tv_nullmsg, looked up inside that view
	 * so the shared ids resolve separately.
	 */
	private int[] opItemIDs = {
			R.id.view_null_help,
			R.id.view_null_close,
			R.id.view_null_phone
			};
	
	private HashMap<String,String> organ;
	private ArrayList<HashMap<String,String>> helplist;
	/**
	 * mark holds the subscription state: "subscribe" makes the reminder row offer to close the
	 * reminder, and any other value offers to open it.
	 */
	private String organNo,param1,param2,mark,telephone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", "ResultNullActivity");
		setContentView(R.layout.activity_resultnull);
		
		//网络控制器
        controller = Controller.getInstance();
    	handler = new Handler(this);
    	// Pairs with removeOutboxHandler in onDestroy.
    	controller.addOutboxHandler(handler);
    	
    	//全局参数
    	appModel = AppModel.getInstance();
    	
    	//载入对话框
    	loadingDialog = new LoadingDialog(this);
    	
    	intent = getIntent();
    	organNo = intent.getStringExtra("organNo");
    	param1 = intent.getStringExtra("param1");
    	param2 = intent.getStringExtra("param2");
    	mark = intent.getStringExtra("mark");
    	telephone = intent.getStringExtra("telephone");
    	
    	//机构信息
    	getOrganShow();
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
		// Created before any help reply arrives; each reply clears and refills it.
		helplist = new ArrayList<HashMap<String,String>>();
		for(int id:opItemIDs){
			View view = findViewById(id);
			view.setOnClickListener(this);
			ImageView imgv_null = (ImageView) view.findViewById(R.id.imgv_null);
			TextView tv_nullname = (TextView) view.findViewById(R.id.tv_nullname);
			TextView tv_nullmsg = (TextView) view.findViewById(R.id.tv_nullmsg);
			switch(id){
			case R.id.view_null_help:
				imgv_null.setImageResource(R.drawable.null_help);
				tv_nullname.setText("查看帮助");
				tv_nullmsg.setText("请核实信息是否输入正确");
				break;
			case R.id.view_null_close:	
				// initContent and refresh map mark to icon and label the same way, so change them
				// together.
				if("subscribe".equals(mark)){
					imgv_null.setImageResource(R.drawable.null_close_off);
					tv_nullname.setText("关闭提醒");
				}else{
					imgv_null.setImageResource(R.drawable.null_close_on);
					tv_nullname.setText("打开提醒");
				}
				tv_nullmsg.setText("新证书需10天后才能查询，开启可查询提醒");
				break;
			case R.id.view_null_phone:
				imgv_null.setImageResource(R.drawable.null_phone);
				tv_nullname.setText("联系机构");
				tv_nullmsg.setText("如紧急或有疑议，建议立即联系鉴定机构");
				break;
			}
		}
	}
	
	//请求机构信息
	private void getOrganShow(){
		String timestamp = PublicClass.getTime();
    	LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("organNo", organNo);
		params.put("timestamp", timestamp);
		loadingDialog.show();
    	controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_SHOW, params);
	}
	
	//电话事件
	private void callEvent(){
		// A missing telephone becomes the text "null" here.
		String strtelephone = telephone+"";
		final String strtel = strtelephone;
		// "A或B" lists A and B for picking; a pick overwrites telephone, and the call button dials
		// only a single non-empty pick.
		if(strtel.contains("或")){
			final String[] telephones = strtel.split("或");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setSingleChoiceItems(telephones, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ResultNullActivity.this.telephone =  telephones[which];
				}
			});
			builder.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If nothing was picked, telephone still holds the joined string, so the 或
					// check skips dialing.
					if(ResultNullActivity.this.telephone != null && !ResultNullActivity.this.telephone.equals("") && !ResultNullActivity.this.telephone.contains("或")){
						call(ResultNullActivity.this.telephone);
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
			// A missing number is shown, and would be dialed, as the text "null".
			builder.setMessage(strtelephone);
			builder.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ResultNullActivity.this.telephone = strtel;
					call(ResultNullActivity.this.telephone);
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
	
	//拨打电话
	private void call(String telephone){
		// ACTION_CALL places the call directly, which Android only allows with the CALL_PHONE
		// permission.
		Uri uri = Uri.parse("tel:" + telephone);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		startActivity(it);
	}
	
	//刷新布局
	private void refresh(){
		View view = findViewById(R.id.view_null_close);
		ImageView imgv_null = (ImageView) view.findViewById(R.id.imgv_null);
		TextView tv_nullname = (TextView) view.findViewById(R.id.tv_nullname);
		if("subscribe".equals(mark)){
			imgv_null.setImageResource(R.drawable.null_close_off);
			tv_nullname.setText("关闭提醒");
		}else{
			imgv_null.setImageResource(R.drawable.null_close_on);
			tv_nullname.setText("打开提醒");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Built for every click, but filled and sent only in the help and reminder cases.
		String timestamp = PublicClass.getTime();
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		switch(v.getId()){
    	case R.id.tv_left:
    		finish();
    		break;
    	case R.id.view_null_help:
    		//调用机构帮助
    		params.put("apiKey", "YOUR_API_KEY");
			params.put("timestamp", timestamp);
			loadingDialog.show();
			controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_HELP, params);
    		break;
    	case R.id.view_null_close:
    		//切换提醒
    		String clientId = appModel.getClientId();
    		params.put("apiKey", "YOUR_API_KEY");
			// The toggle sends the query that came up empty (organNo, param1 and an optional
			// param2) with this device's clientId; handleMessage takes the reply's mark as the new
			// state.
			params.put("clientId", clientId);
			params.put("organNo", organNo);
			params.put("param1", param1);
			// param2 is sent only when it is non-null and non-empty, so a one-parameter query
			// leaves that key out.
			if(!"".equals(param2)&&param2!=null){
				params.put("param2", param2);
			}
			params.put("timestamp", timestamp);
			controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_CERTIFICATE_SUBSCRIBE, params);
    		break;
    	case R.id.view_null_phone:
    		//联系机构电话
    		callEvent();
    		break;
    	}
	}
	
	//机构帮助
	private void organHelp(){
		// Each help entry whose organNo equals the intent's organNo opens a WebViewActivity; with
		// no match nothing opens.
		for(int i = 0;i < helplist.size();i++){
			HashMap<String,String> organHelpmap = helplist.get(i);
			if(organNo.equals(organHelpmap.get("organNo"))){
				String webUrl = organHelpmap.get("url").toString();
				Intent mintent = new Intent(this,WebViewActivity.class);
				mintent.putExtra("webUrl", webUrl);
				mintent.putExtra("str_title", "帮助信息");
				startActivity(mintent);
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every reply, including the reminder toggle, which showed no loading dialog.
		loadingDialog.dismiss();
		switch(msg.what){
		case ControllerProtocol.V_GET_ORGAN_SHOW://机构展示
			if(msg.arg2 == 1){
				HashMap<String,String> resultMap = (HashMap)msg.obj;
				organ = (HashMap) JSONObject.parseObject(resultMap.get("organ"), typeMap);
				// From here on, organ's number replaces the intent's telephone in callEvent.
				telephone = organ.get("telephone");
			}else{
				showDialog(msg.obj+"");
			}
			break;
		case ControllerProtocol.V_GET_ORGAN_HELP://机构帮助
			if(msg.arg2 == 1){
				ArrayList<HashMap<String,String>> resultList = (ArrayList)msg.obj;
				// The list is replaced rather than appended to, so repeated help taps do not pile
				// up entries.
				helplist.clear();
				helplist.addAll(resultList);
				organHelp();
				System.out.println("");
			}else{
				showDialog(msg.obj+"");
			}
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_SUBSCRIBE://开启或关闭提醒
			if(msg.arg2 == 1){
				HashMap<String,String> resultMap = (HashMap)msg.obj;
				// Concatenation turns a missing mark into the text "null", which the third check
				// answers with a toast.
				mark = resultMap.get("mark")+"";
				if(mark.equals("subscribe")){//开启提醒
					TimeDialog timeDialog = new TimeDialog(this);
					timeDialog.setLayout(R.layout.view_dialog_on);
					timeDialog.show();
				}
				if(mark.equals("unsubscribe")){//关闭提醒
					TimeDialog timeDialog = new TimeDialog(this);
					timeDialog.setLayout(R.layout.view_dialog_off);
					timeDialog.show();
				}
				if(mark.equals("null")){
					Toast toast = Toast.makeText(getApplicationContext(), "查询记录已经不存在,请你重新查询", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// Redraws the reminder row from the new mark; any value other than "subscribe"
				// shows the open-reminder state.
				refresh();
			}else{
				showDialog(msg.obj+"");
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
