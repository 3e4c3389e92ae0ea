/*
 * Serves as the process-wide data layer: a lazily created singleton that opens the SQLite database
 * from DBHelper once. Its methods turn rows into HashMaps of string values and write such maps
 * back. Config flags live in one config row that every update rewrites without a where clause.
 * Organization lists are requested from the server through the Controller call in loadOrgList and
 * written by saveOrganList; other tables hold detail text, help links, lookup history and push
 * notices. All methods share the one db handle and run on the caller's thread.
 */
package com.quateno.inquiry.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.data.DBHelper;
import com.quateno.inquiry.tools.PublicClass;
import com.quateno.inquiry.utils.InquiryApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppModel extends BaseModel {

	private static final String TAG = "AppModel";
	/**
	 * volatile lets getInstance's unlocked first check see a fully constructed instance.
	 */
	private static volatile AppModel instance = null;

	public Context context;
	/**
	 * Generic type token for fastjson, so saveOrganList parses the "organs" string into a list of
	 * string maps rather than raw JSON objects.
	 */
	public TypeReference<ArrayList<HashMap<String, String>>> typeList;
    /**
     * Set by loadOrgList when the request goes out; within this class only saveOrganList clears
     * it.
     */
    public boolean bIsLoadOrgList;
    public boolean bCheckVersion;

    public DBHelper dbHelper;
	public SQLiteDatabase db;

	public AppModel() {
		typeList = new TypeReference<ArrayList<HashMap<String, String>>>() {
		};
        bIsLoadOrgList = false;
        bCheckVersion = false;

        Context context = InquiryApplication.getInstance();
		dbHelper = new DBHelper(context, ModelProtocol.DB_NAME, null, ModelProtocol.DB_VERSION);
		// The first open on a device runs DBHelper.onCreate here, so this constructor may build
		// the whole schema.
		db = dbHelper.getWritableDatabase();
	}

	public static AppModel getInstance() {

		// Double-checked locking: the lock is taken only while instance is still null. The second
		// check stops two threads that both passed the first check from building two models.
		if (instance == null) {
			synchronized (AppModel.class) {
				if (instance == null) {
					instance = new AppModel();
				}
			}
		}
		return instance;
	}

	public void checkType(Object obj) {

	}
	
	public void saveClientId(String cid) {
		// With no where clause this rewrites cid on every config row; DBHelper seeds exactly one.
		db.execSQL("update config set cid = ?", new Object[] { cid });
	}
	
	/**
	 * Returns "" when config has no row, and null when the row exists but no cid has been saved
	 * yet.
	 */
	public String getClientId() {
		String cid = "";
		Cursor c = db.rawQuery("select cid from config",
				null);
		if (c.moveToNext()) {
			cid = c.getString(c.getColumnIndex("cid"));
		}

		c.close();
		return cid;
	}
	
	/**
	 * When the flag reads "0", returns true, starts the organization download and stores "1", so
	 * later calls return false. With no config row the default "0" stands, and every call returns
	 * true and sends the request again.
	 */
	public boolean isFirstRun() {
		String isfirstrun = "0";
		Cursor c = db
				.rawQuery("select isfirstrun from config",
						null);
		if (c.moveToNext()) {
			isfirstrun = c.getString(c
					.getColumnIndex("isfirstrun"));
		}

		c.close();
        boolean bRtn = true;
        if (!isfirstrun.equals("0")) {
			bRtn = false;
		} else {
            // This only sends the request. The flag is stored as "1" right after, whether or not a
            // reply ever arrives.
            loadOrgList();
			db.execSQL("update config set isfirstrun = ?",
					new Object[] { "1" });
		}
		return bRtn;
	}

    /**
     * Requests the first page of up to 40 organizations with state "Y", sorted by pinyin
     * ascending, tagged with the current time.
     */
    private void loadOrgList() {
        bIsLoadOrgList = true;
        Controller controller = Controller.getInstance();
        String timestamp = PublicClass.getTime();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("apiKey", "YOUR_API_KEY");
        params.put("count", "40");
        params.put("nation", "ALL");
        params.put("page", "1");
        params.put("sort", "organPinyin");
        params.put("sortMode", "asc");
        params.put("state", "Y");
        params.put("timestamp", timestamp);
        controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_LIST, params);
    }

	/**
	 * Any value other than "0" counts as on, so a missing config row (value "") reads as enabled.
	 */
	public boolean isNotice(){
		String isnotice = "";
		Cursor c = db.rawQuery("select isnotice from config",null);
		if (c.moveToNext()) {
			isnotice = c.getString(c.getColumnIndex("isnotice"));
		}

		c.close();
		boolean bRtn = false;
		if(!isnotice.equals("0")){
			bRtn = true;
		}
		return bRtn;
	}

	public ArrayList<HashMap<String, String>> searchOrglist(String keyword) {
		String[] selectionArgs = new String[2];
		// The same pattern fills both placeholders, so the query matches the keyword as a
		// substring of the name or the pinyin: "zh" becomes "%zh%". A % or _ inside the keyword
		// acts as a LIKE wildcard, and SQLite's LIKE ignores case only for ASCII letters.
		selectionArgs[0] = "%" + keyword + "%";
		selectionArgs[1] = "%" + keyword + "%";
		ArrayList<HashMap<String, String>> organs = new ArrayList<HashMap<String, String>>();
		Cursor c = db
				.rawQuery(
						"select organName,organNo,telephone,website,paramNum,organPinyin,firstword,accesscount from organs where organName like ? or organPinyin like ?",
						selectionArgs);
		Log.i("", "记录数:" + c.getCount());
		while (c.moveToNext()) {
			String organName = c.getString(c
					.getColumnIndex("organName"));
			String organNo = c.getString(c
					.getColumnIndex("organNo"));
			String telephone = c.getString(c
					.getColumnIndex("telephone"));
			String website = c.getString(c
					.getColumnIndex("website"));
			String paramNum = c.getString(c
					.getColumnIndex("paramNum"));
			String organPinyin = c.getString(c
					.getColumnIndex("organPinyin"));
			String firstword = c.getString(c
					.getColumnIndex("firstword"));
			String accesscount = c.getString(c
					.getColumnIndex("accesscount"));

			// 一个map对象表示当前一行
			HashMap<String, String> organ = new HashMap<String, String>();
			organ.put("organName", organName);
			organ.put("organNo", organNo);
			organ.put("telephone", telephone);
			organ.put("website", website);
			organ.put("paramNum", paramNum);
			organ.put("organPinyin", organPinyin);
			organ.put("firstword", firstword);
			organ.put("accesscount", accesscount);
			organs.add(organ);
		}
		c.close();//结束并释放 表格查询过程中被引用的资源(列表CURSOR) 如资源被引用其他资源无法释放
		return organs;
	}
	
	/**
	 * Stores "1" or "0", the two values isNotice tells apart.
	 */
	public void turnNoticeStatus(boolean isNotice){
		if(isNotice){
			db.execSQL("update config set isnotice = ?",new Object[] { "1" });
		}else{
			db.execSQL("update config set isnotice = ?",new Object[] { "0" });
		}
	}
	
	public void saveNoticeInfo(HashMap<String, String> noticeMap){
		String message = noticeMap.get("message");
		String date = noticeMap.get("date");
		String gemCertUrl = noticeMap.get("gemCertUrl");
		String organName = noticeMap.get("organName");
		String param1name = noticeMap.get("param1name");
		String param1value = noticeMap.get("param1value");
		String imgurl = noticeMap.get("imgurl");

		// Absent map keys bind as null columns.
		db.execSQL(
				"insert into notice(message,date,gemCertUrl,organName,param1name,param1value,imgurl) values(?,?,?,?,?,?,?)",
				new Object[] { message, date, gemCertUrl, organName, param1name, param1value, imgurl });
	}
	
	/**
	 * @return 从数据库读取的通知信息列表（以时间排序）
	 */
	public ArrayList<HashMap<String, String>> getNoticeInfoList(){
		ArrayList<HashMap<String, String>> noticeList = new ArrayList<HashMap<String, String>>();
		// date holds "yyyy-MM-dd HH:mm:ss" strings, so text order is time order and the oldest
		// notice comes first.
		Cursor c = db.rawQuery("select message,date,gemCertUrl,organName,param1name,param1value,imgurl from notice order by date", null);
		Log.i("", "记录数:" + c.getCount());
		while (c.moveToNext()) {
			String message = c.getString(c.getColumnIndex("message"));
			String date = c.getString(c.getColumnIndex("date"));
			String gemCertUrl = c.getString(c.getColumnIndex("gemCertUrl"));
			String organName = c.getString(c.getColumnIndex("organName"));
			String param1name = c.getString(c.getColumnIndex("param1name"));
			String param1value = c.getString(c.getColumnIndex("param1value"));
			String imgurl = c.getString(c.getColumnIndex("imgurl"));
			// 一个map对象表示当前一行
			HashMap<String, String> notice = new HashMap<String, String>();
			notice.put("message", message);
			notice.put("date", date);
			notice.put("gemCertUrl", gemCertUrl);
			notice.put("organName", organName);
			notice.put("param1name", param1name);
			notice.put("param1value", param1value);
			notice.put("imgurl", imgurl);
			noticeList.add(notice);
		}
		c.close();//结束并释放 表格查询过程中被引用的资源(列表CURSOR) 如资源被引用其他资源无法释放
		return noticeList;
	}
	
	/**
	 * 功能：根据参数删除通知记录
	 * 
	 * @param gemCertUrl
	 */
	public void deleteNotice(String gemCertUrl) {

		// Removes every notice with that url, including duplicates from repeated pushes.
		db.execSQL("delete from notice where gemCertUrl = ?", new Object[] { gemCertUrl });
	}

	public void saveOrganList(HashMap<String, String> resultMap) {
		// Parses the JSON array stored under "organs"; each element becomes one organs row.
		ArrayList<HashMap<String, String>> organs = JSON.parseObject(resultMap.get("organs"), typeList);
		for (HashMap<String, String> organ : organs) {
			String organName = organ.get("organName");
			String organNo = organ.get("organNo");
			String telephone = organ.get("telephone");
			String website = organ.get("website");
			String paramNum = organ.get("paramNum");
			String organPinyin = organ.get("organPinyin");
			// First letter of the pinyin: "beijing" gives "b". An empty or missing pinyin throws
			// here, before that organization is written.
			String firstword = organPinyin.substring(0, 1);
			
			// Delete-then-insert replaces an organization by organNo. The insert omits
			// accesscount, so a refreshed organization's count restarts at 0.
			db.execSQL("delete from organs where organNo = ?", new Object[] { organNo });
			
			db.execSQL(
					"insert into organs(organName,organNo,telephone,website,paramNum,organPinyin,firstword) values(?,?,?,?,?,?,?)",
					new Object[] { organName, organNo, telephone, website,
							paramNum, organPinyin, firstword });
		}
		// Reached only when every element was saved. A throw inside the loop leaves the earlier
		// rows written and the flag still true.
		bIsLoadOrgList = false;
		Log.i(TAG, "机构数据加载完毕");
	}

	/**
	 * Returns every organization in storage order, with accesscount read back as text, e.g. 3
	 * becomes "3".
	 */
	public ArrayList<HashMap<String, String>> readOrganList() {
		ArrayList<HashMap<String, String>> organs = new ArrayList<HashMap<String, String>>();
		Cursor c = db
				.rawQuery(
						"select organName,organNo,telephone,website,paramNum,organPinyin,firstword,accesscount from organs",
						null);
		Log.i("", "记录数:" + c.getCount());
		while (c.moveToNext()) {
			String organName = c.getString(c
					.getColumnIndex("organName"));
			String organNo = c.getString(c
					.getColumnIndex("organNo"));
			String telephone = c.getString(c
					.getColumnIndex("telephone"));
			String website = c.getString(c
					.getColumnIndex("website"));
			String paramNum = c.getString(c
					.getColumnIndex("paramNum"));
			String organPinyin = c.getString(c
					.getColumnIndex("organPinyin"));
			String firstword = c.getString(c
					.getColumnIndex("firstword"));
			String accesscount = c.getString(c
					.getColumnIndex("accesscount"));

			// 一个map对象表示当前一行
			HashMap<String, String> organ = new HashMap<String, String>();
			organ.put("organName", organName);
			organ.put("organNo", organNo);
			organ.put("telephone", telephone);
			organ.put("website", website);
			organ.put("paramNum", paramNum);
			organ.put("organPinyin", organPinyin);
			organ.put("firstword", firstword);
			organ.put("accesscount", accesscount);
			organs.add(organ);
		}
		c.close();//结束并释放 表格查询过程中被引用的资源(列表CURSOR) 如资源被引用其他资源无法释放
		return organs;
	}

	public void saveorgandetail(String organNo,String organdetail){
		// organNo is this table's key, so saving a second detail for the same organization makes
		// execSQL throw a constraint error rather than overwrite the first.
		db.execSQL("insert into organshow(organNo,organdetail) values(?,?)",new Object[]{organNo,organdetail});
		System.out.println("");
	}

	/**
	 * Returns "" when nothing is stored for organNo.
	 */
	public String readorgandetail(String organNo){
		String organdetail = "";
		Cursor c = db.rawQuery("select organdetail from organshow where organNo=?",
				new String[] { organNo });
		if (c.moveToFirst()) {
			organdetail = c.getString(c
					.getColumnIndex("organdetail"));
		}
		c.close();
		Log.i("organdetail", organdetail);
		return organdetail;
	}

	public void updateHot(HashMap<String, String> organ){
		String organNo = organ.get("organNo");
		// Counts from the map's accesscount, not from the row. A map read when the count was "4"
		// writes 5, even if the row has changed since. A missing or non-numeric value throws
		// NumberFormatException.
		int accesscount = Integer.parseInt(organ.get("accesscount"));
		++accesscount;
		db.execSQL("update organs set accesscount=? where organNo=?",
				new Object[]{accesscount,organNo});
	}

	/**
	 * Returns false and writes nothing when organNo is absent. Absent param1, param2 or mark
	 * become "", which matches history rows saved without those keys.
	 */
	public boolean updateMark(HashMap<String, String> markMap) {
		boolean result = true;
		String organNo = "";
		String mark = "";
		String param1 = "";
		String param2 = "";
		if(markMap.containsKey("organNo")){
			organNo = markMap.get("organNo");
			if(markMap.containsKey("param1")){
				param1 = markMap.get("param1");
			}
			
			if(markMap.containsKey("param2")){
				param2 = markMap.get("param2");
			}
			
			if(markMap.containsKey("mark")){
				mark = markMap.get("mark");
			}
			
			db.execSQL("update history set mark=? where organNo=? and param1=? and param2=?",
					new Object[]{mark,organNo,param1,param2});
		}else{
			result = false;
		}
		return result;
	}
	
	public ArrayList<HashMap<String, String>> readHotList() {
		ArrayList<HashMap<String, String>> organs = new ArrayList<HashMap<String, String>>();
		Cursor c = db
				.rawQuery(
						"select organName,organNo,telephone,website,paramNum,organPinyin,firstword,accesscount from organs order by accesscount desc",
						null);
		Log.i("", "记录数:" + c.getCount());
		int count = 0;
		// Rows arrive sorted by count, highest first, and only non-zero counts are kept, so the
		// result holds at most five organizations. With counts 9, 4, 0, 0, the zero rows are
		// skipped and two maps are returned.
		while (c.moveToNext() && count<5) {
			String organName = c.getString(c
					.getColumnIndex("organName"));
			String organNo = c.getString(c
					.getColumnIndex("organNo"));
			String telephone = c.getString(c
					.getColumnIndex("telephone"));
			String website = c.getString(c
					.getColumnIndex("website"));
			String paramNum = c.getString(c
					.getColumnIndex("paramNum"));
			String organPinyin = c.getString(c
					.getColumnIndex("organPinyin"));
			String firstword = c.getString(c
					.getColumnIndex("firstword"));
			String accesscount = c.getString(c
					.getColumnIndex("accesscount"));

			// 一个map对象表示当前一行
			HashMap<String, String> organ = new HashMap<String, String>();
			organ.put("organName", organName);
			organ.put("organNo", organNo);
			organ.put("telephone", telephone);
			organ.put("website", website);
			organ.put("paramNum", paramNum);
			organ.put("organPinyin", organPinyin);
			organ.put("firstword", firstword);
			organ.put("accesscount", accesscount);
			if(!accesscount.equals("0")){
				organs.add(organ);
				count++;
			}
		}
		c.close();//结束并释放 表格查询过程中被引用的资源(列表CURSOR) 如资源被引用其他资源无法释放
		return organs;
	}

	public void saveOrganHelp(ArrayList<HashMap<String, String>> helpList) {
		// Replaces the whole help table: the old links are deleted first, then each entry is
		// inserted. organNo is the key, so two entries for one organization make execSQL throw
		// partway through, after the delete has run.
		db.execSQL("delete from help");
		for(HashMap<String, String> organhelp : helpList){
			String organNo = organhelp.get("organNo");
			String url = organhelp.get("url");
			db.execSQL("insert into help(organNo,url) values(?,?)",new Object[] { organNo, url });
		}
	}

	public ArrayList<HashMap<String, String>> readOrganHelp(){
		ArrayList<HashMap<String, String>> helpList = new ArrayList<HashMap<String, String>>();

		Cursor c = db.rawQuery("select organNo,url from help",null);
		Log.i("", "记录数:" + c.getCount());
		while (c.moveToNext()) {
			String organNo = c.getString(c.getColumnIndex("organNo"));
			String url = c.getString(c.getColumnIndex("url"));
			// 一个map对象表示当前一行
			HashMap<String, String> organ = new HashMap<String, String>();
			organ.put("organNo", organNo);
			organ.put("url", url);
			helpList.add(organ);
		}
		c.close();//结束并释放 表格查询过程中被引用的资源(列表CURSOR) 如资源被引用其他资源无法释放
		return helpList;
	}

	//历史记录存储
	public boolean saveHistory(LinkedHashMap<String, String> historyParam) {
		// Returns false and writes nothing when organNo is absent. Absent keys default to ""
		// rather than null, so the five match columns can later be compared with = in deletes.
		boolean result = true;
		String organName = "";
		String organNo = "";
		String paramName = "";
		String param1 = "";
		String param2 = "";
		String gemCertUrl = "";
		String state = "";
		String mark = "";
		String imgPath = "";
		String webUrl = "";
		String shareUrl = "";
		if(historyParam.containsKey("organName")){
			organName = historyParam.get("organName");
		}
		if(historyParam.containsKey("organNo")){
			organNo = historyParam.get("organNo");

			if(historyParam.containsKey("paramName1")){
				paramName = historyParam.get("paramName1");
			}

			if(historyParam.containsKey("param1")){
				param1 = historyParam.get("param1");
			}

			if(historyParam.containsKey("param2")){
				param2 = historyParam.get("param2");
			}

			if(historyParam.containsKey("gemCertUrl")){
				gemCertUrl = historyParam.get("gemCertUrl");
			}

			if(historyParam.containsKey("webUrl")){
				webUrl = historyParam.get("webUrl");
			}

			if(historyParam.containsKey("shareUrl")){
				shareUrl = historyParam.get("shareUrl");
			}

			if(historyParam.containsKey("state")){
				state = historyParam.get("state");
			}

			if(historyParam.containsKey("mark")){
				mark = historyParam.get("mark");
			}

			if(historyParam.containsKey("imgPath")){
				imgPath = historyParam.get("imgPath");
			}
			
			// Removes any earlier lookup with the same organization and parameters, so repeating a
			// lookup replaces its row instead of adding one. The insert can still throw if a
			// different lookup already holds this gemCertUrl, the table's key.
			db.execSQL(
					"delete from history where organName=? and organNo=? and paramName=? and param1=? and param2=?",
					new Object[] { organName, organNo, paramName, param1, param2 });
			
			db.execSQL(
					"insert into history(organName,organNo,paramName,param1,param2,gemCertUrl,webUrl,shareUrl,state,mark,imgPath) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { organName, organNo, paramName, param1, param2, gemCertUrl, webUrl, shareUrl, state, mark, imgPath });
		}else{
			result = false;
		}
		return result;
	}

	/*历史记录读取*/
	public ArrayList<HashMap<String, String>> readHistory(){
		ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();
		// With no order by, the list follows SQLite's storage order.
		Cursor c = db.rawQuery("select organName,organNo,paramName,param1,param2,gemCertUrl,webUrl,shareUrl,state,mark,imgPath from history ",null);
		Log.i("", "记录数:" + c.getCount());
		while (c.moveToNext()) {
			String organName = c.getString(c.getColumnIndex("organName"));
			String organNo = c.getString(c.getColumnIndex("organNo"));
			String paramName = c.getString(c.getColumnIndex("paramName"));
			String param1 = c.getString(c.getColumnIndex("param1"));
			String param2 = c.getString(c.getColumnIndex("param2"));
			String gemCertUrl = c.getString(c.getColumnIndex("gemCertUrl"));
			String webUrl = c.getString(c.getColumnIndex("webUrl"));
			String shareUrl = c.getString(c.getColumnIndex("shareUrl"));
			String state = c.getString(c.getColumnIndex("state"));
			String mark = c.getString(c.getColumnIndex("mark"));
			String imgPath = c.getString(c.getColumnIndex("imgPath"));
			// 一个map对象表示当前一行
			HashMap<String, String> history = new HashMap<String, String>();
			history.put("organName", organName);
			history.put("organNo", organNo);
			history.put("paramName", paramName);
			history.put("param1", param1);
			history.put("param2", param2);
			history.put("gemCertUrl", gemCertUrl);
			history.put("webUrl", webUrl);
			history.put("shareUrl", shareUrl);
			history.put("state", state);
			history.put("mark", mark);
			history.put("imgPath", imgPath);
			historyList.add(history);
		}
		c.close();//结束并释放 表格查询过程中被引用的资源(列表CURSOR) 如资源被引用其他资源无法释放
		return historyList;
	}

	/*
	* 删除历史记录
	*/
	public void deleteHistory(HashMap<String, String> history) {
		String organName = history.get("organName");
		String organNo = history.get("organNo");
		String paramName = history.get("paramName");
		String param1 = history.get("param1");
		String param2 = history.get("param2");
		// Matches on the same five columns that saveHistory deletes by. A null never equals
		// anything in SQL, so a map missing one of these keys deletes nothing; maps from
		// readHistory carry all five.
		db.execSQL("delete from history where organName=? and organNo=? and paramName=? and param1=? and param2=?",
				new Object[]{organName,organNo,paramName,param1,param2});
	}
}
