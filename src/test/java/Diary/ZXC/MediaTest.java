/*
 * Exercises the four routes by which media reach a saved entry (handwriting, camera photo, gallery
 * picture and voice note), then how rj_day renders the markers and plays a recording. open builds
 * an editor, clicks its media button, checks the request code and target class, and starts the
 * media screen with the editor's own intent. The test then drives that screen, and save hands its
 * result back to the same editor, clicks save and builds rj_day from the next started intent.
 * Because save reads the editor and started fields that open sets, every test that calls save must
 * call open first.
 */
package Diary.ZXC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Handwriting, photo, picture from the phone and voice note from the editors into rj_day, and playback. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Per-test state: set by open, read by save and by the cancelled-picker test.
	 */
	private Activity editor;
	private ShadowActivity.IntentForResult started;

	/**
	 * Root for the app's files: pictures under pic/, recordings under rec/, the database under
	 * db/.
	 */
	private static String ext() {
		return Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/";
	}

	/**
	 * rj_month is a month code such as "201405" for the add screens and an entry title such as
	 * "2014年5月22日" for rj_bianji and rj_day.
	 */
	private static Intent extras(String month) {
		return new Intent().putExtra("rj_psd", "").putExtra("rj_skin", "1").putExtra("rj_month", month);
	}

	/** Opens the editor, taps its media button and starts the screen the editor asked for. */
	private <T extends Activity> T open(Class<? extends Activity> ed, Intent in, int button, Class<T> media, int req) {
		// SQLite does not create missing parent directories, so db/ must exist before anything
		// opens the database file.
		new File(ext(), "db").mkdirs();
		editor = Robolectric.buildActivity(ed, in).setup().get();
		editor.findViewById(button).performClick();
		// Consumes the queued start, so each open sees only the launch caused by this click.
		started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(req, started.requestCode);
		assertEquals(media.getName(), started.intent.getComponent().getClassName());
		// The media screen gets the exact intent the editor sent, so the editor's extras reach it
		// unchanged.
		return Robolectric.buildActivity(media, started.intent).setup().get();
	}

	/** Hands the media screen's result to the editor, saves the entry and returns the body rj_day shows. */
	private Spanned save(Activity media, int code) {
		ShadowActivity sm = shadowOf(media);
		// The media screen must have finished itself with the expected result code before its
		// result is passed on.
		assertTrue(media.isFinishing());
		assertEquals(code, sm.getResultCode());
		// Replays the result into the editor's onActivityResult, matched by the intent that
		// started the media screen.
		shadowOf(editor).receiveResult(started.intent, sm.getResultCode(), sm.getResultIntent());
		editor.findViewById(R.id.rj_save).performClick();
		rj_day day = Robolectric.buildActivity(rj_day.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// The body is Spanned because the markers are rendered as image and clickable spans over
		// the text.
		return (Spanned) ((TextView) day.findViewById(R.id.rjday_nr)).getText();
	}

	/** The marker is in the body and rj_day shows the saved picture over it. */
	private static File picShown(Spanned body, String back) {
		// A marker is "tp", 16 digits and a newline (19 characters); substring(2, 18) keeps the
		// digits, so "tp2014052301000023\n" names pic/pic_2014052301000023.
		assertTrue(back, back.matches("tp\\d{16}\n"));
		File pic = new File(ext() + "pic/pic_" + back.substring(2, 18));
		int at = body.toString().indexOf(back);
		assertTrue(body.toString(), at >= 0);
		// at to at+18 covers "tp" and the digits but not the newline; exactly one image span must
		// sit there.
		ImageSpan[] spans = body.getSpans(at, at + 18, ImageSpan.class);
		assertEquals(1, spans.length);
		// getCreatedFromPath proves the shown bitmap was decoded from that saved file.
		assertEquals(pic.getPath(), shadowOf(((BitmapDrawable) spans[0].getDrawable()).getBitmap()).getCreatedFromPath());
		return pic;
	}

	private static Canvas drawn(View v) {
		// One pixel is enough, because only the canvas shadow's recorded description is inspected,
		// not pixels.
		Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		v.draw(c);
		return c;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and coordinates matter
		// to the views.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void handwritingFromRjAdd() {
		PaintActivity p = open(rj_add.class, extras("201405"), R.id.buttonLocal, PaintActivity.class, 102);
		MyPaintView pv = (MyPaintView) p.findViewById(R.id.view_paint);
		View panel = p.findViewById(R.id.color123);
		// Stroke A runs from (10,10) to (30,30).
		touch(pv, MotionEvent.ACTION_DOWN, 10, 10);
		touch(pv, MotionEvent.ACTION_UP, 30, 30);
		p.findViewById(R.id.btn_huabi).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Choosing this colour hides the panel and, as the paint check below shows, switches the
		// pen to red.
		p.findViewById(R.id.buttonsx1).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		touch(pv, MotionEvent.ACTION_DOWN, 40, 40);
		// the legacy canvas stand-in records what is drawn: the white page, stroke A kept, the red pen's stroke
		Canvas c = drawn(pv);
		assertTrue(shadowOf(c).getDescription().endsWith("draw color -1\nPath [Point(10.0,10.0,MOVE_TO), Point(30.0,30.0,LINE_TO)]\nPath [Point(40.0,40.0,MOVE_TO)]"));
		assertEquals(p.getResources().getColor(R.color.red), shadowOf(c).getDrawnPathPaint(0).getColor());
		touch(pv, MotionEvent.ACTION_UP, 60, 60);
		p.findViewById(R.id.btn_clear).performClick();
		// After clear only the white page and an empty path remain.
		assertTrue(shadowOf(drawn(pv)).getDescription().endsWith("draw color -1\nPath []"));
		touch(pv, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pv, MotionEvent.ACTION_UP, 9, 9);
		p.findViewById(R.id.btn_wc).performClick();
		File pic = picShown(save(p, 102), shadowOf(p).getResultIntent().getStringExtra("back"));
		// The saved picture is as wide as the paint view.
		assertEquals(pv.getWidth(), BitmapFactory.decodeFile(pic.getPath()).getWidth());
	}

	@Test
	public void photoFromRjToday() {
		// The photo screen is opened with request code 104, yet save below expects result code
		// 102.
		CaptureImage ci = open(rj_today.class, extras("201405").putExtra("rj_day", "20"), R.id.buttonVideo, CaptureImage.class, 104);
		SurfaceView sv = (SurfaceView) ci.findViewById(R.id.sView);
		// the device creates the surface: the stand-in only keeps the callbacks
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		// Once the surface exists, the front camera is the one opened.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		ci.findViewById(R.id.paizhao).performClick();
		File pic = picShown(save(ci, 102), shadowOf(ci).getResultIntent().getStringExtra("back"));
		// the stand-in's takePicture hands over an empty frame, decoded as 100x100; frames up to 640 high are scaled by 0.625
		assertEquals(63, BitmapFactory.decodeFile(pic.getPath()).getWidth());
	}

	@Test
	public void pictureFromPhoneInRjAddtoday() throws Exception {
		ImageGallery g = open(rj_addtoday.class, extras("201405").putExtra("rj_day", "21"), R.id.buttonlbs, ImageGallery.class, 102);
		Intent pick = shadowOf(g).getNextStartedActivity();
		// The gallery first asks the system for any image through ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File phone = new File(Environment.getExternalStorageDirectory(), "phone.png");
		try (FileOutputStream out = new FileOutputStream(phone)) {
			// A 40 × 20 PNG serves as the picture picked on the phone.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(phone)));
		g.findViewById(R.id.image_left90).performClick();
		g.findViewById(R.id.imgView).performClick();
		File pic = picShown(save(g, 102), shadowOf(g).getResultIntent().getStringExtra("back"));
		Bitmap b = BitmapFactory.decodeFile(pic.getPath());
		assertEquals(20, b.getWidth());
		// After rotating left 90 degrees the saved picture is 20 wide and 40 high: width and
		// height are swapped.
		assertEquals(40, b.getHeight());
	}

	@Test
	public void voiceNoteInRjBianji() throws Exception {
		// rj_bianji edits an existing entry, so the entry titled 2014年5月22日 is stored first.
		entry("你好");
		record_ r = open(rj_bianji.class, extras("2014年5月22日"), R.id.buttonDoodle, record_.class, 103);
		TextView rt = (TextView) r.findViewById(R.id.record_txt);
		touch(rt, MotionEvent.ACTION_DOWN, 5, 5);
		touch(rt, MotionEvent.ACTION_UP, 5, 5);
		// An immediate down and up counts as too short: a message appears and the screen stays
		// open.
		assertTrue(rt.getText().toString().contains("太短"));
		assertFalse(r.isFinishing());
		touch(rt, MotionEvent.ACTION_DOWN, 5, 5);
		// the stand-in records nothing: the test gives the recording its bytes
		Files.write(new File(r.rec_filename).toPath(), new byte[6000]);
		touch(rt, MotionEvent.ACTION_UP, 5, 5);
		String name = new File(r.rec_filename).getName();
		// The result is an <ahref='name'>yy</a> link naming the recording file.
		assertEquals("<ahref='" + name + "'>yy</a>", shadowOf(r).getResultIntent().getStringExtra("back"));
		Spanned body = save(r, 103);
		// The link shows as "yy" appended after the existing body "你好".
		assertEquals("你好yy", body.toString());
		assertEquals(1, body.getSpans(2, 4, ImageSpan.class).length);
		// Characters 2 to 4 ("yy") carry both a sound image and a clickable span.
		assertEquals(1, body.getSpans(2, 4, ClickableSpan.class).length);
	}

	/** The entry of 2014年5月22日 with this body, as the editors store it. */
	private static void entry(String msg) {
		new File(ext(), "db").mkdirs();
		// Opens ZXC_Diary.db under db/ at version 1 and adds one entry dated 20140522 with the
		// given body.
		new DBHelper(RuntimeEnvironment.getApplication(), ext() + "db/ZXC_Diary.db", null, 1)
				.add_msg("2014", "201405", "2014年5月22日", "w01", msg, "20140522", "");
	}

	/** rj_day on an entry with this body. */
	private static TextView day(String msg) {
		entry(msg);
		return (TextView) Robolectric.buildActivity(rj_day.class, extras("2014年5月22日")).setup().get().findViewById(R.id.rjday_nr);
	}

	@Test
	public void recordingLinkPlaysInRjDay() throws Exception {
		File rec = new File(ext() + "rec/rec_2014052312000023");
		rec.getParentFile().mkdirs();
		// Six thousand zero bytes under rec/, with the 16-digit name that the link below points
		// to.
		Files.write(rec.toPath(), new byte[6000]);
		DataSource ds = DataSource.toDataSource(rec.getPath());
		// MediaInfo(1000, 0) gives the file a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Captures the shadow of whichever player the app creates, so its data source and state
		// can be checked.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		TextView tv = day("听<ahref='rec_2014052312000023'>yy</a>");
		Layout l = tv.getLayout();
		int at = tv.getText().toString().indexOf("yy");
		// x is midway across the two "yy" characters and y is one pixel above their baseline, both
		// shifted by the padding, so the touch lands on the link text.
		float x = tv.getTotalPaddingLeft() + (l.getPrimaryHorizontal(at) + l.getPrimaryHorizontal(at + 2)) / 2;
		float y = tv.getTotalPaddingTop() + l.getLineBaseline(l.getLineForOffset(at)) - 1;
		touch(tv, MotionEvent.ACTION_DOWN, x, y);
		touch(tv, MotionEvent.ACTION_UP, x, y);
		assertEquals(ds, player[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// Two seconds of main-looper time run past the 1000 ms duration; END is the state after
		// the player is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void rjDayShowsEmoticonsPicturesAndVoiceMarks() throws Exception {
		File pics = new File(ext(), "pic");
		pics.mkdirs();
		// Pictures exist for the first two markers only; tp2014052303000023 has no file.
		for (String t : new String[] {"2014052301000023", "2014052302000023"}) {
			try (FileOutputStream out = new FileOutputStream(new File(pics, "pic_" + t))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// like a device: a file that is not there decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Spanned body = (Spanned) day("a z001 z095 tp2014052301000023\ntp2014052302000023\n<ahref='rec_1'>yy</a> tp2014052303000023").getText();
		String text = body.toString();
		// z001 names a drawable, z095 does not; a picture that is gone leaves its marker as text
		ImageSpan[] z = body.getSpans(2, 6, ImageSpan.class);
		assertEquals(R.drawable.z001, shadowOf(((BitmapDrawable) z[0].getDrawable()).getBitmap()).getCreatedFromResId());
		assertEquals(0, body.getSpans(7, 11, ImageSpan.class).length);
		picShown(body, "tp2014052301000023\n");
		picShown(body, "tp2014052302000023\n");
		int yy = text.indexOf("yy");
		ImageSpan[] sound = body.getSpans(yy, yy + 2, ImageSpan.class);
		assertEquals(R.drawable.sound, shadowOf(((BitmapDrawable) sound[0].getDrawable()).getBitmap()).getCreatedFromResId());
		// The last 18 characters are the third marker, which has no trailing newline, and it gets
		// no image span.
		assertEquals(0, body.getSpans(text.length() - 18, text.length(), ImageSpan.class).length);
	}

	@Test
	public void pickerCancelledLeavesTheEntry() {
		ImageGallery g = open(rj_add.class, extras("201405"), R.id.buttonlbs, ImageGallery.class, 102);
		// The picker returns RESULT_CANCELED with no data.
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(g.isFinishing());
		shadowOf(editor).receiveResult(started.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		// The editor's body stays empty after the cancelled pick.
		assertEquals("", ((TextView) editor.findViewById(R.id.rjnr)).getText().toString());
	}
}
