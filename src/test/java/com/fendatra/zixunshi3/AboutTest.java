/*
 * Robolectric tests that drive the about, feedback, update and main-menu screens through inherited
 * helpers such as launchMain, click, start, type and logInNewUser. They check toasts, dialogs,
 * started intents and the feedback kept by StandInServer. dialogMessage always reads the latest
 * alert dialog, so the order of clicks decides which dialog a check sees.
 */
package com.fendatra.zixunshi3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends ServerTestBase {

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aboutShowsAwardRecommendsOnceAndNeedsLoginForFeedback() throws Exception {
		MainActivity main = launchMain();
		AboutActivity about = start(click(main, R.id.btn_guanyu));
		assertEquals("本应用获评年度优秀心理服务应用。", text(about, R.id.award_about));
		String once = "推荐一款心理咨询应用，专业咨询师在线解答：http://www.psychology-portal.example/download";
		// Clicking recommend twice before checking shows the text is set once, not appended per
		// click; the second click returns the SMS Intent to inspect.
		click(about, R.id.tuijian_about);
		Intent sms = click(about, R.id.tuijian_about);
		assertEquals(once, text(about, R.id.content_about));
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(once, sms.getStringExtra("sms_body"));
		click(about, R.id.tougao_about);
		assertTrue(dialogMessage().contains("欢迎您投稿"));

		// Once logged in, complaint and suggestion open the feedback screen with types 8 and 9.
		logInNewUser("13900000051", "小马");
		assertEquals("8", click(about, R.id.toushu_about).getStringExtra("type"));
		assertEquals("9", click(about, R.id.jianyi_about).getStringExtra("type"));
	}

	@Test
	public void aComplaintMadeBeforeLoggingInIsSentAsAComplaint() throws Exception {
		int userId = logInNewUser("13900000053", "小羊");
		AboutActivity about = start(click(launchMain(), R.id.btn_guanyu));
		// Here the complaint click raises the not-logged-in prompt. Confirming it opens login, and
		// logging in leads straight to the complaint screen.
		click(about, R.id.toushu_about);
		assertEquals("您还没有登录，前去登录", dialogMessage());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		DengluAct login = start(shadowOf(about).getNextStartedActivity());
		type(login, R.id.et_shoujihao_denglu, "13900000053");
		type(login, R.id.et_mima_denglu, "secret1");
		FanKuiActivity complaint = start(click(login, R.id.btn_denglu_denglu));
		assertEquals("投诉", text(complaint, R.id.title_fankui));
		type(complaint, R.id.content_tuijian, "客服电话打不通");
		click(complaint, R.id.submit_tuijian);
		JSONObject kept = StandInServer.feedbacks().get(0);
		// Joins the recorded introduce, type and mid fields with bars to check content, type 8 and
		// the user id in one comparison.
		assertEquals("客服电话打不通|8|" + userId, kept.getString("introduce") + "|" + kept.getString("type") + "|" + kept.getInt("mid"));
	}

	@Test
	public void feedbackIsSentWithItsType() throws Exception {
		int userId = logInNewUser("13900000052", "小牛");
		FanKuiActivity complaint = start(new Intent(app(), FanKuiActivity.class).putExtra("type", "8"));
		assertEquals("投诉", text(complaint, R.id.title_fankui));
		click(complaint, R.id.submit_tuijian);
		// Empty content only warns and sends nothing, which is why the first recorded entry is the
		// later submission.
		assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
		type(complaint, R.id.content_tuijian, "客服回复太慢 请改进");
		click(complaint, R.id.submit_tuijian);
		assertEquals("您的投诉已发送，谢谢", ShadowToast.getTextOfLatestToast());
		assertTrue(complaint.isFinishing());
		JSONObject kept = StandInServer.feedbacks().get(0);
		assertEquals("客服回复太慢 请改进|8|" + userId, kept.getString("introduce") + "|" + kept.getString("type") + "|" + kept.getInt("mid"));

		FanKuiActivity suggestion = start(new Intent(app(), FanKuiActivity.class).putExtra("type", "9"));
		assertEquals("建议", text(suggestion, R.id.title_fankui));
		// Content containing &, # and % must arrive unchanged, so the test checks these characters
		// are not altered on the way.
		type(suggestion, R.id.content_tuijian, "希望增加夜间模式&字体调节#100%");
		click(suggestion, R.id.submit_tuijian);
		assertEquals("您的建议已发送，谢谢", ShadowToast.getTextOfLatestToast());
		kept = StandInServer.feedbacks().get(1);
		assertEquals("希望增加夜间模式&字体调节#100%|9", kept.getString("introduce") + "|" + kept.getString("type"));
	}

	@Test
	public void updateCheckDownloadsTheNewVersionWithoutInstallingIt() throws Exception {
		MainActivity main = launchMain();
		assertEquals("发现新版本V2：修复已知问题，是否下载？", dialogMessage());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// The downloaded file may sit in the app's private update directory or in an update folder
		// on external storage, so both are tried.
		File update = new File(main.getDir("update", 0), "update.apk");
		if (!update.exists()) {
			update = new File(new File(android.os.Environment.getExternalStorageDirectory(), "update"), "update.apk");
		}
		assertArrayEquals("这不是安装包，只是替身服务器的更新文件。".getBytes("UTF-8"), Files.readAllBytes(update.toPath()));
		// No activity is started: the package is downloaded but not installed.
		assertNull(shadowOf(main).getNextStartedActivity());

		android.app.Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		start(MainActivity.class);
		// Starting MainActivity again must not raise a second update dialog; the latest dialog is
		// still the one already shown.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mainMenuLinksAndExitPrompt() throws Exception {
		MainActivity main = launchMain();
		Intent site = click(main, R.id.tv_wangzhan_main);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.psychology-portal.example", site.getDataString());
		Intent call = click(main, R.id.hezuo_main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01234567890", call.getDataString());
		main.onBackPressed();
		// Back on the main screen asks for confirmation instead of closing.
		assertEquals("您确认退出应用吗？", dialogMessage());
	}
}
