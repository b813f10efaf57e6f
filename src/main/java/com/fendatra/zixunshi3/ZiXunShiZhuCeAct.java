/*
 * Registers a counselor account: the screen gathers name, ID number, sex, province and city,
 * qualification, up to four expertise areas, a profile text and a portrait, then posts them as one
 * JSON string to the server. The phone and password are not entered here but arrive as Intent
 * extras. The portrait flows gallery-or-camera, then crop, then onActivityResult, where it is
 * shown and encoded into portrait. Submitting runs MyAsyn_zixunshizhuce, whose regMsg reply either
 * shows an error toast or marks the application as a logged-in counselor and leaves the screen.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import entitys.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZiXunShiZhuCeAct extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

	/**
	 * Toggled by the agreement button in onClick; submission is refused while it is false, and it
	 * starts false on every onCreate.
	 */
	private boolean isObeyed;
	private MyApplication app;
	private Button isObey, obey;
	private EditText realName, shengfenzheng, neirong;
	private ImageView touxiang;
	public final static String IMAGE_UNSPECIFIED = "image/*";  
	/**
	 * NONE is compared with resultCode in onActivityResult, where 0 equals
	 * Activity.RESULT_CANCELED, so a cancelled gallery, camera or crop step is ignored; the other
	 * three are request codes that tell onActivityResult which step returned.
	 */
	public final static int NONE = 0; 
	public final static int PHOTOHRAPH = 1;// 拍照   
	public final static int PHOTOZOOM = 2; // 缩放   
	public final static int PHOTORESOULT = 3;// 结果  
	Bitmap photo = null;
	boolean flag = false;
	private RadioGroup sex;
	private RadioButton male, female;
	private Spinner provinces = null, cities = null, zhuanyezizhi = null;
	private ArrayAdapter<CharSequence> adaptCities;
	/**
	 * profSkills is filled by the qualification spinner, experAreas only by the expertise dialog's
	 * confirm button, and portrait holds the encoded image sent as coun.picName; the submit check
	 * requires the first two to be non-empty.
	 */
	private String sexType = "男", experAreas = "", profSkills = "", portrait = "", otherAreas = "";
	private String phone, password;
	/**
	 * Built once when the field is initialised, so it uses whatever Para.IP holds when the
	 * activity is constructed.
	 */
	private String url = "http://" + Para.IP + "/Liking/coun/counRegist.action";
	private ProgressDialog dialog;
	private String[] citiesData = null;
	private Button back, finish;
	/**
	 * These start at the same value as the first province entry, so the fields hold a value even
	 * before the spinner listeners run.
	 */
	private String yourProvince = "北京", yourCity = "北京";
	private Boolean flag_shengfenzheng = false, flag_name = false, flag_phonenumber = false, flag_password = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunshizhuce);
		isObeyed = false;
		app = (MyApplication) getApplication();
		// A default portrait is decoded and encoded up front, so coun.picName is filled even if
		// the user never picks a picture.
		photo = BitmapFactory.decodeResource(super.getResources(),
				R.drawable.yonghu);
		portrait = Assets.bitmaptoString(photo);
		Intent it = getIntent();
		phone = it.getStringExtra("phone");
		password = it.getStringExtra("password");
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		
		isObey = (Button) findViewById(R.id.btn_ifobey_zixunshizhuce);
		isObey.setOnClickListener(this);
		obey = (Button) findViewById(R.id.btn_obey_zixunshizhuce);
		obey.setOnClickListener(this);
		realName = (EditText) findViewById(R.id.et_zhenshixingming_zixunshizhuce);
		shengfenzheng = (EditText) findViewById(R.id.et_shengfenzhenghao_zixunshizhuce);
		neirong = (EditText) findViewById(R.id.et_neirong);
		// Moves the cursor to the end of any preset profile text, provided the EditText's content
		// is Spannable.
		CharSequence text = neirong.getText();
		if (text instanceof Spannable) {    
	          Spannable spanText = (Spannable) text;    
	          Selection.setSelection(spanText, text.length());    
	     }
		touxiang = (ImageView) findViewById(R.id.btn_touxiang_zixunshizhuce2);
		touxiang.setOnClickListener(this);
		
		sex = (RadioGroup) findViewById(R.id.rg_zixunshizhuce);
		male = (RadioButton) findViewById(R.id.rb_man_zixunshizhuce);
		female = (RadioButton) findViewById(R.id.rb_woman_zixunshizhuce);
		sex.setOnCheckedChangeListener(this);
		
		
		back = (Button) findViewById(R.id.btn_back_zixunshizhuce);
		back.setOnClickListener(this);
		finish = (Button) findViewById(R.id.btn_finish_zixunshizhuce);
		finish.setOnClickListener(this);
		
	    provinces = (Spinner) findViewById(R.id.sp_sheng_zixunshizhuce);  
	    cities = (Spinner) findViewById(R.id.sp_shi_zixunshizhuce);
        	
	    // Every province change rebuilds the city list, so the case numbers below must follow the
	    // province spinner's entry order; position 0 is expected to match the default
	    // yourProvince.
	    provinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> parent, View view,
 					int position, long id) {
 				yourProvince = parent.getItemAtPosition(position).toString();
 				// A position above 33 matches no case and leaves citiesData as it was from the
 				// previous selection.
 				switch (position) {
 					case 0:
 						citiesData = getResources().getStringArray(R.array.北京);break;
 					case 1:
 						citiesData = getResources().getStringArray(R.array.天津);break;
	 				case 2:
	 					citiesData = getResources().getStringArray(R.array.上海);break;
	 				case 3:
	 					citiesData = getResources().getStringArray(R.array.重庆);break;
	 				case 4:
	 					citiesData = getResources().getStringArray(R.array.香港);break;
	 				case 5:
	 					citiesData = getResources().getStringArray(R.array.澳门);break;
	 				case 6:
	 					citiesData = getResources().getStringArray(R.array.辽宁);break;
	 				case 7:
	 					citiesData = getResources().getStringArray(R.array.黑龙江);break;
	 				case 8:
	 					citiesData = getResources().getStringArray(R.array.吉林);break;
	 				case 9:
	 					citiesData = getResources().getStringArray(R.array.内蒙古);break;
	 				case 10:
	 					citiesData = getResources().getStringArray(R.array.新疆);break;
	 				case 11:
	 					citiesData = getResources().getStringArray(R.array.青海);break;
	 				case 12:
	 					citiesData = getResources().getStringArray(R.array.西藏);break;
	 				case 13:
	 					citiesData = getResources().getStringArray(R.array.甘肃);break;
	 				case 14:
	 					citiesData = getResources().getStringArray(R.array.宁夏);break;
	 				case 15:
	 					citiesData = getResources().getStringArray(R.array.陕西);break;
	 				case 16:
	 					citiesData = getResources().getStringArray(R.array.山西);break;
	 				case 17:
	 					citiesData = getResources().getStringArray(R.array.河北);break;
	 				case 18:
	 					citiesData = getResources().getStringArray(R.array.山东);break;
	 				case 19:
	 					citiesData = getResources().getStringArray(R.array.江苏);break;
	 				case 20:
	 					citiesData = getResources().getStringArray(R.array.安徽);break;
	 				case 21:
	 					citiesData = getResources().getStringArray(R.array.河南);break;
	 				case 22:
	 					citiesData = getResources().getStringArray(R.array.湖北);break;
	 				case 23:
	 					citiesData = getResources().getStringArray(R.array.四川);break;
	 				case 24:
	 					citiesData = getResources().getStringArray(R.array.云南);break;
	 				case 25:
	 					citiesData = getResources().getStringArray(R.array.贵州);break;
	 				case 26:
	 					citiesData = getResources().getStringArray(R.array.湖南);break;
	 				case 27:
	 					citiesData = getResources().getStringArray(R.array.江西);break;
	 				case 28:
	 					citiesData = getResources().getStringArray(R.array.浙江);break;
	 				case 29:
	 					citiesData = getResources().getStringArray(R.array.福建);break;
	 				case 30:
	 					citiesData = getResources().getStringArray(R.array.广东);break;
	 				case 31:
	 					citiesData = getResources().getStringArray(R.array.广西);break;
	 				case 32:
	 					citiesData = getResources().getStringArray(R.array.海南);break;
	 				case 33:
	 					citiesData = getResources().getStringArray(R.array.台湾);break;
 				}
 				// A new adapter is installed each time, which resets the city spinner to its first
 				// entry and fires the city listener that updates yourCity.
 				adaptCities = new ArrayAdapter<CharSequence>(
 						ZiXunShiZhuCeAct.this, android.R.layout.simple_spinner_item,citiesData);
 				adaptCities
 						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 				cities.setAdapter(adaptCities);
 			}

 			@Override
 			public void onNothingSelected(AdapterView<?> parent) {

 			}

 		});

 		// yourCity always tracks the visible city entry; it is only changed here and by its
 		// initial value.
 		cities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> parent, View view,
 					int position, long id) {
 				yourCity = parent.getItemAtPosition(position).toString();
 			}

 			@Override
 			public void onNothingSelected(AdapterView<?> parent) {
 			}
 		});
 		
		zhuanyezizhi = (Spinner) findViewById(R.id.sp_zhuanyezizhi_zixunshizhuce);
		// The chosen qualification text becomes profSkills, which must be non-empty for
		// submission.
		zhuanyezizhi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> parent, View view,
 					int position, long id) {
 				profSkills = parent.getItemAtPosition(position).toString();
 			}

 			@Override
 			public void onNothingSelected(AdapterView<?> parent) {
 				
 			}
 		});
		// The expertise field is used as a button: clicking it opens createDialog instead of
		// editing text directly.
		techang = (EditText) findViewById(R.id.et_zhuanchanglingyu_zixunshizhuce);
		techang.setOnClickListener(this);
		qitalingyu = (EditText) findViewById(R.id.et_qitalingyu_zixunshizhuce);
	}
	
	 private EditText techang, qitalingyu;//特长领域
	 final int listDialog=1;
	 // 处理对话框逻辑   
		public void createDialog() {   
			// The order of these labels must match the eight slots of flags, since the dialog and
			// the confirm loop both index them by position.
			final String[] items = { "婚恋家庭", "儿童青少年", "职业发展", "人际关系", "抑郁焦虑", "睡眠障碍", "人格完善", "其他困惑"};
		    new AlertDialog.Builder(this).setTitle("请选择你的专长领域").setMultiChoiceItems(items,
		       flags, new DialogInterface.OnMultiChoiceClickListener() {    
		          // flags is a field, so checked items survive closing the dialog and reappear as
		          // checked when it is reopened.
		          public void onClick(DialogInterface dialog, int which, boolean isChecked) {    
		             if (isChecked) {   
		            	flags[which] = true;
		                } else {  
		            	flags[which] = false;
		              }   
		           }   
		          }).setPositiveButton("确定", new DialogInterface.OnClickListener() {   
		             
		            // Rebuilds the result from scratch on each confirm; only the first four
		            // checked items in list order are kept. Example: with indices 1, 3, 4, 6 and 7
		            // checked, count reaches 5 at index 7, so the result is 儿童青少年,人际关系,抑郁焦虑,人格完善.
		            public void onClick(DialogInterface dialog, int which) {
		            	result = "";
		            	count = 0;
		            	for(int i = 0; i < flags.length; ++i) {
		            		if(flags[i] == true){
		            			count++;
		            			if(count<=4){
		            				result += items[i] + ",";
		            			}
		            		}
		            	}
		            	// Removes the trailing comma; with nothing checked the result stays empty.
		            	if(result.length()>1){
		            		result = (String) result.subSequence(0, result.length()-1);
		            	}
		            	techang.setText(result);
		            	// An empty selection clears experAreas, which then blocks submission until
		            	// something is chosen again.
		            	experAreas = result;
		              }   
		             }).setNegativeButton("取消", new DialogInterface.OnClickListener() {   
		       
		              public void onClick(DialogInterface dialog, int which) {
		              dialog.cancel();   
		             }   
		       }).show();   
		 }
		
	// 记录特长是否被选择 
	boolean[] flags = new boolean[8];
	private String result = "";
	private String[] items = null;
	private int count = 0;
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the male button is treated as female, and the two button
		// images are swapped to mark the choice.
		if(male.getId() == checkedId){
			sexType = "男";
			male.setButtonDrawable(R.drawable.xingbie_1);
			female.setButtonDrawable(R.drawable.xingbie_2);
		}else{
			sexType = "女";
			male.setButtonDrawable(R.drawable.xingbie_2);
			female.setButtonDrawable(R.drawable.xingbie_1);
		}
	}
	
	public void createDialog1(){
		
	    CharSequence[] items = {"相册上传","在线拍照"};
	    
	    AlertDialog dialog = new AlertDialog.Builder(this)
	    .setTitle("选择图片")
	    .setItems(items, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(item==0) {
					// Gallery path: the picked image's Uri comes back under PHOTOZOOM and is
					// passed on to the crop step.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
				}else{
					// Camera path: a new timestamped file name is kept in temp so onActivityResult
					// can rebuild the same external-storage path once the camera returns.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				    // 下面这句指定调用相机拍照后的照片存储的路径  
					temp = "temp"+System.currentTimeMillis()+".png";
				    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),File.separator+temp)));  
				    startActivityForResult(intent, PHOTOHRAPH);
				}

			}
	    	
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {  
	        dialog.cancel();   
	       }   
	    }).create();
	    
	    dialog.show();
	}
	
	String temp = "temp.png";
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled result from any step stops here, so no later crop is started and the current
		// portrait is kept.
		if (resultCode == NONE)
			return;
		// 选择图片结果
		if(requestCode == PHOTOHRAPH){
			// The camera returns no data Uri for its output, so the file is located again from
			// temp and handed to the crop step.
			File picture = new File(Environment.getExternalStorageDirectory() +"/" + temp);   
			startPhotoZoom(Uri.fromFile(picture)); 
		}
		// The gallery and crop results are only handled when an Intent came back with the result.
		if (data != null) {
			if (requestCode == PHOTOZOOM) {     
			   startPhotoZoom(data.getData());     
			}     
			if (requestCode == PHOTORESOULT) {     
			    Bundle extras = data.getExtras();
			    if (extras != null) {  
			         // The crop step was asked for return-data, so the cropped Bitmap is read from
			         // the extras under "data" instead of from a file.
			         photo = (Bitmap) extras.getParcelable("data");  
			         File file = new File(Environment.getExternalStorageDirectory(),"/"+temp );
			         try {
							FileOutputStream out = new FileOutputStream(file);
							if(photo.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								out.flush();
								out.close();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					   // The portrait is encoded before rounding, so the server receives the
					   // cropped image while only the on-screen copy gets rounded corners.
					   portrait = Assets.bitmaptoString(photo);
			         photo = Assets.getRoundedCornerBitmap(photo, 20.0f);
			         touxiang.setImageBitmap(photo);  
			         // The PNG written to the temp path is removed again once the bitmap has been
			         // shown.
			         file.delete();
			    }     
			}     
  
		    super.onActivityResult(requestCode, resultCode, data);     
		}
	}
	
	public void startPhotoZoom(Uri uri){	
		 // Asks for a square (1:1) crop and starts it under PHOTORESOULT, so both gallery and
		 // camera pictures end in the same handling branch.
		 Intent intent = new Intent("com.android.camera.action.CROP");    
		 intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
         intent.putExtra("crop", "true");  
         // aspectX aspectY 是宽高的比例  
         intent.putExtra("aspectX", 1);  
         intent.putExtra("aspectY", 1);  
         // outputX outputY 是裁剪图片宽高  
         intent.putExtra("outputX", 104);
         intent.putExtra("outputY", 103);  
         // Makes the crop result carry the bitmap in its extras, which the PHOTORESOULT branch
         // depends on.
         intent.putExtra("return-data", true);  
         startActivityForResult(intent, PHOTORESOULT); 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back_zixunshizhuce:
				Intent it = new Intent();
	    		it.setClass(this, ZiXunShiZhuCeAct0.class);
	    		// CLEAR_TOP with SINGLE_TOP brings back an existing ZiXunShiZhuCeAct0 on the stack
	    		// instead of starting a second copy, and this screen then finishes.
	    		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		startActivity(it);
	    		this.finish();
	    		break;
			case R.id.et_zhuanchanglingyu_zixunshizhuce:
				createDialog();
				break;
			case R.id.btn_touxiang_zixunshizhuce2:
				createDialog1();
				flag = true;
				break;
			case R.id.btn_ifobey_zixunshizhuce:
				// Flips the agreement state and swaps the button background to show it.
				isObeyed = !isObeyed ? true : false;
				if(isObeyed){
					isObey.setBackgroundResource(R.drawable.xingbie_01);
				}else{
					isObey.setBackgroundResource(R.drawable.xingbie_02);
				}
				break;
			case R.id.btn_obey_zixunshizhuce:
				AlertDialog ad = new AlertDialog.Builder(this)
		        .setTitle("《顺心吧平台咨询师守则》")
		        .setMessage(R.string.counselor_obey)
		        .create();  
		        ad.show();
				break;
			case R.id.btn_finish_zixunshizhuce:
				// Only agreement, qualification, expertise and profile text are checked here;
				// name, ID number and other areas are sent as typed, even if empty, and the
				// server's regMsg reports invalid fields.
				if(isObeyed && profSkills.length() != 0 && experAreas.length() != 0 && neirong.getText().toString().length() != 0){
					JSONObject json = new JSONObject();
					try {
						// The keys carry a "coun." prefix, and the server answers with the regMsg
						// codes handled in onPostExecute.
						json.put("coun.phone", phone);
						json.put("coun.password", password);
						json.put("coun.realName", realName.getText().toString());
						json.put("coun.sex", sexType);
						json.put("coun.sheng", yourProvince);
						json.put("coun.shi", yourCity);
						json.put("coun.cardId", shengfenzheng.getText().toString());
						json.put("coun.picName", portrait);
						json.put("coun.experAreas", experAreas);
						json.put("coun.otherAreas", qitalingyu.getText().toString());
						json.put("coun.profSkills", profSkills);
						json.put("coun.profile", neirong.getText().toString());
						// The charge is always sent as the fixed string "100"; the screen offers
						// no way to change it.
						json.put("coun.charge", "100");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The whole object goes as one JSON string, which becomes params[0] in
					// doInBackground.
					new MyAsyn_zixunshizhuce().execute(json.toString());
				}else{
					Toast.makeText(this, "请选择必选项", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	private class MyAsyn_zixunshizhuce extends AsyncTask<String, String, String>{	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the progress dialog covers the wait and
			// is cancelled in onPostExecute.
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; its return value is passed as-is to onPostExecute, which
			// checks it for blank or error text.
			return Assets.postServerJsonData(url, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			// A blank reply or the same error text that Assets is compared against both produce
			// the network-error toast.
			if(result.trim().length() == 0 || "网络请求异常".equals(result)){
				Toast.makeText(ZiXunShiZhuCeAct.this, "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				if(result.trim().length() < 1) {
          			  Toast.makeText(ZiXunShiZhuCeAct.this, "请检查网络", Toast.LENGTH_LONG).show();
          		  } else {  
          			  JSONObject obj = null;
          			  // Stays 7 if the reply is not valid JSON or has no integer regMsg, so such
          			  // replies fall through to the system-error toast.
          			  int regMsg = 7;
          			  try {
          				  obj = new JSONObject(result);
          				  regMsg = obj.getInt("regMsg");
          			  } catch (JSONException e) {
          				  e.printStackTrace();
          			  }
          			  // Codes 0 to 5 name a rejected field or an already-registered phone, 6 is
          			  // success and 7 is the fallback; any other number shows nothing.
          			  switch(regMsg){
          			  	case 0:
          			  		Toast.makeText(ZiXunShiZhuCeAct.this, "手机号码输入有误", Toast.LENGTH_LONG).show();
          			  		break;
              			case 1:
              				Toast.makeText(ZiXunShiZhuCeAct.this, "姓名输入有误", Toast.LENGTH_LONG).show();
              				break;
              			case 2:
              				Toast.makeText(ZiXunShiZhuCeAct.this, "密码输入有误", Toast.LENGTH_LONG).show();
              				break;
              			case 3:
              				Toast.makeText(ZiXunShiZhuCeAct.this, "相片输入有误", Toast.LENGTH_LONG).show();
              				break;
              			case 4:
              				Toast.makeText(ZiXunShiZhuCeAct.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
              				break;
              			case 5:
              				Toast.makeText(ZiXunShiZhuCeAct.this, "该手机号已经注册过", Toast.LENGTH_LONG).show();
              				break;
              			case 6:
              				// regMsg can only be 6 after the reply parsed, so obj is non-null
              				// here; the application is marked as a logged-in counselor and, if the
              				// id can be read, its counselor id is saved.
              				app.setLanded_state("landed");
	          				app.setUser_type("counselor");
	          				try {
								app.setCOUNSELORID(obj.getInt("id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
	          				// The target depends on the application's counselor-or-personal flag:
	          				// "coun" goes to ZiXunAct, anything else to PersonalCenterAct with a
	          				// "from" extra naming this screen.
	          				if("coun".equals(app.getCounOrPersonal())){
	          					Intent it = new Intent(ZiXunShiZhuCeAct.this, ZiXunAct.class);
	          					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	          					startActivity(it);
	          				}else{
	          					Intent it = new Intent();
	          		    		it.setClass(ZiXunShiZhuCeAct.this, PersonalCenterAct.class);
	          		    		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	          		    		it.putExtra("from", "ZiXunShiZhuCeAct");
	          		    		startActivity(it);
	          				}
	          				// This screen is closed after either navigation, so Back does not
	          				// return to the filled-in form.
	          				ZiXunShiZhuCeAct.this.finish();
	          				break;
              			case 7:
              				Toast.makeText(ZiXunShiZhuCeAct.this, "系统异常", Toast.LENGTH_LONG).show();
              				break;
          			  }
          		  }
			}
		}
	}
	
}
