/*
 * Robolectric tests of exporting the plain diary to a timestamped text file and of importing
 * entries from text tagged with <d>yyyyMMdd</d>. Each action is reached from both the bookshelf
 * menu and the settings list.
 */
package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Export to a text file and import of <d>day</d>text, from the bookshelf menu and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	private static void exported(String message) throws Exception {
		assertTrue(message, message.matches("导出日记保存在" + Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/ZXC_Diary_\\d{14}\\.txt"));
		// substring(7) drops the seven-character prefix 导出日记保存在, leaving only the path.
		File f = new File(message.substring(7));
		// Days come out in date order, each followed by its text on the next line, even though the
		// later day was stored first.
		assertEquals("20141205\nfirst\n20141206\nsecond\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		f.delete();
	}

	@Test
	public void exportWritesEveryDayAndItsText() throws Exception {
		DBHelper db = H.db("");
		H.entry(db, "20141206", "w00", "second");
		H.entry(db, "20141205", "w00", "first");
		H.start(rjb.class, "rj_psd", "").onOptionsItemSelected(new RoboMenuItem(rjb.MENU_export));
		exported(ShadowToast.getTextOfLatestToast());
		rj_set settings = H.start(rj_set.class, "rj_psd", "", "rj_skin", "1");
		H.tap(settings, "导出日记");
		// The settings screen reports the path in a dialog, while the shelf menu reports it in a
		// toast.
		exported(H.message());
	}

	@Test
	public void importAddsAnEntryPerDay() {
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		shelf.onOptionsItemSelected(new RoboMenuItem(rjb.MENU_import));
		rj_import in = H.follow(shelf, rj_import.class);
		H.type(in, R.id.dr_xml, "<d>20141205</d>first day\n<d>20150106</d><d>20150107</d>second");
		H.click(in, R.id.dr_save);
		assertEquals("日记导入成功！", ShadowToast.getTextOfLatestToast());
		// Text runs up to the next tag, so the first entry keeps its newline and 20150106 gets
		// empty text; every imported entry gets weather w00.
		assertEquals("2014年12月5日 2014 201412 20141205 w00 first day\n|2015年1月6日 2015 201501 20150106 w00 |2015年1月7日 2015 201501 20150107 w00 second",
				H.col(H.db(""), EntryTest.ROW));
		rj_set settings = H.start(rj_set.class, "rj_psd", "", "rj_skin", "1");
		H.tap(settings, "导入日记");
		H.next(settings, rj_import.class);
	}

	@Test
	public void badDayOrTagWritesNothing() {
		rj_import in = H.start(rj_import.class, "rj_psd", "", "rj_skin", "1");
		// The inputs are a seven-digit day, an unknown tag, a non-digit day after a good one, and
		// an empty day.
		for (String xml : new String[] { "<d>2014125</d>short", "<d>20141205</d>ok<e>20141206</e>tag", "<d>20141205</d>ok<d>2014 12 6</d>x", "<d></d>x" }) {
			ShadowToast.reset();
			H.type(in, R.id.dr_xml, xml);
			H.click(in, R.id.dr_save);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("失败，请检查重新导入"));
			// Even the well-formed first entry is not stored when a later part fails.
			assertEquals("", H.col(H.db(""), "rj_title"));
		}
	}
}
