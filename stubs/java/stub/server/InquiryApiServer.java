/*
 * Stand-in for the inquiry API servers open.certquery.example and www.certquery.example, which
 * cannot be reached here. It listens on 127.0.0.1 and is reached through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests arrive in absolute form
 * ("GET http://open.certquery.example/organ/list?... HTTP/1.1") and are routed by host and path.
 * The version file of www.certquery.example is served over TLS only: a second port answers the
 * JVM's https proxy (-Dhttps.proxyHost/-Dhttps.proxyPort) with CONNECT and relays to a TLS server
 * whose self-signed certificate keytool makes at start; clients trust it through getSslContext().
 * Every answer is worked out from the request and the data in inquiry-data.json beside this
 * class (organs, certificates, help urls, apk version). Fictional data only.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class InquiryApiServer {

	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static final String WWW_HOST = "www.certquery.example";
	private static final String[] LIST_FIELDS = { "organName", "organNo", "telephone", "website",
			"paramNum", "organPinyin", "paramType", "conditions" };

	private final HttpServer server;
	private final SSLContext sslContext;
	private final HttpsServer httpsServer;
	private final ServerSocket tunnel;
	private final JSONObject data;
	/** (clientId, organNo, param1, param2) keys currently subscribed. */
	private final Set<String> subscribed = ConcurrentHashMap.newKeySet();

	public InquiryApiServer(int port) throws IOException {
		data = loadData();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		sslContext = createSslContext();
		httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		httpsServer.createContext("/", this::handle);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public void start() {
		server.start();
		httpsServer.start();
		daemon(this::acceptTunnels);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The port for https.proxyPort. */
	public int getTunnelPort() {
		return tunnel.getLocalPort();
	}

	/** Trusts this stand-in's certificate, as a device trusts the real server's. */
	public SSLContext getSslContext() {
		return sslContext;
	}

	public void stop() throws IOException {
		server.stop(0);
		httpsServer.stop(0);
		tunnel.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		InquiryApiServer s = new InquiryApiServer(port);
		s.start();
		System.out.println("InquiryApiServer listening on 127.0.0.1:" + s.getPort() + ", https proxy on 127.0.0.1:"
				+ s.getTunnelPort());
	}

	/** A self-signed certificate for the www host, made by the JDK's keytool for this run. */
	private static SSLContext createSslContext() throws IOException {
		char[] password = "stand-in".toCharArray();
		File dir = Files.createTempDirectory("inquiry-stub").toFile();
		File store = new File(dir, "www.p12");
		try {
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "www", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
					"-dname", "CN=" + WWW_HOST, "-ext", "SAN=dns:" + WWW_HOST, "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", new String(password))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the stand-in's certificate");
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keyStore.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			store.delete();
			dir.delete();
		}
	}

	private void acceptTunnels() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				daemon(() -> relay(client));
			} catch (IOException e) {
				return; // closed by stop()
			}
		}
	}

	/** Answers a proxy's CONNECT and relays the bytes both ways to the TLS server. */
	private void relay(Socket client) {
		try (Socket c = client;
				Socket s = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			// the CONNECT request ends with an empty line: \r\n\r\n
			for (int matched = 0; matched < 4;) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				matched = b == "\r\n".charAt(matched % 2) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> copy(in, s));
			copy(s.getInputStream(), c);
		} catch (IOException e) {
			// the client or the TLS server went away
		}
	}

	private static void copy(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "InquiryApiServer");
		t.setDaemon(true);
		t.start();
	}

	private static JSONObject loadData() throws IOException {
		try (InputStream in = InquiryApiServer.class.getResourceAsStream("inquiry-data.json")) {
			if (in == null) {
				throw new IOException("inquiry-data.json not found beside InquiryApiServer");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return JSON.parseObject(out.toString("UTF-8"), Feature.OrderedField);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host != null && host.indexOf(':') >= 0) {
					host = host.substring(0, host.indexOf(':'));
				}
			}
			String path = uri.getPath();
			if (WWW_HOST.equalsIgnoreCase(host)) {
				if ("/apk-version.json".equals(path) && ex instanceof HttpsExchange) {
					reply(ex, 200, data.getJSONObject("apk"));
				} else {
					reply(ex, 404, null);
				}
				return;
			}
			List<String[]> query = parseQuery(uri.getRawQuery());
			Object answer = answer(path, query);
			reply(ex, answer == null ? 404 : 200, answer);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, null);
		}
	}

	/** The reply for an open.certquery.example path, or null for an unknown path. */
	private Object answer(String path, List<String[]> query) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String[] kv : query) {
			p.put(kv[0], kv[1]);
		}
		switch (path) {
		case "/organ/list":
		case "/organ/list_search":
		case "/organ/show":
		case "/organ/help":
		case "/certificate/show":
		case "/certificate/subscribe":
		case "/certificate/image":
		case "/version":
			break;
		default:
			return null;
		}
		if (!signOk(query)) {
			return errors("sign error");
		}
		switch (path) {
		case "/organ/list":
			return organList(p);
		case "/organ/list_search":
			return organListSearch(p);
		case "/organ/show": {
			JSONObject organ = findOrgan(p.get("organNo"));
			if (organ == null) {
				return errors("organ not found");
			}
			JSONObject r = new JSONObject(true);
			r.put("organ", organ);
			return r;
		}
		case "/organ/help":
			return data.getJSONArray("help");
		case "/certificate/show": {
			JSONObject cert = findCertificate(p);
			if (cert == null) {
				return errors("certificate not found");
			}
			JSONObject r = new JSONObject(true);
			r.put("result", cert);
			return r;
		}
		case "/certificate/subscribe":
			return subscribe(p);
		case "/certificate/image": {
			JSONObject cert = findCertificate(p);
			if (cert == null) {
				return errors("certificate not found");
			}
			JSONObject r = new JSONObject(true);
			r.put("imageUrl", "http://" + WWW_HOST + "/image/" + cert.getString("organNo") + "/"
					+ cert.getString("param1") + ".jpg");
			return r;
		}
		default: { // /version
			JSONObject apk = data.getJSONObject("apk");
			JSONObject r = new JSONObject(true);
			r.put("versionCode", apk.get("versionCode"));
			r.put("versionName", apk.get("versionName"));
			return r;
		}
		}
	}

	private JSONObject organList(Map<String, String> p) {
		List<JSONObject> organs = sortedOrgans();
		boolean near = p.containsKey("latitude") && p.containsKey("longitude") && p.containsKey("radius");
		if (near) {
			double lat = Double.parseDouble(p.get("latitude"));
			double lon = Double.parseDouble(p.get("longitude"));
			double radius = Double.parseDouble(p.get("radius"));
			List<JSONObject> inside = new ArrayList<JSONObject>();
			for (JSONObject organ : organs) {
				for (Object a : organ.getJSONArray("organAddresses")) {
					JSONObject address = (JSONObject) a;
					if (distance(lat, lon, address.getDoubleValue("latitude"),
							address.getDoubleValue("longitude")) <= radius) {
						inside.add(organ);
						break;
					}
				}
			}
			organs = inside;
		}
		return page(organs, p, near);
	}

	private JSONObject organListSearch(Map<String, String> p) {
		String keyword = p.get("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject organ : sortedOrgans()) {
			if (keyword == null || organ.getString("organName").contains(keyword)
					|| organ.getString("organPinyin").contains(keyword)) {
				found.add(organ);
			}
		}
		return page(found, p, false);
	}

	/** {"organs":[...],"total":N} for the page asked by page/count (all when absent). */
	private static JSONObject page(List<JSONObject> organs, Map<String, String> p, boolean withAddresses) {
		int total = organs.size();
		int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : total;
		int pageNo = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
		int from = Math.max(0, (pageNo - 1) * count);
		int to = Math.min(total, from + count);
		JSONArray list = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject organ = organs.get(i);
			JSONObject o = new JSONObject(true);
			for (String field : LIST_FIELDS) {
				o.put(field, organ.get(field));
			}
			if (withAddresses) {
				o.put("organAddresses", organ.get("organAddresses"));
			}
			list.add(o);
		}
		JSONObject r = new JSONObject(true);
		r.put("organs", list);
		r.put("total", total);
		return r;
	}

	private Object subscribe(Map<String, String> p) {
		if (findOrgan(p.get("organNo")) == null) {
			return new JSONObject();
		}
		String key = p.get("clientId") + "|" + p.get("organNo") + "|" + p.get("param1") + "|"
				+ (p.containsKey("param2") ? p.get("param2") : "");
		JSONObject r = new JSONObject(true);
		if (subscribed.add(key)) {
			r.put("result", "subscribe");
		} else {
			subscribed.remove(key);
			r.put("result", "unsubscribe");
		}
		return r;
	}

	private List<JSONObject> sortedOrgans() {
		List<JSONObject> organs = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("organs")) {
			organs.add((JSONObject) o);
		}
		organs.sort(Comparator.comparing(o -> o.getString("organPinyin")));
		return organs;
	}

	private JSONObject findOrgan(String organNo) {
		for (Object o : data.getJSONArray("organs")) {
			JSONObject organ = (JSONObject) o;
			if (organ.getString("organNo").equals(organNo)) {
				return organ;
			}
		}
		return null;
	}

	/** param2 is compared only when the certificate in the data has one. */
	private JSONObject findCertificate(Map<String, String> p) {
		for (Object o : data.getJSONArray("certificates")) {
			JSONObject cert = (JSONObject) o;
			if (!cert.getString("organNo").equals(p.get("organNo"))
					|| !cert.getString("param1").equals(p.get("param1"))) {
				continue;
			}
			if (cert.containsKey("param2") && !cert.getString("param2").equals(p.get("param2"))) {
				continue;
			}
			return cert;
		}
		return null;
	}

	/** sign = MD5(name1 value1 name2 value2 ... + key) over the other parameters in query order. */
	private static boolean signOk(List<String[]> query) {
		String sign = null;
		StringBuilder sb = new StringBuilder();
		for (String[] kv : query) {
			if ("sign".equals(kv[0])) {
				sign = kv[1];
			} else {
				sb.append(kv[0]).append(kv[1]);
			}
		}
		sb.append(SIGN_KEY);
		return sign != null && sign.equalsIgnoreCase(md5(sb.toString()));
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Haversine distance in metres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static List<String[]> parseQuery(String rawQuery) {
		List<String[]> list = new ArrayList<String[]>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return list;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			list.add(new String[] { decode(name), decode(value) });
		}
		return list;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject errors(String text) {
		JSONObject r = new JSONObject(true);
		r.put("errors", text);
		return r;
	}

	private static void reply(HttpExchange ex, int status, Object body) throws IOException {
		byte[] bytes = (body == null ? "" : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
