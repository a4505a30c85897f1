/*
 * Robolectric tests of the entry editors and the day view, using H to seed the diary database and
 * drive pickers, buttons and dialogs. Editors start from the rj_month extra, and some also take
 * rj_day. Saved rows are checked whole through ROW: title, year, month, yyyyMMdd day, weather code
 * and text. The tests also check that editors refuse a day that already has an entry and ask
 * before leaving.
 */
package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing (rj_add, rj_addtoday, rj_today), editing (rj_bianji) and reading (rj_day) an entry. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

	/**
	 * Joins the stored columns with spaces, for example "2014年12月5日 2014 201412 20141205 w03 hi
	 * z005".
	 */
	static final String ROW = "rj_title||' '||rj_year||' '||rj_month||' '||rj_day||' '||rj_weather||' '||rj_msg";

	/** Picks weather 3, types, appends emoticon 5 and saves: the entry opens in rj_day. */
	private static String write(Activity editor) {
		H.click(editor, R.id.tianqi);
		H.pick(3);
		H.type(editor, R.id.rjnr, "hi ");
		H.click(editor, R.id.buttonEmotion);
		H.pick(5);
		H.click(editor, R.id.rj_save);
		// Saving opens rj_day on the editor's own title and closes the editor.
		assertEquals(H.text(editor, R.id.rjbt), H.next(editor, rj_day.class).getStringExtra("rj_month"));
		assertTrue(editor.isFinishing());
		// Weather cell 3 is stored as w03, and emoticon 5 as the code z005 after the typed text.
		return H.col(H.db(""), ROW);
	}

	/**
	 * DatePicker months count from 0, so 11 sets December 2014.
	 */
	private static void date(Activity editor, int day) {
		((DatePicker) editor.findViewById(R.id.DatePicker01)).updateDate(2014, 11, day);
	}

	@Test
	public void addEntryOnThePickedDay() {
		rj_add editor = H.start(rj_add.class, "rj_psd", "", "rj_skin", "1", "rj_month", "201412");
		// Without rj_day, the editor starts on the first of the month.
		assertEquals("2014年12月1日", H.text(editor, R.id.rjbt));
		date(editor, 5);
		assertEquals("2014年12月5日", H.text(editor, R.id.rjbt));
		assertEquals("2014年12月5日 2014 201412 20141205 w03 hi z005", write(editor));
	}

	@Test
	public void todaysEditorsStartOnTheGivenDay() {
		Activity editor = H.start(rj_addtoday.class, "rj_psd", "", "rj_skin", "1", "rj_month", "201412", "rj_day", "05");
		// rj_day "05" shows as day 5, without the leading zero.
		assertEquals("2014年12月5日", H.text(editor, R.id.rjbt));
		write(editor);
		editor = H.start(rj_today.class, "rj_psd", "", "rj_skin", "1", "rj_month", "201402", "rj_day", "16");
		assertEquals("2014年2月16日", H.text(editor, R.id.rjbt));
		// Rows come back in rj_day order, so February comes before December.
		assertEquals("2014年2月16日 2014 201402 20140216 w03 hi z005|2014年12月5日 2014 201412 20141205 w03 hi z005", write(editor));
	}

	@Test
	public void takenDayIsRefusedAndBackAsksToSave() {
		DBHelper db = H.db("");
		H.entry(db, "20141201", "w00", "old");
		// Each editor class meets the same taken day, 1 December.
		for (Class<? extends Activity> c : Arrays.asList(rj_add.class, rj_addtoday.class, rj_today.class)) {
			Activity editor = H.start(c, "rj_psd", "", "rj_skin", "1", "rj_month", "201412", "rj_day", "01");
			H.type(editor, R.id.rjnr, "new");
			H.click(editor, R.id.rj_save);
			assertEquals("2014年12月1日 日记已经存在!", ShadowToast.getTextOfLatestToast());
			H.back(editor);
			assertEquals("退出前是否保存日记内容", H.message());
			assertFalse(editor.isFinishing());
			H.button(AlertDialog.BUTTON_POSITIVE);
			// Answering yes to save hits the same taken-day check, this time shown as a dialog.
			assertEquals("当天日记已经存在,不能新建日记", H.message());
			assertEquals("old", H.col(db, "rj_msg"));
			date(editor, 2);
			// With day 2 free, the left title button followed by yes saves the entry and closes
			// the editor.
			H.click(editor, R.id.TitleBtnLeft_no);
			H.button(AlertDialog.BUTTON_POSITIVE);
			assertTrue(editor.isFinishing());
			assertEquals("old|new", H.col(db, "rj_msg"));
			// Removing the new row lets the next editor class start again from the single old
			// entry.
			db.del_msg("2014年12月2日");
		}
	}

	@Test
	public void editKeepsOrMovesTheDay() {
		DBHelper db = H.db("");
		H.entry(db, "20141205", "w03", "hi z005");
		H.entry(db, "20141207", "w00", "x");
		// Leading spaces before the title are accepted.
		rj_bianji editor = H.start(rj_bianji.class, "rj_psd", "", "rj_skin", "1", "rj_month", "  2014年12月5日");
		Spanned text = (Spanned) ((TextView) editor.findViewById(R.id.rjnr)).getText();
		assertEquals("hi z005", text.toString());
		// The reloaded text turns z005 back into a picture starting at index 3.
		assertEquals(3, text.getSpanStart(text.getSpans(0, 7, ImageSpan.class)[0]));
		H.type(editor, R.id.rjnr, "hi more");
		H.click(editor, R.id.rj_save);
		assertEquals("2014年12月5日", H.next(editor, rj_day.class).getStringExtra("rj_month"));
		assertEquals("2014年12月5日 2014 201412 20141205 w03 hi more|2014年12月7日 2014 201412 20141207 w00 x", H.col(db, ROW));

		editor = H.start(rj_bianji.class, "rj_psd", "", "rj_skin", "1", "rj_month", "2014年12月5日");
		date(editor, 7);
		H.click(editor, R.id.rj_save);
		assertEquals("2014年12月7日 日记已经存在!", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes the next check prove that the back path shows its own
		// refusal.
		ShadowToast.reset();
		H.back(editor);
		H.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2014年12月7日 日记已经存在!", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		date(editor, 6);
		H.click(editor, R.id.rj_save);
		assertEquals("2014年12月6日", H.next(editor, rj_day.class).getStringExtra("rj_month"));
		// Moving the entry keeps its weather and text, and frees day 5.
		assertEquals("2014年12月6日 2014 201412 20141206 w03 hi more|2014年12月7日 2014 201412 20141207 w00 x", H.col(db, ROW));
	}

	@Test
	public void editorReadsEveryTitleForm() {
		DBHelper db = H.db("");
		// Covers one- and two-digit months and days: 1月5日, 12月5日, 1月15日 and 12月15日.
		for (String day : new String[] { "20140105", "20141205", "20140115", "20141215" }) {
			String title = H.entry(db, day, "w00", day);
			rj_bianji editor = H.start(rj_bianji.class, "rj_psd", "", "rj_skin", "1", "rj_month", "  " + title);
			assertEquals(title, H.text(editor, R.id.rjbt));
			assertEquals(day, H.text(editor, R.id.rjnr));
		}
	}

	@Test
	public void dayShowsDateWeekdayWeatherAndEmoticons() {
		H.entry(H.db(""), "20141205", "w03", "hi z005\nend");
		rj_day day = H.start(rj_day.class, "rj_psd", "", "rj_skin", "1", "rj_month", "  2014年12月5日");
		// 5 December 2014 was a Friday, shown as 星期五 on the line under the indented date.
		assertEquals("   2014年12月5日\n   星期五", H.text(day, R.id.rjday_rq));
		assertTrue(BookshelfTest.shown(day, R.id.rjday_tianqi).sameAs(BitmapFactory.decodeResource(day.getResources(), R.drawable.sw03)));
		Spanned body = (Spanned) ((TextView) day.findViewById(R.id.rjday_nr)).getText();
		// The space before an emoticon is shown as a no-break space, while the newline is kept.
		assertEquals("hi\u00a0z005\nend", body.toString());
		assertEquals(3, body.getSpanStart(body.getSpans(0, body.length(), ImageSpan.class)[0]));
		H.click(day, R.id.rjday_bianji);
		// The edit button passes the title without the leading spaces.
		assertEquals("2014年12月5日", H.next(day, rj_bianji.class).getStringExtra("rj_month"));
		// an entry that is gone leaves nothing to show
		assertTrue(H.start(rj_day.class, "rj_psd", "", "rj_skin", "1", "rj_month", "2014年12月6日").isFinishing());
	}
}
