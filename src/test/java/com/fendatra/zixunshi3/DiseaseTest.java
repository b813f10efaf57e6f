package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DiseaseTest extends ServerTestBase {

	private ExpandableListView groups(MentalDiseaseAct act) {
		return (ExpandableListView) act.findViewById(R.id.elv_mental_disease);
	}

	private String letters(MentalDiseaseAct act) {
		ExpandableListAdapter adapter = groups(act).getExpandableListAdapter();
		String letters = "";
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			letters += ((java.util.Map<?, ?>) adapter.getGroup(i)).get("List");
		}
		return letters;
	}

	@Test
	public void browseFetchesOnceAndOpensDetails() throws Exception {
		MainActivity main = launchMain();
		MentalDiseaseAct diseases = start(click(main, R.id.btn_xinlijibing));
		assertEquals("JQSY", letters(diseases));
		ExpandableListView list = groups(diseases);
		list.expandGroup(0);
		list.expandGroup(2);
		assertFalse(list.isGroupExpanded(0));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));

		list.performItemClick(null, 3, 0);
		Intent details = shadowOf(diseases).getNextStartedActivity();
		DetailsOfDiseaseAct act = start(details);
		assertEquals("失眠症", text(act, R.id.tv_name_collect_details_of_disease));
		ExpandableListView parts = (ExpandableListView) act.findViewById(R.id.elv_details_of_disease);
		assertEquals(5, parts.getExpandableListAdapter().getGroupCount());
		assertTrue(parts.isGroupExpanded(0));
		assertEquals("入睡困难或睡眠维持困难。", ((java.util.Map<?, ?>) parts.getExpandableListAdapter().getChild(0, 0)).get("Title"));
		click(act, R.id.btn_collect_details_of_disease);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		click(act, R.id.btn_collect_details_of_disease);
		assertEquals("不可重复收藏", ShadowToast.getTextOfLatestToast());

		StandInServer.stop();
		try {
			assertEquals("JQSY", letters(start(MentalDiseaseAct.class)));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void searchListsMatchesAndCancelRestoresGroups() throws Exception {
		MentalDiseaseAct diseases = start(MentalDiseaseAct.class);
		click(diseases, R.id.btn_search_mental_disease);
		assertTrue(shown(diseases, R.id.elv_mental_disease));

		type(diseases, R.id.et_search_mental_disease, "失眠");
		click(diseases, R.id.btn_search_mental_disease);
		ListView results = (ListView) diseases.findViewById(R.id.lv_result_mental_disease);
		assertTrue(shown(diseases, R.id.lv_result_mental_disease));
		assertFalse(shown(diseases, R.id.elv_mental_disease));
		assertEquals(3, results.getAdapter().getCount());
		((android.widget.EditText) diseases.findViewById(R.id.et_search_mental_disease)).getText().append("x");
		assertEquals("失眠", text(diseases, R.id.et_search_mental_disease));

		results.performItemClick(null, 0, 0);
		assertEquals(DetailsOfDiseaseAct.class.getName(),
				shadowOf(diseases).getNextStartedActivity().getComponent().getClassName());

		click(diseases, R.id.btn_search_mental_disease);
		assertTrue(shown(diseases, R.id.elv_mental_disease));
		assertFalse(shown(diseases, R.id.lv_result_mental_disease));

		type(diseases, R.id.et_search_mental_disease, "头痛");
		click(diseases, R.id.btn_search_mental_disease);
		assertEquals("无搜索结果", ShadowToast.getTextOfLatestToast());
	}
}
