package com.vk.sdk;

import com.vk.sdk.api.VKError;

/** Stand-in for the VK Android SDK's VKSdkListener: what VKSdk tells the app of its sign-in. */
public interface VKSdkListener {
	void onCaptchaError(VKError captchaError);
	void onTokenExpired(VKAccessToken expiredToken);
	void onAccessDenied(VKError authorizationError);
	void onReceiveNewToken(VKAccessToken newToken);
	void onAcceptUserToken(VKAccessToken token);
}
