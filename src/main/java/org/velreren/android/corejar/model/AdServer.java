package org.velreren.android.corejar.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * Ad settings from the ad info reply, kept in preferences as the raw JSON.
 */
public class AdServer {
	public static enum AD_CHANNEL {
		QYAD, TECENT
	}

	/** percent of the ad slots shown; 0 hides them */
	public int appearRate = 100;

	/**
	 * Reads the stored reply ({"response":{"result":{...}}} or the bare result object) into this
	 * object. Returns null when the text is not such JSON.
	 */
	public AdServer Json2AdServer(Context context, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject response = obj.optJSONObject("response");
			JSONObject result = response == null ? obj : response.optJSONObject("result");
			if (result == null) {
				return null;
			}
			appearRate = result.optInt("appearRate", appearRate);
			return this;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "AdServer [appearRate=" + appearRate + "]";
	}
}
