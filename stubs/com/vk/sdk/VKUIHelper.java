package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the VK Android SDK's VKUIHelper: keeps the top activity and takes the sign-in's result. */
public class VKUIHelper {
	private static Activity topActivity;

	public static void onCreate(Activity activity) {
		topActivity = activity;
	}

	public static void onResume(Activity activity) {
		topActivity = activity;
	}

	public static void onDestroy(Activity activity) {
		if (topActivity == activity) topActivity = null;
	}

	public static Activity getTopActivity() {
		return topActivity;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VKSdk.VK_SDK_REQUEST_CODE) VKSdk.onAuthorizeResult(resultCode, data);
	}
}
