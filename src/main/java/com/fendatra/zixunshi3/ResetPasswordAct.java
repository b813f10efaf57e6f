/*
 * Lets a user set a new password once both entries match and have at least six characters. The
 * password and the phone number passed in by the calling screen are posted to the server as JSON.
 * The server's flag decides the outcome. On success the user is marked as logged in, the returned
 * id is stored according to user type, and the personal centre opens.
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
import android.widget.EditText;
import android.widget.Toast;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordAct extends Activity implements View.OnClickListener {

	private Button cancel;
	private Button finish;
	private EditText newpassword;
	private EditText repeatpassword;
	
	private MyApplication app;
	
	private String password="";
	private String surepassword="";
	
	private String url="http://" + Para.IP + "/Liking/com/modifyPwd.action";

	private ProgressDialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		
		app=(MyApplication)getApplication();
		
		dialog=new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		
		cancel=(Button)findViewById(R.id.btn_cancel_resetpassword);
		finish=(Button)findViewById(R.id.btn_finish_resetpassword);
		newpassword=(EditText)findViewById(R.id.et_newpassword_resetpassword);
		repeatpassword=(EditText)findViewById(R.id.et_repeatpassword_resetpassword);
		
		cancel.setOnClickListener(this);
		finish.setOnClickListener(this);
	}
	
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel_resetpassword:
			// Returns to the login screen, reusing it if it is already on the stack.
			Intent intent_back = new Intent(this,DengluAct.class);
			intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_back);
			this.finish();
			break;
		case R.id.btn_finish_resetpassword:
			password=newpassword.getText().toString();
			surepassword=repeatpassword.getText().toString();
			// Both checks must pass: a five-character password such as abc12 is rejected even when
			// both fields match.
			if(!password.equals(surepassword) || password.length()<6){
				Toast.makeText(this, "请保证两次输入的密码相同且超过六位", Toast.LENGTH_LONG).show();
			}else{
				JSONObject js=new JSONObject();
				try {
					// The key prefix depends on user type; any type other than "normal" uses the
					// coun keys.
					if("normal".equals(app.getUser_type())){
						// The phone number comes from the "phonenumber" extra set by the screen
						// that opened this one.
						js.put("user.phone",getIntent().getStringExtra("phonenumber"));
						js.put("user.password",password);
					}else{
						js.put("coun.phone",getIntent().getStringExtra("phonenumber"));
						js.put("coun.password",password);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request body is built completely before the task starts and travels as a
				// single string.
				new MyAsyn().execute(js.toString());
			}
			
			break;
		}
		
	}
	
	private class MyAsyn extends AsyncTask<String, String, String>{
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; the raw response text goes to onPostExecute.
			return Assets.postServerJsonData(url, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The dialog is closed before parsing, so it disappears on every outcome.
			dialog.cancel();
			
			try {
				// The reply must be JSON with an integer flag. A reply that cannot be parsed, or
				// has no flag, ends in the catch block and shows the failure toast.
				JSONObject js=new JSONObject(result.trim());
				int flag=js.getInt("flag");
				
				switch(flag){
				
				case 0:
					Toast.makeText(ResetPasswordAct.this, "失败", Toast.LENGTH_LONG).show();
					
					break;
				case 1:
					Toast.makeText(ResetPasswordAct.this, "成功", Toast.LENGTH_LONG).show();
					app.setLanded_state("landed");
					
					// The returned id goes into the user id or the counselor id, matching the key
					// prefix chosen when sending.
					if(app.getUser_type().equals("normal")){
						app.setUser_id(js.getInt("id"));
					}else{
						app.setCOUNSELORID(js.getInt("id"));
					}
					
					//跳转到其他页面
					Intent it = new Intent(ResetPasswordAct.this, PersonalCenterAct.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
					
					//关闭此activity
					ResetPasswordAct.this.finish();
					break;
					
				// Flag 2 reports a server-side error; any other unlisted flag shows nothing.
				case 2:
					Toast.makeText(ResetPasswordAct.this, "系统出错", Toast.LENGTH_SHORT).show();
					break;
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ResetPasswordAct.this, "失败", Toast.LENGTH_LONG).show();
			}
			
			
		}
		
	}
}
