/*
 * Drives the Controller singleton with the same sendMessageByParm calls the screens make, and
 * checks each reply against the server that TestSupport.setUp starts. setUp registers a
 * main-looper Handler as an outbox that copies every reply into replies. send notes the list size,
 * sends the command, waits for a new reply and returns the newest one. arg2 is 1 for an answered
 * command and 0 for a failure, and obj holds a string map, a list, the caller's own history map or
 * an error text. tearDown unregisters the outbox and points the proxy back at the server, because
 * two tests redirect it to a closed port.
 */
package com.quateno.inquiry.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.tools.PublicClass;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.InquiryApiServer;

/** The controller's commands, sent the way the screens send them, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControllerAppTest {

	/**
	 * Started by TestSupport.setUp; tearDown points the proxy back at its port.
	 */
	private InquiryApiServer server;
	/**
	 * Copies of every reply the outbox has received, in arrival order; send reads only the newest
	 * one.
	 */
	private final List<Message> replies = new ArrayList<Message>();
	private Handler outbox;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.setUp();
		// Message.obtain(msg) keeps a copy because the looper recycles the original after
		// dispatch; returning true marks the reply as handled.
		outbox = new Handler(Looper.getMainLooper(), msg -> {
			replies.add(Message.obtain(msg));
			return true;
		});
		Controller.getInstance().addOutboxHandler(outbox);
	}

	@After
	public void tearDown() {
		// Removing the outbox stops later tests from adding to this instance's list, and resetting
		// the proxy undoes pointProxyAt(unusedPort()).
		Controller.getInstance().removeOutboxHandler(outbox);
		TestSupport.pointProxyAt(server.getPort());
	}

	/** Search, version and certificate image answer from the server. */
	@Test
	public void commandsNoScreenSendsReplyFromServer() {
		// organNos keeps the order of the JSON array, so the reply must list A004 before A001.
		Message search = send(1002, params("keyword", "中心"));
		assertEquals(1, search.arg2);
		Map<String, String> found = map(search);
		assertEquals("2", found.get("total"));
		assertEquals("[A004, A001]", organNos(found.get("organs")).toString());

		Message version = send(1004, params());
		assertEquals(1, version.arg2);
		assertEquals("2", map(version).get("versionCode"));
		assertEquals("1.1", map(version).get("versionName"));

		// The expected image URL puts organNo A004 and param1 HX888 into its path.
		Message image = send(1006, params("organNo", "A004", "param1", "HX888"));
		assertEquals(1, image.arg2);
		assertEquals("http://www.certquery.example/image/A004/HX888.jpg", map(image).get("imageUrl"));
	}

	@Test
	public void organListIsFetchedOnceThenReadFromDatabaseUnlessNearby() {
		// Without latitude and longitude, the first request fetches the list and stores it;
		// readOrganList confirms that all five rows reached the database.
		LinkedHashMap<String, String> listParams = params("count", "40", "nation", "ALL", "page", "1",
				"sort", "organPinyin", "sortMode", "asc", "state", "Y");
		Message first = send(1001, listParams);
		assertEquals(1, first.arg2);
		assertEquals("5", map(first).get("total"));
		assertEquals(5, AppModel.getInstance().readOrganList().size());

		// The same params sent again come back with only the success text in obj, not a reply map.
		Message second = send(1001, listParams);
		assertEquals(1, second.arg2);
		assertEquals("获取机构列表成功", second.obj);

		// Adding latitude, longitude and radius makes the list request answer again with organs,
		// each carrying its addresses; A004 has two.
		Message near = send(1001, params("count", "40", "latitude", "39.92", "longitude", "116.42",
				"nation", "ALL", "page", "1", "radius", "10000", "sort", "organPinyin", "sortMode", "asc",
				"state", "Y"));
		assertEquals(1, near.arg2);
		JSONArray organs = JSON.parseArray(map(near).get("organs"));
		assertEquals("[A004, A001]", organNos(organs.toJSONString()).toString());
		assertEquals(2, organs.getJSONObject(0).getJSONArray("organAddresses").size());
	}

	@Test
	public void organShowAndHelpAreCachedInDatabase() throws Exception {
		// The show reply carries the organ as a JSON string under organ, and the stored detail for
		// A003 must contain select_007.
		Message show = send(1003, params("organNo", "A003"));
		assertEquals(1, show.arg2);
		assertEquals("广州玉石研究所", JSON.parseObject(map(show).get("organ")).getString("organName"));
		assertTrue(AppModel.getInstance().readorgandetail("A003").contains("select_007"));

		Message help = send(1005, params());
		assertEquals(1, help.arg2);
		assertEquals(3, ((List<?>) help.obj).size());
		assertEquals(3, AppModel.getInstance().readOrganHelp().size());

		// 服务器不在时仍从数据库回答
		TestSupport.pointProxyAt(unusedPort());
		// With the proxy at a closed port, both commands still succeed from what the earlier
		// replies stored.
		Message cachedShow = send(1003, params("organNo", "A003"));
		assertEquals(1, cachedShow.arg2);
		assertEquals("A003", JSON.parseObject(map(cachedShow).get("organ")).getString("organNo"));
		Message cachedHelp = send(1005, params());
		assertEquals(1, cachedHelp.arg2);
		assertEquals(3, ((List<?>) cachedHelp.obj).size());
	}

	@Test
	public void certificateShowSavesHistoryAndRequeriesFromIt() {
		// This map travels as historyParam; the reply hands back this same instance, with webUrl
		// added when the certificate is found.
		LinkedHashMap<String, String> known = history("A001", "北京宝石鉴定中心", "GEM123", "1.25");
		Message found = send(1007, certificate(params("organNo", "A001", "param1", "GEM123",
				"param2", "1.25"), known));
		assertEquals(1, found.arg2);
		assertSame(known, found.obj);
		assertEquals("http://www.certquery.example/result/m?organNo=A001&param1=GEM123&param2=1.25",
				known.get("webUrl"));

		// An unknown param1 fails with arg2 0, but obj is still the caller's map.
		LinkedHashMap<String, String> unknown = history("A001", "北京宝石鉴定中心", "NOPE", "1.25");
		Message missing = send(1007, certificate(params("organNo", "A001", "param1", "NOPE",
				"param2", "1.25"), unknown));
		assertEquals(0, missing.arg2);
		assertSame(unknown, missing.obj);

		// Both queries, found or not, were saved, so there are two rows; sending each row back
		// requeries it, and only the GEM123 row is found again.
		ArrayList<HashMap<String, String>> rows = AppModel.getInstance().readHistory();
		assertEquals(2, rows.size());
		for (HashMap<String, String> row : rows) {
			Message again = send(1013, row);
			assertSame(row, again.obj);
			assertEquals("GEM123".equals(row.get("param1")) ? 1 : 0, again.arg2);
		}
	}

	@Test
	public void subscribeStoresMarkInHistory() {
		// The certificate query first puts an A003 row into history; without it,
		// readHistory().get(0) would have no row for the subscribe mark.
		send(1007, certificate(params("organNo", "A003", "param1", "GZ100"),
				history("A003", "广州玉石研究所", "GZ100", null)));
		// A nanoTime suffix gives each run its own clientId.
		String clientId = "ctrl-test-" + System.nanoTime();

		// Sending the same subscribe params twice toggles the mark: subscribe, then unsubscribe,
		// each time written into the history row as well.
		Message on = send(1008, params("clientId", clientId, "organNo", "A003", "param1", "GZ100"));
		assertEquals(1, on.arg2);
		assertEquals("subscribe", map(on).get("mark"));
		assertEquals("subscribe", AppModel.getInstance().readHistory().get(0).get("mark"));

		Message off = send(1008, params("clientId", clientId, "organNo", "A003", "param1", "GZ100"));
		assertEquals("unsubscribe", map(off).get("mark"));
		assertEquals("unsubscribe", AppModel.getInstance().readHistory().get(0).get("mark"));
	}

	@Test
	public void failuresGiveTheirTexts() throws Exception {
		// An organNo that the server does not know gives arg2 0 and the generic failure text.
		Message error = send(1003, params("organNo", "Z999"));
		assertEquals(0, error.arg2);
		assertEquals("获取数据失败", error.obj);

		// A closed port turns the request into a network error, which has its own text.
		TestSupport.pointProxyAt(unusedPort());
		Message offline = send(1004, params());
		assertEquals(0, offline.arg2);
		assertEquals("网络不给力,请稍后重试", offline.obj);
	}

	/** Sends as the screens do and waits for the reply to this command. */
	private Message send(int what, Object obj) {
		// The count taken before sending lets the wait tell this reply from earlier ones, and the
		// check on what confirms that the newest reply belongs to this command.
		int before = replies.size();
		Controller.getInstance().sendMessageByParm(1, what, obj);
		TestSupport.waitUntil(() -> replies.size() > before);
		Message reply = replies.get(replies.size() - 1);
		assertEquals(what, reply.what);
		return reply;
	}

	/** apiKey, the given pairs, timestamp: the order the screens use. */
	private static LinkedHashMap<String, String> params(String... pairs) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("apiKey", "YOUR_API_KEY");
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		// The timestamp is read when the params are built, so each call gets a fresh one.
		params.put("timestamp", PublicClass.getTime());
		return params;
	}

	/**
	 * Builds the history row that a screen attaches to a certificate query; param2 is left out
	 * entirely when null, as for single-field organs.
	 */
	private static LinkedHashMap<String, String> history(String organNo, String organName,
			String param1, String param2) {
		LinkedHashMap<String, String> history = new LinkedHashMap<String, String>();
		history.put("organName", organName);
		history.put("organNo", organNo);
		history.put("paramName1", "证书编号");
		history.put("param1", param1);
		if (param2 != null) {
			history.put("param2", param2);
		}
		return history;
	}

	/**
	 * Puts request params and history row under the keys params and historyParam, the shape the
	 * certificate command is sent in.
	 */
	private static HashMap<Object, Object> certificate(LinkedHashMap<String, String> params,
			LinkedHashMap<String, String> history) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("params", params);
		hashMap.put("historyParam", history);
		return hashMap;
	}

	/**
	 * Unchecked cast; used only on replies whose obj is a string map.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> map(Message msg) {
		return (Map<String, String>) msg.obj;
	}

	/**
	 * Collects the organNo of each object in a JSON array string, in array order.
	 */
	private static List<String> organNos(String organsJson) {
		List<String> nos = new ArrayList<String>();
		for (Object o : JSON.parseArray(organsJson)) {
			nos.add(((JSONObject) o).getString("organNo"));
		}
		return nos;
	}

	/**
	 * Port 0 lets the OS choose a free port; once the socket closes nothing listens there, so
	 * connections to it fail.
	 */
	private static int unusedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
