package net.ralteno.vkplugin;

import android.app.Activity;

import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.api.VKError;

/**
 * Shows VK's captcha dialog over the given activity. The SDK listener may be called from another
 * thread, so the dialog is shown on that activity's UI thread.
 */
public class ActivityCaptchaDialog {
	public static void show(Activity activity, final VKError captchaError) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new VKCaptchaDialog(captchaError).show();
			}
		});
	}
}
