/*
 * Exercises the article screens: the paged hot-news and heart-soup lists, their topics, search,
 * reading, collecting and comments. Articles are cached locally through ShujuSQL and fetched from
 * the server when a list runs out or nothing is stored. Paging through a ViewPager and then
 * running the queued tasks lets those fetches finish. pageToEnd walks every page and gathers the
 * titles shown, using titles, which scans the view tree for TextViews whose ids start with
 * "title_". Lists are kept in ActivityControllers where a test must pause a list, give it a new
 * Intent and resume it.
 */
package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import entitys.ShujuSQL;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends ServerTestBase {

	@Test
	public void hotNewsPagesFetchMoreArticlesWhenTheyRunOut() throws Exception {
		MainActivity main = launchMain();
		ReDianZiXunsAct list = start(click(main, R.id.btn_redianzixun));
		assertEquals("热点资讯", text(list, R.id.tv_categary_title));
		// The hot-news list has no topic button; only heart soup shows it, as the test further
		// down checks.
		assertFalse(shown(list, R.id.btn_classify_mental_redianzixuns));
		assertEquals("热点资讯：心理热线（第1篇）", text(list, R.id.title_module1_stencil2));
		ShujuSQL sql = new ShujuSQL(list);
		// At this point the test expects 14 rows stored locally under category 9.
		assertEquals(14, sql.getCount(9));
		ViewPager pager = (ViewPager) list.findViewById(R.id.vp_redianzixuns);
		// Tasks run after each page change so that a fetch triggered near the end adds pages. The
		// loop bound reads the adapter count again on every pass, so it follows that growth until
		// the last page, which is why the indicator must read n/n.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			runTasks();
		}
		assertEquals(pager.getAdapter().getCount() + "/" + pager.getAdapter().getCount(),
				text(list, R.id.tv_nowpage));
	}

	@Test
	public void aListWithNothingStoredFetchesAndShowsItsArticles() throws Exception {
		// the main menu without the splash's download, as when that download failed
		MainActivity main = start(MainActivity.class);
		ReDianZiXunsAct list = start(click(main, R.id.btn_redianzixun));
		assertEquals("热点资讯：心理热线（第1篇）", text(list, R.id.title_module1_stencil3));

		// back is pressed after the download and before its result reaches the list
		new ShujuSQL(list).deleteArtile();
		ActivityController<ReDianZiXunsAct> closing = Robolectric.buildActivity(ReDianZiXunsAct.class,
				click(main, R.id.btn_redianzixun)).setup();
		// runAll completes the download, but its result only reaches the list through the
		// main-thread tasks, which run after back is pressed. The late result must not keep the
		// closed list from finishing.
		executor.runAll();
		closing.get().onBackPressed();
		runTasks();
		assertTrue(closing.get().isFinishing());
	}

	@Test
	public void everyTopicShowsAllItsArticlesWhicheverTopicCameBefore() throws Exception {
		MainActivity main = launchMain();
		// A controller is kept so that the same list instance can be paused, stopped and handed
		// each topic's Intent through newIntent.
		ActivityController<ReDianZiXunsAct> list = Robolectric.buildActivity(ReDianZiXunsAct.class,
				click(main, R.id.btn_xinlingjitang)).setup();
		runTasks();
		int[] topics = { R.id.psychosexual_classify_mental, R.id.marriage_classify_mental };
		String[] seedNames = { "性心理", "婚姻家庭" };
		for (int i = 0; i < topics.length; i++) {
			ClassifyMentalAct classify = start(click(list.get(), R.id.btn_classify_mental_redianzixuns));
			list.pause().stop();
			list.newIntent(click(classify, topics[i])).restart().resume();
			runTasks();
			Set<String> titles = pageToEnd(list.get());
			// Exactly five titles, all starting with the topic's name, show that the list dropped
			// the previous topic's articles when it switched.
			assertEquals(titles.toString(), 5, titles.size());
			for (String title : titles) {
				assertTrue(title, title.startsWith(seedNames[i]));
			}
		}
		// 心灵鸡汤 then holds more than its first pages: it still settles on a last page
		ReDianZiXunsAct soup = start(click(main, R.id.btn_xinlingjitang));
		assertTrue(pageToEnd(soup).size() > 20);
	}

	@Test
	public void anArticleReadFromASearchLeavesHeartSoupPagingWhole() throws Exception {
		MainActivity main = launchMain();
		ClassifyMentalAct classify = start(ClassifyMentalAct.class);
		type(classify, R.id.et_search_classify_mental, "放松");
		ResultsOfSearchAct results = start(click(classify, R.id.btn_search_classify_mental));
		ListView rows = (ListView) results.findViewById(R.id.lv_result_of_search);
		// Reading the first search result opens it in ReDianZiXunAct. Afterwards heart soup must
		// still page through all 30 of its titles.
		shadowOf(rows).performItemClick(0);
		ReDianZiXunAct article = start(shadowOf(results).getNextStartedActivity());
		assertEquals("情绪压力：放松练习（第5篇）", text(article, R.id.tv_title_redianzixun));
		article.finish();

		ReDianZiXunsAct soup = start(click(main, R.id.btn_xinlingjitang));
		assertEquals(30, pageToEnd(soup).size());
	}

	/** Pages a list to its last page and returns the article titles its pages showed. */
	private Set<String> pageToEnd(ReDianZiXunsAct list) {
		// Titles are gathered into a set because neighbouring pages that the pager keeps alive are
		// scanned again on later passes. The set drops those repeats, so its size counts distinct
		// articles.
		ViewPager pager = (ViewPager) list.findViewById(R.id.vp_redianzixuns);
		Set<String> titles = new HashSet<String>();
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			runTasks();
			titles(pager, titles);
		}
		assertEquals(pager.getAdapter().getCount() + "/" + pager.getAdapter().getCount(),
				text(list, R.id.tv_nowpage));
		return titles;
	}

	/**
	 * Recurses into every child of a group. Only non-empty TextViews whose resource entry name
	 * starts with "title_" are taken, so a title view must keep that name prefix to be counted.
	 */
	private void titles(View view, Set<String> titles) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				titles(((ViewGroup) view).getChildAt(i), titles);
			}
		} else if (view instanceof TextView && ((TextView) view).length() > 0
				&& view.getResources().getResourceEntryName(view.getId()).startsWith("title_")) {
			titles.add(((TextView) view).getText().toString());
		}
	}

	@Test
	public void heartSoupTopicsAndSearch() throws Exception {
		MainActivity main = launchMain();
		ReDianZiXunsAct soup = start(click(main, R.id.btn_xinlingjitang));
		assertEquals("心灵鸡汤", text(soup, R.id.tv_categary_title));
		assertTrue(shown(soup, R.id.btn_classify_mental_redianzixuns));

		ClassifyMentalAct classify = start(click(soup, R.id.btn_classify_mental_redianzixuns));
		ReDianZiXunsAct topic = start(click(classify, R.id.education_classify_mental));
		// Choosing a topic stores its category id in the app; the education topic must give 12.
		assertEquals(12, app().getCateId());
		assertEquals("亲子教育", text(topic, R.id.tv_categary_title));
		assertEquals("亲子教育：孩子叛逆（第1篇）", text(topic, R.id.title_module1_stencil2));

		classify = start(ClassifyMentalAct.class);
		click(classify, R.id.btn_search_classify_mental);
		assertEquals("请输入关键词查询", ShadowToast.getTextOfLatestToast());
		// An empty search only shows a toast and keeps the classify screen open.
		assertFalse(classify.isFinishing());

		type(classify, R.id.et_search_classify_mental, "焦虑");
		ResultsOfSearchAct results = start(click(classify, R.id.btn_search_classify_mental));
		ListView rows = (ListView) results.findViewById(R.id.lv_result_of_search);
		assertEquals(1, rows.getAdapter().getCount());
		// Each result row shows the category in brackets before the article title.
		assertTrue(rows.getAdapter().getItem(0).toString().contains("【情绪压力】情绪压力：焦虑情绪（第1篇）"));

		classify = start(ClassifyMentalAct.class);
		type(classify, R.id.et_search_classify_mental, "没有这个词");
		start(click(classify, R.id.btn_search_classify_mental));
		assertEquals("无相关文章", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readingStepsThroughArticlesAndCollectsAfterLogin() throws Exception {
		MainActivity main = launchMain();
		ReDianZiXunsAct list = start(click(main, R.id.btn_redianzixun));
		ReDianZiXunAct article = start(click(list, 1));
		assertEquals("热点资讯", text(article, R.id.tv_category_redianzixun_redianzixun));
		assertEquals("热点资讯：心理热线（第1篇）", text(article, R.id.tv_title_redianzixun));
		click(article, R.id.btn_next_redianzixun);
		assertEquals("热点资讯：校园心理（第2篇）", text(article, R.id.tv_title_redianzixun));
		click(article, R.id.btn_prev_redianzixun);
		// Pressing back twice from the second article goes to the first article, and then shows
		// the "already first" toast instead of moving.
		click(article, R.id.btn_prev_redianzixun);
		assertEquals("已经是第一篇", ShadowToast.getTextOfLatestToast());

		// While logged out, collecting opens the login screen instead of saving.
		Intent login = click(article, R.id.btn_collect_redianzixun);
		assertEquals(DengluAct.class.getName(), login.getComponent().getClassName());
		int userId = logInNewUser("13900000001", "小明");
		// The same article screen collects once the user is logged in. A second collect is
		// refused, and the server's favourites hold article 1.
		click(article, R.id.btn_collect_redianzixun);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(article, R.id.btn_collect_redianzixun);
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		JSONObject favorites = post("/com/listFavorite.action", new JSONObject().put("user.id", userId).toString());
		assertEquals(1, favorites.getJSONArray("arts").getJSONObject(0).getInt("id"));
	}

	@Test
	public void anArticleMissingLocallyIsFetched() throws Exception {
		Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReDianZiXunAct.class);
		// Article 30 sits at index 1 of the id list [29, 30]. It is not stored locally, so the
		// screen fetches it, and the fetched article is not added under category 14.
		it.putExtra("artId", 30);
		it.putExtra("position", 1);
		it.putExtra("position[]", new int[] { 29, 30 });
		ActivityController<ReDianZiXunAct> controller = Robolectric.buildActivity(ReDianZiXunAct.class, it).setup();
		runTasks();
		ReDianZiXunAct article = controller.get();
		assertEquals("人际关系：朋友相处（第1篇）", text(article, R.id.tv_title_redianzixun));
		assertEquals(0, new ShujuSQL(article).getCount(14));

		// A new Intent without extras must leave the article that is already shown in place.
		controller.newIntent(new Intent(article, ReDianZiXunAct.class));
		assertEquals("人际关系：朋友相处（第1篇）", text(article, R.id.tv_title_redianzixun));
	}

	@Test
	public void commentsArePostedListedAndCountedOnTheArticle() throws Exception {
		launchMain();
		logInNewUser("13900000002", "小红");
		Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReDianZiXunAct.class);
		it.putExtra("id", 3);
		ActivityController<ReDianZiXunAct> article = Robolectric.buildActivity(ReDianZiXunAct.class, it).setup();
		runTasks();
		assertEquals("评论(0)", text(article.get(), R.id.tv_commentNumber_redianzixun));
		CommentHotNewsAct comments = start(click(article.get(), R.id.btn_comment_redianzixun));
		// The article is paused and stopped while the comment screen is on top, so that its later
		// restart and resume re-read the count.
		article.pause().stop();
		assertEquals("无评论数据", ShadowToast.getTextOfLatestToast());
		click(comments, R.id.btn_send_comment_hot_news);
		assertEquals("请正确输入再评论", ShadowToast.getTextOfLatestToast());
		type(comments, R.id.et_comment_hot_news, "写得很好");
		click(comments, R.id.btn_send_comment_hot_news);
		ListView rows = (ListView) comments.findViewById(R.id.lv_answer_comment_hot_news);
		assertEquals(1, rows.getAdapter().getCount());
		String row = rows.getAdapter().getItem(0).toString();
		assertTrue(row, row.contains("写得很好") && row.contains("小红"));
		// The input box is cleared after a successful send.
		assertEquals("", text(comments, R.id.et_comment_hot_news));

		click(comments, R.id.btn_back_comment_hot_news);
		article.restart().resume();
		runTasks();
		// The count becomes 评论(1) only after the article resumes and its tasks run.
		assertEquals("评论(1)", text(article.get(), R.id.tv_commentNumber_redianzixun));

		CommentHotNewsAct again = start(click(article.get(), R.id.btn_comment_redianzixun));
		// With the server stopped, sending must fail with this toast, including its leading space.
		standin.StandInServer.stop();
		type(again, R.id.et_comment_hot_news, "再写一条");
		click(again, R.id.btn_send_comment_hot_news);
		assertEquals(" 评论失败！", ShadowToast.getTextOfLatestToast());
	}
}
