/*
 * Keeps key files on external storage in a hidden folder named after the project tag. It reads and
 * writes through BaseDataOpt only when storage is mounted.
 */
package com.cysavio.nativedata;

import android.os.Environment;

import java.io.File;

public class SDFileDataOpt extends BaseDataOpt{
	//未检测权限：<user-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
	public boolean isSdCardExist(){
		// Only the fully mounted state counts; media mounted read-only gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public String getData(String projectTag, String key){
		if(isSdCardExist()){
			// Example: tag com.x and key user read .com.x/.user.txt under the storage root.
			File file = new File(Environment.getExternalStorageDirectory(), "."+projectTag+"/."+key+".txt");
			return getData(file);
		}
		
		return null;
	}
	
	//未检测权限：<user-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
	public boolean saveData(String projectTag, String key, String strData, boolean isForceAppend){
		if(isSdCardExist()){
			File file = new File(Environment.getExternalStorageDirectory(), "."+projectTag+"/."+key+".txt");
			// Creates the hidden folder first, because createNewFile in BaseDataOpt does not
			// create parent folders.
			file.getParentFile().mkdirs();
			return saveData(file, strData, isForceAppend);
		}
		
		// False when storage is not mounted, without any file access.
		return false;
	}
}
