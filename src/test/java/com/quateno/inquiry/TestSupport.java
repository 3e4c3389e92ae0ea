package com.quateno.inquiry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.model.AppModel;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stub.server.InquiryApiServer;

/**
 * Shared by the tests: one inquiry API stand-in for the JVM, reached through the proxy setting
 * as the launcher reaches it, and fresh singletons for each Robolectric application.
 */
public final class TestSupport {
	private static InquiryApiServer server;

	private TestSupport() {
	}

	/** Starts the stand-in once, points the JVM's proxies at it and trusts it; resets the singletons. */
	public static synchronized InquiryApiServer setUp() throws Exception {
		if (server == null) {
			server = new InquiryApiServer(0);
			server.start();
		}
		pointProxyAt(server.getPort());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
		resetSingletons();
		return server;
	}

	public static void pointProxyAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * AppModel and Controller outlive one test's application: each test starts without them, and
	 * without the replies that the last test's worker sent after that test ended.
	 */
	@SuppressWarnings("unchecked")
	public static void resetSingletons() throws Exception {
		Field controllerField = Controller.class.getDeclaredField("instance");
		controllerField.setAccessible(true);
		Controller controller = (Controller) controllerField.get(null);
		if (controller != null) {
			Field thread = Controller.class.getDeclaredField("workerThread");
			thread.setAccessible(true);
			HandlerThread worker = (HandlerThread) thread.get(controller);
			worker.quit();
			worker.join(15000);
			Field outbox = Controller.class.getDeclaredField("outboxHandlers");
			outbox.setAccessible(true);
			for (Handler handler : (List<Handler>) outbox.get(controller)) {
				handler.removeCallbacksAndMessages(null);
			}
		}
		controllerField.set(null, null);
		Field modelField = AppModel.class.getDeclaredField("instance");
		modelField.setAccessible(true);
		modelField.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the controller's worker answers. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
