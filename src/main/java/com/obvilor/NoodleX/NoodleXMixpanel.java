/*
 * Forwards analytics calls to one shared Mixpanel client. init stores the activity and gets the
 * client for it; setUserId, setUserProperty and logEvent all use that static client, so init must
 * run before any of them.
 */
package com.obvilor.NoodleX;

import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class NoodleXMixpanel
{	
	private static WeakReference<Cocos2dxActivity> mActivity;
	private static final String MIXPANEL_PROJECT_TOKEN = "XXXXXXXXXXXXXXXXXXXXX";
	private static MixpanelAPI mixpanel;

	// Initialization
	public static void init(WeakReference<Cocos2dxActivity> activity){
		Log.d("NoodleX", "Initializing NoodleXMixpanel...");
		mActivity = activity;
		mixpanel = MixpanelAPI.getInstance(mActivity.get(), MIXPANEL_PROJECT_TOKEN);
		Log.d("NoodleX", "NoodleXMixpanel initialization complete!");
	}
	
	public static void setUserId(String userId) {
		mixpanel.identify(userId);
		mixpanel.getPeople().identify(userId);
	}

	public static void setUserProperty(String property, String value) {
		mixpanel.getPeople().set(property, value);
	}

	/**
	 * A null map sends the event with no properties. Otherwise each string key and value becomes a
	 * property in the JSON object that is tracked.
	 */
	public static void logEvent(String eventName, Map<String,String> params) {
		if (params == null) {
			mixpanel.track(eventName);
		} else {
			JSONObject paramsObject = new JSONObject(params);
			mixpanel.track(eventName, paramsObject);
		}
	}
}
