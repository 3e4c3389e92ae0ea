/*
 * Turns command messages into work against the shared AppModel and a remote HTTP API, and reports
 * each outcome back through the owning controller. handleMessage switches on the message code and
 * calls one private handler, passing the code along so the reply carries it. Network handlers sign
 * their parameters with an MD5 hash, append the URL-encoded parameters, call PopCallNet, run the
 * error text through handleException, and parse the JSON reply. Some handlers answer from
 * AppModel's stored data and only reach the network on a miss. Every reply uses status 1 for
 * success and 0 for failure.
 */
package com.quateno.inquiry.controller;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.net.PopCallNet;
import com.quateno.inquiry.net.PopHttpClient;
import com.quateno.inquiry.tools.MD5Tool;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ControllerApp implements ControllerState {

	/**
	 * Receives every reply through notifyOutboxHandlers; handlers never return results directly.
	 */
	private Controller controller;
	private static final String tag = "ControllerApp";
	public AppModel appModel;
	/**
	 * Used only by getUpdateVersion with JSON.parseObject; the other handlers parse with typeMap
	 * or typeList instead.
	 */
	private static Type typeOfStringMap = new TypeReference<HashMap<String, String>>() {
	}.getType();
	/**
	 * Parses JSON object replies into string maps, which handlers cast to HashMap and check for an
	 * "errors" key.
	 */
	public TypeReference<Map<String, String>> typeMap = new TypeReference<Map<String, String>>() {
	};

	/**
	 * Used by organHelp, whose reply is a JSON array of objects rather than a single object.
	 */
	public TypeReference<ArrayList<HashMap<String, String>>> typeList = new TypeReference<ArrayList<HashMap<String, String>>>() {
	};

	public ControllerApp(Controller controller) {
		this.controller = controller;
		this.appModel = AppModel.getInstance();
	}

	/**
	 * Returns true for any of the fifteen ControllerProtocol codes handled here and false for any
	 * other code. Each handler casts msg.obj to the type it expects, so the sender must match that
	 * type per command.
	 */
	public boolean handleMessage(Message msg) {
		boolean rtnValue = true;
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_LIST:
			this.organList(ControllerProtocol.V_GET_ORGAN_LIST, msg.obj);
			break;
		case ControllerProtocol.V_GET_ORGAN_LIST_SEARCH:
			this.organListSearch(ControllerProtocol.V_GET_ORGAN_LIST_SEARCH,
					msg.obj);
			break;
		case ControllerProtocol.V_GET_ORGAN_SHOW:
			this.organListShow(ControllerProtocol.V_GET_ORGAN_SHOW, msg.obj);
			break;
		case ControllerProtocol.V_GET_VERSION:
			this.version(ControllerProtocol.V_GET_VERSION, msg.obj);
			break;
		case ControllerProtocol.V_GET_ORGAN_HELP:
			this.organHelp(ControllerProtocol.V_GET_ORGAN_HELP, msg.obj);
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_IMAGE:
			this.certificateImage(ControllerProtocol.V_GET_CERTIFICATE_IMAGE,
					msg.obj);
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_SHOW:
			this.certificateShow(ControllerProtocol.V_GET_CERTIFICATE_SHOW,
					msg.obj);
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_SUBSCRIBE:
			this.certificateSubscribe(
					ControllerProtocol.V_GET_CERTIFICATE_SUBSCRIBE, msg.obj);
			break;
		case ControllerProtocol.V_GET_ORGAN_LIST_DATA:
			this.getorganList(ControllerProtocol.V_GET_ORGAN_LIST_DATA, msg.obj);
			break;
		case ControllerProtocol.V_GET_ORGAN_UPDATE_HOT:
			this.updateHot(ControllerProtocol.V_GET_ORGAN_UPDATE_HOT, msg.obj);
			break;
		case ControllerProtocol.V_GET_ORGAN_READ_HOT:
			this.readHotList(ControllerProtocol.V_GET_ORGAN_READ_HOT, msg.obj);
			break;
		case ControllerProtocol.V_READ_HISTORY:
			this.readHistory(ControllerProtocol.V_READ_HISTORY, msg.obj);
			break;
		case ControllerProtocol.V_GET_CERTIFICATE_SHOW_HISTORY:
			this.certificateShowHistory(
					ControllerProtocol.V_GET_CERTIFICATE_SHOW_HISTORY, msg.obj);
			break;
		case ControllerProtocol.V_DELETE_HISTORY:
			this.deleteHistory(ControllerProtocol.V_DELETE_HISTORY, msg.obj);
			break;
		case ControllerProtocol.V_GET_UPDATE_VERSION:
			this.getUpdateVersion(ControllerProtocol.V_GET_UPDATE_VERSION, msg.obj);
			break;
		default:
			rtnValue = false;
			break;
		}
		return rtnValue;
	}

	/**
	 * Serves the stored organ list unless it is empty or the request carries a "radius" key, which
	 * forces a fresh fetch. On a store hit the payload is only a message string, not the list;
	 * callers read the list itself through V_GET_ORGAN_LIST_DATA.
	 */
	private void organList(int nCommand, Object obj) {
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
		ArrayList<HashMap<String, String>> organs = appModel.readOrganList();
		if (organs.size() > 0 && !params.containsKey("radius")) {
			controller.notifyOutboxHandlers(nCommand, 2, 1, "获取机构列表成功");
		} else {
			PopCallNet popCallNet = new PopCallNet();
			StringBuilder strError = new StringBuilder();
			StringBuilder mException = new StringBuilder();
			// Signing example: params {a=1, b=x y} give "a1bx y" plus the constant suffix, which
			// is hashed; the query then becomes "&a=1&b=x+y". Both helpers walk the same map, so
			// the signature and the query list use the same key order.
			String msign = initURLParmNoKey(params);
			String sign = MD5Tool.getMD5Code(msign
					+ "YOUR_SIGN_KEY");
			String httpUrl = "http://open.certquery.example/organ/list?sign=" + sign;
			httpUrl = httpUrl + initURLParmAndKey(params);
			String result = popCallNet.callData(httpUrl, strError, mException);
			// Cleared right after the call, before any error check, so the flag resets on failures
			// as well.
			appModel.bIsLoadOrgList = false;
			String errorMsg = handleException("" + strError, "" + mException);
			if (errorMsg != null) {
				controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
			} else {
				// A reply that has an "errors" key is a failure even when the transport reported
				// no error.
				HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(
						result, typeMap);
				if (!resultMap.containsKey("errors")) {
					// Saved before notifying, so a later V_GET_ORGAN_LIST_DATA read returns the
					// new list.
					appModel.saveOrganList(resultMap);
					controller.notifyOutboxHandlers(nCommand, 2, 1, resultMap);
				} else {
					Log.i(ControllerApp.tag, "错误返回:" + strError);
					controller.notifyOutboxHandlers(nCommand, 2, 0, "获取数据失败");
				}
			}
		}
	}

	/**
	 * Joins each key directly to its value with no separators. An empty map gives "", and a null
	 * value is appended as the text "null".
	 */
	private String initURLParmNoKey(LinkedHashMap<String, String> params) {
		String strRtn = "";
		Iterator<String> iteratorUrl = params.keySet().iterator();
		while (iteratorUrl.hasNext()) {
			String key = iteratorUrl.next();
			strRtn = strRtn + key + params.get(key);
		}
		return strRtn;
	}

	/**
	 * Prefixes every pair with '&' so the result can follow "?sign=..." directly. Values are UTF-8
	 * URL-encoded; if the encoding exception is thrown, that pair is left out and the loop goes
	 * on.
	 */
	private String initURLParmAndKey(LinkedHashMap<String, String> params) {
		String strRtn = "";
		Iterator<String> iteratorUrl = params.keySet().iterator();
		while (iteratorUrl.hasNext()) {
			String key = iteratorUrl.next();
			try {
				strRtn = strRtn + "&" + key + "="
						+ URLEncoder.encode(params.get(key), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return strRtn;
	}

	/**
	 * Same as the one-argument version, but keys listed in filter are left out. For example, with
	 * filter {"apiKey","timestamp"} and params {apiKey=k, no=5}, the result is "&no=5".
	 */
	private String initURLParmAndKey(LinkedHashMap<String, String> params,
			String[] filter) {
		String strRtn = "";
		Iterator<String> iteratorUrl = params.keySet().iterator();
		while (iteratorUrl.hasNext()) {
			String key = iteratorUrl.next();
			boolean isHave = false;
			for (int i = 0; i < filter.length; i++) {
				if (filter[i].equals(key)) {
					isHave = true;
				}
			}
			if (!isHave) {
				try {
					strRtn = strRtn + "&" + key + "="
							+ URLEncoder.encode(params.get(key), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return strRtn;
	}

	/**
	 * Reads the stored organ list with no network call; obj is ignored and an empty list is still
	 * reported as success.
	 */
	private void getorganList(int nCommand, Object obj) {
		ArrayList<HashMap<String, String>> organs = appModel.readOrganList();
		controller.notifyOutboxHandlers(nCommand, 2, 1, organs);
	}

	/**
	 * Always goes to the network; search results are neither read from nor written to AppModel.
	 */
	private void organListSearch(int nCommand, Object obj) {
		PopCallNet popCallNet = new PopCallNet();
		StringBuilder strError = new StringBuilder();
		StringBuilder mException = new StringBuilder();
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
		String msign = initURLParmNoKey(params);
		String sign = MD5Tool.getMD5Code(msign + "YOUR_SIGN_KEY");
		String httpUrl = "http://open.certquery.example/organ/list_search?sign="
				+ sign;
		httpUrl = httpUrl + initURLParmAndKey(params);
		String result = popCallNet.callData(httpUrl, strError, mException);
		String errorMsg = handleException("" + strError, "" + mException);
		if (errorMsg != null) {
			controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
		} else {
			HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(result,
					typeMap);
			if (!resultMap.containsKey("errors")) {
				controller.notifyOutboxHandlers(nCommand, 2, 1, resultMap);
			} else {
				Log.i(ControllerApp.tag, "错误返回:" + strError);
				controller.notifyOutboxHandlers(nCommand, 2, 0, "获取数据失败");
			}
		}
	}

	/**
	 * Looks up stored detail JSON by organNo. A missing key turns into the text "null" through the
	 * string concatenation, and an empty string from readorgandetail counts as a miss.
	 */
	private void organListShow(int nCommand, Object obj) {
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
		String organNo = params.get("organNo") + "";
		String result = appModel.readorgandetail(organNo);
		if (!("".equals(result))) {
			HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(result,
					typeMap);
			controller.notifyOutboxHandlers(nCommand, 2, 1, resultMap);
		} else {
			PopCallNet popCallNet = new PopCallNet();
			StringBuilder strError = new StringBuilder();
			StringBuilder mException = new StringBuilder();
			String msign = initURLParmNoKey(params);
			String sign = MD5Tool.getMD5Code(msign
					+ "YOUR_SIGN_KEY");
			String httpUrl = "http://open.certquery.example/organ/show?sign=" + sign;
			httpUrl = httpUrl + initURLParmAndKey(params);
			result = popCallNet.callData(httpUrl, strError, mException);
			String errorMsg = handleException("" + strError, "" + mException);
			if (errorMsg != null) {
				controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
			} else {
				HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(
						result, typeMap);
				if (!resultMap.containsKey("errors")) {
					if (!(organNo == null)) {
						// Stores the raw reply text rather than the parsed map; a store hit parses
						// it again on every read.
						appModel.saveorgandetail(organNo, result);
					}
					controller.notifyOutboxHandlers(nCommand, 2, 1, resultMap);
				} else {
					Log.i(ControllerApp.tag, "错误返回:" + strError);
					controller.notifyOutboxHandlers(nCommand, 2, 0, "获取数据失败");
				}
			}
		}
	}

	/**
	 * Signed request with no storage; the parsed map is passed on as-is on success.
	 */
	private void version(int nCommand, Object obj) {
		PopCallNet popCallNet = new PopCallNet();
		StringBuilder strError = new StringBuilder();
		StringBuilder mException = new StringBuilder();
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
		String msign = initURLParmNoKey(params);
		String sign = MD5Tool.getMD5Code(msign + "YOUR_SIGN_KEY");
		String httpUrl = "http://open.certquery.example/version?sign=" + sign;
		httpUrl = httpUrl + initURLParmAndKey(params);
		String result = popCallNet.callData(httpUrl, strError, mException);
		String errorMsg = handleException("" + strError, "" + mException);
		if (errorMsg != null) {
			controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
		} else {
			HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(result,
					typeMap);
			if (!resultMap.containsKey("errors")) {
				controller.notifyOutboxHandlers(nCommand, 2, 1, resultMap);
			} else {
				Log.i(ControllerApp.tag, "错误返回:" + strError);
				controller.notifyOutboxHandlers(nCommand, 2, 0, "获取数据失败");
			}
		}
	}

	/**
	 * A non-empty stored help list is returned without casting obj; params are only needed on a
	 * miss. The fetched reply is not checked for an "errors" key because it is parsed as a list.
	 */
	private void organHelp(int nCommand, Object obj) {
		ArrayList<HashMap<String, String>> resultList = appModel
				.readOrganHelp();
		if (resultList.size() > 0) {
			controller.notifyOutboxHandlers(nCommand, 2, 1, resultList);
		} else {
			PopCallNet popCallNet = new PopCallNet();
			StringBuilder strError = new StringBuilder();
			StringBuilder mException = new StringBuilder();
			LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
			String msign = initURLParmNoKey(params);
			String sign = MD5Tool.getMD5Code(msign
					+ "YOUR_SIGN_KEY");
			String httpUrl = "http://open.certquery.example/organ/help?sign=" + sign;
			httpUrl = httpUrl + initURLParmAndKey(params);
			String result = popCallNet.callData(httpUrl, strError, mException);
			String errorMsg = handleException("" + strError, "" + mException);
			if (errorMsg != null) {
				controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
			} else {
				ArrayList<HashMap<String, String>> onlineList = JSONObject
						.parseObject(result, typeList);
				appModel.saveOrganHelp(onlineList);
				controller.notifyOutboxHandlers(nCommand, 2, 1, onlineList);
			}
		}
	}

	/**
	 * Signed request with no storage, using the same error handling as version.
	 */
	private void certificateImage(int nCommand, Object obj) {
		PopCallNet popCallNet = new PopCallNet();
		StringBuilder strError = new StringBuilder();
		StringBuilder mException = new StringBuilder();
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
		String msign = initURLParmNoKey(params);
		String sign = MD5Tool.getMD5Code(msign + "YOUR_SIGN_KEY");
		String httpUrl = "http://open.certquery.example/certificate/image?sign="
				+ sign;
		httpUrl = httpUrl + initURLParmAndKey(params);
		String result = popCallNet.callData(httpUrl, strError, mException);
		String errorMsg = handleException("" + strError, "" + mException);
		if (errorMsg != null) {
			controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
		} else {
			HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(result,
					typeMap);
			if (!resultMap.containsKey("errors")) {
				controller.notifyOutboxHandlers(nCommand, 2, 1, resultMap);
			} else {
				Log.i(ControllerApp.tag, "错误返回:" + strError);
				controller.notifyOutboxHandlers(nCommand, 2, 0, "获取数据失败");
			}
		}
	}

	/**
	 * Expects obj to be a HashMap with a "params" map used for the request and a "historyParam"
	 * map that is stored and sent back. It builds three URLs: the signed API URL, and mobile-web
	 * and share URLs built from the params without apiKey and timestamp.
	 */
	private void certificateShow(int nCommand, Object obj) {
		PopCallNet popCallNet = new PopCallNet();
		StringBuilder strError = new StringBuilder();
		StringBuilder mException = new StringBuilder();
		HashMap<Object, Object> hashMap = (HashMap<Object, Object>) obj;
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) hashMap
				.get("params");
		LinkedHashMap<String, String> historyParam = (LinkedHashMap<String, String>) hashMap
				.get("historyParam");
		String msign = initURLParmNoKey(params);
		String sign = MD5Tool.getMD5Code(msign + "YOUR_SIGN_KEY");
		String httpUrl = "http://open.certquery.example/certificate/show?sign=" + sign;
		String webUrl = "http://www.certquery.example/result/m?";
		String shareUrl = "http://www.certquery.example/result?";
		String spellUrl = "";
		httpUrl = httpUrl + initURLParmAndKey(params);
		spellUrl = spellUrl + initURLParmAndKey(params, new String[] {"apiKey", "timestamp"});
		// Drops the leading '&' so the list follows '?' directly. This requires at least one
		// parameter besides apiKey and timestamp, because substring(1) on an empty string throws.
		spellUrl = spellUrl.substring(1, spellUrl.length());
		webUrl = webUrl + spellUrl;
		shareUrl = shareUrl + spellUrl;
		// The history entry is saved with its URLs before the query runs, so it exists even when
		// the query later fails. Apart from a save failure, every outcome sends historyParam as
		// the payload; only the status differs.
		historyParam.put("gemCertUrl", httpUrl);
		historyParam.put("webUrl", webUrl);
		historyParam.put("shareUrl", shareUrl);
		if(!appModel.saveHistory(historyParam)){
			controller.notifyOutboxHandlers(nCommand, 2, 0, "保存历史记录失败");
		}else{
			// Status 1 only when there is no transport error and no "errors" key; the parsed reply
			// itself is not sent to the caller.
			String result = popCallNet.callData(httpUrl, strError, mException);
			String errorMsg = handleException(strError + "", mException + "");
			if (errorMsg != null) {
				controller.notifyOutboxHandlers(nCommand, 2, 0, historyParam);
			} else {
				HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(
						result, typeMap);
				if (!resultMap.containsKey("errors")) {
					controller.notifyOutboxHandlers(nCommand, 2, 1, historyParam);
				} else {
					Log.i(ControllerApp.tag, "错误返回:" + strError);
					controller.notifyOutboxHandlers(nCommand, 2, 0, historyParam);
				}
			}
		}
	}

	/**
	 * Replays the full stored gemCertUrl, signature included, without signing again; the history
	 * map is the payload in every outcome.
	 */
	private void certificateShowHistory(int nCommand, Object obj) {
		PopCallNet popCallNet = new PopCallNet();
		StringBuilder strError = new StringBuilder();
		StringBuilder mException = new StringBuilder();
		HashMap<String, String> history = (HashMap<String, String>) obj;
		String httpUrl = history.get("gemCertUrl");
		String result = popCallNet.callData(httpUrl, strError, mException);
		String errorMsg = handleException("" + strError, "" + mException);
		if (errorMsg != null) {
			controller.notifyOutboxHandlers(nCommand, 2, 0, history);
		} else {
			HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(result,
					typeMap);
			if (!resultMap.containsKey("errors")) {
				controller.notifyOutboxHandlers(nCommand, 2, 1, history);
			} else {
				Log.i(ControllerApp.tag, "错误返回:" + strError);
				controller.notifyOutboxHandlers(nCommand, 2, 0, history);
			}
		}
	}

	/**
	 * Signed subscribe request; on success it records the returned mark in AppModel through
	 * updateMark.
	 */
	private void certificateSubscribe(int nCommand, Object obj) {
		PopCallNet popCallNet = new PopCallNet();
		StringBuilder strError = new StringBuilder();
		StringBuilder mException = new StringBuilder();
		LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) obj;
		String msign = initURLParmNoKey(params);
		String sign = MD5Tool.getMD5Code(msign + "YOUR_SIGN_KEY");
		String httpUrl = "http://open.certquery.example/certificate/subscribe?sign="
				+ sign;
		httpUrl = httpUrl + initURLParmAndKey(params);
		String result = popCallNet.callData(httpUrl, strError, mException);
		String errorMsg = handleException("" + strError, "" + mException);
		if (errorMsg != null) {
			controller.notifyOutboxHandlers(nCommand, 2, 0, errorMsg);
		} else {
			HashMap<String, String> resultMap = (HashMap<String, String>) JSONObject.parseObject(result,
					typeMap);
			if (!resultMap.containsKey("errors")) {
				// Carries organNo and param1 always and param2 only when the request had it, so
				// updateMark receives the request's identifying keys together with the mark.
				HashMap<String, String> markMap = new HashMap<String, String>();
				markMap.put("organNo", params.get("organNo"));
				markMap.put("param1", params.get("param1"));
				if (params.containsKey("param2")) {
					markMap.put("param2", params.get("param2"));
				}
				if (resultMap.containsKey("result")) {
					markMap.put("mark", resultMap.get("result"));
				} else {
					markMap.put("mark", "null");
				}
				markMap.put("mark", resultMap.get("result"));
				// The status reflects whether updateMark succeeded; markMap is the payload either
				// way.
				if (!appModel.updateMark(markMap)) {
					controller.notifyOutboxHandlers(nCommand, 2, 0, markMap);
				} else {
					controller.notifyOutboxHandlers(nCommand, 2, 1, markMap);
				}
			} else {
				Log.i(ControllerApp.tag, "错误返回:" + strError);
				controller.notifyOutboxHandlers(nCommand, 2, 0, "获取数据失败");
			}
		}
	}

	/**
	 * Reports success after calling updateHot without checking any outcome from the model.
	 */
	private void updateHot(int nCommand, Object obj) {
		HashMap<String, String> organ = (HashMap<String, String>) obj;
		appModel.updateHot(organ);
		controller.notifyOutboxHandlers(nCommand, 2, 1, "更新成功");
	}

	/**
	 * Local read only; the hot list is reported with status 1 even when it is empty.
	 */
	private void readHotList(int nCommand, Object obj) {
		ArrayList<HashMap<String, String>> organs = appModel.readHotList();
		controller.notifyOutboxHandlers(nCommand, 2, 1, organs);
	}

	/**
	 * Local read only; obj is ignored.
	 */
	private void readHistory(int nCommand, Object obj) {
		ArrayList<HashMap<String, String>> historyList = appModel.readHistory();
		controller.notifyOutboxHandlers(nCommand, 2, 1, historyList);
	}

	/**
	 * Reports success after calling deleteHistory without checking any outcome.
	 */
	private void deleteHistory(int nCommand, Object obj) {
		HashMap<String, String> history = (HashMap<String, String>) obj;
		appModel.deleteHistory(history);
		controller.notifyOutboxHandlers(nCommand, 2, 1, "操作成功");
	}

	/**
	 * Returns the exception text if it is non-empty, otherwise the error text if it is non-empty,
	 * otherwise null. Callers treat null as success. For example, ("timeout", "") returns
	 * "timeout". Callers pass builder contents joined with "", so neither argument is null.
	 */
	private String handleException(String strError, String strException) {
		String rtnMsg = null;
		if (!String.valueOf(strException).equals("")) {
			Log.i(ControllerApp.tag, "错误返回:" + strException);
		} else {
			if (!String.valueOf(strError).equals("")) {
				Log.i(ControllerApp.tag, "错误返回:" + strError);
				strException = strError;
			} else {
				strException = rtnMsg;
			}
		}
		return strException;
	}
	/*
	 * 获取apk版本信息
	 */
	private static final String HTTP_GET_VERSION = "https://www.certquery.example/apk-version.json";
	/**
	 * Uses PopHttpClient with a plain GET to a fixed URL, with no signature or parameters; obj is
	 * ignored. An empty reply is the only failure case checked, and the JSON object is parsed into
	 * a HashMap of strings.
	 */
	private void getUpdateVersion(int nCommand, Object obj) {
		String result = PopHttpClient.get(HTTP_GET_VERSION);
		if("".equals(result)){
			controller.notifyOutboxHandlers(nCommand, 2, 0, "获取版本信息错误");
		}else{
			Log.i(ControllerApp.tag,"成功返回:"+result);
			HashMap<String, String> hashmap = JSON.parseObject(result, typeOfStringMap);
			controller.notifyOutboxHandlers(nCommand, 2, 1, hashmap);
		}
	}
}
