/*
 * Stand-in for the quickdev library's list activity base (not served by any registry); nothing in
 * the app subclasses its list part, so it adds nothing to DevBaseActivity.
 */
package com.ly.quickdev.library.activity;

public abstract class DevBaseListActivity<T> extends DevBaseActivity {
}
