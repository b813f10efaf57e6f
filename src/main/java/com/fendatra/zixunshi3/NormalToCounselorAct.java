/*
 * Shows one counselor's profile and the questions asked of them, and lets the viewer follow the
 * counselor, ask a question, book or open details. onCreate reads the counselor id from the
 * launching intent and the user id from the application object, then init wires the views and
 * starts MyAsyn to fetch the profile and head image. onResume starts MyAsyn_reply on every return
 * to the foreground, and it rebuilds list and ids for the ListView. The list and ids arrays are
 * filled together, so a row position in onItemClick indexes both. Button taps either start other
 * activities carrying coun_id or post a follow request through MyAsyn_add.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import ForSimplerAdapter.SearchAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nettool.NetTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalToCounselorAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rl;
	private TextView tv_title, name_zixunshi_normaltocounselor,
			sex_zixunshi_normaltocounselor,
			zhaunchang_zixunshi_normaltocounselor,
			qita1_zixunshi_normaltocounselor,
			zixuncishu_zixunshi_normaltocounselor;
	private ImageView headportrait_zixunshi_normaltocounselor;
	private Button back, quiz, attention, reservation;
	private ListView lv;
	private ProgressDialog dialog;
	private String url_add = "http://" + Para.IP + "/Liking/com/addAttention.action";
	private String url1 = "http://" + Para.IP + "/Liking/coun/counGetInfo.action";
	private MyApplication app;
	private Intent it;
	/**
	 * coun_id is 0 when the intent has no "coun.id" extra. ids stays null until the first
	 * successful question load. flag holds the list's visibility toggle state.
	 */
	private int coun_id, price, user_id, ids[] = null, flag = 0;
	private TextView tv;
	private String url_question_zixunshi = "http://" + Para.IP + "/Liking/coun/listQuestion.action";
	/**
	 * Rows for the question list, one map per question. MyAsyn_reply rebuilds it, and onItemClick
	 * reads it by position.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	public SearchAdapter simpleAdapter;
	/**
	 * Stays empty until the profile loads, so a reservation tap before then passes an empty name.
	 */
	private String coun_name = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normaltocounselor);
		// The thread policy only logs disk and network access on the main thread, which is why
		// every request here runs in an AsyncTask. The VM policy kills the process when a leaked
		// SQLite object is detected.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);
			StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build();
			StrictMode.setVmPolicy(vmpolicy);
		}
		it = getIntent();
		app = (MyApplication) getApplication();
		coun_id = it.getIntExtra("coun.id", 0);
		user_id = app.getUser_id();
		// MyAsyn.onPreExecute shows this dialog and its onPostExecute cancels it; the question and
		// follow requests run without it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the question list is fetched on first
		// display and fetched again each time the screen comes back.
		updata();
	}

	private void init() {
		rl = (RelativeLayout) findViewById(R.id.details_zixunshi_normaltocounselor);
		rl.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_normaltocounselor);
		headportrait_zixunshi_normaltocounselor = (ImageView) findViewById(R.id.headportrait_zixunshi_normaltocounselor);
		name_zixunshi_normaltocounselor = (TextView) findViewById(R.id.name_zixunshi_normaltocounselor);
		sex_zixunshi_normaltocounselor = (TextView) findViewById(R.id.sex_zixunshi_normaltocounselor);
		zhaunchang_zixunshi_normaltocounselor = (TextView) findViewById(R.id.zhaunchang_zixunshi_normaltocounselor);
		qita1_zixunshi_normaltocounselor = (TextView) findViewById(R.id.qita1_zixunshi_normaltocounselor);
		zixuncishu_zixunshi_normaltocounselor = (TextView) findViewById(R.id.zixuncishu_zixunshi_normaltocounselor);
		// The request body is {"coun.id": id}. The question request in updata uses the key
		// "counselorId" instead.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("coun.id", coun_id);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The task's onPostExecute runs on the main thread after init has returned, so the views
		// found below already exist when results arrive.
		new MyAsyn().execute(jsonObject.toString());

		back = (Button) findViewById(R.id.btn_back_normaltocounselor);
		quiz = (Button) findViewById(R.id.quiz_normaltocounselor);
		attention = (Button) findViewById(R.id.attention_normaltocounselor);
		reservation = (Button) findViewById(R.id.reservation_normaltocounselor);
		back.setOnClickListener(this);
		quiz.setOnClickListener(this);
		attention.setOnClickListener(this);
		reservation.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tv_normaltocounselor);
		tv.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_normaltocounselor);
		lv.setOnItemClickListener(this);
	}

	private void updata() {
		JSONObject jsonObject_reply = new JSONObject();
		try {
			jsonObject_reply.put("counselorId", coun_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsyn_reply().execute(jsonObject_reply.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quiz_normaltocounselor:
			Intent it2 = new Intent();
			it2.setClass(this, QuizAct.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing QuizAct in the task is reused and the
			// activities above it are removed, instead of a new instance being stacked.
			it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it2.putExtra("from", "NormalToCounselorAct");
			it2.putExtra("coun.id", coun_id);
			startActivity(it2);
			break;
		case R.id.attention_normaltocounselor:
			// 加关注数据
			JSONObject obj = new JSONObject();
			try {
				obj.put("user.id", user_id);
				obj.put("coun.id", coun_id);

			} catch (Exception e) {
				Toast.makeText(this, "json异常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			new MyAsyn_add().execute(obj.toString());
			break;
		case R.id.reservation_normaltocounselor:
			Intent it3 = new Intent();
			it3.setClass(this, YuYue1Activity.class);
			it3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it3.putExtra("coun.id", coun_id);
			it3.putExtra("coun.name", coun_name);
			startActivity(it3);
			break;
		case R.id.details_zixunshi_normaltocounselor:
			Intent it1 = new Intent();
			it1.setClass(this, PersonalCenterAct.class);
			it1.putExtra("coun.id", coun_id);
			it1.putExtra("from", "NormalToCounselorAct");
			startActivity(it1);
			break;
		case R.id.btn_back_normaltocounselor:
			finish();
			break;
		// flag cycles 0→1→0: the first tap sets it to 1 and hides the list, the second resets it
		// to 0 and shows it again.
		case R.id.tv_normaltocounselor:
			// toggles the question list between hidden and shown
			flag += 1;
			if (flag == 2)
				flag = 0;
			if (flag == 1) {
				lv.setVisibility(View.GONE);
			} else {
				lv.setVisibility(View.VISIBLE);

			}
		default:
			break;
		}

	}

	private class MyAsyn extends AsyncTask<String, String, String> {
		/**
		 * doInBackground writes the image bytes here and onPostExecute reads them; AsyncTask makes
		 * that write visible on the main thread.
		 */
		private byte[] pic;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = Assets.postServerJsonData(url1, params[0]);
			// 头像也在后台下载
			try {
				// The "coun" value is itself a JSON string and is parsed a second time to reach
				// "picName". Any failure, such as error text instead of JSON or a missing key,
				// leaves pic null.
				pic = NetTool.getImages(new JSONObject(new JSONObject(result).getString("coun")).getString("picName"));
			} catch (Exception e) {
				pic = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();

			// Only a non-blank result that differs from the error text shown in the else branch
			// gets parsed.
			if (result.trim().length() != 0 && result != null
					&& !"网络请求异常".equals(result)) {
				try {
					byte[] data;
					JSONObject js = new JSONObject(result);
					// This local flag hides the field of the same name. Going by the toasts, 0
					// means unknown id, 1 means profile returned and 2 means a system error; other
					// values do nothing.
					int flag = js.getInt("flag");
					switch (flag) {
					case 0:
						Toast.makeText(NormalToCounselorAct.this, " id 不存在",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						JSONObject json = new JSONObject(js.getString("coun"));
						tv_title.setText(json.getString("realName") + "的工作室");
						try {
							// When pic is null, data.length throws, the catch below absorbs it,
							// and the image view keeps its current picture.
							data = pic;
							headportrait_zixunshi_normaltocounselor
									.setImageBitmap(Assets
											.getRoundedCornerBitmap(BitmapFactory
													.decodeByteArray(data, 0,
															data.length), 20));

						} catch (Exception e) {
							e.printStackTrace();
						}
						name_zixunshi_normaltocounselor.setText(json
								.getString("realName"));
						app.setCOUNSELORNAME(json.getString("realName"));
						coun_name = json.getString("realName");
						// 登录的咨询师的id也存放在这里，只有普通用户预约时才记下所看的咨询师
						if (Para.NORMAL.equals(app.getUser_type())) {
							app.setCOUNSELORID(json.getInt("id"));
						}
						app.setCOUNSELORTLE(json.getString("phone"));
						sex_zixunshi_normaltocounselor.setText(json
								.getString("sex")
								+ "|"
								+ json.getString("sheng")
								+ "省"
								+ json.getString("shi")
								+ "市"
								+ "|"
								+ json.getString("profSkills"));
						zhaunchang_zixunshi_normaltocounselor
								.setText("专长领域：" + json.getString("experAreas"));
						qita1_zixunshi_normaltocounselor.setText(json
								.getString("otherAreas"));
						// Example: count 12 and goodEval 95 give "咨询次数:12次|好评率:95.0%", because
						// getDouble always prints a decimal part.
						zixuncishu_zixunshi_normaltocounselor.setText("咨询次数:"
								+ String.valueOf(json.getInt("count")) + "次"
								+ "|好评率:"
								+ String.valueOf(json.getDouble("goodEval"))
								+ "%");

						// The cast truncates toward zero, so a charge of 99.9 is stored as 99.
						app.setPrice((int) json.getDouble("charge"));
						break;
					case 2:
						Toast.makeText(NormalToCounselorAct.this, "系统异常 ！",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络请求异常",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private class MyAsyn_add extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			return Assets.postServerJsonData(url_add, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() != 0 && result != null
					&& !"网络请求异常".equals(result) && result.trim().matches("\\d+")) {
				switch (Integer.valueOf(result.trim())) {
				case 1:
					Toast.makeText(NormalToCounselorAct.this, "关注成功",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(NormalToCounselorAct.this, "系统异常",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(NormalToCounselorAct.this, "已经关注过该咨询师了",
							Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络请求异常",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private class MyAsyn_reply extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(
					url_question_zixunshi, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// There is no blank check here; a non-JSON result throws JSONException, and the
				// catch shows the network-error toast.
				JSONObject jsobj_arts = new JSONObject(result);
				int flag = jsobj_arts.getInt("flag");
				switch (flag) {
				case 0:
					Toast.makeText(NormalToCounselorAct.this, "系统异常",
							Toast.LENGTH_LONG).show();
					break;
				case 1:
					// Clearing first keeps the repeated onResume loads from adding duplicate rows.
					list.clear();
					JSONArray jsonarray = jsobj_arts
							.getJSONArray("questions");
					// ids is reallocated to the array's length and filled in the same order as
					// list, so index i in both refers to the same question.
					ids=new int[jsonarray.length()];
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						ids[i]=jsonobj.getInt("id");
						Map<String, String> map = new HashMap<String, String>();
						// Kept as a string because the map is String to String; onItemClick parses
						// it back with Integer.parseInt.
						map.put("userId", new StringBuilder(String.valueOf(jsonobj.getInt("userId"))).toString());
						map.put("userPic", jsonobj.getString("userPic"));
						map.put("userNickName", jsonobj.getString("userNickName"));
						map.put("content", jsonobj.getString("content"));
						map.put("askedTime", Assets.testDateFormat1(jsonobj.getLong("askedTime")));
						list.add(map);
					}
					// A new adapter is built on each load. The from keys bind in order to the four
					// view ids, so "userPic" goes into a view whose id is a TextView name.
					simpleAdapter = new SearchAdapter(NormalToCounselorAct.this, list,
							R.layout.pingjiajilu_zixunshi, new String[] {
									"userNickName", "userPic", "content",
									"askedTime" }, new int[] {
									R.id.tv_nicheng_pingjiajiluofzixunshi,
									R.id.tv_pic_pingjiajiluofzixunshi,
									R.id.tv_evalContent_pingjiajiluofzixunshi,
									R.id.tv_evalTime_pingjiajiluofzixunshi, });

					lv.setAdapter(simpleAdapter);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NormalToCounselorAct.this, "网络请求异常",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, QuizOfNormalCenterAct.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// position indexes ids and list together, which only holds because one MyAsyn_reply run
		// built both.
		it.putExtra("id", ids[position]);
		it.putExtra("userId", Integer.parseInt(list.get(position).get("userId")));
		it.putExtra("name", list.get(position).get("userNickName"));
		it.putExtra("question", list.get(position).get("content"));
		it.putExtra("image", list.get(position).get("userPic"));
		it.putExtra("time", list.get(position).get("askedTime"));
		startActivity(it);
	}
}
