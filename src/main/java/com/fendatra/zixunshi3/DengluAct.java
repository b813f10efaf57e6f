/*
 * Logs in either an ordinary user or a counselor by phone and password, then records the session
 * in MyApplication and moves on to the screen the user came from. The radio group sets user_type.
 * That value decides which registration screen the register button opens, which key prefix the
 * login JSON uses, and which login action MyAsyn posts to. The phone and password read on the
 * login tap are kept in fields because onPostExecute saves them to this activity's preferences.
 * onCreate reads them back to prefill the form next time.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DengluAct extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private Button btn_denglu,btn_zhuce,btn_back,btn_forgive_password;
	private RadioGroup rg_usertype=null;
	private RadioButton rb_normal=null,rb_counsel=null;//rb_normal表示普通用户，rb_counsel表示咨询师
	private EditText et_shoujihao,et_mima;
	private String phone,password;
	/**
	 * Stays "normal" until the radio group reports a change; the only other value ever set is
	 * "counselor", and every check compares against "normal".
	 */
	private  String user_type="normal";//默认的用户类型为普通用户
	public SharedPreferences sp;
	private MyApplication app;
	private String url1="http://" + Para.IP + "/Liking/user/userLogin.action";
	private String url2="http://" + Para.IP + "/Liking/coun/counLogin.action";
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.denglu);
		
		// getPreferences gives a file private to this activity, so the saved phone and password
		// are read back only here.
		sp=getPreferences(MODE_PRIVATE);
		app=(MyApplication) getApplication();
		dialog=new ProgressDialog(this);
		dialog.setTitle("正在努力为您登录中。。。");
		btn_back=(Button)findViewById(R.id.btn_back_denglu);
		btn_denglu=(Button)findViewById(R.id.btn_denglu_denglu);
		rg_usertype=(RadioGroup)findViewById(R.id.rg_denglu);
		rb_counsel=(RadioButton) findViewById(R.id.rb_counsel_denglu);
		rb_normal=(RadioButton)findViewById(R.id.rb_normal_denglu);
		btn_zhuce=(Button) findViewById(R.id.btn_zhuce_denglu);
		btn_forgive_password=(Button)findViewById(R.id.btn_forgive_password_denglu);
		
		et_shoujihao=(EditText)findViewById(R.id.et_shoujihao_denglu);
		et_mima=(EditText)findViewById(R.id.et_mima_denglu);

		btn_forgive_password.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_denglu.setOnClickListener(this);
		btn_zhuce.setOnClickListener(this);
		rg_usertype.setOnCheckedChangeListener(this);
		
		et_shoujihao.setText(sp.getString("phone", ""));
		et_mima.setText(sp.getString("password", ""));
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back_denglu:
				finish();
				break;
			case R.id.btn_zhuce_denglu:
				// Opens the registration screen for the selected user type and closes the login
				// screen either way.
				if("normal".equals(user_type)){
					Intent intent=new Intent(this,PuTongYongHuZhuCeAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else{
					Intent intent_zixunshi=new Intent(this,ZiXunShiZhuCeAct0.class);
					intent_zixunshi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent_zixunshi);
				}
				finish();
				break;
			case R.id.btn_denglu_denglu:
				phone=et_shoujihao.getText().toString().trim();
				password=et_mima.getText().toString().trim();
				// Both values are trimmed first, so input made only of spaces counts as empty and
				// no request is sent.
				if(phone.length()==0||password.length()==0){
					Toast.makeText(this, "请输入手机号或密码", Toast.LENGTH_LONG).show();
					break;
				}
				
				JSONObject jsonObject=new JSONObject();
				try {
					// Ordinary users send "user." keys and counselors "coun." keys; for example a
					// counselor login sends {"coun.phone":..., "coun.password":...}.
					if(user_type.equals("normal")){
						jsonObject.put("user.phone", phone);
						jsonObject.put("user.password", password);
					}else{
						jsonObject.put("coun.phone", phone);
						jsonObject.put("coun.password", password);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				new MyAsyn().execute(jsonObject.toString());
				break;
			case R.id.btn_forgive_password_denglu:
				Intent it_forgive=new Intent(this,GetPasswordAct.class);
				it_forgive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it_forgive);
				finish();
			default:
				break;
		}

	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Writes the type to MyApplication at once, not only after a login. It also swaps the
		// drawables so that the chosen button shows xingbie_1.
		if(rb_normal.getId()==checkedId){
			user_type="normal";
			app.setUser_type(user_type);
			rb_normal.setButtonDrawable(R.drawable.xingbie_1);
			rb_counsel.setButtonDrawable(R.drawable.xingbie_2);
		}else{
			user_type="counselor";
			app.setUser_type(user_type);
			rb_normal.setButtonDrawable(R.drawable.xingbie_2);
			rb_counsel.setButtonDrawable(R.drawable.xingbie_1);
		}

	}
	
	private class MyAsyn extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// user_type is read when the task runs: url1 for "normal" and url2 for any other
			// value.
			return user_type.equals("normal")?Assets.postServerJsonData(url1, params[0])
					:Assets.postServerJsonData(url2, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			if(result==null||result.trim().length()==0||"网络请求异常".equals(result)){
				Toast.makeText(DengluAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject json=new JSONObject(result);
					// logMsg 0 means success, 1 wrong credentials and 2 a system error. A reply
					// that is not JSON, or that lacks logMsg, lands in the JSONException handler
					// and shows no message.
					switch(json.getInt("logMsg")){
						case 0 :
							//记住密码
							SharedPreferences.Editor editor=sp.edit();
							// These are saved only after a successful login, so a failed attempt
							// never overwrites the remembered phone and password.
							editor.putString("phone", phone);
							editor.putString("password", password);
							editor.commit();
							
							app=(MyApplication) getApplication();
							app.setLanded_state("landed");
							app.setUser_type(user_type);
							
							// The returned "id" goes to user_id for ordinary users and to
							// COUNSELORID for counselors; FanKuiActivity chooses between the same
							// two by user type.
							if(user_type.equals("normal")){
								app.setUser_id(json.getInt("id"));
							}else{
								app.setCOUNSELORID(json.getInt("id"));
							}
							//如果登陆之前处于咨询进入界面，登陆后自动进入取消之前界面，进行咨询操作
							
							if("coun".equals(app.getCounOrPersonal())){
								Intent it=new Intent(DengluAct.this,ZiXunAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(it);
							}else if("personal".equals(app.getCounOrPersonal())){
								Intent intent_pt=new Intent(DengluAct.this,PersonalCenterAct.class);
								intent_pt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent_pt.putExtra("from", "DengluAct");
								startActivity(intent_pt);
							}else if("commentorcollect".equals(app.getCounOrPersonal())){
								Intent it=new Intent(DengluAct.this,ReDianZiXunAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(it);
								Toast.makeText(getApplicationContext(), "已经成功登陆", Toast.LENGTH_LONG).show();
							}else if("tousu".equals(app.getCounOrPersonal())){
								Intent it=new Intent(DengluAct.this,FanKuiActivity.class);
								// Passes on the "type" extra this activity was started with, so
								// FanKuiActivity stays in complaint or suggestion mode.
								it.putExtra("type", getIntent().getStringExtra("type"));
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(it);
								Toast.makeText(getApplicationContext(), "已经成功登陆", Toast.LENGTH_LONG).show();
							}
							finish();
							break;
						case 1:
							Toast.makeText(DengluAct.this, " 用户名或密码不正确！", Toast.LENGTH_SHORT).show();
							break;
						case 2 :
							Toast.makeText(DengluAct.this, "系统异常 ！", Toast.LENGTH_SHORT).show();
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}



	
	

}
