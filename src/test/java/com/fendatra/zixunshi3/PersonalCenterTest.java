package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends ServerTestBase {

	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** What the other jobs leave on the server: a question and answer, a booking, a follow, favourites. */
	private int userWithHistory() throws Exception {
		int userId = logInNewUser("13900000041", "小林");
		call("/user/askQuestion.action", new JSONObject().put("content", "怎样放松").put("userId", userId)
				.put("cateId", 5).toString());
		call("/user/askQuestion.action", new JSONObject().put("content", "老师好").put("userId", userId)
				.put("counselorId", 1).toString());
		call("/coun/answerQuestion.action", new JSONObject().put("answer.questionId", 1).put("answer.content", "深呼吸")
				.put("answer.userId", 0).put("answer.counselorId", 1).toString());
		call("/user/addCounRecord.action", new JSONObject().put("cr.userId", userId).put("cr.counselorId", 1)
				.put("cr.time", TODAY).put("cr.strTime", "1,3").put("cr.userRealName", "林女士").put("cr.userAge", "26")
				.put("cr.userSex", "女").put("cr.userPhone", "13900000041").put("cr.counContent", "焦虑").toString());
		call("/user/addCounRecordEval.action", "{\"cr.id\":1,\"cr.evalContent\":\"很好\",\"cr.evalRank\":2}");
		call("/com/addAttention.action", new JSONObject().put("user.id", userId).put("coun.id", 1).toString());
		call("/com/addFavorite.action", new JSONObject().put("artId", 1).put("user.id", userId).toString());
		call("/com/addFavorite.action", "{\"artId\":2,\"coun.id\":1}");
		return userId;
	}

	private ListView open(PersonalCenterAct centre, int header, int list) {
		click(centre, header);
		assertTrue(shown(centre, list));
		return (ListView) centre.findViewById(list);
	}

	private String row(ListView list, int position) {
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void aUsersOwnPage() throws Exception {
		userWithHistory();
		PersonalCenterAct centre = start(new Intent(app(), PersonalCenterAct.class).putExtra("from", "MainActivity"));
		assertEquals("小林的个人中心", text(centre, R.id.tv_title_gerenzhongxin));
		assertFalse(shown(centre, R.id.wenzhang_gerenzhongxin));
		assertNotEquals(Color.BLACK, ((TextView) centre.findViewById(R.id.tv_tiwen)).getCurrentTextColor());

		ListView favourites = open(centre, R.id.tv_shoucang, R.id.lv_shoucang);
		assertEquals(1, favourites.getAdapter().getCount());
		assertTrue(row(favourites, 0).contains("[热点资讯]热点资讯：心理热线（第1篇）"));
		favourites.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(centre).getNextStartedActivity().getIntExtra("artId", 0));
		assertEquals("我的收藏", app().getCategory());

		ListView questions = open(centre, R.id.tv_tiwen, R.id.lv_tiwen);
		assertEquals(2, questions.getAdapter().getCount());
		ListView records = open(centre, R.id.tv_jilu, R.id.lv_jilu);
		assertEquals(2, records.getAdapter().getCount());
		assertTrue(row(records, 1), row(records, 1).contains("王心怡老师") && row(records, 1).contains(TODAY + "   09:00-09:30"));
		records.performItemClick(null, 1, 0);
		assertEquals(CommentInAttentionAct.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		ListView follows = open(centre, R.id.tv_guanzhu, R.id.lv_guanzhu);
		follows.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(centre).getNextStartedActivity().getIntExtra("coun.id", 0));
		click(centre, R.id.tv_guanzhu);
		assertFalse(shown(centre, R.id.lv_guanzhu));

		assertEquals(MainActivity.class.getName(),
				click(centre, R.id.btn_back_putongyonghugerenzhongxin).getComponent().getClassName());
	}

	@Test
	public void aCounselorsOwnStudio() throws Exception {
		int userId = userWithHistory();
		app().setUser_type("counselor");
		app().setCOUNSELORID(1);
		PersonalCenterAct centre = start(new Intent(app(), PersonalCenterAct.class).putExtra("from", "DengluAct"));
		assertEquals("王心怡的工作室", text(centre, R.id.tv_title_gerenzhongxin));
		assertEquals("咨询次数:1次|好评率:100.0%", text(centre, R.id.zixuncishu_zixunshi_gerenzhongxin));
		assertFalse(shown(centre, R.id.shoucang_gerenzhongxin));
		click(centre, R.id.tv_gerenjianjie);
		assertTrue(text(centre, R.id.tv_gerenjianjie_content).startsWith("从事心理咨询工作十年"));

		ListView articles = open(centre, R.id.tv_wenzhang, R.id.lv_wenzhang);
		assertEquals(44, articles.getAdapter().getCount());
		assertTrue(row(articles, 0).contains("评论(0)/浏览(11)"));
		articles.performItemClick(null, 0, 0);
		assertEquals("我的文章", app().getCategory());
		assertTrue(row(open(centre, R.id.tv_shoucangofzixunshi, R.id.lv_shoucangofzixunshi), 0).contains("校园心理"));
		assertTrue(row(open(centre, R.id.tv_pingjiajilu, R.id.lv_pingjiajilu), 0).contains("很好"));
		assertTrue(row(open(centre, R.id.tv_answeredquestions, R.id.lv_answeredquestions), 0).contains("怎样放松"));
		ListView unanswered = open(centre, R.id.tv_questions, R.id.lv_questions);
		assertTrue(row(unanswered, 0).contains("老师好"));
		unanswered.performItemClick(null, 0, 0);
		Intent question = shadowOf(centre).getNextStartedActivity();
		assertEquals("老师好", question.getStringExtra("question"));
		assertEquals(userId, question.getIntExtra("userId", 0));
		assertTrue(row(unanswered, 0).contains(question.getStringExtra("time")));
		ListView bookings = open(centre, R.id.tv_yuyuexinxi, R.id.lv_yuyuexinxi);
		assertTrue(row(bookings, 0).contains("林女士") && row(bookings, 0).contains("08:00-08:30"));
		ListView consultations = open(centre, R.id.tv_zixunjilu, R.id.lv_zixunjilu);
		assertEquals(2, consultations.getAdapter().getCount());
		assertTrue(row(consultations, 0).contains("焦虑"));
	}

	@Test
	public void aCounselorSeenByAUser() throws Exception {
		userWithHistory();
		PersonalCenterAct centre = start(new Intent(app(), PersonalCenterAct.class)
				.putExtra("from", "NormalToCounselorAct").putExtra("coun.id", 1));
		assertEquals("王心怡的工作室", text(centre, R.id.tv_title_gerenzhongxin));
		assertFalse(shown(centre, R.id.shoucangofzixunshi_gerenzhongxin));
		assertFalse(shown(centre, R.id.zixunjilu_gerenzhongxin));
		assertEquals("王心怡的文章", text(centre, R.id.tv_wenzhang));
		click(centre, R.id.tv_expenses_standards);
		assertEquals("100元/小时", text(centre, R.id.tv_expenses_standard));
		open(centre, R.id.tv_wenzhang, R.id.lv_wenzhang).performItemClick(null, 0, 0);
		assertEquals("王心怡的文章", app().getCategory());
		assertEquals(1, open(centre, R.id.tv_pingjiajilu, R.id.lv_pingjiajilu).getAdapter().getCount());
		click(centre, R.id.btn_back_putongyonghugerenzhongxin);
		assertTrue(centre.isFinishing());
	}
}
