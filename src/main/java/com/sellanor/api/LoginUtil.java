/*
 * Keeps login state for the process: a lazily created single instance holds uid and sid, and a
 * static map holds the login_auth and t values. setInitRequestParam parses a JSON login result and
 * fills both, so any readers see empty strings or an empty map until it has run.
 */
package com.sellanor.api;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class LoginUtil {
	/**
	 * Shared by all callers and never cleared; a second parse overwrites login_auth and t but
	 * keeps any other keys already put.
	 */
	private static HashMap<String, String> paramMap = new HashMap<String, String>();
	private String uid = "";
	private String sid = "";
	private static boolean isInit = false;

	/**
	 * The holder's static field is built the first time getInstance runs, and JVM class
	 * initialization makes that single creation thread-safe.
	 */
	private static final class InstanceHolder {
		static final LoginUtil loginUtilInstance = new LoginUtil();
	}

	public static LoginUtil getInstance() {
		return InstanceHolder.loginUtilInstance;
	}

	public static HashMap<String, String> getParamMap() {
		return paramMap;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Epoch seconds by integer division, e.g. 1234567 ms gives 1234.
	 */
	public static long getTime() {
		return System.currentTimeMillis() / 1000;
	}

	public static void setRequestParam() {
	}

	public static void setInitRequestParam(String result) {

		JSONObject obj;
		try {
			obj = new JSONObject(result);
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = obj.getString(key);
				// Only these four keys are used; all other keys in the result are read and then
				// ignored.
				if (key.equals("login_auth"))
					paramMap.put(key, value);
				if (key.equals("t"))
					paramMap.put(key, value);
				if (key.equals("sid"))
					getInstance().setSid(value);
				if (key.equals("uid"))
					getInstance().setUid(value);
			}
			// Reached only if the whole parse succeeds; malformed JSON or a failing getString
			// leaves any values already stored and isInit unchanged.
			isInit = true;
		} catch (Exception e) {
		}
	}
}
