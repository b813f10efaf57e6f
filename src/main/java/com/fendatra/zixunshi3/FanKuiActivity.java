/*
 * Sends a suggestion or complaint typed by the user to the feedback action as query parameters of
 * one URL. The "type" extra from the starting intent picks the wording. "8" sets the complaint
 * title and thank-you text; any other value keeps the layout's title and the suggestion thanks. On
 * submit, onClick builds url0 from the logged-in id, the encoded text and the type. MyAsyn sends
 * it through Assets.posturl and shows the reply's flag as a toast.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FanKuiActivity extends Activity implements View.OnClickListener{
	private Button back,submit;
	private EditText content;
	private String sendContent;
	private String url="http://" + Para.IP + "/Liking/user/feedback.action?mid=";
	private String phonenumber,address,introduce,type;
	private ProgressDialog dialog;
	private String url0;
	private MyApplication app;
	private int urlLength;
	private TextView title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		app=(MyApplication) getApplication();
		
		dialog = new ProgressDialog(this);//提示框
		dialog.setTitle("正在努力为您获取数据。。。");
		
		back = (Button) findViewById(R.id.back);
		submit = (Button) findViewById(R.id.submit_tuijian);
		content = (EditText) findViewById(R.id.content_tuijian);
		title = (TextView) findViewById(R.id.title_fankui);
		
		// 监听事件1
		back.setOnClickListener(this);
		
		// 监听事件2
		submit.setOnClickListener(this);
		
		//获取标题：推荐or投诉
		type=getIntent().getStringExtra("type");
		
		if("8".equals(type)){
			title.setText("投诉");
		}
		
		
	}
	
	
	
	
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_tuijian:
			// An empty box shows a prompt and sends nothing; text made only of spaces is not
			// treated as empty.
			if(content.length()==0){
				Toast.makeText(getApplicationContext(), "请输入反馈信息", Toast.LENGTH_LONG).show();
			}else{
				// 提交
				url0=url+( "normal".equals(app.getUser_type())?app.getUser_id()
	        			:app.getCOUNSELORID())
	        			+"&introduce="+Uri.encode(content.getText().toString())+"&type="+type;
				// url0 takes user_id for ordinary users and COUNSELORID otherwise, then the
				// Uri-encoded text and the raw type; a null type is appended as the text "null".
				// The "" argument is unused, since doInBackground reads url0.
				new MyAsyn().execute("");
			}
			break;
		default:break;	
	}
	}
	
	private class MyAsyn extends AsyncTask<String,String,String>{
		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.posturl(url0);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Only a body that starts with "{" is parsed; anything else, null included, shows no
			// message.
			if(result!=null&&result.startsWith("{")){
				//网络请求异常，或者服务器未启动，则不做任何处理(没有数据返回)
				try {
					JSONObject json=new JSONObject(result);
					int flag=json.getInt("flag");
					// Flag 0 means success and closes the screen. Flags 2, 3 and 4 report a failed
					// send and keep the screen open with its text for another try.
					switch(flag){
					case 0 :
						if("8".equals(type)){
							Toast.makeText(getApplicationContext(), "您的投诉已发送，谢谢", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(), "您的建议已发送，谢谢", Toast.LENGTH_LONG).show();
						}
						finish();
						break;
					case 1 :
						Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
						break;
					case 2 :
						Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_LONG).show();
						break;
					case 3 :
						Toast.makeText(getApplicationContext()," 发送失败", Toast.LENGTH_LONG).show();
						break;
					case 4 :
						Toast.makeText(getApplicationContext(), "发送失败 ", Toast.LENGTH_LONG).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	
	

}
