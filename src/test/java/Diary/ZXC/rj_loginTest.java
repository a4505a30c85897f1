/*
 * Checks rj_login's password gate. logIn builds a fresh login screen for each call, types the
 * password, clicks open and returns the intent it started, or null when none was started. The
 * cases covered are the empty first-run password, a wrong password, and 98, which opens the
 * bookshelf only after star4.dat holds "1".
 */
package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class rj_loginTest {

	private rj_login login;

	private Intent logIn(String password) {
		// Kept in a field so the test can reach the app's private files through it.
		login = Robolectric.setupActivity(rj_login.class);
		((EditText) login.findViewById(R.id.rjpsd)).setText(password);
		login.findViewById(R.id.rjopen).performClick();
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void firstRunEmptyPasswordOpensBookshelf() {
		Intent next = logIn("");
		assertEquals(rjb.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("rj_psd"));
	}

	@Test
	public void wrongPasswordShowsToastAndStays() {
		// null means the login started no screen.
		assertNull(logIn("1234"));
		assertEquals("密码错误,请重新输入!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privateModeOnlyWhenUnlocked() throws Exception {
		assertNull(logIn("98"));
		// Written through the previous login screen; the fresh login built on the next call sees
		// it.
		try (FileOutputStream out = login.openFileOutput("star4.dat", Context.MODE_PRIVATE)) {
			out.write("1".getBytes());
		}
		Intent next = logIn("98");
		assertEquals(rjb.class.getName(), next.getComponent().getClassName());
		// The bookshelf receives "98" as rj_psd.
		assertEquals("98", next.getStringExtra("rj_psd"));
	}
}
