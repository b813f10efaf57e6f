/*
 * Lists the comments on one article and posts new ones. The article id comes from the id extra and
 * is 0 when that extra is absent. onCreate loads the list with MyAsyn_list. Send builds a comment
 * as JSON and MyAsyn posts it. A numeric reply of 1 reloads the list through MyAsyn_list, and 2
 * shows a failure toast. MyAsyn_list rebuilds list from artComs, binds it through SearchAdapter
 * and clears the input box.
 */
package com.fendatra.zixunshi3;

import ForSimplerAdapter.SearchAdapter;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import entitys.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentHotNewsAct extends Activity implements View.OnClickListener {

	private MyApplication app;

	private EditText yourAnswer;

	private Button back, send;

	private SimpleAdapter simpleAdapter = null;
	/**
	 * Each load replaces this list rather than appending to it, so a reload shows exactly the
	 * server's current comments.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv;

	private ProgressDialog dialog;

	private String url_comment = "http://" + Para.IP
			+ "/Liking/com/addArticleComment.action";

	private String url_list = "http://" + Para.IP
			+ "/Liking/com/listArticleAllComment.action";

	private String answer;

	/**
	 * Holds the comment count from the most recent successful load.
	 */
	public int length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_hot_news);

		app = (MyApplication) getApplication();

		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");

		back = (Button) findViewById(R.id.btn_back_comment_hot_news);
		send = (Button) findViewById(R.id.btn_send_comment_hot_news);

		back.setOnClickListener(this);
		send.setOnClickListener(this);

		yourAnswer = (EditText) findViewById(R.id.et_comment_hot_news);
		lv = (ListView) findViewById(R.id.lv_answer_comment_hot_news);

		JSONObject obj = new JSONObject();
		try {
			// The list request uses the key artId, while the post body uses artCom.artId.
			obj.put("artId", getIntent().getIntExtra("id", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsyn_list().execute(obj.toString());

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back_comment_hot_news:
			finish();
			break;

		case R.id.btn_send_comment_hot_news:
			answer = yourAnswer.getText().toString().trim();
			// Because of the trim, whitespace-only input is rejected with the toast.
			if (answer.length() == 0 || answer == null) {
				Toast.makeText(getApplicationContext(), "请正确输入再评论",
						Toast.LENGTH_LONG).show();
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("artCom.artId", getIntent().getIntExtra("id", 0));
					// A normal user_type sends flag 1 with user_id. Any other value sends flag 0
					// with COUNSELORID.
					obj.put("artCom.commentUserFlag", Para.NORMAL.equals(app
							.getUser_type()) ? 1 : 0);
					obj.put("artCom.userId", Para.NORMAL.equals(app
							.getUser_type()) ? app.getUser_id() : app
							.getCOUNSELORID());
					obj.put("artCom.content", answer);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The box is not cleared here. Only a successful reload clears it, so after a
				// failed post the text stays for another try.
				new MyAsyn().execute(obj.toString());
			}
			break;

		default:
			break;
		}
	}

	private class MyAsyn extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_comment, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// MyAsyn_list never shows this dialog, so the reload after a successful post runs
			// without a progress indicator.
			dialog.cancel();
			if ("网络连接超时".equals(result)) {
				Toast.makeText(CommentHotNewsAct.this, "网络连接超时",
						Toast.LENGTH_LONG).show();
			} else if (!result.trim().matches("\\d+")) {
				// A reply that is not a number, such as 网络请求异常 or an error page, failed.
				Toast.makeText(CommentHotNewsAct.this, " 评论失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only digit-only replies reach this switch. For example, " 1 " trims to 1, shows
				// success and reloads; 2 shows failure; any other number, such as 0, shows
				// nothing.
				switch (Integer.valueOf(result.trim())) {
				case 1:
					Toast.makeText(CommentHotNewsAct.this, " 评论成功！",
							Toast.LENGTH_SHORT).show();
					JSONObject obj = new JSONObject();
					try {
						obj.put("artId", getIntent().getIntExtra("id", 0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new MyAsyn_list().execute(obj.toString());
					break;
				case 2:
					Toast.makeText(CommentHotNewsAct.this, " 评论失败！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}

	}

	private class MyAsyn_list extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_list, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("网络连接超时".equals(result)) {
				Toast.makeText(CommentHotNewsAct.this, "网络连接超时",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					// Any flag other than 1 shows the no-comments toast and leaves the previous
					// adapter and input in place.
					int flag = object.getInt("flag");
					if (flag == 1) {
						JSONArray array = object.getJSONArray("artComs");
						length = array.length();
						list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < length; i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("answer", obj.getString("content"));
							map.put("portrait",
									obj.getString("comentorPicUrl"));
							map.put("name", obj.getString("comentorName"));
							map.put("time",
									Assets.testDateFormat2(obj
											.getLong("commentTime")));
							list.add(map);
						}
						// Keys and view ids pair by position: answer goes to the content text,
						// portrait to the portrait view, name to the name text, and time to the
						// time text.
						simpleAdapter = new SearchAdapter(
								CommentHotNewsAct.this,
								list,
								R.layout.item_quiz_normal_center,
								new String[] { "answer", "portrait", "name",
										"time" },
								new int[] {
										R.id.tv_content_item_quiz_normal_center,
										R.id.iv_portrait_item_quiz_normal_center,
										R.id.tv_name_item_quiz_normal_center,
										R.id.tv_time_item_quiz_normal_center });

						lv.setAdapter(simpleAdapter);
						yourAnswer.setText("");
						// With five or more comments the list is anchored to its bottom. With 4
						// comments the default top anchor stays. Later loads never set this back
						// to false.
						if (length >= 5) {
							lv.setStackFromBottom(true);
						}
					} else {
						Toast.makeText(getApplicationContext(), "无评论数据",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or one missing flag, artComs or an item field, is
					// only logged, and the previous list stays on screen.
					e.printStackTrace();
				}
			}
		}

	}

}
