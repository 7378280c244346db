/*
 * Resolves a string resource by its name through the identifier lookup of ResUtils.
 */
package com.p;

import android.content.Context;

import com.cysavio.system.ResUtils;

public class ResTools {
	//字符串资源
	public static String getString(Context ctx, String name) {
		return ctx.getString(ResUtils.getResourseId(ctx, "string", name));
	}
}
