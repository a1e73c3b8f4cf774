package com.vk.sdk.api.model;

/** Stand-in for the VK Android SDK's VKApiPhoto: an uploaded photo, written as VK's API names it. */
public class VKApiPhoto {
	public final int id;
	public final String owner_id;

	public VKApiPhoto(int id, String owner_id) {
		this.id = id;
		this.owner_id = owner_id;
	}

	@Override
	public String toString() {
		return "photo" + owner_id + "_" + id;
	}
}
