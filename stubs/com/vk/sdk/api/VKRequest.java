package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

/**
 * Stand-in for the VK Android SDK's VKRequest: VKApi's in-memory wall answers it on the main looper,
 * as the SDK hands its results to the UI thread.
 */
public class VKRequest {
	public static abstract class VKRequestListener {
		public void onComplete(VKResponse response) {
		}

		public void onError(VKError error) {
		}
	}

	/** What the request does: returns its model, or a VKError. */
	interface Method {
		Object call(VKParameters params);
	}

	final VKParameters params;
	private final Method method;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable task = this::run;
	private Class<?> modelClass;
	private VKRequestListener listener;	// set while the request is in work

	VKRequest(VKParameters params, Method method) {
		this.params = params;
		this.method = method;
	}

	public void setModelClass(Class<?> modelClass) {
		this.modelClass = modelClass;
	}

	public void executeWithListener(VKRequestListener requestListener) {
		listener = requestListener;
		handler.post(task);
	}

	void repeat() {
		if (listener != null) handler.post(task);
	}

	public void cancel() {
		if (listener == null) return;
		handler.removeCallbacks(task);
		VKError error = new VKError(VKError.CANCELED);
		error.errorMessage = "Request cancelled";
		finish(error);
	}

	private void run() {
		Object result = VKSdk.isLoggedIn() ? method.call(params) : VKError.api(5, "User authorization failed");
		if (result instanceof VKError && ((VKError) result).captchaImg != null) {
			((VKError) result).request = this;
			VKSdk.getListener().onCaptchaError((VKError) result);
		} else finish(result);
	}

	private void finish(Object result) {
		VKRequestListener requestListener = listener;
		listener = null;
		if (result instanceof VKError) requestListener.onError((VKError) result);
		else {
			VKResponse response = new VKResponse();
			response.parsedModel = modelClass.cast(result);
			requestListener.onComplete(response);
		}
	}
}
