/*
 * Stand-in for afinal's FinalDb (afinal is not served by any registry): the app only creates it
 * and keeps nothing in it.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalDb {

	/**
	 * Opens nothing here, whereas afinal's FinalDb opens a SQLite database.
	 */
	public static FinalDb create(Context context) {
		return new FinalDb();
	}
}
