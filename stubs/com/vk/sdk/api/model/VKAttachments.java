package com.vk.sdk.api.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/** Stand-in for the VK Android SDK's VKAttachments: a post's photos, written as VK's API takes them. */
public class VKAttachments extends ArrayList<VKApiPhoto> {
	public VKAttachments(VKApiPhoto... photos) {
		super(Arrays.asList(photos));
	}

	@Override
	public String toString() {
		return TextUtils.join(",", this);
	}
}
