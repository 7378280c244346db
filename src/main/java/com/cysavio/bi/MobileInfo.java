/*
 * Keeps a JSON record of device attributes and tracks whether any add call changed it. Each add
 * method compares the incoming value with the one stored under its key, raises the update flag
 * when the key is absent or the value differs, then writes the value anyway. The flag stays raised
 * until cleanUpdate, so callers can save only when something changed.
 */
package com.cysavio.bi;

import com.cysavio.json.MJsonObject;

public class MobileInfo {
	/**
	 * Keys under which the attributes are stored in the JSON record.
	 */
	public static final String DEVICE_VENDER = "deviceVender";
	public static final String DEVICE_NAME = "deviceName";
	public static final String SYS_VERSION = "sysVersion";
	public static final String ANDROID_ID = "androidId";
	public static final String IMEI = "imei";
	public static final String MAC = "mac";
	public static final String SD_STATUS = "sd_status";
	public static final String CPU_TYPE = "cpu_type";
	public static final String MEMORY = "memory";
	private MJsonObject info;
	/**
	 * Raised by any add call that changes a value; lowered only by cleanUpdate.
	 */
	private boolean isUpdate = false;

	public MobileInfo(MJsonObject info) {
		this.info = info;
	}

	public MJsonObject getMJsonObject() {
		return info;
	}
	
	public void cleanUpdate(){
		isUpdate = false;
	}

	public boolean isUpdate() {
		// Also reports false when the wrapped object's isNull is true, whatever the flag.
		return isUpdate && !info.isNull();
	}

	public void addDeviceVender(String vender) {
		// Example: stored "X" and vender "X" give true and leave the flag alone; a missing key
		// gives false and raises it.
		boolean hasVender = info.has(DEVICE_VENDER) ? info.getString(
				DEVICE_VENDER).equals(vender) : false;
		if (!hasVender)
			isUpdate = true;
		info.put(DEVICE_VENDER, vender);
	}

	public void addDeviceName(String deviceName) {
		boolean hasDeviceName = info.has(DEVICE_NAME) ? info.getString(
				DEVICE_NAME).equals(deviceName) : false;
		if (!hasDeviceName)
			isUpdate = true;
		info.put(DEVICE_NAME, deviceName);
	}

	public void addSysVersion(String sysVersion) {
		boolean hasSysVersion = info.has(SYS_VERSION) ? info.getString(
				SYS_VERSION).equals(sysVersion) : false;
		if (!hasSysVersion)
			isUpdate = true;
		info.put(SYS_VERSION, sysVersion);
	}

	public void addIMEI(String imei) {
		boolean hasIMEI = info.has(IMEI) ? info.getString(IMEI).equals(imei)
				: false;
		if (!hasIMEI)
			isUpdate = true;
		info.put(IMEI, imei);
	}

	public void addAndroidId(String androidId) {
		boolean hasAndroidId = info.has(ANDROID_ID) ? info.getString(
				ANDROID_ID).equals(androidId) : false;
		if (!hasAndroidId)
			isUpdate = true;
		info.put(ANDROID_ID, androidId);
	}

	public void addMac(String mac) {
		boolean hasMac = info.has(MAC) ? info.getString(MAC).equals(mac)
				: false;
		if (!hasMac)
			isUpdate = true;
		info.put(MAC, mac);
	}

	public void addSDStatus(int status) {
		// The SD status is stored as an int, so it is compared with getInt.
		boolean hasSDStatus = info.has(SD_STATUS) ? info.getInt(SD_STATUS) == status
				: false;
		if (!hasSDStatus)
			isUpdate = true;
		info.put(SD_STATUS, status);
	}

	public void addCpuType(String cpuType) {
		boolean hasCpuType = info.has(CPU_TYPE) ? info.getString(
				CPU_TYPE).equals(cpuType) : false;
		if (!hasCpuType)
			isUpdate = true;
		info.put(CPU_TYPE, cpuType);
	}

	public void addMemory(String memory) {
		boolean hasMemory = info.has(MEMORY) ? info.getString(
				MEMORY).equals(memory) : false;
		if (!hasMemory)
			isUpdate = true;
		info.put(MEMORY, memory);
	}
}
