package com.vk.sdk.api;

/** Stand-in for the VK Android SDK's VKResponse: the answer to a request, as its model class. */
public class VKResponse {
	public Object parsedModel;
}
