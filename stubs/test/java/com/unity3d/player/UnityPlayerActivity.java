/*
 * Stand-in for the Unity game's activity (the game engine is not rebuilt). It is the launcher
 * activity, so starting it is what the game's first screen does for InitProvider's lifecycle
 * callbacks, which key on a class name ending in UnityPlayerActivity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
