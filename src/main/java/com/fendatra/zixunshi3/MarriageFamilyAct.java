/*
 * Shows the questions of one category, fetched from the server either newest-first or
 * hottest-first, and opens a chosen question in QuizOfNormalCenterAct. onCreate fixes cateId and
 * builds the JSON request body once. The two tab buttons' clickable state records which tab is
 * active, and onResume uses it to reload that list on every return to the page. Each load sets url
 * and starts a MyAsyn task, which posts the body and, on the UI thread, rebuilds list, ids and
 * userIds together and rebinds the adapter and the item click handler.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import ForSimplerAdapter.SearchAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一分类下的问题列表页面
 */
public class MarriageFamilyAct extends Activity implements View.OnClickListener {
	private Button back;
	private Button counselor;
	private Button newQuestion;
	private Button hotQuestion;
	private Button quiz;
	private SimpleAdapter adapter=null;
	private ArrayList<Map<String, String>> list;//问题列表
	/**
	 * ids and userIds run parallel to list: row i of the ListView is question ids[i], asked by
	 * userIds[i], and all three are replaced together on each successful response.
	 */
	private int[] ids=null;//问题列表对应的ids
	private int[] userIds=null;//问题列表对应的userIds
	private ListView datalist=null;
	/**
	 * The same body serves both list requests, since cateId does not change after onCreate.
	 */
	private JSONObject obj;
	/**
	 * Set by getNewQuestion or getHotQuestion just before a task starts; MyAsyn copies it when the
	 * task is built.
	 */
	private String url=null;
	private int cateId;//所属类型对应的id
	private MyApplication app;
	private TextView title;
	private String[] titles={"婚恋家庭","亲子教育","职业发展","人际关系","情绪压力","睡眠障碍","人格完善","其他困惑"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marriagefamily);
		app=(MyApplication) getApplication();
		title=(TextView) findViewById(R.id.tv_title_marriage);
		cateId=getIntent().getIntExtra("cateId", 1);
		// Arriving from QuizAct overrides the extra with 8, the last category; with no extra at
		// all the default is 1.
		if("QuizAct".equals(getIntent().getStringExtra("from"))){
			cateId=8;
		}
		// titles has eight entries, so cateId must be 1 to 8; for example, cateId 8 shows
		// titles[7].
		title.setText(titles[cateId-1]);
		back=(Button) findViewById(R.id.btn_back_marriage);
		counselor=(Button) findViewById(R.id.btn_counselor_marriage);
		newQuestion=(Button) findViewById(R.id.btn_newanswers);
		hotQuestion=(Button) findViewById(R.id.btn_goodanswers);
		// The unclickable tab button is the active one; onResume reads hotQuestion.isClickable()
		// to choose which list to reload.
		newQuestion.setClickable(false);
		hotQuestion.setClickable(true);
		quiz=(Button) findViewById(R.id.btn_quiz_to_counselor);
		newQuestion.setOnClickListener(this);
		hotQuestion.setOnClickListener(this);
		back.setOnClickListener(this);
		counselor.setOnClickListener(this);
		quiz.setOnClickListener(this);
		datalist=(ListView) findViewById(R.id.lv_answerandquestion_zixun_marriagefamily);
		// Counselor accounts cannot browse counselors or ask questions from here, so those buttons
		// are hidden.
		if("counselor".equals(app.getUser_type())){
			counselor.setVisibility(View.INVISIBLE);
			quiz.setVisibility(View.GONE);
		}
		
		obj=new JSONObject();
		try {
			obj.put("question.cateId", cateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {
		//回到本界面时按所选的标签重新加载
		if(hotQuestion.isClickable()){
			getNewQuestion();
		}else{
			getHotQuestion();
		}
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_marriage:
			finish();
			break;
		case R.id.btn_counselor_marriage:
			Intent it1=new Intent(this, MarriageToCounselorAct.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task is
			// brought forward and reused, and the activities above it are closed.
			it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it1.putExtra("cateId", cateId);
			startActivity(it1);
			break;
		case R.id.btn_newanswers:
			// The backgrounds and clickability are swapped together so the highlighted button and
			// the state onResume reads always agree.
			newQuestion.setBackgroundResource(R.drawable.huida_1);
			hotQuestion.setBackgroundResource(R.drawable.huida_2);
			newQuestion.setClickable(false);
			hotQuestion.setClickable(true);
			getNewQuestion();
			break;
		case R.id.btn_goodanswers:
			newQuestion.setBackgroundResource(R.drawable.huida_2);
			hotQuestion.setBackgroundResource(R.drawable.huida_1);
			newQuestion.setClickable(true);
			hotQuestion.setClickable(false);
			getHotQuestion();
			break;
		case R.id.btn_quiz_to_counselor:
			Intent it_quiz=new Intent(this,QuizAct.class);
			it_quiz.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it_quiz.putExtra("cateId", cateId);
			startActivity(it_quiz);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取当前分类下最新的问题列表
	 */
	private void getNewQuestion(){
		url="http://" + Para.IP + "/Liking/com/listQuestionByCateId.action";
		new MyAsyn().execute(obj.toString().trim());
	}
	
	/**
	 * 获取当前分类下最热门的问题列表
	 */
	private void getHotQuestion(){
		url="http://" + Para.IP + "/Liking/com/listHotQuestionByCateId.action";
		new MyAsyn().execute(obj.toString().trim());
	}
	
	//连接后台获取数据
		private class MyAsyn extends AsyncTask<String, String, String>{
			/**
			 * The initializer runs when the task object is created, capturing the address chosen
			 * at that moment, so a later tab switch cannot change where a running task posts.
			 */
			private String url=MarriageFamilyAct.this.url;//创建任务时所选列表的地址
			@Override
			protected String doInBackground(String... params) {
				return Assets.postServerJsonData(url, params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty reply, a null reply, or the error text returned for a failed request
				// all give the same toast, with no parsing.
				if(result==null||result.trim().length()==0||"网络请求异常".equals(result)){
					Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
               }else{
            	   try {
					   JSONObject obj;
					   obj=new JSONObject(result);
					   // flag arrives as a string and is parsed: 0 means failure, 1 means data, 2
					   // means no data, and any other value is ignored.
					   switch (Integer.valueOf(obj.getString("flag"))) {
						case 0:
							Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
							break;
						case 1:
							//获取问题具体数据
							list=new ArrayList<Map<String, String>>();
							JSONArray array= obj.getJSONArray("questions");
							ids=new int[array.length()];
							userIds=new int[array.length()];
							for(int i=0;i<array.length();i++){
								JSONObject question=array.getJSONObject(i);
								ids[i]=question.getInt("id");
								userIds[i]=question.getInt("userId");
								Map<String, String> map=new HashMap<String, String>();
								map.put("portrait", question.getString("userPic"));//用户头像图片
								map.put("name", question.getString("userNickName"));//用户昵称
								map.put("question", question.getString("content"));//描述内容
								map.put("reply", question.getInt("answerNum")+"");//回复次数
								map.put("evalTime", Assets.testDateFormat1(question.getLong("askedTime")));// 询问时间
								list.add(map);
							}
							// The key array and the view-id array pair up by position, for example
							// "portrait" goes into tv_pic_questionandanswer and "evalTime" into
							// tv_evalTime_questionandanswer.
							adapter=new SearchAdapter(MarriageFamilyAct.this, list, R.layout.questionandanswer, 
									new String[]{"portrait","name","question","reply","evalTime"}, 
									new int[]{R.id.tv_pic_questionandanswer,R.id.tv_nicheng_questionandanswer,R.id.tv_evalContent_questionandanswer,
									R.id.tv_replytimes_questionandanswer,R.id.tv_evalTime_questionandanswer});
							datalist.setAdapter(adapter);
							// The handler reads the ids, userIds and list fields when the item is
							// clicked, so it always indexes the arrays from the latest response.
							datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent it=new Intent(MarriageFamilyAct.this, QuizOfNormalCenterAct.class);
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
									it.putExtra("id", ids[position]);//所点击问题的id
									it.putExtra("userId", userIds[position]);//所点击问题对应的userId
									it.putExtra("name", list.get(position).get("name"));//所点击问题对应用户的昵称
									it.putExtra("question", list.get(position).get("question"));//所点击问题文字描述
									it.putExtra("image", list.get(position).get("portrait"));//所点击问题对应用户头像的url
									it.putExtra("time", list.get(position).get("evalTime"));//所点击问题的询问时间
									startActivity(it);
									
								}
							});
							
							break;
						case 2:
							Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_LONG).show();
							break;

						default:
							break;
						}
                   } catch (JSONException e) {
					   // A malformed reply is only logged; the previous list stays on screen and
					   // no toast appears.
					   e.printStackTrace();
				   }
               }
			}
		}

}
