/*
 * Second booking step: the user picks a date from a seven-day spinner, toggles half-hour slots,
 * then confirms. onCreate wires the 26 slot buttons to MyOnClickListener, which flips btns, and
 * posts the counsellor id to fetch the server date and open slots. MyAsyn fills the spinner and
 * shows those slots. Choosing a date runs MyAs, which hides and deselects every slot before
 * showing that date's slots. The sure button joins the chosen slots, sets the total price and
 * passes them, with the first step's extras, to Confirminginfo.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import entitys.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class YuYue2Activity extends Activity {
	private Button back,sure;
	private Intent it1;
	/**
	 * Selection state per slot; index i matches date[i] and ids[i], and all three arrays hold 26
	 * entries.
	 */
	private  Boolean[] btns=new Boolean[26];	
	/**
	 * Slot numbers from the server's availableTime are 1-based, so "1" is the 08:00 slot.
	 */
	private String[] times = {};
	private String[] date={
			"08:00", "08:30", "09:00", "09:30",
			"10:00", "10:30", "11:00", "11:30",
			"12:00", "12:30", "13:00", "13:30",
			"14:00", "14:30", "15:00", "15:30",
			"16:00", "16:30", "17:00", "17:30",
			"18:00", "18:30", "19:00", "19:30",
			"20:00", "20:30" 
	};
	private String date0;
	/**
	 * The date being booked, in yyyy-MM-dd form: first the server date, then the spinner choice.
	 */
	private String selectedTime="";
	private int[] ids={
			R.id.btn_0800, R.id.btn_0830, R.id.btn_0900, R.id.btn_0930,
			R.id.btn_1000, R.id.btn_1030, R.id.btn_1100, R.id.btn_1130,
			R.id.btn_1200, R.id.btn_1230, R.id.btn_1300, R.id.btn_1330, 
			R.id.btn_1400, R.id.btn_1430, R.id.btn_1500, R.id.btn_1530,
			R.id.btn_1600, R.id.btn_1630, R.id.btn_1700, R.id.btn_1730, 
			R.id.btn_1800, R.id.btn_1830, R.id.btn_1900, R.id.btn_1930,
			R.id.btn_2000, R.id.btn_2030
	};
	private Intent intent;
	private Spinner etDate;
	public ArrayList<String> list;
	private ProgressDialog dialog;
	private MyApplication app;
	private ArrayList<Button> btnss;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue2);
		it1=getIntent();
		app=(MyApplication) getApplication();
		dialog=new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		back=(Button) findViewById(R.id.btn_back_yuyue2);
		sure=(Button) findViewById(R.id.sure_yuyue2);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for(int i=0;i<26;i++){
			//使时间段按钮初始状态都是没选中
			btns[i]=false;
			//为所有时间段设置点击事件
			findViewById(ids[i]).setOnClickListener(new MyOnClickListener(i));
		}
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTime = "";
				String numberstr="";
				int timeNumber=0;
				// Builds two parallel comma lists. Picking slots 0 and 2 gives strTime
				// "08:00,09:00" and numberstr "1,3" once the trailing commas are cut, with
				// timeNumber 2.
				for(int i=0;i<btns.length;i++){
					if(btns[i]){
					   strTime+=date[i];
					   strTime+=",";
					   numberstr+=(i+1);
					   numberstr+=",";
					   timeNumber+=1;
					}
				}
				//截掉两个字符串末尾的逗号
				if(strTime.length()>1){
					// An empty strTime means no slot was chosen; any selection yields at least six
					// characters, so the length check fails only when nothing is selected.
					strTime=strTime.substring(0, strTime.length()-1);
					numberstr=numberstr.substring(0, numberstr.length()-1);
					//存进程序变量中的价格：价格*选择时间段
					app.setAllprice(app.getPrice()*timeNumber);
					Intent it=new Intent(YuYue2Activity.this, Confirminginfo.class);
					// paytime is the booked date, a space, then the comma-joined slot times.
					it.putExtra("paytime", selectedTime+" "+strTime);
					it.putExtra("date", selectedTime);
					it.putExtra("numberstr", numberstr);
					it.putExtra("name", it1.getStringExtra("name"));
					it.putExtra("age", it1.getStringExtra("age"));
					it.putExtra("content", it1.getStringExtra("content"));
				    it.putExtra("cr.strTime", strTime);
				    it.putExtra("cr.time", selectedTime);
					it.putExtra("phone", it1.getStringExtra("phone"));
					it.putExtra("sex", it1.getStringExtra("sex"));
					// onActivityResult matches request code 20 to pass a result of 1 back up to
					// YuYue1Activity.
					startActivityForResult(it, 20);
				}else{
					Toast.makeText(getApplicationContext(), "请选择预约时间", Toast.LENGTH_LONG).show();
				}
			}
		});
		etDate = (Spinner)findViewById(R.id.sp_yuyue2);
		JSONObject obj=new JSONObject();
		try {
			// Sending counId alone asks for the server's current date and its open slots.
			obj.put("counId", app.getCOUNSELORID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsyn().execute(obj.toString());
	}
	private String url_time="http://" + Para.IP + "/Liking/coun/getCounTime.action";
	private class MyAsyn extends AsyncTask<String, String, String>{
		/**
		 * MyAsyn has no onPreExecute, so this first fetch runs without the progress dialog.
		 */
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_time, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result==null||result.trim().length()==0||"网络请求异常".equals(result)) {
				Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject obj;
					obj = new JSONObject(result);
					// An empty availableTime leaves times unchanged; on this first run that is the
					// empty initial array, so no slot is shown.
					if("".equals(obj.getString("availableTime"))){
						Toast.makeText(getApplicationContext(), "今天没有可以咨询的时间段，请选择其他时间", Toast.LENGTH_LONG).show();
					}else{
						times=obj.getString("availableTime").trim().split(",");
					}
					// sysTime must be yyyy-MM-dd for string2Date; any other text makes parse
					// throw, which the generic catch below absorbs.
					date0=obj.getString("sysTime");
					selectedTime=date0;
					Date d0=string2Date(date0);
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					list=new ArrayList<String>();
					//display 7 days starting from the server date
					for (int i=0;i<7;i++) {
						list.add(sdf.format(dateAdd(d0,i)));
					}
					ArrayAdapter<String> adapter=new ArrayAdapter<String>(
							getApplicationContext(), 
							R.layout.online_user_list_item,
							list
							);
					etDate.setAdapter(adapter);
					etDate.setSelection(0, true);
					selectedTime=date0;
					for(int i=0;i<times.length;i++){
						// Each number is 1-based, so "3" maps to ids[2], the 09:00 button.
						int index=Integer.valueOf(times[i].trim())-1;
						findViewById(ids[index]).setVisibility(View.VISIBLE);
					}
					etDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							if(selectedTime!=null){
								selectedTime=null;
							}
							// btnss holds buttons that MyAs last made visible; they are hidden
							// here before the new date's query runs.
							if (btnss!=null&&btnss.size()>0) {
								for(Button button:btnss){
									button.setVisibility(View.GONE);
								}
							}
							selectedTime= parent.getItemAtPosition(position).toString();
							// The counsellor id and the date travel as query parameters on
							// url_time and are fetched by Assets.posturl in MyAs.
							String url=url_time+"?counId="+app.getCOUNSELORID()+"&time="+selectedTime;
							new MyAs().execute(url);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class MyAs extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.posturl(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			if (result==null||result.trim().length()==0||"网络请求异常".equals(result)) {
				Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				// btnss is replaced only when a usable reply arrives; on a network error the
				// previous list stays.
				btnss = new ArrayList<Button>();
				try {
					JSONObject obj = new JSONObject(result);
					if ("".equals(obj.getString("availableTime"))) {
						Toast.makeText(getApplicationContext(), "今天没有可以咨询的时间段，请选择其他时间", Toast.LENGTH_LONG).show();
						times=null ;
					}else{
						times = obj.getString("availableTime").trim().split(",");
					}
					// All 26 slots are hidden and unselected first so that only this date's slots
					// end up visible and none chosen for another date is booked. INVISIBLE keeps
					// their space in the layout.
					for(int i=0;i<26;i++){
						findViewById(ids[i]).setVisibility(View.INVISIBLE);
						btns[i]=false;
						findViewById(ids[i]).setBackgroundResource(R.drawable.shijiananniu_2);
					}
					// times is null when the chosen date has no slots, so every slot stays hidden
					// after the reset.
					if(times!=null){
						for(int i=0;i<times.length;i++){
							int index=Integer.valueOf(times[i].trim());
							findViewById(ids[index-1]).setVisibility(View.VISIBLE);
							if (btnss.size()>0) {
								btnss.clear();
							}
							btnss.add((Button) findViewById(ids[index-1]));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
//时间加上i天
	private Date dateAdd(Date date, int i) throws Exception {
		// Calendar.add rolls over month and year, so adding 6 days to the last day of a month
		// lands in the next month.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, i);
		return c.getTime();
	}
//把yyyy-MM-dd格式的字符串转换成时间
	private Date string2Date(String dateString) throws Exception {
		// parse throws ParseException when the text does not start with a yyyy-MM-dd date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.parse(dateString);
	}
//切换单个时间段按钮的选中状态
	private class MyOnClickListener implements View.OnClickListener{
		private int i;
		/**
		 * Each listener keeps its own slot index, so one class serves all 26 buttons.
		 */
		public MyOnClickListener(int i) {
			this.i=i;
		}	
		@Override
		public void onClick(View v) {
			//点击某时间段，改变该状态
			btns[i]=!btns[i];
			if(btns[i]){
				// shijiananniu_1 marks a selected slot and shijiananniu_2 an unselected one; MyAs
				// resets every slot to shijiananniu_2.
				findViewById(ids[i]).setBackgroundResource(R.drawable.shijiananniu_1);
			}else{
				findViewById(ids[i]).setBackgroundResource(R.drawable.shijiananniu_2);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 20:
			switch (resultCode) {
			case 1:
				// Passing result 1 on lets YuYue1Activity finish as well, closing both steps.
				setResult(1);
				finish();
				break;
			}
			break;
		}
	}
}
