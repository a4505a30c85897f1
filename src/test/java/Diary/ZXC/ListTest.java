/*
 * Drives the year list (rj_list_all) and the month list (rj_list) under Robolectric. Each test
 * seeds entries, opens a screen, compares the listed rows with an expected string, then taps rows,
 * menu items and buttons and checks the intent each one starts. The year test reaches rj_list_all
 * from the bookshelf rjb by following its started intent, while the month test starts rj_list
 * directly with rj_month set to "201412".
 */
package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A year's entries (rj_list_all) and a month's (rj_list). */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Test
	public void yearListsItsEntriesAndOpensTodayOrAMonth() {
		// Today as yyyyMMdd, compared later with the extras that the new-entry screen receives.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		DBHelper db = H.db("");
		H.entry(db, "20141206", "w02", "b");
		H.entry(db, "20140105", "w01", "a");
		H.entry(db, "20150101", "w00", "c");
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		H.tap(shelf, "2014年日记");
		rj_list_all year = H.follow(shelf, rj_list_all.class);
		// Only the two 2014 entries are expected, in date order even though December was seeded
		// first; the 2015 entry is left out.
		assertEquals("2014年1月5日|2014年12月6日", H.rows(year));
		H.tap(year, "2014年12月6日");
		assertEquals("2014年12月6日", H.next(year, rj_day.class).getStringExtra("rj_month").trim());
		H.click(year, R.id.new_riji);
		Intent add = H.next(year, rj_addtoday.class);
		// Only the concatenation of the month and day extras is compared, so this checks that
		// together they spell today's yyyyMMdd.
		assertEquals(today.substring(0, 6) + today.substring(6), add.getStringExtra("rj_month") + add.getStringExtra("rj_day"));
		H.click(year, R.id.rj_all);
		H.pick(2);
		// Choice 2 yielding "201403" means the picker's months count from January at index 0.
		assertEquals("201403", H.next(year, rj_list.class).getStringExtra("rj_month"));
	}

	@Test
	public void monthListsItsEntriesToReadEditOrDelete() {
		DBHelper db = H.db("");
		H.entry(db, "20141205", "w03", "a");
		H.entry(db, "20141105", "w00", "b");
		rj_list month = H.start(rj_list.class, "rj_psd", "", "rj_skin", "1", "rj_month", "201412");
		// With rj_month "201412" the November entry is not listed.
		assertEquals("2014年12月5日", H.rows(month));
		ListView l = H.list(month);
		ImageView weather = (ImageView) l.getAdapter().getView(0, null, l).findViewById(R.id.rstimg);
		// The row's weather icon is the drawable named by the stored code w03.
		assertEquals(R.drawable.w03, shadowOf(weather.getDrawable()).getCreatedFromResId());
		H.tap(month, "2014年12月5日");
		assertEquals("2014年12月5日", H.next(month, rj_day.class).getStringExtra("rj_month").trim());
		H.menu(month, 0, 1);
		assertEquals("2014年12月5日", H.next(month, rj_bianji.class).getStringExtra("rj_month").trim());
		H.menu(month, 0, 2);
		H.button(AlertDialog.BUTTON_POSITIVE);
		// Only the November entry remains after the positive button, so the delete removed just
		// the tapped row.
		assertEquals("2014年11月5日", H.col(db, "rj_title"));
		assertEquals("", H.rows(month));
		H.click(month, R.id.new_riji);
		assertEquals("201412", H.next(month, rj_add.class).getStringExtra("rj_month"));
		H.click(month, R.id.rj_all);
		assertEquals("201412", H.next(month, rj_list_all.class).getStringExtra("rj_month"));
	}
}
