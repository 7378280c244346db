package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player: the current activity, and messages to the game printed
 * as "gameObject method message" on one line of standard output.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println(gameObject + " " + method + " " + message);
	}
}
