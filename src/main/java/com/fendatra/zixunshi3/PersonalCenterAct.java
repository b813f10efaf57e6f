/*
 * Shows a personal centre screen in one of three modes. The modes are a normal user viewing their
 * own page, a counselor viewing their own page, and a normal user viewing a counselor (when the
 * launching intent's "from" extra is "NormalToCounselorAct"). onCreate chooses the id and the
 * visible sections, then posts a JSON request through MyAsyn to fill the title and header. Each
 * section title toggles its list on tap, and the first tap starts a task that posts the id and
 * fills a list adapter from the reply. The fields user_id, usertype and from are shared by every
 * task, and the id arrays and row lists tie each tapped row back to the server ids passed to
 * detail screens.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import ForSimplerAdapter.SearchAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nettool.NetTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves every mode, so all views for all sections are looked up in init and onCreate
 * only switches their visibility. The click handler and every AsyncTask read the same fields, so
 * the view lookups and user_id must be ready before any of them run.
 */
public class PersonalCenterAct extends Activity implements View.OnClickListener {
	private Button btn_back;
	/**
	 * Section containers whose visibility onCreate sets per mode. The first four rows hold the
	 * normal user's sections, while details, expenses and the rest belong to counselor pages.
	 */
	private RelativeLayout shoucang,tiwen,jilu,guanzhu,
						   details,jianjie,wenzhang,shoucangofzixunshi,
						   pingjiajilu,answeredquestions,questions,yuyuexinxi,
						   zixunjilu,expenses;
	/**
	 * Shown only while MyAsyn loads the header; the section tasks run without a dialog.
	 */
	private ProgressDialog dialog;
	private TextView tv_title,tv_shoucang,tv_tiwen,tv_jilu,tv_guanzhu,
		             name_zixunshi_gerenzhongxin,sex_zixunshi_gerenzhongxin,
		             zixuncishu_zixunshi_gerenzhongxin,zhaunchang_zixunshi_gerenzhongxin,
		             qita1_zixunshi_gerenzhongxin,
		             tv_gerenjianjie,tv_gerenjianjie_content,
		             tv_shoucangofzixunshi,tv_wenzhang,tv_pingjiajilu,tv_answeredquestions,tv_questions,tv_yuyuexinxi,
		             tv_zixunjilu,tv_expenses_standards,tv_expenses_standard;
	private ImageView headportrait_zixunshi_gerenzhongxin;
	private ListView lv_shoucang,lv_tiwen,lv_jilu,lv_guanzhu,lv_shoucangofzixunshi,lv_wenzhang,lv_pingjiajilu,
					 lv_answeredquestions,lv_questions,lv_yuyuexinxi,lv_zixunjilu;
	private String [] names_shoucang_zixunshi;
	/**
	 * Record ids parallel to the rows of lv_guanzhu, so a tapped position maps directly to the id
	 * sent to the next screen.
	 */
	private int [] id_guanzhu = null;
	private int [] id_tiwen = null;
	/**
	 * Holds one entry per displayed row, not per server record, because MyAsyn_jilu splits each
	 * record into several rows; rows from the same record repeat its id.
	 */
	private int [] id_zixunjilu = null;
	/**
	 * Scratch array reused by MyAsyn_jilu, MyAsyn_yuyuexinxi and MyAsyn_zixunjilu. Each
	 * comma-separated piece is parsed as an index into time.
	 */
	private String [] strTime = null;
	/**
	 * Lookup table filled from Assets.setTime in onCreate. Pieces of a record's "strTime" index
	 * into it, so each piece must be a whole number within its bounds.
	 */
	private String [] time = null;
	/**
	 * Each flag_ counter cycles 0, 1, 0 on successive taps of its title. A value of 1 means the
	 * section's content is shown, with the flag01 background, and 0 means it is hidden with
	 * flag00.
	 */
	private int flag_shoucang = 0;
	private int flag_tiwen = 0;
	private int flag_jilu = 0;
	private int flag_guangzhu = 0;
	private int flag_gerenjianjie = 0;
	private int flag_wenzhang = 0;
	private int flag_shoucangofzixunshi = 0;
	private int flag_pingjiajilu = 0;
	private int flag_answeredquestion = 0;
	private int flag_question = 0;
	private int flag_yuyuexinxi = 0;
	private int flag_zixunjilu = 0;
	private int flag_expenses = 0;
	/**
	 * Each bl_ guard turns true on the first tap of its section, so each request is sent at most
	 * once per activity instance. Without it, every reopen would append the same rows again to the
	 * list fields, which are never cleared.
	 */
	private Boolean bl_shoucang = false;
	private Boolean bl_tiwen = false;
	private Boolean bl_jilu = false;
	private Boolean bl_guangzhu = false;
	private Boolean bl_wenzhang = false;
	private Boolean bl_shoucangofzixunshi = false;
	private Boolean bl_pingjiajilu = false;
	private Boolean bl_answeredquestion = false;
	private Boolean bl_question = false;
	private Boolean bl_yuyuexinxi = false;
	private Boolean bl_zixunjilu = false;
	private Boolean bl_expenses = false;
	/**
	 * The endpoint URLs are built from Para.IP when the activity object is created, so a change to
	 * Para.IP only reaches activities created after it.
	 */
	private String url_tiwen = "http://" + Para.IP + "/Liking/user/listAllQuestion.action";
	private String url_zixun = "http://" + Para.IP + "/Liking/user/listCounRecord.action";
	private String url_guanzhu = "http://" + Para.IP + "/Liking/user/myAttention.action";
	private String url1 = "http://" + Para.IP + "/Liking/user/getUserInfo.action";
	private String url2 = "http://" + Para.IP + "/Liking/coun/counGetInfo.action";
	private String url_shoucang_zixunshi = "http://" + Para.IP + "/Liking/com/listFavorite.action";
	private String url_wenzhangs_zixunshi = "http://" + Para.IP + "/Liking/coun/listArticles.action";
	private String url_pingjiajilu_zixunshi = "http://" + Para.IP + "/Liking/coun/getCounEvalRecord.action";
	private String url_answeredquestion_zixunshi = "http://" + Para.IP + "/Liking/coun/listAnswerQuestion.action";
	private String url_question_zixunshi = "http://" + Para.IP + "/Liking/coun/listQuestion.action";
	private String url_yuyuexinxi_zixunshi = "http://" + Para.IP + "/Liking/coun/counResInfoRemind.action";
	private String url_zixunjilu_zixunshi = "http://" + Para.IP + "/Liking/coun/counCounRecord.action";
	private String url_expenses_zixunshi = "";
	/**
	 * Row data behind each list adapter. Tasks append to these lists, and click handlers read them
	 * by position, so list order must match the adapter order.
	 */
	private List<Map<String, String>> list_wenzhangsofzixunshi =new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_wenzhangs = null;
	private List<Map<String,String>> list_shoucangofzixunshi=new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_shoucangofzixunshi = null;
	private List<Map<String, Object>> list_pingjiajilu = new ArrayList<Map<String, Object>>();
	private SearchAdapter simpleAdapter_pingjiajilu = null;
	private List<Map<String,String>> list_answeredquestion=new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_answeredquestion = null;
	private List<Map<String,String>> list_question=new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_question = null;
	private List<Map<String,String>> list_zixunjilu = new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_zixunjilu = null;	
	private List<Map<String,String>> list_yuyuexinxi=new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_yuyuexinxi = null;	
	private List<Map<String, String>> list_tiwen = new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter_tiwen = null;	
	private List<Map<String, String>> list_jilu = new ArrayList<Map<String, String>>();
	private SimpleAdapter simpleAdapter_jilu = null;
	private List<Map<String, Object>> list_guanzhu = new ArrayList<Map<String, Object>>();
	private SimpleAdapter simpleAdapter_guanzhu = null;
	/**
	 * Application object holding the login state and the category label that is set before opening
	 * an article screen.
	 */
	private MyApplication app;
	/**
	 * Article ids parallel to the favorites rows and the article rows. The whole array is also
	 * passed on, so the next screen receives every id along with the tapped position.
	 */
	private int[] id_wenzhangs_shoucangofzixunshi = null;
	private int[] id_wenzhangs_wenzhang = null;
	/**
	 * "normal" for a plain user and anything else for a counselor. MyAsyn switches it to
	 * "counselor" when a counselor is being viewed, and onStop switches it back.
	 */
	private String usertype;
	/**
	 * Either the logged-in user's id or a counselor id, depending on the mode. In the
	 * viewing-a-counselor mode it is replaced by the intent's counselor id, so later
	 * counselor-section requests query that counselor.
	 */
	private int user_id;
	private String landed_state;
	/**
	 * The "from" extra of the launching intent. It selects the mode, the back behaviour and the
	 * article category label.
	 */
	private String from;
	private String nameOfCounselor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before init, because init looks up every view in this layout.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gerenzhongxin);
		// Builds the table that maps each "strTime" piece to a display string for the appointment
		// and record lists.
		time = Assets.setTime(time);
		// The dialog is created here but only shown by MyAsyn.onPreExecute and cancelled in its
		// onPostExecute.
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		app = (MyApplication) this.getApplication();
		landed_state = app.getLanded_state();
		usertype = app.getUser_type();
		// A normal user's own id and a counselor's own id are kept under different getters in the
		// application object, so the type decides which one becomes user_id.
		if(usertype.equals("normal")){
			user_id = app.getUser_id();
		}else{
			user_id = app.getCOUNSELORID();
		}
		// Called before any setVisibility below, because those calls use fields that init assigns.
		init();
		from = this.getIntent().getStringExtra("from");
		JSONObject jsonObject = new JSONObject();
		// Viewing a counselor as a normal user shows only the public sections: details, profile,
		// articles, evaluations and charge.
		if("NormalToCounselorAct".equals(from)){
			//此时传递过来的是咨询师的ID
			shoucang.setVisibility(View.GONE);
			tiwen.setVisibility(View.GONE);
			jilu.setVisibility(View.GONE);
			guanzhu.setVisibility(View.GONE);
			details.setVisibility(View.VISIBLE);
			jianjie.setVisibility(View.VISIBLE);
			wenzhang.setVisibility(View.VISIBLE);
			shoucangofzixunshi.setVisibility(View.GONE);
			pingjiajilu.setVisibility(View.VISIBLE);
			answeredquestions.setVisibility(View.GONE);
			questions.setVisibility(View.GONE);
			yuyuexinxi.setVisibility(View.GONE);
			zixunjilu.setVisibility(View.GONE);
			expenses.setVisibility(View.VISIBLE);
			try {
				// Both the request body and user_id take the intent's "coun.id", falling back to 1
				// when the extra is absent. Reusing user_id means the article and evaluation taps
				// later post this counselor's id.
				jsonObject.put("coun.id", this.getIntent().getIntExtra("coun.id", 1));
				user_id = this.getIntent().getIntExtra("coun.id", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// MyAsyn.onPreExecute sees the same "from" value and switches usertype so the
			// counselor endpoint is used.
			new MyAsyn().execute(jsonObject.toString());
		}else{
			// Both registration sources show the same centred toast. The login and main-screen
			// sources add nothing, and every source then falls through to the own-page setup
			// below.
			if("ZiXunShiZhuCeAct".equals(from)){
				Toast st = Toast.makeText(getApplicationContext(), "成功注册", Toast.LENGTH_LONG);
				st.setGravity(Gravity.CENTER, 0, 0);
				st.show();
			}else if("PuTongYongHuZhuCeAct".equals(from)){
				Toast st = Toast.makeText(getApplicationContext(), "成功注册", Toast.LENGTH_LONG);
				st.setGravity(Gravity.CENTER, 0, 0);
				st.show();
			}else if("DengluAct".equals(from)){
				
			}else if("MainActivity".equals(from)){
				
			}
			//此时传递过来的则是用户的ID或者咨询师的ID
			if(usertype.equals("normal")){
				tv_title.setText("个人中心");
				//普通用户登录,此时的user_id，则为用户的ID
				shoucang.setVisibility(View.VISIBLE);
				tiwen.setVisibility(View.VISIBLE);
				jilu.setVisibility(View.VISIBLE);
				guanzhu.setVisibility(View.VISIBLE);
				details.setVisibility(View.GONE);
				jianjie.setVisibility(View.GONE);
				wenzhang.setVisibility(View.GONE);
				shoucangofzixunshi.setVisibility(View.GONE);
				pingjiajilu.setVisibility(View.GONE);
				answeredquestions.setVisibility(View.GONE);
				questions.setVisibility(View.GONE);
				yuyuexinxi.setVisibility(View.GONE);
				zixunjilu.setVisibility(View.GONE);
				expenses.setVisibility(View.GONE);
				try {
					// The user endpoint expects the id under "user.id", while the counselor
					// endpoints use "coun.id".
					jsonObject.put("user.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				//咨询师登录,此时的user_id，则为咨询师的ID
				shoucang.setVisibility(View.GONE);
				tiwen.setVisibility(View.GONE);
				jilu.setVisibility(View.GONE);
				guanzhu.setVisibility(View.GONE);
				details.setVisibility(View.VISIBLE);
				jianjie.setVisibility(View.VISIBLE);
				wenzhang.setVisibility(View.VISIBLE);
				shoucangofzixunshi.setVisibility(View.VISIBLE);
				pingjiajilu.setVisibility(View.VISIBLE);
				answeredquestions.setVisibility(View.VISIBLE);
				questions.setVisibility(View.VISIBLE);
				yuyuexinxi.setVisibility(View.VISIBLE);
				zixunjilu.setVisibility(View.VISIBLE);
				// The charge section stays hidden on a counselor's own page, even though MyAsyn
				// still fills its text.
				expenses.setVisibility(View.GONE);
				try {
					jsonObject.put("coun.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// One request serves both own-page modes. MyAsyn picks url1 or url2 from usertype,
			// which here still comes straight from the application object.
			new MyAsyn().execute(jsonObject.toString());
		}
	}
	/**
	 * Looks up every view the activity touches and registers this activity as the click listener
	 * for the back button and each section title. The ListViews and content views themselves get
	 * no click listener here.
	 */
	private void init() {
		//返回键
		btn_back = (Button)findViewById(R.id.btn_back_putongyonghugerenzhongxin);
		//4个按钮
		tv_shoucang = (TextView)findViewById(R.id.tv_shoucang);
		tv_tiwen = (TextView)findViewById(R.id.tv_tiwen);
		tv_jilu = (TextView)findViewById(R.id.tv_jilu);
		tv_guanzhu = (TextView)findViewById(R.id.tv_guanzhu);
		//标题
		tv_title = (TextView)findViewById(R.id.tv_title_gerenzhongxin);
		//各布局上面的标题
		tv_gerenjianjie = (TextView)findViewById(R.id.tv_gerenjianjie);
		tv_wenzhang = (TextView)findViewById(R.id.tv_wenzhang);
		tv_shoucangofzixunshi = (TextView)findViewById(R.id.tv_shoucangofzixunshi);
		tv_pingjiajilu = (TextView)findViewById(R.id.tv_pingjiajilu);
		tv_answeredquestions = (TextView)findViewById(R.id.tv_answeredquestions);
		tv_questions = (TextView)findViewById(R.id.tv_questions);
		tv_yuyuexinxi = (TextView)findViewById(R.id.tv_yuyuexinxi);
		tv_zixunjilu = (TextView)findViewById(R.id.tv_zixunjilu);
		tv_expenses_standards = (TextView)findViewById(R.id.tv_expenses_standards);
		tv_expenses_standard = (TextView)findViewById(R.id.tv_expenses_standard);
		// Only the title views toggle sections; item clicks are attached later by each task once
		// its adapter exists.
		btn_back.setOnClickListener(this);
        tv_shoucang.setOnClickListener(this);
		tv_tiwen.setOnClickListener(this);
		tv_jilu.setOnClickListener(this);
		tv_guanzhu.setOnClickListener(this);
		tv_gerenjianjie.setOnClickListener(this);
		tv_wenzhang.setOnClickListener(this);
		tv_shoucangofzixunshi.setOnClickListener(this);
		tv_pingjiajilu.setOnClickListener(this);
		tv_answeredquestions.setOnClickListener(this);
		tv_questions.setOnClickListener(this);
		tv_yuyuexinxi.setOnClickListener(this);
		tv_zixunjilu.setOnClickListener(this);
		// The charge title is the clickable header, and tv_expenses_standard is the content it
		// shows or hides.
		tv_expenses_standards.setOnClickListener(this);
		//4个按钮对应的list
		lv_shoucang = (ListView)findViewById(R.id.lv_shoucang);
		lv_tiwen = (ListView)findViewById(R.id.lv_tiwen);
		lv_jilu = (ListView)findViewById(R.id.lv_jilu);
		lv_guanzhu = (ListView)findViewById(R.id.lv_guanzhu);
		//各布局的具体内容
		tv_gerenjianjie_content = (TextView)findViewById(R.id.tv_gerenjianjie_content);
		lv_shoucangofzixunshi = (ListView)findViewById(R.id.lv_shoucangofzixunshi);
		lv_wenzhang = (ListView)findViewById(R.id.lv_wenzhang);
		lv_pingjiajilu = (ListView)findViewById(R.id.lv_pingjiajilu);
		lv_answeredquestions = (ListView)findViewById(R.id.lv_answeredquestions);
		lv_questions = (ListView)findViewById(R.id.lv_questions);
		lv_yuyuexinxi = (ListView)findViewById(R.id.lv_yuyuexinxi);
		lv_zixunjilu = (ListView)findViewById(R.id.lv_zixunjilu);
		//4个按钮的RelativeLayout
		shoucang = (RelativeLayout)findViewById(R.id.shoucang_gerenzhongxin);
		tiwen = (RelativeLayout)findViewById(R.id.tiwen_gerenzhongxin);
		jilu = (RelativeLayout)findViewById(R.id.jilu_gerenzhongxin);
		guanzhu = (RelativeLayout)findViewById(R.id.guanzhu_gerenzhongxin);
		//各布局的RelativeLayout
		jianjie = (RelativeLayout)findViewById(R.id.gerenjianjie_gerenzhongxin);
		wenzhang = (RelativeLayout)findViewById(R.id.wenzhang_gerenzhongxin);
		shoucangofzixunshi = (RelativeLayout)findViewById(R.id.shoucangofzixunshi_gerenzhongxin);
		pingjiajilu = (RelativeLayout)findViewById(R.id.pingjiajilu_gerenzhongxin);
		answeredquestions = (RelativeLayout)findViewById(R.id.answeredquestions_gerenzhongxin);
		questions = (RelativeLayout)findViewById(R.id.questions_gerenzhongxin);
		yuyuexinxi = (RelativeLayout)findViewById(R.id.yuyuexinxi_gerenzhongxin);
		zixunjilu = (RelativeLayout)findViewById(R.id.zixunjilu_gerenzhongxin);
		//详情和收费标准
		details = (RelativeLayout)findViewById(R.id.details_zixunshi_gerenzhongxin);
		expenses = (RelativeLayout)findViewById(R.id.expenses_standard_gerenzhongxin);
		//头像、名字、性别等
		headportrait_zixunshi_gerenzhongxin =(ImageView)findViewById(R.id.headportrait_zixunshi_gerenzhongxin);
		name_zixunshi_gerenzhongxin = (TextView)findViewById(R.id.name_zixunshi_gerenzhongxin);
		sex_zixunshi_gerenzhongxin = (TextView)findViewById(R.id.sex_zixunshi_gerenzhongxin);
		zhaunchang_zixunshi_gerenzhongxin = (TextView)findViewById(R.id.zhaunchang_zixunshi_gerenzhongxin);
		qita1_zixunshi_gerenzhongxin = (TextView)findViewById(R.id.qita1_zixunshi_gerenzhongxin);
		zixuncishu_zixunshi_gerenzhongxin = (TextView)findViewById(R.id.zixuncishu_zixunshi_gerenzhongxin);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.btn_back_putongyonghugerenzhongxin:
			//需要判断是从咨询师页面跳过来的还是从其他页面跳过来的
			if("NormalToCounselorAct".equals(from)){
				finish();
			}else{
				// Otherwise MainActivity is brought forward with CLEAR_TOP and SINGLE_TOP, which
				// reuses an existing instance and removes activities above it, then this one
				// finishes.
				Intent it = new Intent(getApplicationContext(),MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				finish();
			}
			break;
		//收藏
		case R.id.tv_shoucang:
			// Pre-incrementing and wrapping at 2 keeps the flag in 0 and 1. From 0, a tap gives 1
			// and shows the list; from 1, a tap gives 2, wraps to 0 and hides it.
			if(++flag_shoucang == 2)flag_shoucang = 0;
			if(flag_shoucang == 1){
				lv_shoucang.setVisibility(View.VISIBLE);
				tv_shoucang.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_shoucang.setVisibility(View.GONE);
				tv_shoucang.setBackgroundResource(R.drawable.flag00);
			}
			// The request fires on the first tap even though that tap also opens the list. The
			// rows appear once the task finishes.
			if(!bl_shoucang){
				JSONObject jsonObject_shoucang = new JSONObject();
				try {
					jsonObject_shoucang.put("user.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The normal user's favorites share MyAsyn_shoucangofzixunshi with the counselor's
				// favorites. That task picks the target ListView from usertype, which is "normal"
				// in this mode.
				new MyAsyn_shoucangofzixunshi().execute(jsonObject_shoucang.toString());
				bl_shoucang = true;
			}
			break;
		//提问
		case R.id.tv_tiwen:
			if(++flag_tiwen == 2)flag_tiwen = 0;
			if(flag_tiwen == 1){
				lv_tiwen.setVisibility(View.VISIBLE);
				tv_tiwen.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_tiwen.setVisibility(View.GONE);
				tv_tiwen.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_tiwen){
				JSONObject jsonObject_tiwen = new JSONObject();
				try {
					jsonObject_tiwen.put("user.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Loads the questions this user asked into lv_tiwen, keyed by "user.id".
				new MyAsyn_tiwen().execute(jsonObject_tiwen.toString());
				bl_tiwen = true;
			}
			break;
		//记录
		case R.id.tv_jilu:
			if(++flag_jilu == 2)flag_jilu = 0;
			if(flag_jilu == 1){
				lv_jilu.setVisibility(View.VISIBLE);
				tv_jilu.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_jilu.setVisibility(View.GONE);
				tv_jilu.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_jilu){
				JSONObject jsonObject_zixunjilu = new JSONObject();
				try {
					jsonObject_zixunjilu.put("user.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Loads this user's records through MyAsyn_jilu, which expands each record into
				// one row per time slot.
				new MyAsyn_jilu().execute(jsonObject_zixunjilu.toString());
				bl_jilu = true;
			}
			break;
		//关注
		case R.id.tv_guanzhu:
			if(++flag_guangzhu == 2)flag_guangzhu = 0;
			if(flag_guangzhu == 1){
				lv_guanzhu.setVisibility(View.VISIBLE);
				tv_guanzhu.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_guanzhu.setVisibility(View.GONE);
				tv_guanzhu.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_guangzhu){
				JSONObject jsonObject_guanzhu = new JSONObject();
				try {
					jsonObject_guanzhu.put("user.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Loads the counselors this user follows into lv_guanzhu.
				new MyAsyn_guanzhu().execute(jsonObject_guanzhu.toString());
				bl_guangzhu = true;
			}
			break;
		//个人简介
		case R.id.tv_gerenjianjie:
			// The profile text is already filled by MyAsyn, so this case only toggles it and sends
			// no request.
			if(++flag_gerenjianjie == 2)flag_gerenjianjie = 0;
			if(flag_gerenjianjie == 1){
				tv_gerenjianjie_content.setVisibility(View.VISIBLE);
				tv_gerenjianjie.setBackgroundResource(R.drawable.flag01);
			}else{
				tv_gerenjianjie_content.setVisibility(View.GONE);
				tv_gerenjianjie.setBackgroundResource(R.drawable.flag00);
			}
			break;
		//咨询师收藏
		case R.id.tv_shoucangofzixunshi:
			if(++flag_shoucangofzixunshi == 2)flag_shoucangofzixunshi = 0;
			if(flag_shoucangofzixunshi == 1){
				lv_shoucangofzixunshi.setVisibility(View.VISIBLE);
				tv_shoucangofzixunshi.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_shoucangofzixunshi.setVisibility(View.GONE);
				tv_shoucangofzixunshi.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_shoucangofzixunshi){
				JSONObject jsonObject_shoucang = new JSONObject();
				try {
					// Here the same favorites task gets a "coun.id" body, and since usertype is
					// not "normal" it fills lv_shoucangofzixunshi.
					jsonObject_shoucang.put("coun.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_shoucangofzixunshi().execute(jsonObject_shoucang.toString());
				bl_shoucangofzixunshi = true;
			}
			break;
		case R.id.tv_wenzhang:
			if(++flag_wenzhang == 2)flag_wenzhang = 0;
			if(flag_wenzhang == 1){
				lv_wenzhang.setVisibility(View.VISIBLE);
				tv_wenzhang.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_wenzhang.setVisibility(View.GONE);
				tv_wenzhang.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_wenzhang){
				JSONObject jsonObject_wenzhangs = new JSONObject();
				try {
					// When a counselor is being viewed, user_id holds that counselor's id, so the
					// articles listed are theirs rather than the viewer's.
					jsonObject_wenzhangs.put("coun.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_wenzhangs().execute(jsonObject_wenzhangs.toString());
				bl_wenzhang = true;
			}
			break;
		case R.id.tv_pingjiajilu:
			if(++flag_pingjiajilu == 2)flag_pingjiajilu = 0;
			if(flag_pingjiajilu == 1){
				lv_pingjiajilu.setVisibility(View.VISIBLE);
				tv_pingjiajilu.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_pingjiajilu.setVisibility(View.GONE);
				tv_pingjiajilu.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_pingjiajilu){
				JSONObject jsonObject_pingjiajilu = new JSONObject();
				try {
					// Evaluations are requested with "coun.id", like the header.
					jsonObject_pingjiajilu.put("coun.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_pingjiajilu().execute(jsonObject_pingjiajilu.toString());
				bl_pingjiajilu = true;
			}
			break;
		case R.id.tv_answeredquestions:
			if(++flag_answeredquestion == 2)flag_answeredquestion = 0;
			if(flag_answeredquestion == 1){
				lv_answeredquestions.setVisibility(View.VISIBLE);
				tv_answeredquestions.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_answeredquestions.setVisibility(View.GONE);
				tv_answeredquestions.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_answeredquestion){
				JSONObject jsonObject_answeredquestion = new JSONObject();
				try {
					// Both question endpoints expect the counselor id under "counselorId", not
					// "coun.id".
					jsonObject_answeredquestion.put("counselorId", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_answeredquestion().execute(jsonObject_answeredquestion.toString());
				bl_answeredquestion = true;
			}
			break;
		case R.id.tv_questions:
			if(++flag_question == 2)flag_question = 0;
			if(flag_question == 1){
				lv_questions.setVisibility(View.VISIBLE);
				tv_questions.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_questions.setVisibility(View.GONE);
				tv_questions.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_question){
				JSONObject jsonObject_question = new JSONObject();
				try {
					jsonObject_question.put("counselorId", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_question().execute(jsonObject_question.toString());
				bl_question = true;
			}
			break;
		case R.id.tv_yuyuexinxi:
			if(++flag_yuyuexinxi == 2)flag_yuyuexinxi = 0;
			if(flag_yuyuexinxi == 1){
				lv_yuyuexinxi.setVisibility(View.VISIBLE);
				tv_yuyuexinxi.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_yuyuexinxi.setVisibility(View.GONE);
				tv_yuyuexinxi.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_yuyuexinxi){
				JSONObject jsonObject_yuyuexinxi = new JSONObject();
				try {
					// Appointment info is keyed by "coun.id" and expanded into one row per time
					// slot by MyAsyn_yuyuexinxi.
					jsonObject_yuyuexinxi.put("coun.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn_yuyuexinxi().execute(jsonObject_yuyuexinxi.toString());
				bl_yuyuexinxi = true;
			}
			break;
		case R.id.tv_zixunjilu:
			if(++flag_zixunjilu == 2)flag_zixunjilu = 0;
			if(flag_zixunjilu == 1){
				lv_zixunjilu.setVisibility(View.VISIBLE);
				tv_zixunjilu.setBackgroundResource(R.drawable.flag01);
			}else{
				lv_zixunjilu.setVisibility(View.GONE);
				tv_zixunjilu.setBackgroundResource(R.drawable.flag00);
			}
			if(!bl_zixunjilu){
				 JSONObject jsonObject_zixunjilu = new JSONObject();
				 try {
					// The counselor's records are expanded per time slot like the normal user's
					// records, but the rows get no click handler.
					jsonObject_zixunjilu.put("coun.id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 new MyAsyn_zixunjilu().execute(jsonObject_zixunjilu.toString());
				 bl_zixunjilu = true;
			}
			break;
		case R.id.tv_expenses_standards:
			// The charge text comes from MyAsyn's header reply, so this case only toggles its
			// visibility.
			if(++flag_expenses == 2)flag_expenses = 0;
			if(flag_expenses == 1){
				tv_expenses_standard.setVisibility(View.VISIBLE);
				tv_expenses_standards.setBackgroundResource(R.drawable.flag01);
			}else{
				tv_expenses_standard.setVisibility(View.GONE);
				tv_expenses_standards.setBackgroundResource(R.drawable.flag00);
			}
			// No request is made for this section; the guard is only marked as used.
			if(!bl_expenses){
				bl_expenses = true;
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		// Undoes the switch MyAsyn.onPreExecute made, so usertype is back to "normal" once the
		// counselor view leaves the screen.
		if("NormalToCounselorAct".equals(from)){
			usertype = "normal";
		}
		super.onStop();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Loads the header for the current mode while the progress dialog is shown. On a counselor
	 * reply, it also starts the image download and fills the profile, section titles and charge
	 * text.
	 */
	private class MyAsyn extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog blocks the screen until onPostExecute cancels it, whatever the result.
			dialog.show();
			// Must run before doInBackground so the counselor endpoint is chosen. It runs on the
			// main thread before the background work starts, so the change is seen there.
			if("NormalToCounselorAct".equals(from)){
				usertype = "counselor";
			}
		}
		@Override
		protected String doInBackground(String... params) {
			// url1 returns the "user" object and url2 returns the "coun" object, and onPostExecute
			// parses whichever one matches the same usertype.
			if(usertype.equals("normal")){
				return Assets.postServerJsonData(url1, params[0]);
			}else{
				return Assets.postServerJsonData(url2, params[0]);
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			// A blank reply, or one equal to the failure text, only shows a toast, and no parsing
			// happens.
			if(result.trim().length() == 0 || result == null || "网络请求异常".equals(result)){
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				if(usertype.equals("normal")){
					try {
						JSONObject js = new JSONObject(result);
						// The user reply uses flag 0 for a system error, 1 for success and 2 for a
						// missing user; any other value is ignored.
						int flag = js.getInt("flag");
						switch (flag) {
						case 0:
							Toast.makeText(PersonalCenterAct.this, " 系统异常 ！", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// getString returns a nested object as JSON text, so it can be parsed
							// again here.
							JSONObject json = new JSONObject(js.getString("user"));
							// When "answered" is false, the question title turns black; when it is
							// true, the colour set by the layout stays.
							if(!json.getBoolean("answered")){
								tv_tiwen.setTextColor(Color.BLACK);
							}
							tv_title.setText(json.getString("nickName")+"的个人中心");
							break;
						case 2:
							Toast.makeText(PersonalCenterAct.this, "用户不存在！", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						JSONObject js = new JSONObject(result);
						// The counselor reply uses different codes from the user reply: 0 for a
						// missing id, 1 for success and 2 for a system error.
						int flag = js.getInt("flag");
						switch (flag) {
						case 0:
							Toast.makeText(PersonalCenterAct.this, " id 不存在", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							JSONObject json = new JSONObject(js.getString("coun"));
							// nameOfCounselor is kept for the article list's category label when
							// viewing another counselor.
							nameOfCounselor = json.getString("realName");
							tv_title.setText(nameOfCounselor+"的工作室");
							// The picture name is fetched separately, so the header text appears
							// before the image arrives.
							new MyAsyn_coun_pic().execute(json.getString("picName"));
							name_zixunshi_gerenzhongxin.setText(json.getString("realName"));
							// Joins sex, province, city and skills with "|" separators, for
							// example "女|广东省深圳市|...".
							sex_zixunshi_gerenzhongxin.setText(json.getString("sex")+"|"+json.getString("sheng")+"省"+json.getString("shi")+"市"+"|"+json.getString("profSkills"));
							zhaunchang_zixunshi_gerenzhongxin.setText("专长领域："+json.getString("experAreas"));
							qita1_zixunshi_gerenzhongxin.setText(json.getString("otherAreas"));
							// goodEval is read as a double, so 98.5 displays as "98.5%"; the
							// followed-counselor list reads it as an int instead.
							zixuncishu_zixunshi_gerenzhongxin.setText("咨询次数:"+String.valueOf(json.getInt("count"))+"次|好评率:"+String.valueOf(json.getDouble("goodEval"))+"%");
							tv_gerenjianjie_content.setText(json.getString("profile"));
							// The profile, favorites and articles titles are renamed with the
							// counselor's real name, replacing the layout's default labels.
							tv_gerenjianjie.setText(json.getString("realName")+"的个人简介");
							tv_shoucangofzixunshi.setText(json.getString("realName")+"的收藏");
							tv_wenzhang.setText(json.getString("realName")+"的文章");
							// The cast drops any fraction, so a charge of 150.8 shows as
							// "150元/小时".
							tv_expenses_standard.setText(((int)json.getDouble("charge"))+"元/小时");
							break;
						case 2:
							Toast.makeText(PersonalCenterAct.this, "系统异常 ！", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Downloads the counselor's picture through NetTool and shows it with rounded corners in the
	 * header image.
	 */
	private class MyAsyn_coun_pic extends AsyncTask<String, String, byte[]>{
		private byte[] data;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected byte[] doInBackground(String... params) {
			try {
				// Any exception leaves data null, and onPostExecute then skips the image.
				data = NetTool.getImages(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// The bytes are decoded only when more than five arrived; otherwise the layout's
			// default image stays.
			if(result!=null&&result.length>5){
				 // The bitmap is decoded and rounded with radius 20.0f on the main thread.
				 headportrait_zixunshi_gerenzhongxin.setImageBitmap(Assets.getRoundedCornerBitmap(BitmapFactory.decodeByteArray(result, 0, result.length),20.0f));
			}
		}
	}
	/**
	 * Posts the user id to the followed-counselors endpoint and fills lv_guanzhu from the "couns"
	 * array. Tapping a row opens that counselor's page.
	 */
	private class MyAsyn_guanzhu extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_guanzhu, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed or blank reply leaves the list empty, and the bl_guangzhu guard prevents a
			// retry on later taps.
			if(result.trim().length() == 0 || result == null || "网络请求异常".equals(result)){
				Toast.makeText(PersonalCenterAct.this,"网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject js=new JSONObject(result);
					JSONArray jsonarray = js.getJSONArray("couns");
					// The array is sized to the reply so that each row position indexes the
					// counselor id for the click handler.
					id_guanzhu = new int[jsonarray.length()];
					for(int i=0;i<jsonarray.length();i++){
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("pic", jsonobj.getString("picName"));
						map.put("name", "姓名"+jsonobj.getString("realName"));
						map.put("zhuanyezizhi", jsonobj.getString("profSkills"));
						// getInt on numeric JSON values truncates, so a goodEval of 98.5 shows
						// here as "好评率:98%".
						map.put("counseltimes", "咨询次数:"+jsonobj.getInt("count"));
						map.put("positiverating", "好评率:"+jsonobj.getInt("goodEval")+"%");
						id_guanzhu[i] = jsonobj.getInt("id");
						list_guanzhu.add(map);
					}
					// The "pic" key is bound to R.id.pic_guanzhu through SearchAdapter, so the
					// picture name goes in as a string and SearchAdapter decides how to show it.
					SearchAdapter simpleAdapter_guanzhu = new SearchAdapter(PersonalCenterAct.this, 
								                         list_guanzhu,  
									                     R.layout.guanzhu, 
									                     new String[]{"pic","name","zhuanyezizhi","counseltimes","positiverating"},	                     
									                     new int[] { R.id.pic_guanzhu,
													                 R.id.name_guanzhu,
													                 R.id.zhuanyezizhi_guanzhu,
													                 R.id.counseltimes_guanzhu,
													                 R.id.positiverating_guanzhu});
					lv_guanzhu.setAdapter(simpleAdapter_guanzhu);
					// Called after setAdapter so the helper sees the newly bound rows.
					Assets.setListViewHeightBasedOnChildren(lv_guanzhu);
					lv_guanzhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent it = new Intent(PersonalCenterAct.this,NormalToCounselorAct.class);
							it.putExtra("from", "普通用户关注的咨询师");
							// The position is used directly, which holds because rows were added
							// in the same order as id_guanzhu was filled.
							it.putExtra("coun.id", id_guanzhu[position]);
							startActivity(it);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Posts the user id to the records endpoint and shows one row per time slot per record.
	 * Tapping a row opens the record's screen by id.
	 */
	private class MyAsyn_jilu extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_zixun, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.trim().length() == 0 || result == null || "网络请求异常".equals(result)){
				Toast.makeText(PersonalCenterAct.this,"网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				JSONObject jsobj_zixun;
				try {
					jsobj_zixun = new JSONObject(result);
					// Flag 0 shows a failure toast, flag 1 builds the list, and other values are
					// ignored.
					int flag = jsobj_zixun.getInt("flag");
					switch (flag) {
					case 0:
						Toast.makeText(PersonalCenterAct.this, "请求失败", Toast.LENGTH_LONG).show();
						break;
					case 1:
						JSONArray jsonarray = jsobj_zixun.getJSONArray("crs");
						// The first pass counts the rows so the id array matches the row count
						// exactly. For example, records with "strTime" "1,2" and "5" give length
						// 3.
						int length = 0;
						for(int i = 0;i<jsonarray.length();i++){
							JSONObject jsonobj = jsonarray.getJSONObject(i);
							strTime = jsonobj.getString("strTime").split(",");
							for(int j = 0;j<strTime.length;j++){
								length++;
							}
						}
						// With the example above, the second pass fills ids [A, A, B] for records
						// A and B, matching the three rows.
						id_zixunjilu = new int[length];
						int index = 0;
						for(int i = 0;i<jsonarray.length();i++){
							JSONObject jsonobj = jsonarray.getJSONObject(i);
							strTime = jsonobj.getString("strTime").split(",");
							for(int j = 0;j<strTime.length;j++){
								id_zixunjilu[index] = jsonobj.getInt("id");
								index++;
								Map<String,String> map = new HashMap<String, String>();
								map.put("name", jsonobj.getString("counRealName")+"老师");
								// The first ten characters of "time" are kept, so that field must
								// be at least ten characters long. The slot text comes from the
								// time table, for example "2,4" gives two rows with time[2] and
								// time[4].
								map.put("time", jsonobj.getString("time").substring(0, 10)+"   "+time[Integer.valueOf(strTime[j])]);
								list_jilu.add(map);
							}
						}
						simpleAdapter_jilu = new SimpleAdapter(PersonalCenterAct.this, list_jilu, R.layout.jiluofnormal, 
								                          new String[] { "name","time"}, 
								                          new int[] { R.id.tv_name_jiluofnormal,
								                        		  R.id.tv_time_jiluofnormal});
						lv_jilu.setAdapter(simpleAdapter_jilu);
						// Resizes the list after the adapter is set, with 15 passed to the helper.
						Assets.setListViewHeightBasedOnChildren(lv_jilu,15);
						lv_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent it = new Intent(PersonalCenterAct.this,CommentInAttentionAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Rows from the same record share one id, so tapping any of them
								// opens the same record.
								it.putExtra("id", id_zixunjilu[position]);
								startActivity(it);
							}
						});
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Posts the counselor id to the evaluation endpoint and lists the "crs" entries. The rows get
	 * no click handler.
	 */
	private class MyAsyn_pingjiajilu extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_pingjiajilu_zixunshi,
					params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only this branch skips the adapter; the success branch below builds it even if
			// parsing fails partway.
			if (result.trim().length() == 0 || result == null
					|| "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					JSONObject js = new JSONObject(result);
					JSONArray jsonarray = js.getJSONArray("crs");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userNickName", jsonobj.getString("userNickName"));
						map.put("userPic",jsonobj.getString("userPic"));
						map.put("evalContent", jsonobj.getString("evalContent"));//评论内容
						// testDateFormat1 turns the long "evalTime" value into display text before
						// it is stored in the row.
						map.put("evalTime", Assets.testDateFormat1(jsonobj.getLong("evalTime")));//评论时间
						list_pingjiajilu.add(map);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Built outside the try, so a parse error partway through still shows the rows
				// added before it, and an error at the first step gives an empty list.
				SearchAdapter simpleAdapter_pingjiajilu = new SearchAdapter(PersonalCenterAct.this, 
					                         list_pingjiajilu,  
				                             R.layout.pingjiajilu_zixunshi, 
				                             new String[]{"userNickName","userPic","evalContent","evalTime"},	                     
				                             new int[] { R.id.tv_nicheng_pingjiajiluofzixunshi,
								                         R.id.tv_pic_pingjiajiluofzixunshi,
								                         R.id.tv_evalContent_pingjiajiluofzixunshi,
								                         R.id.tv_evalTime_pingjiajiluofzixunshi});
				lv_pingjiajilu.setAdapter(simpleAdapter_pingjiajilu);
				Assets.setListViewHeightBasedOnChildren(lv_pingjiajilu,15);
			}
		}
	}
	//已回答的问题
	private class MyAsyn_answeredquestion extends AsyncTask<String, String, String> {
		/**
		 * Posts the counselor id to the answered-questions endpoint and lists the "questions"
		 * array. Tapping a row opens QuizOfNormalCenterAct with that question's fields.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_answeredquestion_zixunshi,
					params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null
					|| "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsobj_arts = new JSONObject(result);
					// Flag 0 shows a system-error toast, flag 1 builds the list, and other values
					// leave the section empty.
					int flag = jsobj_arts.getInt("flag");
					switch (flag) {
					case 0:
						Toast.makeText(PersonalCenterAct.this, "系统异常", Toast.LENGTH_LONG).show();
						break;
					case 1:
						JSONArray jsonarray = jsobj_arts.getJSONArray("questions");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobj = jsonarray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("userPic", jsonobj.getString("userPic"));
							map.put("userNickName",jsonobj.getString("userNickName"));
							map.put("content",jsonobj.getString("content"));//咨询师问答：问题
							map.put("askedTime",Assets.testDateFormat1(jsonobj.getLong("askedTime")));
							// The ids are stored as strings because the row map only holds
							// strings; the click handler converts them back with Integer.valueOf.
							map.put("id",String.valueOf(jsonobj.getInt("id")));
							map.put("userId", String.valueOf(jsonobj.getInt("userId")));
							list_answeredquestion.add(map);
						}
						// Reuses the evaluation row layout, binding nickname, picture, content and
						// time to the same four views.
						SearchAdapter simpleAdapter_answeredquestion = new SearchAdapter(PersonalCenterAct.this, 
							                         list_answeredquestion,  
						                             R.layout.pingjiajilu_zixunshi, 
						                             new String[]{"userNickName","userPic","content","askedTime"},	                     
						                             new int[] { R.id.tv_nicheng_pingjiajiluofzixunshi,
										                         R.id.tv_pic_pingjiajiluofzixunshi,
										                         R.id.tv_evalContent_pingjiajiluofzixunshi,
										                         R.id.tv_evalTime_pingjiajiluofzixunshi });
						
						lv_answeredquestions.setAdapter(simpleAdapter_answeredquestion);
						Assets.setListViewHeightBasedOnChildren(lv_answeredquestions,15);
						//注意：已回答的问题和未回答的问题，它们用的是同一个页面
						lv_answeredquestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent it = new Intent(PersonalCenterAct.this,QuizOfNormalCenterAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Every extra is read from the row map by position, so no separate
								// id array is needed here.
								it.putExtra("id", Integer.valueOf(list_answeredquestion.get(position).get("id")));
								it.putExtra("name", list_answeredquestion.get(position).get("userNickName"));
								it.putExtra("question", list_answeredquestion.get(position).get("content"));
								it.putExtra("image", list_answeredquestion.get(position).get("userPic"));
								it.putExtra("userId", Integer.valueOf(list_answeredquestion.get(position).get("userId")));
								it.putExtra("time", list_answeredquestion.get(position).get("askedTime"));
								startActivity(it);
							}
						});
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	//未回答的问题
	private class MyAsyn_question extends AsyncTask<String, String, String> {
		/**
		 * Posts the counselor id to the unanswered-questions endpoint. It builds rows and click
		 * handling identical to MyAsyn_answeredquestion, but in its own list and ListView.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_question_zixunshi, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null || "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsobj_arts = new JSONObject(result);
					// The flag handling matches the answered-question task: 0 shows a toast, 1
					// builds the list and other values are ignored.
					int flag = jsobj_arts.getInt("flag");
					switch (flag) {
					case 0:
						Toast.makeText(PersonalCenterAct.this, "系统异常", Toast.LENGTH_LONG).show();
						break;
					case 1:
						JSONArray jsonarray = jsobj_arts.getJSONArray("questions");

						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobj = jsonarray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("userPic", jsonobj.getString("userPic"));
							map.put("userNickName", jsonobj.getString("userNickName"));
							map.put("content", jsonobj.getString("content"));
							map.put("askedTime",Assets.testDateFormat1(jsonobj.getLong("askedTime")));
							// The ids are kept as strings in the map and converted back to
							// integers when a row is tapped.
							map.put("id", String.valueOf(jsonobj.getInt("id")));
							map.put("userId", String.valueOf(jsonobj.getInt("userId")));
							list_question.add(map);
						}
						SearchAdapter simpleAdapter_question = new SearchAdapter(PersonalCenterAct.this, 
			                         list_question,  
			                         R.layout.pingjiajilu_zixunshi, 
			                         new String[]{"userNickName","userPic","content","askedTime"},	                     
			                         new int[] { R.id.tv_nicheng_pingjiajiluofzixunshi,
							                     R.id.tv_pic_pingjiajiluofzixunshi,
							                     R.id.tv_evalContent_pingjiajiluofzixunshi,
							                     R.id.tv_evalTime_pingjiajiluofzixunshi});
						lv_questions.setAdapter(simpleAdapter_question);
						Assets.setListViewHeightBasedOnChildren(lv_questions,15);
						//注意：已回答的问题和未回答的问题，它们用的是同一个页面
						lv_questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent it = new Intent(PersonalCenterAct.this,QuizOfNormalCenterAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// The values come from list_question, not list_answeredquestion,
								// so each ListView only reads its own rows.
								it.putExtra("id", Integer.valueOf(list_question.get(position).get("id")));
								it.putExtra("name", list_question.get(position).get("userNickName"));
								it.putExtra("question", list_question.get(position).get("content"));
								it.putExtra("image", list_question.get(position).get("userPic"));
								it.putExtra("userId", Integer.valueOf(list_question.get(position).get("userId")));
								it.putExtra("time", list_question.get(position).get("askedTime"));
								startActivity(it);
							}
						});
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	//gerenzhongxin中关于老师的文章
	private class MyAsyn_wenzhangs extends AsyncTask<String, String, String> {	
		/**
		 * Posts the counselor id to the articles endpoint and lists the titles with comment and
		 * view counts. Tapping a row opens ReDianZiXunAct with the article ids.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_wenzhangs_zixunshi, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null
					|| "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					// This endpoint replies with a bare JSON array rather than an object with a
					// flag.
					JSONArray jsonarray = new JSONArray(result);
					// Sized before the loop. If parsing stops partway, the entries beyond the last
					// parsed row stay 0, but no row exists for them.
					id_wenzhangs_wenzhang = new int[jsonarray.length()];
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", jsonobj.getString("title"));
						// For example, commentNum 3 and views 120 give "评论(3)/浏览(120)".
						map.put("comment", "评论("+jsonobj.getInt("commentNum") + ")/浏览"
								+ "(" + jsonobj.getInt("views") + ")");
						list_wenzhangsofzixunshi.add(map);						
						id_wenzhangs_wenzhang[i] = jsonobj.getInt("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Built outside the try, so the rows parsed before any error are still shown.
				simpleAdapter_wenzhangs = new SimpleAdapter(PersonalCenterAct.this, list_wenzhangsofzixunshi, 
						                                   R.layout.wenzhangs_zixunshi, new String[] { "title","comment"}, 
						                                   new int[] { R.id.tv_title_wenzhangsofzixunshi_zixunshi,
						                                               R.id.tv_pinglu_liulang_wenzhangsofzixunshi_zixunshi});
				lv_wenzhang.setAdapter(simpleAdapter_wenzhangs);
				Assets.setListViewHeightBasedOnChildren(lv_wenzhang,15);
				lv_wenzhang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent it_wenzhang = new Intent(PersonalCenterAct.this,ReDianZiXunAct.class);
						it_wenzhang.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Both the tapped position and the full id array are passed, so the next
						// screen gets the tapped article and the whole list it came from.
						it_wenzhang.putExtra("position", position);
						it_wenzhang.putExtra("artId", id_wenzhangs_wenzhang[position]);
						Bundle b = new Bundle();
						b.putIntArray("position[]", id_wenzhangs_wenzhang);
						it_wenzhang.putExtras(b);
						it_wenzhang.putExtra("from", "PersonalCenterAct");
						startActivity(it_wenzhang);
						// startActivity only queues the launch, so a category set right after it
						// is in place before the next screen is created. Viewing a counselor uses
						// their name, while a counselor's own page uses a fixed label.
						if("NormalToCounselorAct".equals(from)){
							app.setCategory(nameOfCounselor+"的文章");
						}else{
							app.setCategory("我的文章");
						}
					}
				});
			}
		}
	}
	//gerenzhongxin中关于收藏的所有文章
	private class MyAsyn_shoucangofzixunshi extends AsyncTask<String, String, String> {	
		/**
		 * Posts either the user id or the counselor id to the favorites endpoint and lists the
		 * "arts" titles. usertype decides which ListView receives them.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_shoucang_zixunshi, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null
					|| "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The reply carries no flag check here; a missing "arts" array goes to the
					// catch and leaves an empty list.
					JSONArray jsonarray = jsonObject.getJSONArray("arts");
					id_wenzhangs_shoucangofzixunshi = new int[jsonarray.length()];
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// Each title is prefixed with its category in brackets, for example
						// "[情感]标题".
						map.put("title", "["+jsonobj.getString("cateName")+"]"+jsonobj.getString("title"));
						id_wenzhangs_shoucangofzixunshi[i] = jsonobj.getInt("id");
						list_shoucangofzixunshi.add(map);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// One adapter serves both modes; only the target ListView and its click handler
				// differ.
				simpleAdapter_shoucangofzixunshi = new SimpleAdapter(PersonalCenterAct.this, list_shoucangofzixunshi, 
						                                   R.layout.shoucang_zixunshi, new String[] { "title" }, 
						                                   new int[] { R.id.tv_title_shoucangofzixunshi_zixunshi }); 
				// usertype decides the target: a normal user's taps came from tv_shoucang, a
				// counselor's from tv_shoucangofzixunshi.
				if("normal".equals(usertype)){
					lv_shoucang.setAdapter(simpleAdapter_shoucangofzixunshi);
					Assets.setListViewHeightBasedOnChildren(lv_shoucang,15);
					lv_shoucang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent it_shoucang_zixunshi = new Intent(PersonalCenterAct.this,ReDianZiXunAct.class);
							it_shoucang_zixunshi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it_shoucang_zixunshi.putExtra("position", position);
							it_shoucang_zixunshi.putExtra("artId", id_wenzhangs_shoucangofzixunshi[position]);
							Bundle b = new Bundle();
							b.putIntArray("position[]", id_wenzhangs_shoucangofzixunshi);
							it_shoucang_zixunshi.putExtras(b);
							it_shoucang_zixunshi.putExtra("from", "PersonalCenterAct");
							startActivity(it_shoucang_zixunshi);
							// Both branches set the same category label after starting the article
							// screen.
							app.setCategory("我的收藏");
						}
					});
				}else{
					// A counselor's favorites go to their own ListView with the same click
					// behaviour as the normal-user branch.
					lv_shoucangofzixunshi.setAdapter(simpleAdapter_shoucangofzixunshi);
					Assets.setListViewHeightBasedOnChildren(lv_shoucangofzixunshi,15);
					lv_shoucangofzixunshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent it_shoucang_zixunshi = new Intent(PersonalCenterAct.this,ReDianZiXunAct.class);
							it_shoucang_zixunshi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it_shoucang_zixunshi.putExtra("position", position);
							it_shoucang_zixunshi.putExtra("artId", id_wenzhangs_shoucangofzixunshi[position]);
							Bundle b = new Bundle();
							b.putIntArray("position[]", id_wenzhangs_shoucangofzixunshi);
							it_shoucang_zixunshi.putExtras(b);
							it_shoucang_zixunshi.putExtra("from", "PersonalCenterAct");
							startActivity(it_shoucang_zixunshi);
							app.setCategory("我的收藏");
						}
					});
				}
			}
		}
	}
	//提问按钮里面的数据
	private class MyAsyn_tiwen extends AsyncTask<String, String, String> {
		/**
		 * Posts the user id to the asked-questions endpoint and lists the "questions" array.
		 * Tapping a row opens QuizOfNormalCenterAct marked as coming from this list.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_tiwen, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null || "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsobj = new JSONObject(result);
					// Flag 0 shows a failure toast, flag 1 builds the list, and other values are
					// ignored.
					int flag = jsobj.getInt("flag");
					switch (flag) {
					case 0:
						Toast.makeText(PersonalCenterAct.this, "请求失败", Toast.LENGTH_LONG).show();
						break;
					case 1:
						JSONArray jsonarray = jsobj.getJSONArray("questions");
						// The question ids are kept in a parallel array, while the asker's userId
						// is stored as text in the row map.
						id_tiwen = new int[jsonarray.length()];
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobj = jsonarray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							id_tiwen[i] = jsonobj.getInt("id");
							map.put("userId",jsonobj.getInt("userId")+"");
							map.put("pic", jsonobj.getString("userPic"));
							map.put("nicheng", jsonobj.getString("userNickName"));
							map.put("content", jsonobj.getString("content"));
							// The answer count is stored as text because the row map holds only
							// strings, for example 0 becomes "0".
							map.put("reply", jsonobj.getInt("answerNum")+ "");
							map.put("time",Assets.testDateFormat1(jsonobj.getLong("askedTime")));
							list_tiwen.add(map);
						}
						SearchAdapter simpleAdapter_tiwen = new SearchAdapter(PersonalCenterAct.this, 
							                         list_tiwen,  
								                     R.layout.tiwenofnormal, 
								                     new String[]{"pic","nicheng","content","reply","time"},	                     
								                     new int[] { 
												                 R.id.tv_pic_tiwenofnormal,
												                 R.id.tv_nicheng_tiwenofnormal,
												                 R.id.tv_content_tiwenofnormal,
												                 R.id.tv_reply_tiwenofnormal,
												                 R.id.tv_evalTime_tiwenofnormal
								                               });
						lv_tiwen.setAdapter(simpleAdapter_tiwen);
						// Uses the helper's form without a second argument, as the
						// followed-counselor list also does.
						Assets.setListViewHeightBasedOnChildren(lv_tiwen);
						lv_tiwen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent it_tiwen = new Intent(PersonalCenterAct.this,QuizOfNormalCenterAct.class);
								it_tiwen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it_tiwen.putExtra("id", id_tiwen[position]);
								// The userId text stored above is parsed back to an int for the
								// extra.
								it_tiwen.putExtra("userId", Integer.parseInt(list_tiwen.get(position).get("userId")));
								it_tiwen.putExtra("name", list_tiwen.get(position).get("nicheng").toString());
								it_tiwen.putExtra("question", list_tiwen.get(position).get("content").toString());
								it_tiwen.putExtra("image", list_tiwen.get(position).get("pic").toString());
								it_tiwen.putExtra("time", list_tiwen.get(position).get("time"));
								// Unlike the counselor's question lists, this intent adds a "from"
								// extra for the question screen.
								it_tiwen.putExtra("from", "我的提问");
								startActivity(it_tiwen);
							}
						});
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					// Only this task and MyAsyn_zixunjilu tell the user about a parse error; the
					// others only print the stack trace.
					Toast.makeText(PersonalCenterAct.this, "json解析异常", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}
	//预约信息
	private class MyAsyn_yuyuexinxi extends AsyncTask<String, String, String> {
		/**
		 * Posts the counselor id to the appointment endpoint and shows each booked slot as its own
		 * row with the user's name and phone. The rows get no click handler.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_yuyuexinxi_zixunshi,params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null
					|| "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject js = new JSONObject(result);
					JSONArray jsonarray = js.getJSONArray("crs");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						// Each record's "strTime" is split on commas, and every piece becomes one
						// row. For example, "0,3" gives rows with time[0] and time[3].
						strTime = jsonobj.getString("strTime").split(",");
						for (int j = 0; j < strTime.length; j++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("userNickName", jsonobj.getString("userRealName"));
							map.put("phone", jsonobj.getString("userPhone"));
							// Integer.valueOf parses the piece, so it must be a whole number that
							// indexes within time.
							map.put("time", time[Integer.valueOf(strTime[j])]);
							list_yuyuexinxi.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Built outside the try, so the rows parsed before any error are still shown.
				simpleAdapter_yuyuexinxi = new SimpleAdapter(PersonalCenterAct.this, list_yuyuexinxi, 
									                          R.layout.yuyuexinxi_zixunshi, 
									                          new String[] { "userNickName", "phone","time"}, 
									                          new int[] { R.id.tv_name_yuyuexinxiofzixunshi_zixunshi,
									                        		      R.id.tv_phone_yuyuexinxiofzixunshi_zixunshi,
									                        		      R.id.tv_time_yuyuexinxiofzixunshi_zixunshi});
				lv_yuyuexinxi.setAdapter(simpleAdapter_yuyuexinxi);
				Assets.setListViewHeightBasedOnChildren(lv_yuyuexinxi,15);
			}
		}
	}
	//咨询记录
	private class MyAsyn_zixunjilu extends AsyncTask<String, String, String> {
		/**
		 * Posts the counselor id to the counselor-records endpoint and shows one row per time
		 * slot, with the date, the user's details and the record content.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_zixunjilu_zixunshi,params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0 || result == null || "网络请求异常".equals(result)) {
				Toast.makeText(PersonalCenterAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject js = new JSONObject(result);
					JSONArray jsonarray = js.getJSONArray("crs");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						// Same per-slot expansion as the appointment list: a record with "strTime"
						// "1,2" gives two rows.
						strTime = jsonobj.getString("strTime").split(",");
						for (int j = 0; j < strTime.length; j++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("userNickName", jsonobj.getString("userRealName"));
							// As in MyAsyn_jilu, the first ten characters of "time" are joined
							// with the slot text, so that field must be at least ten characters
							// long.
							map.put("askedTime", jsonobj.getString("time").substring(0, 10)+"  "+time[Integer.valueOf(strTime[j])]);
							// Joins sex, age and phone into one line, for example "男25岁电话：..."
							// with the reply's values.
							map.put("relatedinformation", jsonobj.getString("userSex")+jsonobj.getString("userAge")+"岁"+"电话："+jsonobj.getString("userPhone"));
							map.put("content", jsonobj.getString("counContent"));
							list_zixunjilu.add(map);
						}
					}
					// Unlike several other tasks, the adapter is built inside the try, so any
					// parse error leaves this list without an adapter.
					simpleAdapter_zixunjilu = new SimpleAdapter(PersonalCenterAct.this, list_zixunjilu,R.layout.zixunjilu_zixunshi, 
							     new String[] { "userNickName", "askedTime" ,"relatedinformation","content"}, 
							     new int[] { R.id.tv_name_zixunjiluofzixunshi_zixunshi,
							                 R.id.tv_time_zixunjiluofzixunshi_zixunshi, 
							                 R.id.tv_relatedinformation_zixunjiluofzixunshi_zixunshi, 
							                 R.id.tv_content_zixunjiluofzixunshi_zixunshi});
					lv_zixunjilu.setAdapter(simpleAdapter_zixunjilu);
					// Resized with 20 instead of the 15 used by the other lists.
					Assets.setListViewHeightBasedOnChildren(lv_zixunjilu,20);
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "解析异常", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}
}
