package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import billing.BillingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudioTest extends ServerTestBase {

	private NormalToCounselorAct studio() throws Exception {
		return start(new Intent(app(), NormalToCounselorAct.class).putExtra("coun.id", 1));
	}

	private String freeSlots(String day) throws Exception {
		return post("/coun/getCounTime.action?counId=1&time=" + day, "").getString("availableTime");
	}

	@Test
	public void studioShowsTheCounselorFollowsAndLinks() throws Exception {
		ReDianZiXunsAct list = start(click(launchMain(), R.id.btn_redianzixun));
		click(list, R.id.btn_back_redianzixuns);
		int userId = logInNewUser("13900000031", "小郑");
		call("/user/askQuestion.action", new JSONObject().put("content", "想请教老师").put("userId", userId)
				.put("counselorId", 1).toString());
		NormalToCounselorAct studio = studio();
		// the studio's policy ends the process on a leaked cursor: none is left to find
		System.gc();
		System.runFinalization();
		assertEquals("王心怡的工作室", text(studio, R.id.tv_title_normaltocounselor));
		assertEquals("女|北京省北京市|国家二级心理咨询师", text(studio, R.id.sex_zixunshi_normaltocounselor));
		assertEquals("专长领域：婚恋家庭,人际关系", text(studio, R.id.zhaunchang_zixunshi_normaltocounselor));
		assertEquals("咨询次数:0次|好评率:0.0%", text(studio, R.id.zixuncishu_zixunshi_normaltocounselor));
		ListView questions = (ListView) studio.findViewById(R.id.lv_normaltocounselor);
		assertEquals(1, questions.getAdapter().getCount());
		click(studio, R.id.tv_normaltocounselor);
		assertFalse(shown(studio, R.id.lv_normaltocounselor));
		click(studio, R.id.tv_normaltocounselor);
		assertTrue(shown(studio, R.id.lv_normaltocounselor));
		questions.performItemClick(null, 0, 0);
		assertEquals("想请教老师", shadowOf(studio).getNextStartedActivity().getStringExtra("question"));

		click(studio, R.id.attention_normaltocounselor);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		click(studio, R.id.attention_normaltocounselor);
		assertEquals("已经关注过该咨询师了", ShadowToast.getTextOfLatestToast());

		assertEquals(1, click(studio, R.id.quiz_normaltocounselor).getIntExtra("coun.id", 0));
		Intent booking = click(studio, R.id.reservation_normaltocounselor);
		assertEquals(YuYue1Activity.class.getName(), booking.getComponent().getClassName());
		assertEquals("王心怡", booking.getStringExtra("coun.name"));
		Intent profile = click(studio, R.id.details_zixunshi_normaltocounselor);
		assertEquals("NormalToCounselorAct", profile.getStringExtra("from"));
	}

	@Test
	public void aCounselorWhoViewsAnotherStudioStaysThemselves() throws Exception {
		int other = post("/coun/counRegist.action", new JSONObject().put("coun.phone", "13800000002")
				.put("coun.password", "secret1").put("coun.realName", "李明")
				.put("coun.picName", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
				.toString()).getInt("id");
		MainActivity main = launchMain();
		DengluAct login = start(DengluAct.class);
		login.findViewById(R.id.rb_counsel_denglu).performClick();
		type(login, R.id.et_shoujihao_denglu, "13800000001");
		type(login, R.id.et_mima_denglu, "123456");
		click(login, R.id.btn_denglu_denglu);
		NormalToCounselorAct studio = start(new Intent(app(), NormalToCounselorAct.class).putExtra("coun.id", other));
		assertEquals("李明的工作室", text(studio, R.id.tv_title_normaltocounselor));
		PersonalCenterAct centre = start(click(main, R.id.btn_gerenzhongxin));
		assertEquals("王心怡的工作室", text(centre, R.id.tv_title_gerenzhongxin));
	}

	@Test
	public void bookingIsRecordedOnlyOncePaid() throws Exception {
		logInNewUser("13900000032", "小冯");
		NormalToCounselorAct studio = studio();
		YuYue1Activity form = start(click(studio, R.id.reservation_normaltocounselor));
		click(form, R.id.btn_next_yuyue);
		assertEquals("请正确填写", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_name_yuyue, "冯先生");
		type(form, R.id.et_age_yuyue, "30");
		type(form, R.id.et_phone_yuyue, "13900000032");
		type(form, R.id.et_content_yuyue, "工作压力大");
		Intent toSlots = click(form, R.id.btn_next_yuyue);
		assertEquals("女", toSlots.getStringExtra("sex"));

		YuYue2Activity slots = start(toSlots);
		Spinner days = (Spinner) slots.findViewById(R.id.sp_yuyue2);
		assertEquals(7, days.getAdapter().getCount());
		String today = days.getItemAtPosition(0).toString();
		assertTrue(shown(slots, R.id.btn_0800) && shown(slots, R.id.btn_2030));
		click(slots, R.id.sure_yuyue2);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		click(slots, R.id.btn_0800);
		click(slots, R.id.btn_0900);
		Intent toConfirm = click(slots, R.id.sure_yuyue2);
		assertEquals("1,3", toConfirm.getStringExtra("numberstr"));

		Confirminginfo confirm = start(toConfirm);
		assertEquals("价格：200元", text(confirm, R.id.textview_price));
		assertEquals("咨询师：王心怡", text(confirm, R.id.textview_zixunshi));
		click(confirm, R.id.imagebutton_zhifub);
		assertEquals("支付失败，预约未成功", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertTrue(freeSlots(today).startsWith("1,2,3,"));

		BillingService.setPaidForTest(true);
		click(confirm, R.id.imagebutton_zhifub);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		ShadowActivity shadowConfirm = shadowOf(confirm);
		assertEquals(1, shadowConfirm.getResultCode());
		assertTrue(confirm.isFinishing());
		shadowOf(slots).receiveResult(toConfirm, 1, null);
		assertTrue(slots.isFinishing());
		shadowOf(form).receiveResult(toSlots, 1, null);
		assertTrue(form.isFinishing());
		assertTrue(freeSlots(today).startsWith("2,4,5,"));

		YuYue2Activity again = start(toSlots);
		assertFalse(shown(again, R.id.btn_0800));
		assertTrue(shown(again, R.id.btn_0830));
		click(again, R.id.btn_0830);
		((Spinner) again.findViewById(R.id.sp_yuyue2)).setSelection(1);
		runTasks();
		assertTrue(shown(again, R.id.btn_0800));
		click(again, R.id.btn_0800);
		assertEquals("1", click(again, R.id.sure_yuyue2).getStringExtra("numberstr"));

		JSONArray records = post("/user/listCounRecord.action", new JSONObject().put("user.id", app().getUser_id())
				.toString()).getJSONArray("crs");
		assertEquals("1,3", records.getJSONObject(0).getString("strTime"));
		assertEquals("冯先生", post("/coun/counCounRecord.action", "{\"coun.id\":1}").getJSONArray("crs")
				.getJSONObject(0).getString("userRealName"));
	}

	@Test
	public void evaluateARecordOnce() throws Exception {
		int userId = logInNewUser("13900000033", "小陈");
		call("/user/addCounRecord.action", new JSONObject().put("cr.userId", userId).put("cr.counselorId", 1)
				.put("cr.time", "2026-12-20").put("cr.strTime", "5").put("cr.userRealName", "陈女士")
				.put("cr.userAge", "25").put("cr.userSex", "女").put("cr.userPhone", "13900000033")
				.put("cr.counContent", "失眠").toString());
		Intent it = new Intent(app(), CommentInAttentionAct.class).putExtra("id", 1);
		CommentInAttentionAct eval = start(it);
		click(eval, R.id.good_commentinattention);
		type(eval, R.id.feelings_commentinattention, "很有帮助");
		click(eval, R.id.btn_submit_commentinattention);
		assertEquals("成功评价", ShadowToast.getTextOfLatestToast());
		assertTrue(eval.isFinishing());
		CommentInAttentionAct second = start(it);
		click(second, R.id.bad_commentinattention);
		click(second, R.id.btn_submit_commentinattention);
		assertEquals("已经评价过", ShadowToast.getTextOfLatestToast());

		JSONObject coun = post("/coun/counGetInfo.action", "{\"coun.id\":1}").getJSONObject("coun");
		assertEquals(100.0, coun.getDouble("goodEval"), 0.001);
		assertEquals("很有帮助", post("/coun/getCounEvalRecord.action", "{\"coun.id\":1}").getJSONArray("crs")
				.getJSONObject(0).getString("evalContent"));
	}
}
