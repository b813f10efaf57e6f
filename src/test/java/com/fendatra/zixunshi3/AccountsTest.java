/*
 * Drives the account screens through Robolectric against the server that ServerTestBase talks to.
 * It covers logging in as a user or counselor, logging out, registering a user or a counselor with
 * an SMS code, and resetting a password. Each test fills fields with type, presses buttons with
 * click, then checks the latest toast, the app's login state and the Intent that was started.
 * Several checks expect click to return null when the screen refuses to move on. Each test uses
 * its own phone number. The private login helper asks the server directly, so a test can confirm
 * which password the server now accepts.
 */
package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ServerTestBase {

	/**
	 * The flag picks both the action path and the "coun." or "user." key prefix. The result is the
	 * server's logMsg: the reset test reads 0 for a correct password and 1 for a wrong one.
	 */
	private int login(String phone, String password, boolean counselor) throws Exception {
		JSONObject body = new JSONObject().put(counselor ? "coun.phone" : "user.phone", phone)
				.put(counselor ? "coun.password" : "user.password", password);
		return post(counselor ? "/coun/counLogin.action" : "/user/userLogin.action", body.toString()).getInt("logMsg");
	}

	@Test
	public void logInAsUserOrCounselorAndRememberThePhone() throws Exception {
		logInNewUser("13900000011", "阿强");
		// logInNewUser leaves the app logged in, so the state is reset first; otherwise the login
		// screen would not start from a logged-out state.
		app().setLanded_state("not_landed");
		DengluAct denglu = start(DengluAct.class);
		click(denglu, R.id.btn_denglu_denglu);
		// With both fields empty the screen refuses before any request is made, and only a toast
		// appears.
		assertEquals("请输入手机号或密码", ShadowToast.getTextOfLatestToast());
		type(denglu, R.id.et_shoujihao_denglu, "13900000011");
		type(denglu, R.id.et_mima_denglu, "wrong1");
		click(denglu, R.id.btn_denglu_denglu);
		// The expected toast has a leading space, and the comparison is exact, so the space must
		// stay.
		assertEquals(" 用户名或密码不正确！", ShadowToast.getTextOfLatestToast());
		type(denglu, R.id.et_mima_denglu, "secret1");
		Intent next = click(denglu, R.id.btn_denglu_denglu);
		assertEquals("landed", app().getLanded_state());
		assertEquals(PersonalCenterAct.class.getName(), next.getComponent().getClassName());
		assertTrue(denglu.isFinishing());
		// A freshly started login screen fills in the phone number of the last successful login,
		// which shows that the phone was remembered.
		assertEquals("13900000011", text(start(DengluAct.class), R.id.et_shoujihao_denglu));

		// The assertions below expect this phone and password to be counselor id 1 on the server.
		// A counselor login leads to ZiXunAct rather than the personal center.
		app().setCounOrPersonal("coun");
		DengluAct coun = start(DengluAct.class);
		coun.findViewById(R.id.rb_counsel_denglu).performClick();
		type(coun, R.id.et_shoujihao_denglu, "13800000001");
		type(coun, R.id.et_mima_denglu, "123456");
		next = click(coun, R.id.btn_denglu_denglu);
		assertEquals("counselor", app().getUser_type());
		assertEquals(1, app().getCOUNSELORID());
		assertEquals(ZiXunAct.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logOutFromTheMainMenu() throws Exception {
		logInNewUser("13900000012", "阿华");
		MainActivity main = launchMain();
		// The state is set after launchMain so that the logout button has a logged-in session to
		// clear.
		app().setLanded_state("landed");
		click(main, R.id.btn_zhuxiaodenglu);
		assertEquals("not_landed", app().getLanded_state());
		assertEquals("已经注销登录，您可以重新登录", ShadowToast.getTextOfLatestToast());
		click(main, R.id.btn_gerenzhongxin);
		// Once logged out, the personal-center button asks through a dialog. Accepting it must
		// lead to DengluAct.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(DengluAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerAUserWithTheSmsCode() throws Exception {
		PuTongYongHuZhuCeAct form = start(PuTongYongHuZhuCeAct.class);
		// The finish button stays hidden until a code has been verified.
		assertFalse(shown(form, R.id.btn_finish_putongyonghuzhuce));
		type(form, R.id.et_phone_putongyonghuzhuce, "13900000013");
		String code = smsCode(form, R.id.btn_getverificationcode_putongyonghuzhuce);
		assertEquals("短信验证请求发送成功", ShadowToast.getTextOfLatestToast());
		// This picks a code that is sure to differ from the real one: if the sent code is 000000
		// it types 111111, and otherwise it types 000000.
		type(form, R.id.et_vitificationcode_putongyonghuzhuce, code.equals("000000") ? "111111" : "000000");
		click(form, R.id.btn_vitify_putongyonghuzhuce);
		assertEquals("请正确输入", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_vitificationcode_putongyonghuzhuce, code);
		click(form, R.id.btn_vitify_putongyonghuzhuce);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(form, R.id.btn_finish_putongyonghuzhuce));
		type(form, R.id.et_nicheng_putongyonghuzhuce, "小李");
		type(form, R.id.et_password_putongyonghuzhuce, "secret1");
		type(form, R.id.et_surepass_putongyonghuzhuce, "secret1");
		// The phone is changed after verification, so finish must refuse (click returns null): the
		// verified code only counts for the number it was sent to.
		type(form, R.id.et_phone_putongyonghuzhuce, "13900000019");
		assertEquals(null, click(form, R.id.btn_finish_putongyonghuzhuce));
		assertEquals("请正确输入注册", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_phone_putongyonghuzhuce, "13900000013");
		Intent next = click(form, R.id.btn_finish_putongyonghuzhuce);
		assertEquals(PersonalCenterAct.class.getName(), next.getComponent().getClassName());
		assertEquals("PuTongYongHuZhuCeAct", next.getStringExtra("from"));
		assertEquals("landed", app().getLanded_state());
		// A logMsg of 0 proves that the server stored the new user with this password.
		assertEquals(0, login("13900000013", "secret1", false));
	}

	@Test
	public void aRegisteredPhoneGetsNoSmsCode() throws Exception {
		logInNewUser("13900000014", "小周");
		PuTongYongHuZhuCeAct form = start(PuTongYongHuZhuCeAct.class);
		type(form, R.id.et_phone_putongyonghuzhuce, "13900000014");
		// smsCode yields "" here because the server sends no code to a phone that is already
		// registered.
		assertEquals("", smsCode(form, R.id.btn_getverificationcode_putongyonghuzhuce));
		assertEquals("该电话号码已经存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerACounselorInTwoSteps() throws Exception {
		ZiXunShiZhuCeAct0 first = start(ZiXunShiZhuCeAct0.class);
		click(first, R.id.btn_verify_zixunshizhuce0);
		// Verifying with empty fields must leave the next button unclickable.
		assertFalse(first.findViewById(R.id.btn_next_zixunshizhuce0).isClickable());
		type(first, R.id.et_phone_zixunshizhuce0, "13900000014");
		type(first, R.id.et_verificationcode_zixunshizhuce0, smsCode(first, R.id.btn_getverificationcode_zixunshizhuce0));
		click(first, R.id.btn_verify_zixunshizhuce0);
		assertTrue(first.findViewById(R.id.btn_next_zixunshizhuce0).isClickable());
		type(first, R.id.et_password_zixunshizhuce0, "secret1");
		type(first, R.id.et_surepass_zixunshizhuce0, "secret2");
		click(first, R.id.btn_next_zixunshizhuce0);
		assertEquals("请确认您两次输入的密码相同", ShadowToast.getTextOfLatestToast());
		type(first, R.id.et_surepass_zixunshizhuce0, "secret1");
		// As in user registration, changing the phone after verifying blocks the next step.
		type(first, R.id.et_phone_zixunshizhuce0, "13900000019");
		assertEquals(null, click(first, R.id.btn_next_zixunshizhuce0));
		assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
		type(first, R.id.et_phone_zixunshizhuce0, "13900000014");
		// The Intent from the first step, with its phone and password, starts the second step.
		ZiXunShiZhuCeAct second = start(click(first, R.id.btn_next_zixunshizhuce0));

		click(second, R.id.btn_finish_zixunshizhuce);
		assertEquals("请选择必选项", ShadowToast.getTextOfLatestToast());
		type(second, R.id.et_zhenshixingming_zixunshizhuce, "李老师");
		type(second, R.id.et_shengfenzhenghao_zixunshizhuce, "310101198001010000");
		second.findViewById(R.id.rb_woman_zixunshizhuce).performClick();
		((Spinner) second.findViewById(R.id.sp_sheng_zixunshizhuce)).setSelection(2);
		// Choosing a province fills the city spinner only after the queued tasks run. With index 2
		// the first city must be 黄浦区, which matches the 上海 read back below.
		runTasks();
		Spinner cities = (Spinner) second.findViewById(R.id.sp_shi_zixunshizhuce);
		assertEquals("黄浦区", cities.getSelectedItem().toString());
		((Spinner) second.findViewById(R.id.sp_zhuanyezizhi_zixunshizhuce)).setSelection(1);
		runTasks();
		click(second, R.id.et_zhuanchanglingyu_zixunshizhuce);
		AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
		// The assertion after the dialog fixes which of these item clicks end up in the field and
		// in what order.
		for (int item : new int[] { 0, 3, 4, 5, 6 }) {
			shadowOf(areas).clickOnItem(item);
		}
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("婚恋家庭,人际关系,抑郁焦虑,睡眠障碍", text(second, R.id.et_zhuanchanglingyu_zixunshizhuce));
		type(second, R.id.et_neirong, "擅长情绪问题。");
		click(second, R.id.btn_obey_zixunshizhuce);
		click(second, R.id.btn_ifobey_zixunshizhuce);
		Intent next = click(second, R.id.btn_finish_zixunshizhuce);
		assertEquals(PersonalCenterAct.class.getName(), next.getComponent().getClassName());
		assertEquals("counselor", app().getUser_type());
		// The counselor record is read back so that each choice made on the form is checked as the
		// server stored it.
		JSONObject coun = post("/coun/counGetInfo.action",
				new JSONObject().put("coun.id", app().getCOUNSELORID()).toString()).getJSONObject("coun");
		assertEquals("女|上海|黄浦区|国家二级心理咨询师|婚恋家庭,人际关系,抑郁焦虑,睡眠障碍",
				coun.getString("sex") + "|" + coun.getString("sheng") + "|" + coun.getString("shi") + "|"
						+ coun.getString("profSkills") + "|" + coun.getString("experAreas"));

		// The same Intent as the second step, and so the same phone, reopens the form. Finishing
		// again must be rejected as already registered.
		Intent retry = new Intent(second.getIntent());
		ZiXunShiZhuCeAct again = start(retry);
		type(again, R.id.et_neirong, "再次注册");
		click(again, R.id.et_zhuanchanglingyu_zixunshizhuce);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		click(again, R.id.btn_ifobey_zixunshizhuce);
		type(again, R.id.et_zhenshixingming_zixunshizhuce, "李老师");
		click(again, R.id.btn_finish_zixunshizhuce);
		assertEquals("该手机号已经注册过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetAPasswordWithTheSmsCode() throws Exception {
		logInNewUser("13900000015", "小周");
		app().setLanded_state("not_landed");
		// The forgot-password button on the login screen opens GetPasswordAct.
		GetPasswordAct get = start(click(start(DengluAct.class), R.id.btn_forgive_password_denglu));
		type(get, R.id.et_shoujihao_getpassword, "13900000015");
		type(get, R.id.et_putverificationcode_getpassword, smsCode(get, R.id.btn_getverificationcode_getpassword));
		// The code was sent to the first number, so verifying with a different number must be
		// refused.
		type(get, R.id.et_shoujihao_getpassword, "13900000019");
		assertEquals(null, click(get, R.id.btn_verify_getpassword));
		assertEquals("请正确输入", ShadowToast.getTextOfLatestToast());
		type(get, R.id.et_shoujihao_getpassword, "13900000015");
		ResetPasswordAct reset = start(click(get, R.id.btn_verify_getpassword));
		type(reset, R.id.et_newpassword_resetpassword, "newpw1");
		type(reset, R.id.et_repeatpassword_resetpassword, "newpw2");
		click(reset, R.id.btn_finish_resetpassword);
		// Two different passwords are rejected with this toast.
		assertEquals("请保证两次输入的密码相同且超过六位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_repeatpassword_resetpassword, "newpw1");
		Intent next = click(reset, R.id.btn_finish_resetpassword);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals("landed", app().getLanded_state());
		assertEquals(PersonalCenterAct.class.getName(), next.getComponent().getClassName());
		// After the reset the old password fails (1) and the new one succeeds (0).
		assertEquals(1, login("13900000015", "secret1", false));
		assertEquals(0, login("13900000015", "newpw1", false));
	}
}
