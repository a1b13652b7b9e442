/*
 * Stand-in for appcompat's android.support.v7.app.ActionBar (appcompat is not on Maven Central):
 * a thin wrapper over the framework action bar, with the members that the app calls.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setBackgroundDrawable(Drawable d) { bar.setBackgroundDrawable(d); }

	public void setTitle(CharSequence title) { bar.setTitle(title); }

	public void setDisplayShowCustomEnabled(boolean b) { bar.setDisplayShowCustomEnabled(b); }

	public void setHomeButtonEnabled(boolean b) { bar.setHomeButtonEnabled(b); }

	public void setDisplayHomeAsUpEnabled(boolean b) { bar.setDisplayHomeAsUpEnabled(b); }

	public void setDisplayShowHomeEnabled(boolean b) { bar.setDisplayShowHomeEnabled(b); }

	public void setCustomView(View v) { bar.setCustomView(v); }

	public void hide() { bar.hide(); }
}
