package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VK Android SDK's VKSdk: signs in through VK's sign-in screen, started for a
 * result from the top activity, and keeps the token in memory and in SharedPreferences.
 */
public class VKSdk {
	static final int VK_SDK_REQUEST_CODE = 0x564B;
	private static VKSdkListener listener;
	private static String appId;
	private static VKAccessToken token;

	public static void initialize(VKSdkListener sdkListener, String vkAppId) {
		listener = sdkListener;
		appId = vkAppId;
	}

	public static VKSdkListener getListener() {
		return listener;
	}

	public static VKAccessToken getAccessToken() {
		return token;
	}

	public static boolean isLoggedIn() {
		return token != null && !token.isExpired();
	}

	/** Restores the saved token, if any, and tells the listener whether it is still valid. */
	public static void wakeUpSession() {
		token = VKAccessToken.load(prefs());
		if (token == null) return;
		if (token.isExpired()) listener.onTokenExpired(token);
		else listener.onAcceptUserToken(token);
	}

	public static void authorize(String... scope) {
		authorize(scope, false, false);
	}

	public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
		Intent intent = new Intent("com.vk.sdk.AUTHORIZE").putExtra("client_id", appId)
				.putExtra("scope", String.join(",", scope)).putExtra("revoke", revokeAccess)
				.putExtra("force_oauth", forceOAuth);
		VKUIHelper.getTopActivity().startActivityForResult(intent, VK_SDK_REQUEST_CODE);
	}

	public static void logout() {
		token = null;
		prefs().edit().clear().apply();
	}

	/** The sign-in screen's answer: a token in its extras, or a refusal. */
	static void onAuthorizeResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
			token = new VKAccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
					data.getIntExtra("expires_in", 0), System.currentTimeMillis());
			token.save(prefs());
			listener.onReceiveNewToken(token);
		} else {
			VKError error = new VKError(VKError.CANCELED);
			error.errorMessage = "Access denied: the sign-in was not completed";
			listener.onAccessDenied(error);
		}
	}

	private static SharedPreferences prefs() {
		return VKUIHelper.getTopActivity().getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
	}
}
