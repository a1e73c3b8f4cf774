package com.vk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VK Android SDK's VKCaptchaDialog: asks for the captcha's answer on the top
 * activity. A plain grey box stands in for the captcha image, which is not loaded.
 */
public class VKCaptchaDialog {
	private final VKError error;

	public VKCaptchaDialog(VKError captchaError) {
		error = captchaError;
	}

	public void show() {
		final Activity activity = VKUIHelper.getTopActivity();
		activity.runOnUiThread(() -> {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			View image = new View(activity);
			image.setBackgroundColor(Color.LTGRAY);
			layout.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, 150);
			final EditText answer = new EditText(activity);
			layout.addView(answer);
			new AlertDialog.Builder(activity).setTitle("Enter the code from the picture").setView(layout)
					.setCancelable(false)
					.setPositiveButton("OK", (dialog, which) -> error.answerCaptcha(answer.getText().toString()))
					.setNegativeButton("Cancel", (dialog, which) -> error.cancelCaptcha())
					.show();
		});
	}
}
