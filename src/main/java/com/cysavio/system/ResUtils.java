package com.cysavio.system;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK needs no R class of the game.
 */
public class ResUtils {
	// 0 when there is no resource of that type and name.
	public static int getResourseId(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
