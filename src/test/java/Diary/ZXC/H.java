package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the diary tests: the diary database, starting screens, lists, grids and dialogs. */
final class H {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The folder the login makes for the diary databases. */
	static File dir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/db");
		dir.mkdirs();
		return dir;
	}

	/** The diary database the screens open for this password ("98": the private one). */
	static DBHelper db(String psd) {
		File dir = dir();
		return new DBHelper(app(), dir + ("98".equals(psd) ? "/ZXC_Diary_DB.db" : "/ZXC_Diary.db"), null, 1);
	}

	/** Stores an entry for day yyyyMMdd as the editors do (title 2014年12月5日). */
	static String entry(DBHelper db, String day, String weather, String msg) {
		String title = day.substring(0, 4) + "年" + Integer.parseInt(day.substring(4, 6)) + "月" + Integer.parseInt(day.substring(6)) + "日";
		db.add_msg(day.substring(0, 4), day.substring(0, 6), title, weather, msg, day, "");
		return title;
	}

	/** A column (or SQL expression) of the diary rows, "|"-joined in rj_day order. */
	static String col(DBHelper db, String column) {
		Cursor c = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM ZXC_Diary_DB ORDER BY rj_day", null);
		List<String> out = new ArrayList<>();
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		return String.join("|", out);
	}

	/** Starts a screen, after the login made the diary folder, with extras given as name, value pairs. */
	static <T extends Activity> T start(Class<T> c, String... extras) {
		dir();
		Intent i = new Intent(app(), c);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen the activity started next, checked to be c. */
	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the next screen the way the caller asked for it. */
	static <T extends Activity> T follow(Activity a, Class<T> c) {
		return Robolectric.buildActivity(c, next(a, c)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Presses and releases the back key, as the device hands it to the screen. */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.rjbListView);
	}

	/** The texts the list shows, trimmed, "|"-joined. */
	static String rows(Activity a) {
		ListView l = list(a);
		List<String> out = new ArrayList<>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.itemTitle)).getText().toString().trim());
		return String.join("|", out);
	}

	static void tap(Activity a, String row) {
		int i = java.util.Arrays.asList(rows(a).split("\\|")).indexOf(row);
		list(a).performItemClick(null, i, i);
		idle();
	}

	/** Long press on a list row, then the context menu item. */
	static void menu(Activity a, int pos, int item) {
		a.onContextItemSelected(new RoboMenuItem(item) {
			public ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, pos, pos);
			}
		});
		idle();
	}

	/** Picks cell pos of the grid in the dialog shown last (months, weather, emoticons). */
	static void pick(int pos) {
		Dialog d = ShadowDialog.getLatestDialog();
		((GridView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, pos, pos);
		idle();
	}

	static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(alert()).getMessage().toString();
	}

	static void button(int which) {
		alert().getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void write(String file, String value) throws Exception {
		try (FileOutputStream out = app().openFileOutput(file, Context.MODE_PRIVATE)) {
			out.write(value.getBytes());
		}
	}
}
