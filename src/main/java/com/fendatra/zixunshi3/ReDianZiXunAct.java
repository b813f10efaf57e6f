/*
 * Shows one article at a time and steps backwards and forwards through the ids the caller passed
 * in. Each show looks the id up in the local ShujuSQL table first; if it is missing, the article
 * is fetched from the server without being stored. Both paths end in the same display method,
 * which also starts the picture download. listOfId and position are the state every handler reads,
 * and commenting or collecting first sends a user who is not logged in to the login screen.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;
import entitys.ShujuSQL;

import java.util.ArrayList;

import nettool.NetTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情：显示一篇文章，上一篇/下一篇在调用者传来的文章id之间切换
 */
public class ReDianZiXunAct extends Activity implements View.OnClickListener {

	private Button back, prev, next, comment, collect;
	private TextView category, title, time, content, commentNumber, browserNumber;
	private ImageView picture;
	private MyApplication app;
	private ShujuSQL sql;
	private ProgressDialog dialog;
	// 可切换的文章id及当前文章的位置
	private ArrayList<Integer> listOfId = new ArrayList<Integer>();
	/**
	 * Index into listOfId of the article on screen; prev and next keep it between 0 and size minus
	 * one.
	 */
	private int position;
	private String url_article = "http://" + Para.IP + "/Liking/com/getArticle.action";
	private String url_collect = "http://" + Para.IP + "/Liking/com/addFavorite.action";
	private String uri_pic = "http://" + Para.IP + "/Liking/com/download.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redianzixun);
		app = (MyApplication) getApplication();
		sql = new ShujuSQL(this);
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");

		back = (Button) findViewById(R.id.btn_back_redianzixun);
		prev = (Button) findViewById(R.id.btn_prev_redianzixun);
		next = (Button) findViewById(R.id.btn_next_redianzixun);
		comment = (Button) findViewById(R.id.btn_comment_redianzixun);
		collect = (Button) findViewById(R.id.btn_collect_redianzixun);
		category = (TextView) findViewById(R.id.tv_category_redianzixun_redianzixun);
		title = (TextView) findViewById(R.id.tv_title_redianzixun);
		time = (TextView) findViewById(R.id.tv_time_redianzixun);
		content = (TextView) findViewById(R.id.tv_content_redianzixun);
		commentNumber = (TextView) findViewById(R.id.tv_commentNumber_redianzixun);
		browserNumber = (TextView) findViewById(R.id.tv_browserNumber_redianzixun);
		picture = (ImageView) findViewById(R.id.iv_picture_redianzixun);
		back.setOnClickListener(this);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		comment.setOnClickListener(this);
		collect.setOnClickListener(this);

		readIntent(getIntent());
		show();
	}

	// 登录后回到此页面时没有附带文章，保留当前文章
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("id") || intent.hasExtra("artId")) {
			// setIntent makes later getIntent calls see the new extras.
			setIntent(intent);
			readIntent(intent);
			show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a category changed elsewhere in MyApplication shows here.
		category.setText(app.getCategory());
	}

	private void readIntent(Intent it) {
		listOfId = new ArrayList<Integer>();
		// Two calling conventions exist. With artId, the caller passes an int array of ids and the
		// index to start at. Otherwise it passes an optional Integer list and a single id.
		if (it.hasExtra("artId")) {
			for (int id : it.getIntArrayExtra("position[]")) {
				listOfId.add(id);
			}
			position = it.getIntExtra("position", 0);
		} else {
			ArrayList<Integer> list = it.getIntegerArrayListExtra("list");
			if (list != null) {
				listOfId.addAll(list);
			}
			int id = it.getIntExtra("id", 0);
			// If the id is not in the list it is appended and shown last: id 7 with list [3,5]
			// becomes [3,5,7] at position 2.
			position = listOfId.indexOf(id);
			if (position < 0) {
				listOfId.add(id);
				position = listOfId.size() - 1;
			}
		}
	}

	// 显示当前文章，本地没有时从服务器获取
	private void show() {
		int id = listOfId.get(position);
		Cursor cursor = sql.query_Art(id);
		// Columns read here: 1 picture names, 2 title, 3 publish time in milliseconds, 4 comment
		// count, 5 views, 6 content.
		if (cursor.moveToFirst()) {
			show(id, cursor.getString(1), cursor.getString(2), cursor.getLong(3),
					cursor.getInt(4), cursor.getInt(5), cursor.getString(6));
		} else {
			fetch(id);
		}
		// Closed in both branches; fetch only starts a task and does not use the cursor.
		cursor.close();
	}

	private void show(int id, String picNames, String titleText, long publishTime,
			int commentNum, int views, String contentText) {
		title.setText(titleText);
		time.setText(Assets.testDateFormat1(publishTime));
		commentNumber.setText("评论(" + commentNum + ")");
		browserNumber.setText("浏览(" + views + ")");
		content.setText(contentText);
		// Clears the previous article's picture so it is not shown while the new one downloads.
		picture.setImageBitmap(null);
		// The picture address carries the article id and its picture file names as query
		// parameters.
		new MyAsyn_pic().execute(uri_pic + "?artId=" + id + "&fileName=" + picNames);
	}

	// 从服务器获取文章来显示，不存入本地数据库
	private void fetch(int id) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("artId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsyn_art().execute(obj.toString());
	}

	// 从评论等页面返回时，显示文章当前的评论数
	@Override
	protected void onRestart() {
		super.onRestart();
		// fetch never consults the local table, so the server copy, with its current counts,
		// replaces what is on screen.
		fetch(listOfId.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_redianzixun:
			finish();
			break;
		case R.id.btn_prev_redianzixun:
			if (position == 0) {
				Toast.makeText(getApplicationContext(), "已经是第一篇", Toast.LENGTH_SHORT).show();
			} else {
				position--;
				show();
			}
			break;
		case R.id.btn_next_redianzixun:
			if (position == listOfId.size() - 1) {
				Toast.makeText(getApplicationContext(), "已经是最后一篇", Toast.LENGTH_SHORT).show();
			} else {
				position++;
				show();
			}
			break;
		case R.id.btn_comment_redianzixun:
			if (ifLanded()) {
				Intent it = new Intent(this, CommentHotNewsAct.class);
				it.putExtra("id", listOfId.get(position));
				startActivity(it);
			}
			break;
		case R.id.btn_collect_redianzixun:
			if (ifLanded()) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("artId", listOfId.get(position));
					// Normal users are sent as user.id; any other user type is sent as coun.id
					// with the counsellor id.
					if (Para.NORMAL.equals(app.getUser_type())) {
						obj.put("user.id", app.getUser_id());
					} else {
						obj.put("coun.id", app.getCOUNSELORID());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_collect().execute(obj.toString());
			}
			break;
		default:
			break;
		}
	}

	// 未登录时转入登录页面，登录后回到此页面
	private boolean ifLanded() {
		// Records Para.COMMENTORCOLLECT in MyApplication before opening login. The flags reuse a
		// login screen already in the task instead of stacking a new one.
		if ("not_landed".equals(app.getLanded_state())) {
			app.setCounOrPersonal(Para.COMMENTORCOLLECT);
			Intent it = new Intent(this, DengluAct.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		sql.close();
		super.onDestroy();
	}

	private class MyAsyn_art extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_article, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			try {
				JSONObject obj = new JSONObject(result);
				// Only flag 1 with an art object is displayed. Other flags, malformed replies and
				// the error strings from Assets all fall through to the failure toast.
				if (obj.getInt("flag") == 1) {
					JSONObject art = obj.getJSONObject("art");
					show(art.getInt("id"), art.optString("picNames"), art.getString("title"),
							art.getLong("publishTime"), art.getInt("commentNum"),
							art.getInt("views"), art.getString("content"));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), "获取文章失败", Toast.LENGTH_LONG).show();
		}
	}

	private class MyAsyn_collect extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_collect, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reply codes: "1" collected, "3" already collected, "2" failed; anything else is
			// treated as a network error.
			switch (result.trim()) {
			case "1":
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
				break;
			case "3":
				Toast.makeText(getApplicationContext(), "已经收藏过了", Toast.LENGTH_LONG).show();
				break;
			case "2":
				Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	private class MyAsyn_pic extends AsyncTask<String, String, byte[]> {
		@Override
		protected byte[] doInBackground(String... params) {
			try {
				return NetTool.getImages(params[0]);
			} catch (Exception e) {
				// Any download failure becomes null, so onPostExecute leaves the picture empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] data) {
			super.onPostExecute(data);
			if (data != null) {
				// An undecodable payload gives a null bitmap, which also leaves the view empty.
				picture.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
		}
	}
}
