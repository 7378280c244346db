/*
 * Static facade over the two file stores. Permanent saves write the same text to external storage
 * and to the private files directory. Permanent reads try the private copy first, then fall back
 * to external storage and copy any value found there back into private storage. The Context
 * methods use only the private files.
 */
package com.cysavio.nativedata;

import android.content.Context;

import com.cysavio.json.MJsonObject;
import com.cysavio.system.SystemTools;

public class NativeDataTools{
	public static boolean isSdCardExist(){
		return new SDFileDataOpt().isSdCardExist();
	}
	
	public static void saveDataByPermanent(Context ctx, String key, MJsonObject value, boolean isForceAppend){
		// A wrapper that failed to parse turns into a null string and is skipped by the null check
		// below.
		saveDataByPermanent(ctx, key, value.toString(), isForceAppend);
	}
	
	public static void saveDataByPermanent(Context ctx, String key, String strValue, boolean isForceAppend){
		if(key == null || strValue == null)
			return;
		
		// The external save needs mounted storage, and its result is ignored, so the private copy
		// is written either way.
		new SDFileDataOpt().saveData(SystemTools.getPackageName(ctx), key, strValue, isForceAppend);
		new ContextDataOpt().saveData(ctx, key, strValue, isForceAppend);
	}
	
	public static MJsonObject getMJsonDataWithPermanent(Context ctx, String key, boolean isForceAppend){
		// A missing file gives a null string, which becomes a wrapper whose isNull is true.
		return new MJsonObject(getDataWithPermanent(ctx, key, isForceAppend));
	}
	
	public static String getDataWithPermanent(Context ctx, String key, boolean isForceAppend){
		if(key == null)
			return null;
		
		String strData = new ContextDataOpt().getData(ctx, key);
		
		if(strData!=null)
			return strData;
		
		// Reached only when the private file is missing or could not be read.
		strData = new SDFileDataOpt().getData(SystemTools.getPackageName(ctx), key);
		
		if(strData == null)
			return null;
		
		// Copies the external value into private storage so the next read finds it there; the save
		// result is ignored.
		new ContextDataOpt().saveData(ctx, key, strData, isForceAppend);
		
		return strData;
	}
	
	public static void saveDataByContext(Context ctx, String key, MJsonObject value, boolean isForceAppend){
		saveDataByContext(ctx, key, value.toString(), isForceAppend);
	}
	
	public static void saveDataByContext(Context ctx, String key, String strValue, boolean isForceAppend){
		new ContextDataOpt().saveData(ctx, key, strValue, isForceAppend);
	}
	
	public static MJsonObject getMJsonDataWithContext(Context ctx, String key){
		return new MJsonObject(getDataWithContext(ctx, key));
	}
	
	public static String getDataWithContext(Context ctx, String key){
		// A null key gives null without touching the disk.
		return key == null?null:new ContextDataOpt().getData(ctx, key);
	}
}
