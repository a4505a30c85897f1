/*
 * Runs the app's first two screens as a visible check: it opens rj_login, submits the empty
 * first-run password and builds the bookshelf rjb from the intent the login starts. For each
 * screen, show prints the text of every visible TextView, or its hint in brackets when the text is
 * empty, and saves the rendered window as a PNG under target/. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package Diary.ZXC;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The README's start: Robolectric plays the host, opens the launcher and logs in with the first-run password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity login = Robolectric.setupActivity(rj_login.class);
		show(login, "target/login.png");
		((EditText) login.findViewById(R.id.rjpsd)).setText("");
		login.findViewById(R.id.rjopen).performClick();
		// Building rjb from the login's intent passes the rj_psd extra the login set.
		Activity shelf = Robolectric.buildActivity(rjb.class, shadowOf(login).getNextStartedActivity()).setup().get();
		show(shelf, "target/bookshelf.png");
	}

	private static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		// The decor view must already be laid out by setup; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(png))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png);
	}

	private static void print(View view) {
		// EditText and Button are TextView subclasses, so fields and buttons print too; hidden
		// views are skipped.
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// An empty text prints the hint in brackets, or "[null]" when there is no hint.
			System.out.println(text.length() > 0 ? text : "[" + hint + "]");
		}
		if (view instanceof ViewGroup) {
			// Depth-first, so the lines follow the view tree's child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
