/*
 * Shows one disease entry from the local ShujuSQL store as an expandable list of five fixed
 * sections. onStart reads the "id" extra and builds the group titles from listName. For each
 * section it adds one child per row of queryDisease(id), read from column i + 1, while column 0
 * fills the name header. The group click listener keeps at most one section open and tracks it in
 * expandFlag. The collect button only flips flag_collect and shows a toast.
 */
package com.fendatra.zixunshi3;

import adapters.ExpendAdapterOfDetails;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import entitys.ShujuSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsOfDiseaseAct extends Activity {

	private Button back, collect;
	private ExpandableListView exList;
	private TextView name;

	/**
	 * This order fixes which column each section reads: section i uses cursor column i + 1.
	 */
	private String[] listName = { "概述", "病因", "临床表现/表现特征", "诊断标准", "应对策略/自我调适" };

	private List<Map<String, Object>> parentList = new ArrayList<Map<String, Object>>();

	private List<List<Map<String, Object>>> childList = new ArrayList<List<Map<String, Object>>>();

	private Boolean flag_collect = false;

	private ExpendAdapterOfDetails adapter;

	private ShujuSQL shujuSQL = null;
	private Cursor cursor;

	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_of_disease);
		shujuSQL = new ShujuSQL(this);
		name = (TextView) findViewById(R.id.tv_name_collect_details_of_disease);
		back = (Button) findViewById(R.id.btn_back_details_of_disease);
		collect = (Button) findViewById(R.id.btn_collect_details_of_disease);

		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DetailsOfDiseaseAct.this.finish();
			}
		});

		collect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (flag_collect == false) {
					Toast.makeText(DetailsOfDiseaseAct.this, "已收藏", Toast.LENGTH_LONG).show();
					// This always yields true here, so every later tap takes the repeat branch.
					flag_collect = (!flag_collect) ? true : false;
				} else {
					Toast.makeText(DetailsOfDiseaseAct.this, "不可重复收藏", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		exList = (ExpandableListView) findViewById(R.id.elv_details_of_disease);

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		id = getIntent().getIntExtra("id", 0);
		parentList = getParentList();
		childList = getChildList();
		adapter = new ExpendAdapterOfDetails(this, parentList, childList);
		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		// Opens the first section so the list matches expandFlag's starting value of 0.
		exList.expandGroup(0);
		
		
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// For example, with section 0 open, tapping 2 collapses 0 and opens 2; tapping 2
				// again collapses it and sets the flag to -1.
				if (expandFlag == -1) {
					exList.expandGroup(groupPosition);
					exList.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				} else if (expandFlag == groupPosition) {
					exList.collapseGroup(expandFlag);
					expandFlag = -1;
				} else {
					exList.collapseGroup(expandFlag);
					exList.expandGroup(groupPosition);
					exList.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				}
				// Returning true consumes the click, so the list's own expand and collapse does
				// not also run.
				return true;
			}
		});
		
	}

	// 获取父列表数据
	private List<Map<String, Object>> getParentList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listName.length; i++) {
			Map<String, Object> curGroupMap = new HashMap<String, Object>();
			curGroupMap.put("List", listName[i]);
			list.add(curGroupMap);
		}
		return list;
	}

	// 获取子列表数据
	private List<List<Map<String, Object>>> getChildList() {
		List<List<Map<String, Object>>> list1 = new ArrayList<List<Map<String, Object>>>();

		for (int i = 0; i < listName.length; i++) {

			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			// The same query runs once per section, five times in all, and each row adds one child
			// to that section.
			cursor = shujuSQL.queryDisease(id);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Map<String, Object> curChildMap = new HashMap<String, Object>();
					children.add(curChildMap);
					curChildMap.put("Title", cursor.getString(i + 1));
					// Sets the header from column 0 of each row, so when there are several rows
					// the last one wins.
					name.setText(cursor.getString(0));
				}

			}
			cursor.close();

			list1.add(children);

		}

		return list1;

	}

	@Override
	protected void onDestroy() {
		cursor.close();
		shujuSQL.close();
		super.onDestroy();
	}

	/**
	 * Holds the position of the open group, or -1 when none is open.
	 */
	int expandFlag = 0;
}
