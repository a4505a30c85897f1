/*
 * Robolectric tests of the bookshelf screens, driven through the H helpers. Entries are written
 * straight into the diary database and a screen is started with its extras. The assertions read
 * the list rows, started intents, dialogs and toasts. The shelf list is "写日记", then one row per
 * year, then the fixed REST rows; skin.dat picks the layout and book picture, and the password
 * picks the database file.
 */
package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bookshelf (rjb, rjb1), its year books (rjb_add), the year picker and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	/**
	 * The fixed rows that every shelf list ends with, after the year rows.
	 */
	static final String REST = "多彩主题|更多设置|分享朋友圈";

	@Test
	public void bookshelfListsOneBookPerYear() {
		DBHelper db = H.db("");
		H.entry(db, "20150301", "w00", "a");
		H.entry(db, "20141205", "w00", "b");
		H.entry(db, "20141206", "w00", "c");
		// Two 2014 entries still give a single 2014 row, and years ascend even though 2015 was
		// written first.
		assertEquals("写日记|2014年日记|2015年日记|" + REST, H.rows(H.start(rjb.class, "rj_psd", "")));
	}

	@Test
	public void skinFileChoosesLayoutAndBook() throws Exception {
		H.entry(H.db(""), "20141205", "w00", "b");
		int[] layouts = { R.layout.rjbyear, R.layout.rjbyear2, R.layout.rjbyear3, R.layout.rjbyear1, R.layout.rjbyear4, R.layout.rjbyear5 };
		// Skin number s maps to layouts[s] and books[s], and the mapping is not in order: skin 2
		// uses rjbyear3 and book4, while skin 3 uses rjbyear1 and book3.
		int[] books = { 1, 2, 4, 3, 5, 6 };
		for (int s = 0; s < 6; s++) {
			H.write("skin.dat", "" + s);
			rjb shelf = H.start(rjb.class, "rj_psd", "");
			View root = ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(color(LayoutInflater.from(shelf).inflate(layouts[s], null)), color(root));
			ListView l = H.list(shelf);
			// Row 1 is the 2014 book, because row 0 is the write row.
			ImageView book = (ImageView) l.getAdapter().getView(1, null, l).findViewById(R.id.rstimg);
			assertEquals(shelf.getResources().getIdentifier("book" + books[s], "drawable", "Diary.ZXC"),
					shadowOf(book.getDrawable()).getCreatedFromResId());
			H.click(shelf, R.id.rjb_tj);
			assertEquals("" + books[s], H.next(shelf, rjb_add.class).getStringExtra("rj_skin"));
			H.tap(shelf, "写日记");
			rj_today editor = H.follow(shelf, rj_today.class);
			// Today's editor must take the same background colour as the shelf.
			assertEquals(color(root), color(((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)));
		}
	}

	private static int color(View v) {
		// Assumes the background is a plain colour; any other drawable fails the cast.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void writeOpensTodaysEditorOrTodaysEntry() {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		H.tap(shelf, "写日记");
		rj_today editor = H.follow(shelf, rj_today.class);
		// The entry is written after the editor opened, so the next tap finds today taken and
		// opens rj_bianji on its title instead.
		String title = H.entry(H.db(""), today, "w00", "x");
		assertEquals(title, H.text(editor, R.id.rjbt));
		H.tap(shelf, "写日记");
		assertEquals(title, H.next(shelf, rj_bianji.class).getStringExtra("rj_month"));
	}

	@Test
	public void addYearBookStepsTheYearAndRefusesAnExistingOne() {
		int y = Calendar.getInstance().get(Calendar.YEAR);
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		H.click(shelf, R.id.rjb_tj);
		rjb_add add = H.follow(shelf, rjb_add.class);
		assertEquals(y + "年日记", H.text(add, R.id.rjmc).trim());
		H.click(add, R.id.jia);
		assertEquals((y + 1) + "年日记", H.text(add, R.id.rjmc).trim());
		H.click(add, R.id.jian);
		H.click(add, R.id.jian);
		// The year is stepped +1, -1, -1, so the saved book is y-1.
		H.click(add, R.id.rjb_save);
		assertEquals((y - 1) + "年日记本添加成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals("写日记|" + (y - 1) + "年日记|" + REST, H.rows(H.start(rjb.class, "rj_psd", "")));

		H.click(shelf, R.id.rjb_tj);
		add = H.follow(shelf, rjb_add.class);
		H.click(add, R.id.jian);
		H.click(add, R.id.rjb_save);
		assertEquals((y - 1) + "年日记本已经存在!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// A single y-1 row shows that the refused save stored nothing.
		assertEquals("" + (y - 1), H.col(H.db(""), "rj_year"));
	}

	@Test
	public void longPressOnAYearDeletesItsEntries() {
		DBHelper db = H.db("");
		H.entry(db, "20141205", "w00", "a");
		H.entry(db, "20141206", "w00", "b");
		H.entry(db, "20150101", "w00", "c");
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		// Position 1 is the 2014 row, and the context item id used is rjb.MENU_import.
		H.menu(shelf, 1, rjb.MENU_import);
		assertEquals("确定要删除该年的全部日记吗？", H.message());
		H.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2015", H.col(db, "rj_year"));
		assertEquals("写日记|2015年日记|" + REST, H.rows(shelf));
	}

	@Test
	public void themedBookshelfOpensAMonthOfAYear() {
		H.entry(H.db(""), "20141205", "w00", "a");
		rjb1 shelf = H.start(rjb1.class, "rj_psd", "", "rj_skin", "2");
		assertEquals("写日记|2014年日记|" + REST, H.rows(shelf));
		H.tap(shelf, "2014年日记");
		// Grid cells count from 0, so cell 11 is December and is sent as 201412.
		H.pick(11);
		Intent month = H.next(shelf, rj_list.class);
		assertEquals("201412", month.getStringExtra("rj_month"));
		assertEquals("2", month.getStringExtra("rj_skin"));
	}

	@Test
	public void backAsksBeforeLeavingTheShelf() {
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		H.back(shelf);
		assertEquals("确定要返回日记本首页？", H.message());
		assertFalse(shelf.isFinishing());
		H.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shelf.isFinishing());
		rjb1 themed = H.start(rjb1.class, "rj_psd", "", "rj_skin", "2");
		H.back(themed);
		// The themed shelf asks whether to quit, not whether to return.
		assertEquals("确定要退出日记本？", H.message());
		assertFalse(themed.isFinishing());
	}

	@Test
	public void yearPickerStepsTheYearAndShowsThePickedMonth() {
		int y = Calendar.getInstance().get(Calendar.YEAR);
		ZXC_Diary picker = H.start(ZXC_Diary.class, "rj_psd", "", "rj_skin", "1");
		H.click(picker, R.id.jia);
		assertEquals((y + 1) + "年日记", H.text(picker, R.id.rjmc).trim());
		H.click(picker, R.id.jian);
		H.click(picker, R.id.jian);
		assertEquals((y - 1) + "年日记", H.text(picker, R.id.rjmc).trim());
		H.click(picker, R.id.rjb_tu);
		// Cell 4 is the fifth month, shown as drawable m05.
		H.pick(4);
		assertTrue(shown(picker, R.id.rjb_tu).sameAs(BitmapFactory.decodeResource(picker.getResources(), R.drawable.m05)));
	}

	static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void pictureViewerShowsTheFile() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "p.png");
		Bitmap b = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap shown = shown(H.start(tupianlook.class, "open_pic", f.getPath()), R.id.show);
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void newDatabaseVersionKeepsTheEntries() {
		H.entry(H.db(""), "20141205", "w00", "kept");
		// Opening the same file again as version 2 must keep the rows through the upgrade.
		assertEquals("kept", H.col(new DBHelper(H.app(), H.dir() + "/ZXC_Diary.db", null, 2), "rj_msg"));
	}

	@Test
	public void password98OpensThePrivateDiary() {
		H.entry(H.db("98"), "20130101", "w00", "secret");
		H.entry(H.db(""), "20140101", "w00", "plain");
		// The private password reads its own file; any other password, such as abc, reads the
		// plain one.
		assertEquals("写日记|2013年日记|" + REST, H.rows(H.start(rjb.class, "rj_psd", "98")));
		assertEquals("写日记|2014年日记|" + REST, H.rows(H.start(rjb.class, "rj_psd", "abc")));
		H.click(H.start(rj_add.class, "rj_psd", "98", "rj_skin", "1", "rj_month", "201303"), R.id.rj_save);
		// rj_add, saved without a date change, stores the first day of its month 201303 in the
		// private file.
		assertEquals("2013年1月1日|2013年3月1日", H.col(H.db("98"), "rj_title"));
		assertEquals("plain", H.text(H.start(rj_day.class, "rj_psd", "", "rj_skin", "1", "rj_month", "2014年1月1日"), R.id.rjday_nr));
	}
}
