/*
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry): told on the main
 * thread how a request ended.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
