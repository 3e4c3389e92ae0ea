package com.quateno.inquiry.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 控制中心：界面发来的命令排到工作线程上交给 ControllerApp 处理（其中的网络请求会阻塞），
 * 结果通过 notifyOutboxHandlers 发给所有登记的界面 Handler。
 */
public class Controller {

	private static final String TAG = "Controller";
	private static Controller instance;

	private HandlerThread workerThread;
	private Handler workerHandler;
	private ControllerApp controllerApp;
	private final CopyOnWriteArrayList<Handler> outboxHandlers = new CopyOnWriteArrayList<Handler>();

	private Controller() {
		workerThread = new HandlerThread("Controller");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return dispatch(msg);
			}
		});
	}

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	/**
	 * 把命令放到工作线程的队列里；controllerId 放在 arg1 中。
	 */
	public void sendMessageByParm(int controllerId, int what, Object obj) {
		Message msg = workerHandler.obtainMessage(what, controllerId, 0, obj);
		workerHandler.sendMessage(msg);
	}

	// 在工作线程上运行
	private boolean dispatch(Message msg) {
		if (msg.arg1 != ControllerProtocol.CONTROLLER_APP) {
			Log.w(TAG, "未知的controllerId:" + msg.arg1);
			return false;
		}
		if (controllerApp == null) {
			controllerApp = new ControllerApp(this);
		}
		return controllerApp.handleMessage(msg);
	}

	public void addOutboxHandler(Handler handler) {
		outboxHandlers.addIfAbsent(handler);
	}

	public void removeOutboxHandler(Handler handler) {
		outboxHandlers.remove(handler);
	}

	public void notifyOutboxHandlers(int what, int arg1, int arg2, Object obj) {
		for (Handler handler : outboxHandlers) {
			Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
		}
	}
}
