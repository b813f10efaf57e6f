/*
 * Shows an about screen, loads an award text from the recommend endpoint when it opens, and
 * handles the taps on its entries. MyAsyn0 and MyAsyn both post the same url and share one
 * ProgressDialog. MyAsyn0 runs from onCreate and fills award. MyAsyn runs when tuijian is tapped:
 * it builds content from the red-highlighted introduce plus a tappable address1 link, then opens
 * the SMS composer with that text. The complaint and suggestion entries open FanKuiActivity with
 * type 8 or 9 when the user is logged in; otherwise ifLanded offers DengluAct with the same type.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {

	private Button back;
	private TextView tuijian, tousu, content, tougao,award;
	LinearLayout jianyi;

	private MyApplication app;
	private ProgressDialog dialog = null;
	/**
	 * MyAsyn0 reads the award field of the reply's recommend object. MyAsyn reads the introduce
	 * and address1 fields of the same object.
	 */
	private String url = "http://"+Para.IP+"/Liking/admin/recom.action?type=1";

	/**
	 * Only MyAsyn sets these. Each length is the end index of a span, so every span covers its
	 * whole string.
	 */
	private String address, introduce;
	private int urlLength, introduceLength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		dialog = new ProgressDialog(this);
		dialog.setTitle("正在努力为您获取数据。。。");

		tuijian = (TextView) findViewById(R.id.tuijian_about);
		tousu = (TextView) findViewById(R.id.toushu_about);
		jianyi = (LinearLayout) findViewById(R.id.jianyi_about);
		content = (TextView) findViewById(R.id.content_about);
		tougao = (TextView) findViewById(R.id.tougao_about);
		award = (TextView) findViewById(R.id.award_about);
		
		back = (Button) findViewById(R.id.back);
		tuijian.setOnClickListener(this);
		tousu.setOnClickListener(this);
		back.setOnClickListener(this);
		tougao.setOnClickListener(this);
		jianyi.setOnClickListener(this);

		app = (MyApplication) getApplication();

		// This runs on each onCreate, so the award text is fetched again whenever the activity is
		// recreated.
		new MyAsyn0().execute("");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tuijian_about:
			new MyAsyn().execute("");

			break;
		case R.id.toushu_about:
			// Only the exact value not_landed counts as logged out. Any other state, null
			// included, goes straight to feedback with type 8.
			if ("not_landed".equals(app.getLanded_state())) {
				ifLanded("8");
			} else {
				Intent intent = new Intent(this, FanKuiActivity.class);
				intent.putExtra("type", "8");
				startActivity(intent);
			}
			// The marker is set in both branches, so it is also set when only the login dialog was
			// shown and then cancelled.
			app.setCounOrPersonal(Para.TOUSU);
			break;
		case R.id.jianyi_about:
			if ("not_landed".equals(app.getLanded_state())) {
				ifLanded("9");
			} else {
				Intent intent = new Intent(this, FanKuiActivity.class);
				intent.putExtra("type", "9");
				startActivity(intent);
			}
			app.setCounOrPersonal(Para.TOUSU);
			break;
		case R.id.tougao_about:
			contribute();
			break;
		default:
			break;
		}
	}

	private void ifLanded(final String type) {
		// Cancel only dismisses the dialog; the user stays on this screen.
		Dialog dialog = new AlertDialog.Builder(this).setMessage("您还没有登录，前去登录")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 什么都不做
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(AboutActivity.this, DengluAct.class);
						// 登录后带着所点条目的类型进入反馈界面
						it.putExtra("type", type);
						// Together these flags reuse a DengluAct already in the task and drop the
						// activities above it, instead of stacking a new instance.
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					}
				}).create();
		dialog.show();
	}

	/**
	 * The dialog only informs: its one button just dismisses it.
	 */
	private void contribute() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage("华人心理在线“热点资讯”、“心灵鸡汤”栏目欢迎您投稿，稿件请发至tougao@mail.example")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	private class MyAsyn extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			// The same ProgressDialog is used by MyAsyn0.
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return Assets.posturl(url);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			dialog.dismiss();

			// A reply that does not start with {, null included, changes nothing except closing
			// the dialog.
			if (result != null && result.startsWith("{")) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject obj1 = obj.getJSONObject("recommend");
					address = obj1.getString("address1");
					urlLength = address.length();
					introduce = obj1.getString("introduce");
					introduceLength = introduce.length();
					SpannableString ss = new SpannableString(introduce);
					// The span runs from 0 to introduceLength. For example, a 12-character
					// introduce gets a red background on characters 0 to 11.
					ss.setSpan(new BackgroundColorSpan(Color.RED), 0,
							introduceLength,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The text is replaced, so however often it is tapped the screen and the SMS
					// body below carry it once.
					content.setText(ss);
					SpannableString s = new SpannableString(address);
					// The URLSpan makes the address tappable. Taps only follow the link because
					// LinkMovementMethod is set below.
					s.setSpan(new URLSpan(address), 0, urlLength,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					content.append(s);
					content.setMovementMethod(LinkMovementMethod.getInstance());
					Intent it9 = new Intent(Intent.ACTION_VIEW);
					// The body is plain text, so the colour and link spans are dropped. It holds
					// introduce followed directly by address, with no separator.
					it9.putExtra("sms_body", content.getText().toString());
					// ACTION_VIEW with this MIME type opens the device's messaging composer with
					// the body filled in.
					it9.setType("vnd.android-dir/mms-sms");
					startActivity(it9);
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}

	}
	private class MyAsyn0 extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return Assets.posturl(url);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			dialog.dismiss();

			if (result != null && result.startsWith("{")) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject obj1 = obj.getJSONObject("recommend");
					// If the recommend or award key is missing, JSONException is thrown and
					// logged, and award keeps its layout text.
					award.setText(obj1.getString("award"));
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}

	}

}
