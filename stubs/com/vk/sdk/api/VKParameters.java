package com.vk.sdk.api;

import java.util.HashMap;

/** Stand-in for the VK Android SDK's VKParameters: a request's parameters by name. */
public class VKParameters extends HashMap<String, Object> {
	public static VKParameters from(Object... keysAndValues) {
		VKParameters params = new VKParameters();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}
}
