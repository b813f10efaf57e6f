/*
 * Runs a keyword search against the server and lists the matching articles. onCreate builds a JSON
 * request from the "search" intent extra and starts myAsyn, which posts it off the UI thread while
 * a progress dialog shows. onPostExecute reads the reply's flag, and only flag 2 fills the list.
 * For flag 2 each article becomes a four-key row for SearchAdapter, and its id goes into
 * id_wenzhangs_search at the same index as its row. Tapping a row opens ReDianZiXunAct with that
 * index, the article's id and the full id array.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import ForSimplerAdapter.SearchAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsOfSearchAct extends Activity implements View.OnClickListener {
	private EditText et_search;
	private Button cancel; 
	/**
	 * Rows for the adapter; each map holds the keys title, content, time and browser, matching the
	 * from array built in onPostExecute.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	private ListView lv;
	private SimpleAdapter simpleAdapter=null;
	private ProgressDialog dialog;
	/**
	 * Article ids in row order, so a list position indexes both this array and list; it stays null
	 * until a flag-2 reply arrives.
	 */
	private int[] id_wenzhangs_search=null;
	private String url="http://" + Para.IP + "/Liking/com/searchHotNewsOrHeart.action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_of_search);
		dialog=new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		et_search=(EditText) findViewById(R.id.et_search_result_of_search);
		// The search box only displays the query on this screen; with focus disabled it cannot
		// take input.
		et_search.setFocusable(false);
		cancel=(Button) findViewById(R.id.btn_cancel_result_of_search);
		cancel.setOnClickListener(this); 
		lv=(ListView) findViewById(R.id.lv_result_of_search);
		JSONObject obj=new JSONObject();
		try {
			// Request body: parentId 10, the keyword the caller passed under "search", and page 1.
			obj.put("parentId", 10);
			obj.put("keyWords", getIntent().getStringExtra("search"));
			obj.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new myAsyn().execute(obj.toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_result_of_search:
			finish();
			break;
		}
	}
	private class myAsyn extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			// A null reply, a blank reply, or one equal to the same error text the toast shows is
			// treated as a network failure.
			if (  result == null || result.trim().length() == 0 || "网络请求异常".equals(result)) {
					Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject o=new JSONObject(result);
					int flag=o.getInt("flag");
					// Only case 2 reads arts and fills the list; cases 1, 3 and 4 just show a
					// toast, and any other flag value does nothing.
					switch (flag) {
					case 1:
						Toast.makeText(getApplicationContext(), "关键字不能为空", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						JSONArray array=o.getJSONArray("arts");
						// content and from pair up by position: the title key fills
						// title_result_of_search, content fills content_result_of_search, and so
						// on.
						int[] content=new int[]{
								R.id.title_result_of_search,
								R.id.content_result_of_search,
								R.id.time_result_of_search,
								R.id.browser_times_result_of_search
						};
						String[] from=new String[]{
								"title",
								"content",
								"time",
								"browser"
							};
						int length = array.length();
						// An empty array does not stop the flow, so after the toast an empty
						// adapter is still set on the list.
						if (length==0) {
							Toast.makeText(getApplicationContext(), "没有您所要的数据", Toast.LENGTH_LONG).show();
						}
						id_wenzhangs_search=new int[length];
						for(int i=0;i<length;i++){
							JSONObject obj=array.getJSONObject(i);
							Map<String, String> map=new HashMap<String, String>();
							// cateId is offset by 11 into cateName: cateId 11 gives index 0 and
							// cateId 16 gives index 5, the last entry.
							map.put("title", "【"+cateName[obj.getInt("cateId")-11]+"】"+obj.getString("title"));
							map.put("content", obj.getString("content"));
							map.put("time", "发布日期："+Assets.testDateFormat2(obj.getLong("publishTime")));
							map.put("browser", "浏览（"+obj.getInt("views")+"）");
							id_wenzhangs_search[i]=obj.getInt("id");
							list.add(map);
						}
						simpleAdapter=new SearchAdapter(ResultsOfSearchAct.this , list, R.layout.item_result_of_search, from, content);
						lv.setAdapter(simpleAdapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent it_shoucang=new Intent(ResultsOfSearchAct.this,ReDianZiXunAct.class);
								// CLEAR_TOP with SINGLE_TOP reuses a ReDianZiXunAct already in the
								// task, closing the activities above it, instead of stacking a new
								// one.
								it_shoucang.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it_shoucang.putExtra("position", position);
								// The whole id array is sent along with the tapped position, which
								// indexes into it.
								it_shoucang.putExtra("artId", id_wenzhangs_search[position]);
								Bundle b=new Bundle();
								b.putIntArray("position[]", id_wenzhangs_search);
								it_shoucang.putExtras(b);
								// The from extra tells the target screen which activity launched
								// it.
								it_shoucang.putExtra("from", "ResultsOfSearchAct");
								startActivity(it_shoucang);
							}
						});
						break;
					case 3:
						Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(getApplicationContext(), "无相关文章", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Category labels, indexed by cateId minus 11 to build the bracketed title prefix.
	 */
	private String[] cateName={
			"婚姻家庭",
			"亲子教育",
			"情绪压力",
			"人际关系",
			"职场困惑",
			"性心理"
	};
}
