package com.unity3d.player;

import android.util.Log;

/** Stand-in for Unity's UnityPlayer: UnitySendMessage logs each message that the game receives. */
public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("Unity", gameObject + "." + method + "(\"" + message + "\")");
	}
}
