/*
 * Lets the user rate a record with one of three buttons and an optional note, then sends both to
 * the server's evaluation action. The rating buttons only update the shared comment field and
 * their highlights. The submit button builds a JSON object from the intent's "id" extra, the note
 * and that field, and hands its string to MyAsyn. MyAsyn shows the dialog, posts through
 * Assets.postServerJsonData on a worker thread, then turns the numeric reply into a toast, closing
 * the screen when the rating was stored or already existed.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInAttentionAct extends Activity implements View.OnClickListener{
	private Button back,sure,good,middle,bad;
	private EditText feelings;
	/**
	 * Starts at 0 as an int field, so submitting without tapping a rating button sends evalRank 0.
	 */
	private int comment;//0~差评
     //1~中等
     //2~好评
	private ProgressDialog dialog;
	private MyApplication app;
	private String url="http://" + Para.IP + "/Liking/user/addCounRecordEval.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentinattention);
		
		app=(MyApplication) getApplication();
		dialog=new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		
		back=(Button)findViewById(R.id.btn_back_commentinattention);
		sure=(Button)findViewById(R.id.btn_submit_commentinattention);
		good=(Button)findViewById(R.id.good_commentinattention);
		middle=(Button)findViewById(R.id.middle_commentinattention);
		bad=(Button)findViewById(R.id.bad_commentinattention);
		back.setOnClickListener(this);
		good.setOnClickListener(this);
		middle.setOnClickListener(this);
		bad.setOnClickListener(this);
		sure.setOnClickListener(this);
		feelings=(EditText)findViewById(R.id.feelings_commentinattention);
		
		//获取光标
				CharSequence text=feelings.getText();
				// Moves the cursor to the end of any prefilled text in the note field; an empty
				// field leaves it at position 0.
				if(text instanceof Spannable){
					Spannable spanText=(Spannable)text;
			         Selection.setSelection(spanText, text.length());
				}
				
				
		
		
		
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back_commentinattention:
			finish();
			break;
		case R.id.btn_submit_commentinattention:
			JSONObject obj=new JSONObject();
			try {
				// A missing "id" extra falls back to 0, which is sent as is.
				obj.put("cr.id", getIntent().getIntExtra("id", 0));
				obj.put("cr.evalContent", feelings.getText().toString());
				obj.put("cr.evalRank", comment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new MyAsyn().execute(obj.toString());
			break;
		case R.id.good_commentinattention:
			// The tapped button gets xingbie_01 and the other two get xingbie_02, so exactly one
			// rating shows as chosen; the middle and bad cases repeat this.
			good.setBackgroundResource(R.drawable.xingbie_01);
			middle.setBackgroundResource(R.drawable.xingbie_02);
			bad.setBackgroundResource(R.drawable.xingbie_02);
			comment=2;
			break;
		case R.id.middle_commentinattention:
			good.setBackgroundResource(R.drawable.xingbie_02);
			middle.setBackgroundResource(R.drawable.xingbie_01);
			bad.setBackgroundResource(R.drawable.xingbie_02);
			comment=1;
			break;
		case R.id.bad_commentinattention:
			good.setBackgroundResource(R.drawable.xingbie_02);
			middle.setBackgroundResource(R.drawable.xingbie_02);
			bad.setBackgroundResource(R.drawable.xingbie_01);
			comment=0;
			break;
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
			return Assets.postServerJsonData(url, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			// A null, blank or "网络请求异常" reply counts as a network failure, and the screen stays
			// open.
			if(result==null||result.trim().length()==0||"网络请求异常".equals(result)){
				Toast.makeText(CommentInAttentionAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				// The trimmed reply is read as an integer; codes other than 0, 1 and 2 show
				// nothing and leave the screen open.
				switch(Integer.valueOf(result.trim())){
				case 0 :
					Toast.makeText(CommentInAttentionAct.this, " 请求失败！", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(CommentInAttentionAct.this, "成功评价", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 2 :
					Toast.makeText(getApplicationContext(), "已经评价过", Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			}
		}
		
		
	}

}
