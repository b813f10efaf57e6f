/*
 * Lists counselors, either all of them or those of one category, and opens a chosen counselor's
 * page in NormalToCounselorAct. onCreate picks the address and title from the intent extras and
 * starts one MyAsyn load. Its result builds the display rows and a parallel ids array, then binds
 * the adapter and the click handler. The flag meanings here differ from the question page: 0 means
 * no counselors and 2 means the request failed.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarriageToCounselorAct extends Activity implements View.OnClickListener {
	private Button back;
	/**
	 * Row i of the ListView shows the counselor whose id is ids[i]; both are rebuilt together on a
	 * successful response.
	 */
	private ArrayList<Map<String, String>> list=new ArrayList<Map<String, String>>();
	private int[] ids;
	private ListView datalist=null;
	/**
	 * Both branches of onCreate overwrite this, so the value never reaches a request.
	 */
	private String url="http://" + Para.IP + "/Liking/com/listCounByCateId.action";
	private int cateId;//所属类型对应的id
	private TextView title;
	private String[] titles={"婚恋家庭","亲子教育","职业发展","人际关系","情绪压力","睡眠障碍","人格完善","其他困惑"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marriagetocounselor);
		title=(TextView) findViewById(R.id.tv_title_marriagetocounselor);
		// A "type" extra of "all" ignores cateId; otherwise cateId (default 1) selects the title
		// and is appended as a query parameter, for example cateId 3 gives
		// "...listCounByCateId.action?cateId=3" and the title titles[2].
		if("all".equals(getIntent().getStringExtra("type"))){
			//全部咨询师列表
			url="http://" + Para.IP + "/Liking/com/listAllCoun.action";
			title.setText("所有咨询师");
		}else{
			cateId=getIntent().getIntExtra("cateId", 1);
			title.setText(titles[cateId-1]);
			url="http://" + Para.IP + "/Liking/com/listCounByCateId.action?cateId="+cateId;
		}
		back=(Button) findViewById(R.id.btn_back_marriagetocounselor);
		back.setOnClickListener(this);
		datalist=(ListView) findViewById(R.id.lv_counselor_marriagetocounselor);
		// The empty argument is not read by doInBackground; the list loads once per creation and
		// is not refreshed on resume.
		new MyAsyn(). execute("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_marriagetocounselor:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private class MyAsyn extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// This reads the outer url field when the task runs, so url must already be set, as
			// onCreate does before executing.
			return Assets.posturl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result==null||result.trim().length()==0||"网络请求异常".equals(result)){
				Toast.makeText(MarriageToCounselorAct.this.getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
          }else{
        	  try {
				   JSONObject obj;
				   obj=new JSONObject(result);
				   switch (Integer.valueOf(obj.getString("flag"))) {
					case 0:
						Toast.makeText(MarriageToCounselorAct.this.getApplicationContext(), "无咨询师", Toast.LENGTH_LONG).show();
						break;
					case 1:
						//获取咨询师的具体数据
						list=new ArrayList<Map<String, String>>();
						JSONArray array= obj.getJSONArray("couns");
						ids=new int[array.length()];
						int length =array.length();
						// With flag 1 and an empty array, the toast still shows and an empty
						// adapter is bound below.
						if(length==0){
							Toast.makeText(MarriageToCounselorAct.this.getApplicationContext(), "无数据", Toast.LENGTH_LONG).show();
						}
						for(int i=0;i<length;i++){
							JSONObject coun=array.getJSONObject(i);
							ids[i]=coun.getInt("id");
							Map<String, String> map=new HashMap<String, String>();
							map.put("portrait", coun.getString("picName"));//咨询师头像图片
							// The label text is stored in the map values so the adapter can show
							// them directly; for example, goodEval 98.5 becomes "好评率：98.5%".
							map.put("name", "姓    名："+coun.getString("realName"));//姓名
							map.put("zizhi", coun.getString("profSkills"));//资质
							map.put("coun", "咨询次数："+coun.getInt("count")+"次");//咨询次数
							map.put("rating", "好评率："+coun.getDouble("goodEval")+"%");//好评率
							list.add(map);
						}
						SearchAdapter adapter=new SearchAdapter(MarriageToCounselorAct.this, list, R.layout.item_counselor_marriagetocounselor, 
								new String[]{"portrait","name","zizhi","coun","rating"}, 
								new int[]{R.id.iv_portrait_item_counselor_marriagetocounselor,R.id.tv_name_item_counselor_marriagetocounselor,
								R.id.tv_zizhi_item_counselor_marriagetocounselor,R.id.tv_coun_item_counselor_marriagetocounselor,
								R.id.tv_rating_item_counselor_marriagetocounselor});
						datalist.setAdapter(adapter);
						datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent it=new Intent(MarriageToCounselorAct.this, NormalToCounselorAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.putExtra("coun.id", ids[position]);//所点击的咨询师id
								startActivity(it);
								
							}
						});
						
						break;
					case 2:
						Toast.makeText(MarriageToCounselorAct.this.getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
						break;

					default:
						break;
					}
            	   
               } catch (JSONException e) {
				   e.printStackTrace();
				   // A malformed reply here is logged and also shown to the user as a failed
				   // request.
				   Toast.makeText(MarriageToCounselorAct.this.getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
			   }
           }
		}
	}
	

}
