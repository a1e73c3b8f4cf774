/*
 * Gives each signing certificate's SHA-1 as 40 uppercase hex digits, or null on failure.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the VK Android SDK's VKUtil: the SHA-1 fingerprints of a package's certificates. */
public class VKUtil {
	public static String[] getCertificateFingerprint(Context context, String packageName) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			String[] fingerprints = new String[signatures.length];
			for (int i = 0; i < signatures.length; i++)
				fingerprints[i] = String.format("%040X", new BigInteger(1,
						MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray())));
			return fingerprints;
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
