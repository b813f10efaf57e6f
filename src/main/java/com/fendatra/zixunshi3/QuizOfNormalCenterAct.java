/*
 * Shows one question with its answers in a pull-to-refresh list and lets the current user post an
 * answer. onCreate builds row 0 of items from the intent extras, then setData posts the questionId
 * to the answers endpoint through MyAsyn_answers, whose result replaces every row after row 0. The
 * send button posts an answer through MyAsyn_reply, and a reply code of 1 starts another setData
 * so the new answer appears. The items list is shared by the adapter and both tasks, and it is
 * only changed in onPostExecute on the UI thread.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;
import entitys.MyListView;

import gridview.GridAdapter;
import gridview.GridItem;

import java.util.ArrayList;
import java.util.List;

import nettool.NetTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizOfNormalCenterAct extends Activity implements android.view.View.OnClickListener {

	private String url_answers = "http://" + Para.IP + "/Liking/user/listAnswer.action";
	private String url= "http://" + Para.IP + "/Liking/coun/answerQuestion.action";
	private ProgressDialog dialog;
	private TextView title;
	private Button back;
	private RelativeLayout ll;
	/**
	 * length holds the answer count from the most recent successful load, and it decides whether
	 * the list stacks from the bottom.
	 */
	private int length, userId, questionId;;
	private MyApplication app;
	
	/**
	 * Row 0 is always the question built in onCreate, and the rows after it are the answers from
	 * the latest load.
	 */
	private List<GridItem> items = new ArrayList<GridItem>();
	private MyListView lv;
	private GridAdapter adapter;
	private Button send;
	private EditText answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_normal_center);
		app = (MyApplication) getApplication();
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		Intent it = getIntent();
		// A missing question id or user id falls back to 1 instead of failing.
		questionId = it.getIntExtra("id", 1);
		userId = it.getIntExtra("userId", 1);
		back = (Button) findViewById(R.id.btn_back_quiz_normal_center);
		ll = (RelativeLayout) findViewById(R.id.ll_quiz_normal_center);
		send = (Button) findViewById(R.id.btn_send_quiz_normal_center);
		answer = (EditText) findViewById(R.id.et_quiz_normal_center);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		title=(TextView) findViewById(R.id.tv_title_quiz_normal_center);
		if("我的提问".equals(it.getStringExtra("from"))){
			title.setText("我的提问");
		}
		it.getStringExtra("image");
		items.add(new GridItem(userId, 0, it.getStringExtra("name"), it.getStringExtra("question"), it
				.getStringExtra("time"), it.getStringExtra("image")));
		
		lv = (MyListView) this.findViewById(R.id.lv_answer_normal_quiz_normal_center);
		adapter = new GridAdapter(QuizOfNormalCenterAct.this, items, lv, userId);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted down by one before items is indexed, and only
				// rows with a nonzero counselor id open that counselor's page.
				if (items.get(position - 1).getCounselorid() != 0) {
					Intent it = new Intent(getApplicationContext(), NormalToCounselorAct.class);
					it.putExtra("coun.id", items.get(position - 1).getCounselorid());
					startActivity(it);
				}
			}
		});
		
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull to refresh passes true, so the task calls onRefreshComplete when it
				// finishes; the initial load passes false because no refresh is in progress.
				setData(true);
			}
		});
		setData(false);
	}

	private void setData(Boolean IfRefresh) {
		JSONObject jsonObject_answers = new JSONObject();
		try {
			jsonObject_answers.put("questionId", questionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsyn_answers(IfRefresh).execute(jsonObject_answers.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_quiz_normal_center:
			finish();
			break;
		case R.id.btn_send_quiz_normal_center:
			JSONObject jsonObject_answers = new JSONObject();
			try {
				jsonObject_answers.put("answer.questionId",questionId);
				jsonObject_answers.put("answer.content", answer.getText().toString().trim());
				// A normal user sends their own id with counselorId 0, and any other user type
				// sends userId 0 with the counselor id, so the server can tell who is answering.
				if("normal".equals(app.getUser_type())){
					jsonObject_answers.put("answer.counselorId", 0);
					jsonObject_answers.put("answer.userId",app.getUser_id());
				}else{
					jsonObject_answers.put("answer.userId",0);
					jsonObject_answers.put("answer.counselorId", app.getCOUNSELORID());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new MyAsyn_reply().execute(jsonObject_answers.toString());
			break;
		default:
			break;
		}
	}

	private class MyAsyn_reply extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The body must be digits only, so a reply like "abc" gets the network-error toast
			// here instead of failing in Integer.valueOf below.
			if (result.trim().length() == 0 || "网络请求异常".equals(result) || !result.trim().matches("\\d+")) {
				Toast.makeText(QuizOfNormalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
				return;
			}
			switch (Integer.valueOf(result.trim())) {
			case 0:
				Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "回答成功", Toast.LENGTH_LONG).show();
				// On success the answer list is reloaded and the input is cleared, so the new
				// answer appears and is not sent twice by mistake.
				setData(false);
				answer.setText("");
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "数据解析错误", Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

	private class MyAsyn_answers extends AsyncTask<String, String, String> {
		private Boolean IfRefresh;

		public MyAsyn_answers(Boolean ifRefresh) {
			IfRefresh = ifRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_answers, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Even on failure, a pending pull-to-refresh is closed so the list does not stay in
			// its refreshing state.
			if (result.trim().length() == 0 || "网络请求异常".equals(result)) {
				Toast.makeText(QuizOfNormalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
				if (IfRefresh) {
					lv.onRefreshComplete();
				}
				return;
			}
			try {
				JSONObject jsobj_result = new JSONObject(result);
				switch (jsobj_result.getInt("flag")) {
				case 0:
					Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_LONG).show();
					if (IfRefresh) {
						lv.onRefreshComplete();
					}
					break;
				case 1:
					JSONArray jsonarray = jsobj_result.getJSONArray("answers");
					length = jsonarray.length();
					// 重新加载时只保留第0行的问题，回答不重复显示
					items.subList(1, items.size()).clear();
					GridItem item = null;
					for (int i = 0; i < length; i++) {
						JSONObject js = jsonarray.getJSONObject(i);
						// Rows from a counselor, meaning counselorId is not 0, get "咨询师" appended
						// to the name, and ordinary users' names are shown as they are.
						item =new GridItem(js.getInt("userId"), js.getInt("counselorId"),
								js.getInt("counselorId")==0?js.getString("counName"):(js.getString("counName")+"咨询师"), js.getString("content"), Assets.testDateFormat1(js.getLong("answerTime")),
								js.getString("counPic"));
						items.add(item);
					}
					adapter.notifyDataSetChanged();
					if (IfRefresh) {
						lv.onRefreshComplete();
					}
					// With 5 or more answers the list anchors to its newest rows at the bottom,
					// and nothing here sets it back to false.
					if(length >= 5) 
						lv.setStackFromBottom(true);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 下载Server图片
	private class MyAsyn_pic extends AsyncTask<String, byte[], byte[]> {
		private byte[] data;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// Any exception is only printed, so the method returns whatever data already holds,
			// which is null if no download has succeeded.
			try {
				data = NetTool.getImages(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

	}
}
