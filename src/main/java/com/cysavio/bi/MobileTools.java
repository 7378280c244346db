/*
 * Supplies a persistent device id and collects current device details into a shared MobileInfo.
 * cheakMobileInfoForUpdate must run first, since getMobileInfo, copyMobileInfo and saveMobileInfo
 * all read the static field it sets.
 */
package com.cysavio.bi;

import android.content.Context;

import com.cysavio.json.MJsonObject;
import com.cysavio.nativedata.NativeDataTools;
import com.cysavio.system.SystemTools;

import java.util.UUID;

public class MobileTools {
	private static MobileInfo mobileInfo;

	public static String getDeviceID(Context ctx) {
		String device_id = NativeDataTools.getDataWithPermanent(ctx,
				"device_id", false);
		// On the first run no id is stored, so one is made from "A_" plus a random UUID and saved
		// permanently; later calls return that same id.
		if (device_id == null) {
			device_id = "A_" + UUID.randomUUID().toString();
			NativeDataTools.saveDataByPermanent(ctx, "device_id", device_id,
					false);
		}
		return device_id;
	}
	
	public static boolean cheakMobileInfoForUpdate(Context ctx) {
		MJsonObject mobileWithJson = NativeDataTools.getMJsonDataWithContext(ctx,
				"mobileWithJson");
		// An empty or missing record starts a fresh object, so every add call finds its key absent
		// and raises the update flag.
		if (mobileWithJson.isNull())
			mobileWithJson = new MJsonObject();
		mobileInfo = new MobileInfo(mobileWithJson);
		mobileInfo.addDeviceVender(SystemTools.getVender());
		mobileInfo.addDeviceName(SystemTools.getModel());
		mobileInfo.addSysVersion(SystemTools.getSysVersion());
		mobileInfo.addIMEI(SystemTools.getIMEI(ctx));
		mobileInfo.addAndroidId(SystemTools.getAndroidID(ctx));
		mobileInfo.addMac(SystemTools.getMACAddress());
		mobileInfo.addSDStatus(NativeDataTools.isSdCardExist()?1:0);
		mobileInfo.addCpuType(SystemTools.getCPUType());
		mobileInfo.addMemory(SystemTools.getTotalMemory());
		return mobileInfo.isUpdate();
	}

	public static MJsonObject getMobileInfo() {
		return mobileInfo.getMJsonObject();
	}
	
	public static MJsonObject copyMobileInfo() {
		return new MJsonObject(mobileInfo.getMJsonObject().getObj());
	}

	public static void saveMobileInfo(Context ctx) {
		// Writes only when a value changed, then clears the flag so a repeat call does not save
		// again.
		if (mobileInfo.isUpdate()) {
			MJsonObject mobileWithJson = mobileInfo.getMJsonObject();
			NativeDataTools.saveDataByContext(ctx, "mobileWithJson",
					mobileWithJson, false);
			mobileInfo.cleanUpdate();
		}
	}
}
