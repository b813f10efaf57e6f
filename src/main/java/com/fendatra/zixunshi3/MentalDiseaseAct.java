/*
 * Shows disease entries from a local database, grouped by initial letter in an expandable list,
 * and lets the user search them in a flat list; a tap in either list opens DetailsOfDiseaseAct
 * with the entry's id. onCreate creates the database helper and progress dialog before init, which
 * loads the groups through getList. If no rows are found and a network is available, MyAsyn
 * downloads JSON, parseJson inserts each record, and onPostExecute reloads and passes the new
 * lists to the adapter. parentList, childList and ids must stay index-aligned by group, and data
 * and id_result by row.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import adapters.ExpendAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import entitys.ShujuSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*********************************************************************
 * Title: 心理疾病
 * 
 * Description:  显示心理疾病
 * 
 * Note: 1.下载服务器数据
 * 2.本地数据库存储
 * 3.搜索
 * 4.可展开式listView
 *********************************************************************
 */

public class MentalDiseaseAct extends Activity implements View.OnClickListener {

	private EditText et_search;
	private Button back, search;
	/**
	 * False means the grouped list is showing and the next search press runs a search; true means
	 * results are showing and the next press restores the grouped list.
	 */
	private Boolean flag = false; // 标志搜索/点击选项
	private ListView lv;
	private ProgressDialog dialog;
	private Cursor cursor;
	/**
	 * Database ids of the search results, in the same order as data, so one list position indexes
	 * both.
	 */
	private ArrayList<Integer> id_result;
	private SimpleAdapter listAdapter;
	private String url = "http://" + Para.IP + "/service/com/listDisease.action";
	private List<Map<String, Object>> parentList = new ArrayList<Map<String, Object>>(); // 标题
	private ArrayList<List<Map<String, Object>>> childList = new ArrayList<List<Map<String, Object>>>(); // 标题内容
	/**
	 * Per-group lists of id maps parallel to childList, so the same group and child positions find
	 * an entry's title and its id.
	 */
	private ArrayList<List<Map<String, Object>>> ids = new ArrayList<List<Map<String, Object>>>(); // 标题内容对应编号
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>(); // 搜索列表内容
	ExpandableListView exList;
	ExpendAdapter adapter;
	private ShujuSQL shujuSQL = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mental_disease);
		shujuSQL = new ShujuSQL(this);
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。"); // 设置标题

		init();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		et_search = (EditText) findViewById(R.id.et_search_mental_disease);
		back = (Button) findViewById(R.id.btn_back_mental_disease);
		search = (Button) findViewById(R.id.btn_search_mental_disease);
		lv = (ListView) findViewById(R.id.lv_result_mental_disease);
		listAdapter = new SimpleAdapter(getApplicationContext(), data,
				R.layout.listviewitem, new String[] { "text" },
				new int[] { R.id.textView1 });
		lv.setAdapter(listAdapter);
		// 点击事件处理
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(MentalDiseaseAct.this,
						DetailsOfDiseaseAct.class); // 启动新的Activity
				// Position indexes data and id_result together because onClick fills both from the
				// same cursor rows.
				it.putExtra("id", id_result.get(position)); // 传参
				it.putExtra("title", data.get(position).get("text")); // 传参
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		// 响应可展开ListView事件
		exList = (ExpandableListView) findViewById(R.id.elv_mental_disease);
		getList(); // 获取本地数据库数据
		// Sums child rows over all groups; zero means the database has no entries for A to Z,
		// which starts the download.
		int length = 0;
		for (int i = 0; i < childList.size(); i++) {
			length += childList.get(i).size();
		}
		if (length == 0) {
			if (Assets.isNetworkAvailable(getApplicationContext())) {
				// The empty string becomes params[0], which doInBackground sends as the POST body.
				new MyAsyn().execute(""); // 获取网络数据
			} else {
				Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG).show();
			}
		}

		// The adapter gets the lists as they are now; getList later replaces these references, so
		// onPostExecute must hand over the new ones through ChangeAdapter.
		adapter = new ExpendAdapter(this, parentList, childList);
		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent it = new Intent(MentalDiseaseAct.this,
						DetailsOfDiseaseAct.class); // 启动新的Activity
				// Reads the id from ids with the same group and child positions used for
				// childList.
				it.putExtra("id", Integer.valueOf(ids.get(groupPosition).get(
						childPosition).get("id").toString()));
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				// Returning false reports the click as not consumed.
				return false;
			}
		});
		exList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so at most one group stays open.
				for (int i = 0; i < parentList.size(); i++) {
					if (groupPosition != i) {
						exList.collapseGroup(i); // 收缩展开项
					}
				}

			}
		});
	}

	/**
	 * 获取本地数据库数据
	 */
	public void getList() {
		// New lists are built instead of clearing the old ones, so the adapter keeps the old lists
		// until ChangeAdapter is called.
		parentList = new ArrayList<Map<String, Object>>();
		childList = new ArrayList<List<Map<String, Object>>>();
		ids = new ArrayList<List<Map<String, Object>>>();
		// 获取title
		for (int i = "A".toCharArray()[0]; i <= "Z".toCharArray()[0]; i++) {
			cursor = shujuSQL.queryDisease((char) Integer.parseInt(i + ""));
			// A letter with no rows adds no group, so groups stay compact: rows only under 'B' and
			// 'D' give groups 0 and 1.
			if (cursor != null && cursor.getCount() > 0) {
				Map<String, Object> charFlag = new HashMap<String, Object>();
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> id_children = new ArrayList<Map<String, Object>>();
				charFlag.put("List", (char) Integer.parseInt(i + ""));
				parentList.add(charFlag);
				while (cursor.moveToNext()) {
					Map<String, Object> curChildMap = new HashMap<String, Object>();
					Map<String, Object> id_curChildMap = new HashMap<String, Object>();
					// Column 1 is read as the title and column 0 as the id.
					curChildMap.put("Title", cursor.getString(1));
					id_curChildMap.put("id", cursor.getInt(0));
					children.add(curChildMap);
					id_children.add(id_curChildMap);
				}
				ids.add(id_children);
				childList.add(children);
			}
			cursor.close();
		}

	}

	/**
	 * 解析JSON数据
	 */
	private void parseJson(String result) {
		try {
			// Expects a top-level array of objects that each carry all seven string keys; a
			// missing key throws, which ends the loop at that record and keeps the records
			// inserted before it.
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length(); // 数据条数
			String charFlag, cliniManif, outline, diagCriter, name, pathogen, strategies;
			for (int m = 0; m < size; m++) {
				JSONObject obj = jsonArray.getJSONObject(m);
				charFlag = obj.getString("charFlag");
				cliniManif = obj.getString("cliniManif");
				outline = obj.getString("outline");
				diagCriter = obj.getString("diagCriter");
				name = obj.getString("name");
				pathogen = obj.getString("pathogen");
				strategies = obj.getString("strategies");
				shujuSQL.insertDisease(charFlag, cliniManif, outline,
						diagCriter, name, pathogen, strategies);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_mental_disease: // 退出
			finish();
			break;
		case R.id.btn_search_mental_disease: // 搜索/取消搜索
			String search_content = et_search.getText().toString().trim();
			// Blank input does nothing, so flag and the visible views stay as they were.
			if (search_content == null || search_content.length() == 0) {
			} else {
				if (!flag) {
					exList.setVisibility(View.GONE);
					back.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					search.setBackgroundResource(R.drawable.btn_cancel1_selector);
					// 禁止EditText输入
					et_search.setFilters(new InputFilter[] { new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source,
								int start, int end, Spanned dest, int dstart,
								int dend) {
							if (source.length() < 1) {
								return dest.subSequence(dstart, dend);
							}
							return "";
						}
					} });
				} else {
					exList.setVisibility(View.VISIBLE);
					back.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					search.setBackgroundResource(R.drawable.btn_search_selector);
					et_search.setFilters(new InputFilter[] { new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source,
								int start, int end, Spanned dest, int dstart,
								int dend) {
							// Returning null accepts every edit, so the field becomes editable
							// again.
							return null;
						}
					} });
				}
				// The query below runs on both presses, so cancelling also refills the result list
				// while it is hidden.
				flag = !flag; // 更改标志状态
				id_result = new ArrayList<Integer>();
				data.clear(); // 清空数据
				// 本地查询
				cursor = shujuSQL.queryDisease(search_content); // 本地查询
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("text", cursor.getString(1));
						data.add(map);
						id_result.add(cursor.getInt(0));
					}
				} else {
					Toast.makeText(getApplicationContext(), "无搜索结果", Toast.LENGTH_LONG).show();
				}
				cursor.close();
				listAdapter.notifyDataSetChanged(); // 通知数据更改，刷新
			}
			break;
		}
	}

	/**
	 * 异步任务
	 * 
	 */
	private class MyAsyn extends
			AsyncTask<String, String, ArrayList<List<Map<String, Object>>>> {

		/**
		 * 执行前弹出对话框
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<List<Map<String, Object>>> doInBackground(
				String... params) {
			// Runs off the UI thread; parseJson only writes to the database here and leaves the
			// shared lists alone.
			String result = Assets.postServerJsonData(url, params[0]); // 获取数据
			parseJson(result);
			return null;
		}

		/**
		 * 执行后更新UI
		 */
		@Override
		protected void onPostExecute(ArrayList<List<Map<String, Object>>> result) {
			// Reloads the groups on the UI thread; if the download or parsing failed, parentList
			// is still empty and the failure toast shows.
			getList();
			dialog.cancel();
			adapter.ChangeAdapter(parentList, childList);
			adapter.notifyDataSetChanged(); // 通知数据更改，刷新
			if (parentList.isEmpty()) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_LONG).show();
			}

		}
	}
}
