/*
 * Shows the booking details from the starting Intent, with the counsellor name and price held by
 * MyApplication. The pay button runs BillingService.pay first; only if that succeeds is the
 * booking posted as JSON on a background task. The reply code decides whether the screen closes
 * with result 1.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingService;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约第三步：确认预约信息，支付后提交预约
 */
public class Confirminginfo extends Activity implements View.OnClickListener {
	private ImageButton back;
	private Button pay;
	private TextView name, sex, data, content, zixunshi, price;
	private MyApplication app;
	private ProgressDialog dialog;
	private Intent it;
	private String url = "http://" + Para.IP + "/Liking/user/addCounRecord.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirminginfo);
		app = (MyApplication) getApplication();
		it = getIntent();
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		back = (ImageButton) findViewById(R.id.imagebutton_back);
		pay = (Button) findViewById(R.id.imagebutton_zhifub);
		name = (TextView) findViewById(R.id.textview_name);
		sex = (TextView) findViewById(R.id.textview_sex);
		data = (TextView) findViewById(R.id.textview_data);
		content = (TextView) findViewById(R.id.textview_content);
		zixunshi = (TextView) findViewById(R.id.textview_zixunshi);
		price = (TextView) findViewById(R.id.textview_price);
		back.setOnClickListener(this);
		pay.setOnClickListener(this);

		// The extras name, sex, age, phone, paytime and content are displayed; date and numberstr
		// appear only in the submitted record.
		name.setText("姓名：" + it.getStringExtra("name"));
		sex.setText("性别：" + it.getStringExtra("sex") + "  年龄：" + it.getStringExtra("age")
				+ "  电话：" + it.getStringExtra("phone"));
		data.setText("预约时间：" + it.getStringExtra("paytime"));
		content.setText(it.getStringExtra("content"));
		zixunshi.setText("咨询师：" + app.getCOUNSELORNAME());
		price.setText("价格：" + app.getAllprice() + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_back:
			finish();
			break;
		case R.id.imagebutton_zhifub:
			String subject = "预约" + app.getCOUNSELORNAME() + "咨询师：" + it.getStringExtra("paytime");
			// A false return from payment shows a failure toast and leaves the switch, so no
			// booking request is sent.
			if (!BillingService.pay(Para.NOTIFYURL, Para.BACKURL, app.getAllprice(), subject)) {
				Toast.makeText(getApplicationContext(), "支付失败，预约未成功", Toast.LENGTH_LONG).show();
				break;
			}
			// The booking record uses cr.-prefixed keys, built from MyApplication ids and the
			// Intent extras.
			JSONObject obj = new JSONObject();
			try {
				obj.put("cr.userId", app.getUser_id());
				obj.put("cr.counselorId", app.getCOUNSELORID());
				obj.put("cr.time", it.getStringExtra("date"));
				obj.put("cr.strTime", it.getStringExtra("numberstr"));
				obj.put("cr.userRealName", it.getStringExtra("name"));
				obj.put("cr.userAge", it.getStringExtra("age"));
				obj.put("cr.userSex", it.getStringExtra("sex"));
				obj.put("cr.userPhone", it.getStringExtra("phone"));
				obj.put("cr.counContent", it.getStringExtra("content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new MyAsyn().execute(obj.toString());
			break;
		default:
			break;
		}
	}

	private class MyAsyn extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up while the request runs and is cancelled in
			// onPostExecute whatever the reply.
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
			// Replies are trimmed before comparison. "1" means booked: result code 1 goes back to
			// the caller and the screen closes. "2" means the chosen slot is already taken.
			// Anything else, including the error strings from Assets, is reported as a failed
			// booking.
			if ("1".equals(result.trim())) {
				Toast.makeText(getApplicationContext(), "预约成功", Toast.LENGTH_LONG).show();
				setResult(1);
				finish();
			} else if ("2".equals(result.trim())) {
				Toast.makeText(getApplicationContext(), "所选时间段已被预约", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "预约失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
