/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.lanlavo.jinshang.utils;

import android.os.Environment;

public class SdcardUtil {
	public static boolean hasSdcard(){
		   if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		     return true;
		   }else{
		    return false;
		   }
	}
}
