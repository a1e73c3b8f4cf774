/*
 * Holds a sign-in's token and expiry, and saves or restores it through SharedPreferences keys.
 */
package com.vk.sdk;

import android.content.SharedPreferences;

/** Stand-in for the VK Android SDK's VKAccessToken: a sign-in's token, saved in SharedPreferences. */
public class VKAccessToken {
	final String accessToken;
	public final String userId;
	final int expiresIn;	// seconds, 0 = never
	final long created;

	VKAccessToken(String accessToken, String userId, int expiresIn, long created) {
		this.accessToken = accessToken;
		this.userId = userId;
		this.expiresIn = expiresIn;
		this.created = created;
	}

	boolean isExpired() {
		return expiresIn > 0 && created + expiresIn * 1000L < System.currentTimeMillis();
	}

	void save(SharedPreferences prefs) {
		prefs.edit().putString("access_token", accessToken).putString("user_id", userId)
				.putInt("expires_in", expiresIn).putLong("created", created).apply();
	}

	static VKAccessToken load(SharedPreferences prefs) {
		String accessToken = prefs.getString("access_token", null);
		return accessToken == null ? null : new VKAccessToken(accessToken, prefs.getString("user_id", null),
				prefs.getInt("expires_in", 0), prefs.getLong("created", 0));
	}
}
