/*
 * Tests the settings list, the private-mode row, password change and refusal, and the three places
 * that share to WeChat Moments. settings() starts rj_set with an empty password; logIn drives a
 * fresh rj_login and returns the intent it started, or null when the login is refused; change
 * fills the three password fields and submits them. The share test reads the WXAPI log tag to see
 * what each share sent.
 */
package Diary.ZXC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settings (rj_set), the password change (psdsetting) and sharing to WeChat Moments. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static rj_set settings() {
		return H.start(rj_set.class, "rj_psd", "", "rj_skin", "1");
	}

	private static Intent logIn(String password) {
		rj_login login = H.start(rj_login.class);
		H.type(login, R.id.rjpsd, password);
		H.click(login, R.id.rjopen);
		// null means no screen was started, which is how a refused login shows.
		return shadowOf(login).getNextStartedActivity();
	}

	private static void change(psdsetting p, String current, String new1, String new2) {
		H.type(p, R.id.psd0_edit, current);
		H.type(p, R.id.psd1_edit, new1);
		H.type(p, R.id.psd2_edit, new2);
		H.click(p, R.id.signin_button);
	}

	@Test
	public void settingsListTheirRows() {
		rjb shelf = H.start(rjb.class, "rj_psd", "");
		H.tap(shelf, "更多设置");
		rj_set s = H.follow(shelf, rj_set.class);
		assertEquals("修改密码|导出日记|导入日记|私密模式|帮助说明", H.rows(s));
		H.tap(s, "私密模式");
		// Without star4.dat the private-mode row only shows a notice that the mode is for VIP
		// users.
		assertTrue(H.message().startsWith("私密模式为多彩主题VIP用户使用"));
	}

	@Test
	public void privateModeRowFollowsOpenAndStar4() throws Exception {
		// star4.dat holding "1" makes the row report private mode as on, with the fixed password
		// 98.
		H.write("star4.dat", "1");
		rj_set s = settings();
		H.tap(s, "私密模式");
		assertEquals("您的私密模式已经开启,登录密码为98\n该密码不能更改,永久有效!", H.message());
		H.write("open.dat", "1");
		// A fresh rj_set is built after writing open.dat "1", and the private-mode row is gone
		// from it.
		assertEquals("修改密码|导出日记|导入日记|帮助说明", H.rows(settings()));
	}

	@Test
	public void changedPasswordOpensTheDiary() {
		// Logs in once with the first-run empty password before the change.
		logIn("");
		rj_set s = settings();
		H.tap(s, "修改密码");
		psdsetting p = H.follow(s, psdsetting.class);
		change(p, "", "abc", "abc");
		assertEquals("密码修改成功,请用新密码开始登录!", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		assertEquals("abc", logIn("abc").getStringExtra("rj_psd"));
		// After the change the new password opens the diary and the empty one is refused.
		assertNull(logIn(""));
	}

	@Test
	public void wrongOrUnequalPasswordsAreRefused() {
		logIn("");
		psdsetting p = H.start(psdsetting.class);
		change(p, "x", "a", "a");
		assertEquals("当前密码错误,请重新输入!", ShadowToast.getTextOfLatestToast());
		change(p, "", "a", "b");
		assertEquals("两次输入的密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
		// Both refused attempts leave the screen open.
		assertFalse(p.isFinishing());
		H.click(p, R.id.psd3);
		assertEquals("忘记密码", shadowOf(H.alert()).getTitle().toString());
		// Neither refused change took effect: the empty password still opens rjb.
		assertEquals(rjb.class.getName(), logIn("").getComponent().getClassName());
	}

	@Test
	public void shareReachesWeChat() {
		H.tap(H.start(rjb.class, "rj_psd", ""), "分享朋友圈");
		H.tap(H.start(rjb1.class, "rj_psd", "", "rj_skin", "1"), "分享朋友圈");
		H.tap(settings(), "帮助说明");
		// Only sendReq lines are kept, in send order: bookshelf rjb, then rjb1, then the help row.
		List<String> sent = ShadowLog.getLogsForTag("WXAPI").stream().map(l -> l.msg).filter(m -> m.startsWith("sendReq"))
				.collect(Collectors.toList());
		assertEquals(3, sent.size());
		String text = " description=多彩日记每天记录着你发生的有趣的事情,";
		assertTrue(sent.get(0), sent.get(0).matches("sendReq scene=1 title=多彩日记——记录我们丰富多彩的生活!" + text
				+ ".* url=http://203.0.113.10/m/diary.asp thumb=[1-9]\\d* bytes"));
		assertTrue(sent.get(1), sent.get(1).matches("sendReq scene=1 title=多彩日记——记录我们丰富多彩的生活,每天都有零花钱哦!" + text
				+ ".* url=http://203.0.113.10/qxt/m/diary.asp thumb=[1-9]\\d* bytes"));
		assertTrue(sent.get(2), sent.get(2).matches("sendReq scene=1 title=多彩日记——记录着我们丰富多彩的生活!" + text
				+ ".* url=http://203.0.113.10/m/diary.asp thumb=0 bytes"));
	}
}
