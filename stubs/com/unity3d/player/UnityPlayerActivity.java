package com.unity3d.player;

import android.app.Activity;

/** Stand-in for Unity's UnityPlayerActivity: a plain Activity; Unity's renderer is not rebuilt. */
public class UnityPlayerActivity extends Activity {
}
