/*
 * Keeps each key as the text file key.txt in the app's private files directory; BaseDataOpt does
 * the reading and writing.
 */
package com.cysavio.nativedata;

import android.content.Context;

import java.io.File;

public class ContextDataOpt extends BaseDataOpt{
	public String getData(Context ctx, String key){
		// Example: key user reads files/user.txt.
		File file = new File(ctx.getFilesDir(), key+".txt");
		return getData(file);
	}
	
	public boolean saveData(Context ctx, String key, String strData, boolean isForceAppend){
		File file = new File(ctx.getFilesDir(), key+".txt");
		return saveData(file, strData, isForceAppend);
	}
}
