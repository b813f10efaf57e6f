/*
 * Runs the first step of counselor sign-up. It takes a phone number and a password entered twice,
 * generates a six-digit code locally, and hands the number and code to Verify for sending. The
 * verify button compares the typed code with msg and unlocks next. Next checks that the phone
 * field still matches msgPhone and that both passwords agree, then passes phone and password to
 * ZiXunShiZhuCeAct and finishes. msg and msgPhone carry the state between these steps, and each
 * new code request replaces both.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import entitys.Verify;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

//咨询师注册 :一级页面
public class ZiXunShiZhuCeAct0 extends Activity implements View.OnClickListener {
	private Button back, getverificationcode, verify, next;//getverificationcode 发送验证码, verify 校验短信验证码
	private EditText phone, verificatiioncode, password, surepassword;
	private ProgressDialog dialog;
	/**
	 * Locally generated code, empty until one is requested; the length check in the verify step
	 * stops an empty field from matching it.
	 */
	String msg = "";
	/**
	 * Next compares the current phone field with this value, so a number edited after the code was
	 * sent is refused.
	 */
	String msgPhone = "";// 收到验证码的号码
	private String url_verify_phone = "http://" + Para.IP + "/Liking/coun/verifyPhone.action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunshizhuce0);

		// Passed to Verify together with the number and the code.
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		// 上方按钮
		back = (Button) findViewById(R.id.btn_back_zixunshizhuce0);
		back.setOnClickListener(this);
		next = (Button) findViewById(R.id.btn_next_zixunshizhuce0);
		next.setOnClickListener(this);
		// Must come after setOnClickListener, which makes the view clickable again; next stays
		// disabled until a code is verified.
		next.setClickable(false);
		// 发送验证码、验证
		getverificationcode = (Button) findViewById(R.id.btn_getverificationcode_zixunshizhuce0);
		getverificationcode.setOnClickListener(this);
		verify = (Button) findViewById(R.id.btn_verify_zixunshizhuce0);
		verify.setOnClickListener(this);

		phone = (EditText) findViewById(R.id.et_phone_zixunshizhuce0);
		verificatiioncode = (EditText) findViewById(R.id.et_verificationcode_zixunshizhuce0);
		password = (EditText) findViewById(R.id.et_password_zixunshizhuce0);
		surepassword = (EditText) findViewById(R.id.et_surepass_zixunshizhuce0);

	}

	@Override
	public void onClick(View v) {
		Intent it1;
		switch (v.getId()) {
		case R.id.btn_back_zixunshizhuce0:
			it1 = new Intent(this, DengluAct.class);
			it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it1);
			// Finishing this step means the typed fields are discarded on the way back to login.
			finish();
			break;
		case R.id.btn_getverificationcode_zixunshizhuce0:// 发送验证码

			if(!"".equals(phone.getText().toString())&&phone.getText().toString()!=null)
			{
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("coun.phone", phone.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 生成6位验证码
				Random random = new SecureRandom();
				msg = "";
				for (int i = 0; i < 6; i++) {
					msg += random.nextInt(10) + "";
				}
				msgPhone = phone.getText().toString();
				// Even without network, msg and msgPhone have already been replaced, so an earlier
				// code no longer verifies.
				if(Assets.isNetworkAvailable(this))
				new Verify().function(msgPhone, msg, this, dialog);
				else
				{
					Toast.makeText(ZiXunShiZhuCeAct0.this, "您的网络连接不可用", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast.makeText(ZiXunShiZhuCeAct0.this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.btn_verify_zixunshizhuce0://验证
			// A match needs both equality with msg and a six-digit msg; before any request msg is
			// empty, so an empty field fails.
			if (msg.equals(verificatiioncode.getText().toString()) && msg.length() == 6) {
				Toast.makeText(this, "您输入的验证码正确,请继续", Toast.LENGTH_SHORT).show();
				// From here on, next stays enabled for the rest of this screen's life.
				next.setClickable(true);
			} else {
				Toast.makeText(this, "您输入的验证码不正确,请重新输入", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_next_zixunshizhuce0:// 第二页
			if (!phone.getText().toString().equals(msgPhone)) {
				Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			} else if (password.getText().toString().equals(surepassword.getText().toString())) {
				// The passwords are only compared for equality, so a pair of empty fields also
				// passes.
				it1 = new Intent();
				it1.setClass(this, ZiXunShiZhuCeAct.class);
				it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it1.putExtra("phone", phone.getText().toString());
				it1.putExtra("password", password.getText().toString());
				startActivity(it1);
				
				// The fields are cleared before finish so nothing typed remains in this instance.
				phone.setText("");
				verificatiioncode.setText("");
				password.setText("");
				surepassword.setText("");
				
				finish();
			} else {
				Toast.makeText(this, "请确认您两次输入的密码相同", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}
}
