/*
 * Base class for the Robolectric tests. Its static block starts Backend when the class loads, on
 * the port named by the http.proxyPort system property. Its helpers type text, click, follow
 * started activities and wait for answers.
 */
package com.lanlavo.jinshang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanlavo.jinshang.activity.LoginActivity;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.Backend;

/** Starts the backend stand-in once; helpers to wait for its answers as the app's main thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		try {
			// Integer.getInteger gives null when the property is unset. Any failure to start is
			// rethrown unchecked, so the class fails to load.
			Backend.start(Integer.getInteger("http.proxyPort"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (answers come from worker threads). */
	public static void await(BooleanSupplier done) {
		// Checks every 20 ms for up to 15 s, idling the main looper before each check so posted
		// callbacks run. On timeout, the failure message includes the latest toast.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The activity that a started the last, built and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity a) {
		// Takes the next started Intent off the queue and builds the activity from it, so the new
		// screen receives the same extras.
		Intent intent = shadowOf(a).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in through LoginActivity and waits for the stored user. */
	public static LoginActivity login(String tel, String psw) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.tel, tel);
		type(login, R.id.psw, psw);
		// Clearing the toasts first keeps an earlier toast from ending the wait. The wait then
		// ends when the screen is finishing, on success, or when any toast appears, on refusal.
		ShadowToast.reset();
		click(login, R.id.login);
		await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	public static String userId() {
		return SharedPreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication()).getID();
	}

	public static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
