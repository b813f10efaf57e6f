/*
 * Shows the consultation screen. It has eight question-category buttons, each opening
 * MarriageFamilyAct with its own cateId from 1 to 8, plus buttons to list counselors, ask a
 * question and call a hotline. The user type held by MyApplication decides the layout and the
 * texts. For "counselor" the ask, list and call controls are hidden, and the titles switch to
 * answering questions. The call button runs MyAsyn_phone, which posts to the server off the main
 * thread, stores the returned number in tel, and only then opens the ifDial confirmation that
 * places the call.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

//咨询帮助：问题分类
public class ZiXunAct extends Activity implements View.OnClickListener{
	//上方按钮
	private Button back, counselor, quiz, online;
	//上方文字说明
	private TextView mianfei, shijian, title, tishi;
	//问题分类
	private ImageButton hunlian, ertong, zhiye, renji, yiyu, shuimian, renge, qita;
	//服务器指定电话号码
	private String url="http://" + Para.IP + "/Liking/admin/GetServerTel.action";
	/**
	 * Set only in MyAsyn_phone.onPostExecute when the server answers with flag 1. ifDial reads it
	 * for both the dialog message and the tel: URI, so it must be assigned before ifDial runs.
	 */
	public  String tel;
	
	/**
	 * Application object whose user type decides which controls onCreate and onResume show.
	 */
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun);
		
		app=(MyApplication) getApplication();
		
		back=(Button) findViewById(R.id.btn_back_zixun);
		counselor=(Button) findViewById(R.id.btn_counselor_marriage);
		quiz=(Button) findViewById(R.id.btn_quiz_zixun);
		online=(Button) findViewById(R.id.btn_online_zixun);
		
		mianfei=(TextView) findViewById(R.id.btn_mianfei_zixun);
		shijian=(TextView) findViewById(R.id.btn_shijian_zixun);
		hunlian=(ImageButton) findViewById(R.id.ib_hunlian);
		ertong=(ImageButton) findViewById(R.id.ib_ertong);
		zhiye=(ImageButton) findViewById(R.id.ib_zhiye);
		renji=(ImageButton) findViewById(R.id.ib_renji);
		yiyu=(ImageButton) findViewById(R.id.ib_yiyu);
		shuimian=(ImageButton) findViewById(R.id.ib_shuimian);
		renge=(ImageButton) findViewById(R.id.ib_renge);
		qita=(ImageButton) findViewById(R.id.ib_qita);
		title=(TextView) findViewById(R.id.tv_title_zixun);
		tishi=(TextView) findViewById(R.id.tv_tishikuang_zixun);
		back.setOnClickListener(this);
		quiz.setOnClickListener(this);
		online.setOnClickListener(this);
		hunlian.setOnClickListener(this);
		ertong.setOnClickListener(this);
		zhiye.setOnClickListener(this);
		renji.setOnClickListener(this);
		yiyu.setOnClickListener(this);
		shuimian.setOnClickListener(this);
		renge.setOnClickListener(this);
		qita.setOnClickListener(this);
		counselor.setOnClickListener(this);
		
		// For a counselor, quiz is GONE so it takes no layout space, while the counselor button is
		// INVISIBLE and keeps its space.
		if("counselor".equals(app.getUser_type())){
			counselor.setVisibility(View.INVISIBLE);
			 quiz.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the title and hint always follow the current user
		// type. Setting quiz INVISIBLE here after onCreate made it GONE gives its layout space
		// back.
		if("counselor".equals(app.getUser_type())){
			 quiz.setVisibility(View.INVISIBLE);
			 online.setVisibility(View.INVISIBLE);
			 mianfei.setVisibility(View.INVISIBLE);
			 shijian.setVisibility(View.INVISIBLE);
			 title.setText("所有提问");
			 tishi.setText("请选择您要回答的提问分类");
		}else{
			title.setText("我要咨询");
			tishi.setText("请选择您要咨询的提问分类");
		}
		super.onResume();
	}



	@Override
	public void onClick(View v) {
		// it_mf is reused by every category case; only the cateId extra differs between them.
		Intent it_mf,it1,it_quiz;
		switch (v.getId()) {
		case R.id.btn_back_zixun://返回
			finish();
			break;
		case R.id.btn_counselor_marriage:
			it1=new Intent(ZiXunAct.this, MarriageToCounselorAct.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an existing MarriageToCounselorAct in the
			// task, finishing any activities above it, instead of stacking a second copy.
			it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it1.putExtra("type", "all");
			startActivity(it1);

			break;
			
		// Category buttons map in order to cateId 1 through 8; for example ib_yiyu sends 5. With
		// these flags, an already open MarriageFamilyAct receives the new cateId through
		// onNewIntent rather than onCreate.
		case R.id.ib_hunlian://问题分类
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 1);
			startActivity(it_mf);
			break;
		case R.id.ib_ertong:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 2);
			startActivity(it_mf);
			break;
		case R.id.ib_zhiye:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 3);
			startActivity(it_mf);
			break;
		case R.id.ib_renji:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 4);
			startActivity(it_mf);
			break;
		case R.id.ib_yiyu:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 5);
			startActivity(it_mf);
			break;
		case R.id.ib_shuimian:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 6);
			startActivity(it_mf);
			break;
		case R.id.ib_renge:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 7);
			startActivity(it_mf);
			break;
		case R.id.ib_qita:
			it_mf = new Intent(this, MarriageFamilyAct.class);
			it_mf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_mf.putExtra("cateId", 8);
			startActivity(it_mf);
			break;
		case R.id.btn_quiz_zixun:
			it_quiz = new Intent(this, QuizAct.class);
			it_quiz.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The ask screen gets cateId 8 and a from marker naming this screen as "ZhiXunAct".
			it_quiz.putExtra("cateId", 8);
			it_quiz.putExtra("from", "ZhiXunAct");
			startActivity(it_quiz);
			break;
		case R.id.btn_online_zixun:
			// The number is fetched fresh on every tap, and the dialog appears only once the task
			// has finished.
			new MyAsyn_phone().execute("");
			break;
		default:
			break;
		}
	}
	
	//服务器是否拨号对话框
			private void ifDial() {
				// Called only from onPostExecute on the main thread, after tel is set. Cancel does
				// nothing; confirm starts ACTION_CALL, which dials directly and so needs the
				// CALL_PHONE permission.
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("专家热线").setMessage(tel)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it=new Intent(Intent.ACTION_CALL);
                        it.setData(Uri.parse("tel:"+ZiXunAct.this.tel));
                        startActivity(it);
                    }
    			}).create().show();
			}
			
			/**
			 * Inner class, so it can write tel and call ifDial on the enclosing activity.
			 */
			private class MyAsyn_phone extends AsyncTask<String, String, String>{

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected String doInBackground(String... params) {
					// Assets.posturl runs on the worker thread; the string it returns is passed to
					// onPostExecute.
					return Assets.posturl(url);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A null result, a blank result, or exactly the error text "网络请求异常" all count
					// as a failed request and show the same toast.
					if(result==null||result.trim().length()==0||"网络请求异常".equals(result)){
						Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
					}else{
						try {
							JSONObject obj=new JSONObject(result);
							// Flag 1 carries a tel field and flag 2 reports a server-side failure;
							// any other flag is ignored without feedback.
							int flag=obj.getInt("flag");
							switch (flag) {
							case 1:
								tel=obj.getString("tel").trim();
								ifDial();
								break;
							case 2:
								Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_LONG).show();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							// Malformed JSON, or a missing flag or tel field, ends here and is
							// shown as a failed request.
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_LONG).show();
						}
					}
					
				}
				
			}
}
