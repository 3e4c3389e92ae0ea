/* Stand-in for the push SDK's PushManager: hands the app a client id through PushReceiver (action 10002) the way the push service does, switches push on/off, answers feedback calls. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	/** The action the push service broadcasts with; the manifest registers PushReceiver for it. */
	public static final String ACTION_PUSH_MESSAGE = "com.igexin.sdk.action.PUSH_MESSAGE";

	private static final String PREFS = "push_standin";
	private static PushManager instance;

	private boolean initialized;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts the service: while push is on, the install's client id reaches the app as action 10002. */
	public void initialize(Context context) {
		initialized = true;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.getBoolean("on", true)) {
			return;
		}
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			// Generated once per install, then kept.
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public void turnOnPush(Context context) {
		setOn(context, true);
	}

	public void turnOffPush(Context context) {
		setOn(context, false);
	}

	private void setOn(Context context, boolean on) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("on", on).commit();
	}

	/** The service takes the receipt once it is initialized. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return initialized;
	}
}
