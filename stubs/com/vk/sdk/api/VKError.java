package com.vk.sdk.api;

/** Stand-in for the VK Android SDK's VKError: an error of the SDK, with the API's own in apiError. */
public class VKError {
	public static final int API_ERROR = -1, CANCELED = -2, FILE_ERROR = -3;

	public final int errorCode;
	public String errorMessage;
	public VKError apiError;
	public Exception httpError;
	public String captchaImg;
	VKRequest request;	// the request that waits for this captcha's answer

	public VKError(int errorCode) {
		this.errorCode = errorCode;
	}

	static VKError api(int code, String message) {
		VKError error = new VKError(API_ERROR);
		error.apiError = new VKError(code);
		error.errorMessage = error.apiError.errorMessage = message;
		return error;
	}

	/** Repeats the waiting request with the captcha's answer. */
	public void answerCaptcha(String answer) {
		if (request == null) return;
		request.params.put("captcha_key", answer);
		request.repeat();
	}

	public void cancelCaptcha() {
		if (request != null) request.cancel();
	}
}
