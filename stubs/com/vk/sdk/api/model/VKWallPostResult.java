package com.vk.sdk.api.model;

/** Stand-in for the VK Android SDK's VKWallPostResult: the id of a new wall post. */
public class VKWallPostResult {
	public int post_id;
}
