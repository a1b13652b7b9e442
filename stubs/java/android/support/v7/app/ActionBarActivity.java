/*
 * Stand-in for appcompat's android.support.v7.app.ActionBarActivity: a support FragmentActivity
 * whose getSupportActionBar() wraps the framework action bar of the activity's theme.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}
}
