/*
 * Tests the themes page duocai against a local HTTP server serving files from stubs/adserver,
 * whose address reaches the app through the zxc.server system property; the property is set before
 * each test and cleared after it. openThemes builds duocai, runs the TxtService it started, waits
 * until txt5 is written, then clicks layout_dc and returns the offer dialog. The tests check the
 * served names and sizes, which theme is offered given the star files, the download through
 * UpdateService1 and the install intent, and what happens when nothing listens.
 */
package Diary.ZXC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	/**
	 * Started before and stopped after each test; page is set by openThemes and read by file.
	 */
	private HttpServer server;
	private duocai page;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back on the next line.
		server = AdServer.start(new File("stubs/adserver"), 0);
		System.setProperty("zxc.server", "127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("zxc.server");
		server.stop(0);
	}

	// duocai as its caller starts it, with the TxtService it starts run to the end
	private Dialog openThemes(Intent intent) throws Exception {
		page = Robolectric.buildActivity(duocai.class, intent).setup().get();
		Intent service = shadowOf(page).getNextStartedService();
		assertEquals(TxtService.class.getName(), service.getComponent().getClassName());
		// Runs the service's start command with flags 0 and start id 1.
		Robolectric.buildService(TxtService.class, service).create().startCommand(0, 1);
		// the service reads the server on a thread of its own
		for (int i = 0; i < 40 && new File(page.getFilesDir(), "txt5").length() == 0; i++) Thread.sleep(50);
		page.findViewById(R.id.layout_dc).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private String file(String name) throws Exception {
		File f = new File(page.getFilesDir(), name);
		// null for a missing file, so tests can assert that a file was never written.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
	}

	@Test
	public void themesPageOpensDialogWithServedOffer() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "ZXC/ZXC_Diary/db").mkdirs();
		rjb shelf = Robolectric.buildActivity(rjb.class, new Intent().putExtra("rj_psd", "")).setup().get();
		shelf.findViewById(R.id.rjb_pf).performClick();
		Intent next = shadowOf(shelf).getNextStartedActivity();
		assertEquals(duocai.class.getName(), next.getComponent().getClassName());
		ListView list = shelf.findViewById(R.id.rjbListView);
		// The themes row is third from the end of the bookshelf list.
		int row = list.getCount() - 3;
		assertEquals("  多彩主题", ((java.util.Map<?, ?>) list.getItemAtPosition(row)).get("rjbyear"));
		list.performItemClick(null, row, row);
		assertEquals(duocai.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

		Dialog d = openThemes(next);
		assertTrue(d.isShowing());
		assertEquals("天气日历", text(d, R.id.game_name));
		// The size text keeps its leading space.
		assertEquals(" 大小 2.1M", text(d, R.id.game_size));
	}

	@Test
	public void txtServiceStoresServedTexts() throws Exception {
		openThemes(new Intent());
		// txt1 to txt5 each hold one served "name-size" line, in server order.
		String[] served = { "天气日历-2.1M", "记账本-1.5M", "闹钟助手-0.8M", "相册美化-3.4M", "单词卡片-1.2M" };
		for (int n = 1; n <= 5; n++) {
			assertEquals(served[n - 1], file("txt" + n));
		}
	}

	@Test
	public void firstLockedThemeIsOffered() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		Files.write(new File(dir, "star1.dat").toPath(), "1".getBytes());
		Files.write(new File(dir, "star2.dat").toPath(), "0".getBytes());
		Dialog d = openThemes(new Intent());
		// With star1.dat "1" and star2.dat "0", the second served name is offered instead of the
		// first.
		assertEquals("记账本", text(d, R.id.game_name));
	}

	@Test
	public void downloadLandsAndInstallerGetsTheFile() throws Exception {
		Dialog d = openThemes(new Intent());
		Button open = d.findViewById(R.id.game_open);
		open.performClick();
		Intent service = shadowOf(page).getNextStartedService();
		assertEquals(UpdateService1.class.getName(), service.getComponent().getClassName());
		// progress as the service writes it
		Files.write(new File(page.getFilesDir(), "updatefile").toPath(), "50%".getBytes());
		// Fifty milliseconds of main-looper time is enough for the button to show the written
		// progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("已完成50%", open.getText().toString());
		Robolectric.buildService(UpdateService1.class, service).create().startCommand(0, 1);
		String done = "下载完成,安装应用完成解锁!";
		// Polls up to 100 × 50 ms = 5 s, advancing the main looper on each step so the button can
		// update.
		for (int i = 0; i < 100 && !done.equals(open.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(done, open.getText().toString());
		assertEquals("100%", file("updatefile"));

		// Once the download is done, a second click starts the installer instead of another
		// download.
		open.performClick();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(),
				"download/" + service.getStringExtra("app_name_file") + ".apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The downloaded bytes equal the served APK.
		assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/newaspcode/fromqingdao/app/icon/dc1.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// the theme stays locked: nothing grants it
		for (int n = 1; n <= 5; n++) {
			assertNull(file("star" + n + ".dat"));
		}
		assertNull(file("skin.dat"));
	}

	@Test
	public void serverDownDialogStillOpens() throws Exception {
		int port;
		// Binding port 0 and closing at once yields a port on which nothing listens.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("zxc.server", "127.0.0.1:" + port);
		Dialog d = openThemes(new Intent());
		// No txt1 is written when the server cannot be reached, yet the dialog still opens.
		assertNull(file("txt1"));
		assertTrue(d.isShowing());
		Button open = d.findViewById(R.id.game_open);
		open.performClick();
		Robolectric.buildService(UpdateService1.class, shadowOf(page).getNextStartedService()).create().startCommand(0, 1);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// After 500 ms the progress file still holds the starting message and the button stays
		// disabled.
		assertEquals("正在开始下载", file("updatefile"));
		assertFalse(open.isEnabled());
	}
}
