/*
 * Password-recovery screen: the user enters a phone number, a six-digit code is generated locally
 * and handed to Verify.function to send, and the code typed back is checked before
 * ResetPasswordAct opens with that number. msg and msgPhone are the state shared between the two
 * clicks: the send click sets them and the verify click checks both, so a code only works for the
 * number it was sent to.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import entitys.MyApplication;
import entitys.Verify;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordAct extends Activity implements OnClickListener {
	private Button cancel, getverificationcode, verify;
	private EditText phone, verificationcode;
	private MyApplication app;
	/**
	 * Last generated code; it stays empty until a send is attempted, and the length check in the
	 * verify branch then rejects any input.
	 */
	private String msg = "";
	private String msgPhone = "";// 收到验证码的号码
	private ProgressDialog dialog;
	private String url_verify_phone_coun = "http://" + Para.IP + "/Liking/coun/verifyPhone.action";
	private String url_verify_phone_user = "http://" + Para.IP + "/Liking/user/verifyPhone.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_password);
		app = (MyApplication) getApplication();
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在为您发送验证码，请稍等。。");
		cancel = (Button) findViewById(R.id.btn_cancel_getpassword);
		getverificationcode = (Button) findViewById(R.id.btn_getverificationcode_getpassword);
		verify = (Button) findViewById(R.id.btn_verify_getpassword);
		phone = (EditText) findViewById(R.id.et_shoujihao_getpassword);
		verificationcode = (EditText) findViewById(R.id.et_putverificationcode_getpassword);
		cancel.setOnClickListener(this);
		getverificationcode.setOnClickListener(this);
		verify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// CLEAR_TOP with SINGLE_TOP brings back an existing login screen in the back stack
			// instead of stacking a new one.
			case R.id.btn_cancel_getpassword:
				Intent intent_back = new Intent(getApplicationContext(),
						DengluAct.class);
				intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent_back);
				finish();
				break;
			case R.id.btn_getverificationcode_getpassword:
				if ("".equals(phone.getText().toString())
						|| phone.getText().toString() == null) {
					Toast toast = Toast.makeText(this, "请正确输入手机号",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						// Users of type "normal" get the user.phone key; every other type gets
						// coun.phone.
						if ("normal".equals(app.getUser_type())) {
							jsonObject.put("user.phone", phone.getText().toString());
						} else {
							jsonObject.put("coun.phone", phone.getText().toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 生成6位数字验证码
					Random r = new SecureRandom();
					// Resetting first means a new send replaces the earlier code, which stops
					// working at once.
					msg = "";
					// Each of the six rounds appends one digit from 0 to 9, so the code always has
					// exactly six characters; it is built as a string, so a leading zero such as
					// "048213" is kept.
					for (int i = 0; i < 6; i++) {
						msg = msg + r.nextInt(10);
					}

					if (Assets.isNetworkAvailable(this)) {
						// msgPhone changes only when the network check passes; otherwise the new
						// msg is kept but paired with the previously sent number.
						msgPhone = phone.getText().toString();
						Verify v1 = new Verify();
						v1.function(phone.getText().toString(), msg, this,
								dialog);
					} else {
						Toast toast = Toast.makeText(this, "您的网络连接不可用",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
				break;
			case R.id.btn_verify_getpassword:
				// All three must hold: the trimmed input equals msg, msg has six digits, and the
				// phone field still matches the number the code went to, so editing the number
				// after sending makes verification fail.
				if (msg.equals(verificationcode.getText().toString().trim())
						&& msg.length() == 6
						&& msgPhone.equals(phone.getText().toString())) {
					Intent intent_verify = new Intent(getApplicationContext(),
							ResetPasswordAct.class);
					intent_verify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent_verify.putExtra("phonenumber", phone.getText()
							.toString());
					startActivity(intent_verify);
					GetPasswordAct.this.finish();
				} else {
					Toast toast = Toast.makeText(this,
							"请正确输入", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			default:
				break;
		}
	}
}
