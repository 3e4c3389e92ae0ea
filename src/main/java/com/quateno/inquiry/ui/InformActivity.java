/*
 * Notice list screen. It shows notices from AppModel as rows of message and date, opens a notice
 * in WXEntryActivity on tap, and deletes it after confirmation on long press. noticeList is the
 * only source the adapter reads from. Every reload replaces it with AppModel's current list, then
 * refresh redraws the rows and toggles the empty-state text. The Handler is registered with the
 * shared Controller for the activity's lifetime.
 */
package com.quateno.inquiry.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.net.URLHelper;
import com.quateno.inquiry.views.LoadingDialog;
import com.quateno.inquiry.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InformActivity extends BaseActivity implements View.OnClickListener,
	Handler.Callback
{
	private static final String TAG = "InformActivity";

	private RelativeLayout rlt_title;
	private TextView tv_left, tv_title, tv_nonotice;
	private ImageView imgv_left, imgv_right;
	private Handler handler;
	public Controller controller;
	public LoadingDialog loadingDialog;
	
	private LvInformAdapter lvInformAdapter;
	private ListView lv_inform;
	/**
	 * Each map is one notice, keyed by names such as message, date, organName, gemCertUrl, imgurl,
	 * param1name and param1value. Any key may be missing.
	 */
	private ArrayList<HashMap<String, String>> noticeList;

	public AppModel appModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", TAG);
		setContentView(R.layout.activity_inform);

		controller = Controller.getInstance();
		handler = new Handler(this);
		controller.addOutboxHandler(handler);

		appModel = AppModel.getInstance();
		
		loadingDialog = new LoadingDialog(this);
		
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
	
	// 初始化顶部标题
	private void initTitle() {
		rlt_title = (RelativeLayout) findViewById(R.id.rlt_title);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
	}
	
	// 初始化页面
	private void initContent() {
		//判断是否有消息
		tv_nonotice = (TextView) findViewById(R.id.tv_nonotice);
		
		noticeList = new ArrayList<HashMap<String,String>>();
		noticeList.clear();
		// The freshly created list is replaced at once by AppModel's list. From then on, the
		// adapter reads whichever list the field holds.
		noticeList = appModel.getNoticeInfoList();
		if(noticeList.size() > 0)
		{
			// INVISIBLE rather than GONE keeps the space of the empty-state text in the layout.
			tv_nonotice.setVisibility(View.INVISIBLE);
		}
		else
			tv_nonotice.setVisibility(View.VISIBLE);
		
		lvInformAdapter = new LvInformAdapter();
		lv_inform = (ListView) findViewById(R.id.lv_inform);
		lv_inform.setAdapter(lvInformAdapter);
	}
	
	//刷新消息列表
	private void refresh()
	{
		// notifyDataSetChanged makes the ListView call getCount again, which reads the current
		// noticeList field. Reassigning the field before calling this is therefore enough.
		lvInformAdapter.notifyDataSetChanged();
		if(noticeList.size() > 0)
		{
			tv_nonotice.setVisibility(View.INVISIBLE);
		}
		else
			tv_nonotice.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	
	/**********************************************************************
	 ****************** HANDLER ******************
	 **********************************************************************/
	@Override
	public boolean handleMessage(Message msg) {
		// Closes the loading dialog for every message, whether or not it is handled below.
		loadingDialog.dismiss();
		
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_SHOW:
			// arg2 of 1 marks success and shows nothing. Any other value shows the string form of
			// msg.obj through showDialog.
			if(msg.arg2 == 1)
			{
				System.out.println("");
			}else
			{
				showDialog(msg.obj+"");				
			}
			break;
		}
		return false;
	}

	/**********************************************************************
	 ****************** LISTVIEW ADAPTER ******************
	 **********************************************************************/
	private class LvInformAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled. A reused view keeps its old text for any key missing from this
			// notice, because setText runs only when the key exists.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_lv_inform, null);// 实例化控件
			}

			// Declared final so the click and long-click listeners capture this row's notice. Both
			// listeners are set anew on every bind, so a recycled view acts on its current notice.
			final HashMap<String, String> inform = noticeList.get(position);  
			
			TextView tv_msg = (TextView) convertView.findViewById(R.id.textView1);
			if(inform.containsKey("message"))
			{
				tv_msg.setText(inform.get("message")+"");
			}
			
			TextView tv_date = (TextView) convertView.findViewById(R.id.textView2);
			if(inform.containsKey("date"))
			{
				tv_date.setText(inform.get("date")+"");
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Each extra is added only when its key exists, so WXEntryActivity may receive
					// any subset of them.
					Intent intent = new Intent(InformActivity.this,WXEntryActivity.class);
					if(inform.containsKey("organName"))
					{
						intent.putExtra("organName", inform.get("organName")+"");
					}
					if(inform.containsKey("gemCertUrl"))
					{
						String strUrl = inform.get("gemCertUrl")+"";
						String strShareUrl = strUrl;
						intent.putExtra("webUrl", strUrl);
						
						// For a link that contains URL_RESULT, the first URL_RESULT.length()
						// characters are replaced by SHARE_RESULT. For example, URL_RESULT
						// followed by "/123" becomes SHARE_RESULT followed by "/123". Other links
						// are shared unchanged, and webUrl keeps the original link.
						if(strUrl.indexOf(URLHelper.URL_RESULT)!=-1)
						{
							strShareUrl = strUrl.substring(URLHelper.URL_RESULT.length());
							strShareUrl = URLHelper.SHARE_RESULT + strShareUrl;
						}
						
						intent.putExtra("shareUrl", strShareUrl);
					}
					if(inform.containsKey("imgurl"))
					{
						intent.putExtra("imgPath", inform.get("imgurl")+"");
					}
					if(inform.containsKey("param1value"))
					{
						// The parameter value goes under param1 and its name under paramName.
						intent.putExtra("param1", inform.get("param1value")+"");
					}
					if(inform.containsKey("param1name"))
					{
						intent.putExtra("paramName", inform.get("param1name")+"");
					}
					startActivity(intent);
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Missing keys fall back to empty strings, so the dialog and the delete call
					// still receive values.
					String gemCertUrl = "";
					String strMsg = "";
					if(inform.containsKey("gemCertUrl"))
					{
						gemCertUrl =  inform.get("gemCertUrl")+"";
					}
					if(inform.containsKey("message"))
					{
						strMsg =  inform.get("message")+"";
					}
					deleteNotice(gemCertUrl, strMsg);
					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					return true;
				}
			});
			convertView.setBackgroundResource(R.drawable.select_history);

			return convertView;
		}
	}
	
	private void deleteNotice(final String gemCertUrl,String strMsg)
	{
		// The positive button is labeled cancel and has a null listener, so it only closes the
		// dialog. The negative button, labeled confirm, performs the delete.
		new AlertDialog.Builder(InformActivity.this).setTitle("360珠宝卫士提示")
			.setMessage("确定要删除["+strMsg+"]吗?")
				.setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener()
					 {      
						public void onClick(DialogInterface dialog, int which)
						{
							// AppModel is given only the gemCertUrl to identify the notice; for a
							// notice without that key this is an empty string.
							appModel.deleteNotice(gemCertUrl);
							
							// clear empties the list the field currently holds. The field is then
							// pointed at AppModel's reloaded list, and refresh redraws the rows
							// and the empty-state text.
							noticeList.clear();
							noticeList = appModel.getNoticeInfoList();
							refresh();
						}
					 }).show();
	}
}
