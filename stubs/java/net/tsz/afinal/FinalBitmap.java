/*
 * Stand-in for afinal's FinalBitmap (afinal is not served by any registry): display hands the
 * image on to universal-image-loader, which the application initialises.
 */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private static FinalBitmap instance;

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
