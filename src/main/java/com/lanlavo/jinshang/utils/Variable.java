/*
 * Holds app-wide mutable statics for location, device details and screen size, plus constants for
 * the cancel broadcast action and the cache and download directories.
 */
package com.lanlavo.jinshang.utils;

import android.os.Environment;

public class Variable
{
	public final static String CANCEL_BROADCAST = "com.meishop.cancel.broadcast";
	public static double LAT = 0;
	public static double LNG = 0;
	public static String ADDR = "";
	public static String PROVINCE = "";
	public static String CITY = "";
	
	//手机基本信息
	public static String IMEI = "";
	public static String ShouJi_OS = "android";
	public static String ShouJi_PinPai = "";
	public static String ShouJi_XingHao = "";
	public static String ShouJi_Ver = "";
	public static String VERSION = "";
	
	//屏幕
	public static int screenWidth=0;
	public static int screenHeight=0;
	
	/**
	 * Both paths are built once, when the class loads, from the external storage root;
	 * UpdateManager joins file names onto DOWNLOAD_DIR.
	 */
	public final static String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.jinshang/cache";
	public final static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.jinshang/download";
}
