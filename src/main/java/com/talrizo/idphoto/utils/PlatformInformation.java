package com.talrizo.idphoto.utils;

import android.os.Build;

/**
 * Device details for the feedback mail.
 */
public final class PlatformInformation {

	public static String GetModel() {
		return Build.MODEL;
	}

	public static String GetOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The most memory, in bytes, that this process's heap may grow to.
	 */
	public static long GetHeapSize() {
		return Runtime.getRuntime().maxMemory();
	}
}
