package com.fendatra.zixunshi3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import Utils.Para;

import entitys.MyApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Starts the stand-in server where para.ip points, with a fresh store for each test. */
public abstract class ServerTestBase {

	protected PausedExecutorService executor;

	@Before
	public void startServer() throws Exception {
		// what earlier tests left open is finalized now, before a studio sets its policy
		System.gc();
		System.runFinalization();
		StandInServer.start();
		StandInServer.reset();
		billing.BillingService.setPaidForTest(false);
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** NormalToCounselorAct sets a VM policy that ends the process on a leaked cursor. */
	@org.junit.After
	public void laxStrictMode() {
		android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
	}

	protected MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the activity an intent names, as the system would, and runs its tasks. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		runTasks();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The splash screen's job, then the main menu it opens. */
	protected MainActivity launchMain() throws Exception {
		FlashAct flash = start(FlashAct.class);
		return start(shadowOf(flash).getNextStartedActivity());
	}

	protected Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		runTasks();
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Posts JSON to the server as the app does. */
	protected JSONObject post(String path, String json) throws Exception {
		return new JSONObject(call(path, json));
	}

	protected String call(String path, String json) {
		return Assets.postServerJsonData("http://" + Para.IP + "/Liking" + path, json);
	}

	/** Registers a normal user and logs the app in as that user. */
	protected int logInNewUser(String phone, String nickName) throws Exception {
		JSONObject reply = post("/user/userRegist.action", new JSONObject().put("user.phone", phone)
				.put("user.nickName", nickName).put("user.password", "secret1").put("surePwd", "secret1")
				.put("user.picName", "iVBORw0KGgo=").toString());
		app().setLanded_state("landed");
		app().setUser_type("normal");
		app().setUser_id(reply.getInt("id"));
		return reply.getInt("id");
	}

	/** Taps a button of the dialog shown last. */
	protected void answerDialog(int which) {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		runTasks();
	}

	/** Taps a button and reads the SMS code that the server delivers, as the person reads it. */
	protected String smsCode(Activity activity, int id) {
		java.io.PrintStream console = System.out;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(out, true));
		try {
			click(activity, id);
		} finally {
			System.setOut(console);
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("验证码为：(\\d{6})").matcher(out.toString());
		return m.find() ? m.group(1) : "";
	}

	/** Runs every AsyncTask (and those their onPostExecute starts) to the end. */
	protected void runTasks() {
		int rounds = 0;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			org.junit.Assert.assertTrue("the tasks never settle", rounds++ < 100);
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
