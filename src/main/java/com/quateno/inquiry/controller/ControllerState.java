/*
 * Declares the message-handling method that ControllerApp implements for command dispatch.
 */
package com.quateno.inquiry.controller;

import android.os.Message;

public interface ControllerState {
	public abstract boolean handleMessage(Message msg);
}
