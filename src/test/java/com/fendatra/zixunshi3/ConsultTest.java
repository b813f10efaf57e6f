/*
 * Exercises the consulting screens: the consult menu, question lists per category, asking
 * questions, answering under a question, and counselor lists. Small helpers post questions to the
 * server, read a category's questions back, and read a ListView row as text through its adapter
 * item's toString. Tests seed data on the server first, then open a screen and check the rows,
 * toasts and started Intents. pullDown fakes a drag on a list so that its pull-to-refresh can be
 * checked.
 */
package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import entitys.MyListView;
import gridview.GridItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest extends ServerTestBase {

	/**
	 * The question is sent with call, so no server reply is read.
	 */
	private void ask(int userId, int cateId, String content) throws Exception {
		call("/user/askQuestion.action", new JSONObject().put("content", content).put("userId", userId)
				.put("cateId", cateId).toString());
	}

	/**
	 * optJSONArray returns null when the reply has no "questions" array, so callers on an empty
	 * category get null rather than an exception.
	 */
	private JSONArray questions(int cateId) throws Exception {
		return post("/com/listQuestionByCateId.action", new JSONObject().put("question.cateId", cateId).toString())
				.optJSONArray("questions");
	}

	private String row(ListView list, int position) {
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void consultMenuOpensCategoriesCounselorsQuizAndHotline() throws Exception {
		MainActivity main = launchMain();
		logInNewUser("13900000021", "小赵");
		ZiXunAct menu = start(click(main, R.id.btn_woyaozixun));
		assertEquals("我要咨询", text(menu, R.id.tv_title_zixun));
		Intent category = click(menu, R.id.ib_yiyu);
		// The category button passes cateId 5 to the screen it opens.
		assertEquals(5, category.getIntExtra("cateId", 0));
		assertEquals("all", click(menu, R.id.btn_counselor_marriage).getStringExtra("type"));
		assertEquals(QuizAct.class.getName(), click(menu, R.id.btn_quiz_zixun).getComponent().getClassName());
		click(menu, R.id.btn_online_zixun);
		// The hotline dialog shows the number. Confirming it must start ACTION_CALL with the
		// matching tel: URI.
		assertEquals("4000000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// For a counselor the same menu is titled 所有提问 and hides the quiz and counselor-list
		// buttons.
		app().setUser_type("counselor");
		ZiXunAct counselor = start(ZiXunAct.class);
		assertEquals("所有提问", text(counselor, R.id.tv_title_zixun));
		assertFalse(shown(counselor, R.id.btn_quiz_zixun));
		assertFalse(shown(counselor, R.id.btn_counselor_marriage));
	}

	@Test
	public void questionsOfACategoryNewestOrMostAnswered() throws Exception {
		int asker = logInNewUser("13900000022", "小钱");
		ask(asker, 1, "第一个问题");
		ask(asker, 1, "第二个问题");
		// Question id 1 is the first question asked above, as the reply=1 on that row after
		// sorting confirms.
		call("/coun/answerQuestion.action", new JSONObject().put("answer.questionId", 1)
				.put("answer.content", "回答").put("answer.userId", 0).put("answer.counselorId", 1).toString());
		Intent it = new Intent(app(), MarriageFamilyAct.class).putExtra("cateId", 1);
		ActivityController<MarriageFamilyAct> familyScreen = Robolectric.buildActivity(MarriageFamilyAct.class, it).setup();
		runTasks();
		MarriageFamilyAct family = familyScreen.get();
		assertEquals("婚恋家庭", text(family, R.id.tv_title_marriage));
		ListView list = (ListView) family.findViewById(R.id.lv_answerandquestion_zixun_marriagefamily);
		// The list first shows the newest question on top. btn_goodanswers then puts the answered
		// one first.
		assertTrue(row(list, 0).contains("第二个问题"));
		click(family, R.id.btn_goodanswers);
		assertTrue(row(list, 0).contains("第一个问题") && row(list, 0).contains("reply=1"));
		list.performItemClick(null, 0, 0);
		Intent question = shadowOf(family).getNextStartedActivity();
		assertEquals(QuizOfNormalCenterAct.class.getName(), question.getComponent().getClassName());
		assertEquals("第一个问题", question.getStringExtra("question"));
		MyListView answers = (MyListView) start(question).findViewById(R.id.lv_answer_normal_quiz_normal_center);
		// The second answer row must show the askedTime of the server's second question in this
		// category, formatted with Assets.testDateFormat1.
		assertEquals(Assets.testDateFormat1(questions(1).getJSONObject(1).getLong("askedTime")),
				((GridItem) answers.getAdapter().getItem(1)).getTime());
		// A full stop and resume reloads the list, and the answered-first order must survive it.
		familyScreen.pause().stop().restart().resume();
		runTasks();
		assertTrue(row(list, 0).contains("第一个问题"));

		// Category 6 has no questions, so the screen only shows a toast.
		start(new Intent(app(), MarriageFamilyAct.class).putExtra("cateId", 6));
		assertEquals("无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askInACategoryOrOfACounselor() throws Exception {
		logInNewUser("13900000023", "小孙");
		// External storage is reported as mounted so that recording can start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuizAct quiz = start(new Intent(app(), QuizAct.class).putExtra("cateId", 2));
		click(quiz, R.id.btn_sure_quiz);
		assertEquals("请输入内容提交", ShadowToast.getTextOfLatestToast());
		click(quiz, R.id.btn_sound_quiz);
		assertEquals("录音开始", ShadowToast.getTextOfLatestToast());
		click(quiz, R.id.btn_sound_quiz);
		assertEquals("录音结束", ShadowToast.getTextOfLatestToast());
		// A second QuizAct is destroyed while it is recording. The recorder, read from its "mr"
		// field, must then be released.
		ActivityController<QuizAct> left = Robolectric.buildActivity(QuizAct.class, quiz.getIntent()).setup();
		click(left.get(), R.id.btn_sound_quiz);
		MediaRecorder recorder = ReflectionHelpers.getField(left.get(), "mr");
		left.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		type(quiz, R.id.et_quiz, "孩子不爱说话怎么办");
		click(quiz, R.id.btn_sure_quiz);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit closes the quiz screen.
		assertTrue(quiz.isFinishing());
		assertEquals("孩子不爱说话怎么办", questions(2).getJSONObject(0).getString("content"));

		// Coming from NormalToCounselorAct with coun.id, the question goes to that counselor,
		// which the server's list for counselor 1 then shows.
		QuizAct toCounselor = start(new Intent(app(), QuizAct.class).putExtra("from", "NormalToCounselorAct")
				.putExtra("coun.id", 1));
		type(toCounselor, R.id.et_quiz, "想预约咨询");
		click(toCounselor, R.id.btn_sure_quiz);
		JSONObject ofCounselor = post("/coun/listQuestion.action", "{\"counselorId\":1}");
		assertEquals("想预约咨询", ofCounselor.getJSONArray("questions").getJSONObject(0).getString("content"));

		// Coming from ZhiXunAct, a submit opens MarriageFamilyAct and marks it as coming from
		// QuizAct.
		QuizAct fromMenu = start(new Intent(app(), QuizAct.class).putExtra("cateId", 8).putExtra("from", "ZhiXunAct"));
		type(fromMenu, R.id.et_quiz, "其他问题");
		Intent list = click(fromMenu, R.id.btn_sure_quiz);
		assertEquals(MarriageFamilyAct.class.getName(), list.getComponent().getClassName());
		assertEquals("QuizAct", list.getStringExtra("from"));
	}

	private void pullDown(View list) {
		// All three events share one down time and one x. The drag goes from y 10 to y 600 over
		// 100 ms, enough to pull the list down before the tasks run the refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		runTasks();
	}

	@Test
	public void answersShowOnceAfterAnsweringAndRefreshing() throws Exception {
		int asker = logInNewUser("13900000024", "小吴");
		ask(asker, 3, "要不要换工作");
		call("/coun/answerQuestion.action", new JSONObject().put("answer.questionId", 1)
				.put("answer.content", "先想清楚").put("answer.userId", 0).put("answer.counselorId", 1).toString());
		QuizOfNormalCenterAct qa = start(new Intent(app(), QuizOfNormalCenterAct.class).putExtra("id", 1)
				.putExtra("userId", asker).putExtra("name", "小吴").putExtra("question", "要不要换工作"));
		MyListView list = (MyListView) qa.findViewById(R.id.lv_answer_normal_quiz_normal_center);
		// Three rows appear for one question with one answer, and the counselor's answer is at
		// index 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("王心怡咨询师", ((GridItem) list.getAdapter().getItem(2)).getName());

		click(qa, R.id.btn_send_quiz_normal_center);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(qa, R.id.et_quiz_normal_center, "谢谢老师");
		click(qa, R.id.btn_send_quiz_normal_center);
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
		// The reply is appended as a fourth row without a reload.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("谢谢老师", ((GridItem) list.getAdapter().getItem(3)).getContent());
		pullDown(list);
		assertTrue(text(qa, R.id.head_lastUpdatedTextView).startsWith("最近更新"));
		// After the pull refresh the last-updated header is set and there are still four rows, so
		// refreshing did not duplicate them.
		assertEquals(4, list.getAdapter().getCount());

		// Tapping the counselor's answer row opens that counselor's page with coun.id 1.
		list.performItemClick(null, 2, 0);
		Intent studio = shadowOf(qa).getNextStartedActivity();
		assertEquals(NormalToCounselorAct.class.getName(), studio.getComponent().getClassName());
		assertEquals(1, studio.getIntExtra("coun.id", 0));
	}

	@Test
	public void counselorListsAllOrByCategory() throws Exception {
		// type "all" lists every counselor, with name and qualification in each row.
		MarriageToCounselorAct all = start(new Intent(app(), MarriageToCounselorAct.class).putExtra("type", "all"));
		assertEquals("所有咨询师", text(all, R.id.tv_title_marriagetocounselor));
		ListView list = (ListView) all.findViewById(R.id.lv_counselor_marriagetocounselor);
		assertTrue(row(list, 0).contains("姓    名：王心怡") && row(list, 0).contains("国家二级心理咨询师"));
		list.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(all).getNextStartedActivity().getIntExtra("coun.id", 0));

		// cateId 1 lists exactly one counselor; cateId 3 lists none and only shows a toast.
		MarriageToCounselorAct marriage = start(new Intent(app(), MarriageToCounselorAct.class).putExtra("cateId", 1));
		assertEquals(1, ((ListView) marriage.findViewById(R.id.lv_counselor_marriagetocounselor)).getAdapter().getCount());
		start(new Intent(app(), MarriageToCounselorAct.class).putExtra("cateId", 3));
		assertEquals("无数据", ShadowToast.getTextOfLatestToast());
	}
}
