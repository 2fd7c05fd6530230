package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player class, which only a Unity build provides: it holds the
 * activity that the Unity game runs in.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
