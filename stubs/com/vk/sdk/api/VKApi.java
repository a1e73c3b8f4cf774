/*
 * Requests here are answered from an in-memory list on the main looper with no network, unlike the
 * VK SDK, which sends them to VK's servers. A post that repeats the previous message is refused
 * here with a captcha error.
 */
package com.vk.sdk.api;

import android.util.Log;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.model.VKWallPostResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VK Android SDK's VKApi: its requests are answered by an in-memory wall, with no
 * network. A post that repeats the previous post's message asks for a captcha, as VK's flood
 * control does.
 */
public class VKApi {
	private static final List<VKParameters> posts = new ArrayList<>();
	private static int photoCount;

	public static VKRequest uploadWallPhotoRequest(final File image, long userId, long groupId) {
		VKRequest request = new VKRequest(new VKParameters(), params -> {
			byte[] bytes;
			try {
				bytes = Files.readAllBytes(image.toPath());
			} catch (IOException e) {
				VKError error = new VKError(VKError.FILE_ERROR);
				error.errorMessage = "Cannot read the image file " + image;
				error.httpError = e;
				return error;
			}
			VKPhotoArray photos = new VKPhotoArray();
			photos.add(new VKApiPhoto(++photoCount, VKSdk.getAccessToken().userId));
			Log.d("VK", "uploaded " + photos.get(0) + ", " + bytes.length + " bytes");
			return photos;
		});
		request.setModelClass(VKPhotoArray.class);
		return request;
	}

	public static Wall wall() {
		return new Wall();
	}

	public static class Wall {
		public VKRequest post(VKParameters params) {
			return new VKRequest(params, p -> {
				Object message = p.get("message");
				if ((message == null || message.toString().isEmpty()) && p.get("attachments") == null)
					return VKError.api(100, "One of the parameters specified was missing or invalid: message is empty");
				if (message != null && !posts.isEmpty() && p.get("captcha_key") == null
						&& message.equals(posts.get(posts.size() - 1).get("message"))) {
					VKError captcha = new VKError(14);
					captcha.errorMessage = "Captcha needed";
					captcha.captchaImg = "http://captcha.example/captcha.php?sid=" + posts.size();
					return captcha;
				}
				posts.add(p);
				VKWallPostResult result = new VKWallPostResult();
				result.post_id = posts.size();
				Log.d("VK", "wall post " + result.post_id + " of " + VKSdk.getAccessToken().userId + ": " + message
						+ " " + p.get("attachments"));
				return result;
			});
		}
	}
}
