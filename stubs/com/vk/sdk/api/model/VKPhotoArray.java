package com.vk.sdk.api.model;

import java.util.ArrayList;

/** Stand-in for the VK Android SDK's VKPhotoArray: the photos that an upload answers with. */
public class VKPhotoArray extends ArrayList<VKApiPhoto> {
}
