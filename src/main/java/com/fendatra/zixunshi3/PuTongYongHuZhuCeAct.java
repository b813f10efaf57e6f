/*
 * Registers an ordinary user in three stages driven by button clicks. The phone number is first
 * checked with the server; if it is free, a six-digit code is made on the device and handed to
 * Verify. A matching code reveals the password fields and the finish button, and finishing posts
 * nickname, phone, password and avatar as JSON to the registration endpoint. The avatar comes from
 * the gallery or the camera, goes through a 132x132 square crop and is kept in portrait as a
 * string from Assets.bitmaptoString. Both background tasks share one ProgressDialog, which is
 * shown before each request and cancelled when the reply arrives.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import entitys.MyApplication;
import entitys.Verify;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/*普通用户注册*/
public class PuTongYongHuZhuCeAct extends Activity implements View.OnClickListener {
	private ImageButton back; // 返回图标
	private ImageView touxiang; // 上传头像
	private EditText niCheng; // 昵称
	private EditText phone; // 电话号码
	private EditText password; // 密码
	private EditText surePassword;// 确认密码
	private EditText vitificationcode;// 验证码
	private Button finish;// 完成
	private Button getvitification;// 获取验证码
	private Button vitify;// 验证
	private ProgressDialog dialog;
	private MyApplication app;

	/**
	 * Request codes for startActivityForResult; NONE is compared against resultCode, and because
	 * Activity.RESULT_CANCELED is 0 a cancelled picker, camera or crop returns early.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Passed to showDialog; onCreateDialog ignores the id and always builds the picture-source
	 * list.
	 */
	final int listDialog = 1;
	private String url = "http://" + Para.IP + "/service/user/userRegist.action";
	private String url_verify_phone = "http://" + Para.IP + "/service/user/verifyPhone.action";
	/**
	 * Holds the code last generated for the phone; it stays empty until a code is sent, and the
	 * verify branch also requires length 6 so an empty entry cannot match an empty msg.
	 */
	String msg = "";
	/**
	 * The finish branch compares the trimmed phone field with this, so changing the number after
	 * receiving a code blocks registration until a new code is requested.
	 */
	String msgPhone = "";// 收到验证码的号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.putongzhuce);
		app = (MyApplication) getApplication();
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		init();

	}

	private void init() {
		back = (ImageButton) findViewById(R.id.btn_back_putongyonghuzhuce);
		touxiang = (ImageView) findViewById(R.id.btn_touxiang_putongyonghuzhuce);
		finish = (Button) findViewById(R.id.btn_finish_putongyonghuzhuce);
		getvitification = (Button) findViewById(R.id.btn_getverificationcode_putongyonghuzhuce);
		vitify = (Button) findViewById(R.id.btn_vitify_putongyonghuzhuce);
		back.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		finish.setOnClickListener(this);
		getvitification.setOnClickListener(this);
		vitify.setOnClickListener(this);

		niCheng = (EditText) findViewById(R.id.et_nicheng_putongyonghuzhuce);
		phone = (EditText) findViewById(R.id.et_phone_putongyonghuzhuce);
		password = (EditText) findViewById(R.id.et_password_putongyonghuzhuce);
		surePassword = (EditText) findViewById(R.id.et_surepass_putongyonghuzhuce);
		vitificationcode = (EditText) findViewById(R.id.et_vitificationcode_putongyonghuzhuce);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_putongyonghuzhuce:
			Intent intent = new Intent(this, DengluAct.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_touxiang_putongyonghuzhuce:
			showDialog(listDialog);

			break;
		case R.id.btn_getverificationcode_putongyonghuzhuce:// 获取验证码
			// Only emptiness is checked here; the number's format is judged by the server's reply
			// in MyAsyn_verify_phone.
			if (!"".equals(phone.getText().toString())
					&& phone.getText().toString() != null) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user.phone", phone.getText().toString());
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// 先查询该号码是否已注册，未注册才发送验证码
				new MyAsyn_verify_phone().execute(jsonObject.toString());

			} else {
				Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_vitify_putongyonghuzhuce: // 验证
			// Requiring length 6 means that before any code has been sent, the empty msg never
			// validates an empty input.
			if (msg.equals(vitificationcode.getText().toString())
					&& msg.length() == 6) {
				Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
				// Password, confirmation and finish are made visible only on a successful match,
				// so registration cannot be submitted before verification in this screen.
				password.setVisibility(View.VISIBLE);
				surePassword.setVisibility(View.VISIBLE);
				finish.setVisibility(View.VISIBLE);
			} else {
				Toast toast = Toast
						.makeText(this, "请正确输入", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			break;
		case R.id.btn_finish_putongyonghuzhuce:// 完成
			String name = niCheng.getText().toString();
			String number = phone.getText().toString();
			String pass = password.getText().toString();
			String surepass = surePassword.getText().toString();
			// With no avatar chosen, the bundled yonghu drawable is encoded instead, so the later
			// non-empty portrait check always passes.
			if ("".equals(portrait)) {// 默认头像问题
				Bitmap map = BitmapFactory.decodeResource(getResources(),
						R.drawable.yonghu);
				portrait = Assets.bitmaptoString(map);
			}

			// Passes only with a non-blank nickname, the verified number, and equal non-blank
			// passwords of 6 to 20 characters counted without trimming; for example "abc12" (5) is
			// rejected and a 20-character password is accepted.
			if (!"".equals(name.trim())
					&& name != null
					&& number != null
					&& !number.trim().equals("")
					&& number.trim().equals(msgPhone)
					&& pass != null
					&& !pass.trim().equals("")
					&& surepass != null
					&& !surepass.trim().equals("")
					&& pass.equals(surepass)
					&& !"".equals(portrait.trim())// 是否有头像
					&& pass.length() >= 6 && pass.length() <= 20) {

			
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user.phone", number);
					jsonObject.put("user.nickName", name);
					jsonObject.put("user.password", pass);
					jsonObject.put("user.picName", portrait);
					// The confirmation is sent as well; the server can answer regMsg 7 when the
					// two differ.
					jsonObject.put("surePwd", surepass);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn().execute(jsonObject.toString());
			} else {
				Toast toast = Toast.makeText(this, "请正确输入注册",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}
	}

	/**
	 * Item 0 opens the gallery and its pick returns as PHOTOZOOM; item 1 starts the camera, which
	 * writes to a file named by temp and returns as PHOTOHRAPH; both paths then lead into
	 * startPhotoZoom.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		final CharSequence[] items = { "相册上传", "在线拍照" };
		AlertDialog ad_builder = new AlertDialog.Builder(this)
				.setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent getImage = new Intent(
									Intent.ACTION_PICK, null);
							getImage.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(getImage,
									PHOTOZOOM);
						} else {
							// temp gets a fresh name such as temp<millis>.JPEG so each capture has
							// its own file, and onActivityResult rebuilds the same path from temp.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 下面这句指定调用相机拍照后的照片存储的路径
							temp = "temp"
									+ System.currentTimeMillis()
									+ ".JPEG";
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											File.separator + temp)));
							startActivityForResult(intent,
									PHOTOHRAPH);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();

		ad_builder.show();
		return ad_builder;
	}

	/**
	 * Default name used until the camera is chosen; the cropped result is also written under the
	 * current temp name and then deleted.
	 */
	protected String temp = "temp.JPEG";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE) {
			return;
		}
		if (requestCode == PHOTOHRAPH) {// 拍照
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/" + temp);
			startPhotoZoom(Uri.fromFile(picture));
		}
		// The camera branch runs before this check because a capture written to EXTRA_OUTPUT may
		// come back without a data Intent; gallery and crop results need data.
		if (data == null) {
			return;
		}
		if (requestCode == PHOTOZOOM) {// 读取相册缩放图片
			startPhotoZoom(data.getData());
		}
		if (requestCode == PHOTORESOULT) {// 处理结果
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The bitmap is present under "data" because startPhotoZoom asks for return-data.
				photo = extras.getParcelable("data");

				// 写入SD卡上转换后的头像图片
				File iconFile = new File(
						Environment.getExternalStorageDirectory(), "/" + temp);
				try {
					FileOutputStream fos = new FileOutputStream(iconFile);
					if (photo.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						fos.flush();
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// portrait is encoded from the square crop before rounding; the 20-pixel rounded
				// copy is used only for display in touxiang.
				portrait = Assets.bitmaptoString(photo);
				photo = Assets.getRoundedCornerBitmap(photo, 20.0f);
				touxiang.setImageBitmap(photo);
				iconFile.delete();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 132x132 and returned inline as a
	 * bitmap; the result comes back under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); // 设置数据类型即可出现裁剪框
		intent.putExtra("crop", "true"); // 允许裁剪
		intent.putExtra("aspectX", 1); // 设置宽高比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 132); // 设置输出值大小，此时即为防止内存溢出而生成的小图
		intent.putExtra("outputY", 132);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	Bitmap photo;

	/**
	 * Empty means no avatar chosen yet; set from the crop result or from the default drawable on
	 * finish.
	 */
	private String portrait = ""; // 上传头像的字符串

	/**
	 * 网络请求相关
	 */
	private class MyAsyn extends AsyncTask<String, String, String> {
		/**
		 * Registration request task: the JSON built in the finish branch goes to url, and the
		 * reply is read as an object with regMsg.
		 */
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
			// A literal error text, a blank reply, or otherwise a JSON object are the three cases
			// handled.
			if ("网络请求异常".equals(result)) {
				Toast.makeText(PuTongYongHuZhuCeAct.this,
						"网络请求异常", Toast.LENGTH_LONG).show();
			} else if (result.trim().length() < 1) {
				Toast.makeText(PuTongYongHuZhuCeAct.this,
						"请检查网络", Toast.LENGTH_LONG).show();
			} else {
				JSONObject obj = null;
				// Defaulting to 6 makes an unparseable reply fall through to the system-error
				// toast; for example a reply "abc" throws JSONException, regMsg stays 6 and 系统异常
				// is shown.
				int regMsg = 6;
				try {
					obj = new JSONObject(result);
					regMsg = obj.getInt("regMsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Codes 0 to 3 name the bad field, 4 clears the whole form, 5 logs in and leaves,
				// 7 reports mismatched passwords; any other value shows nothing.
				switch (regMsg) {
				case 0:
					Toast.makeText(PuTongYongHuZhuCeAct.this,
							"手机号码输入有误", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(PuTongYongHuZhuCeAct.this,
							"昵称输入有误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(PuTongYongHuZhuCeAct.this,
							"密码输入有误", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(PuTongYongHuZhuCeAct.this, "相片不能为空！",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(PuTongYongHuZhuCeAct.this, " 该用户已经存在！",
							Toast.LENGTH_SHORT).show();
					niCheng.setText("");
					phone.setText("");
					password.setText("");
					surePassword.setText("");
					vitificationcode.setText("");
					break;
				case 5://注册成功
					// Success records the logged-in state, user type and the server-assigned id in
					// the shared MyApplication before navigating.
					app.setLanded_state("landed");
					app.setUser_type("normal");
					try {
						app.setUser_id(obj.getInt("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The destination depends on the mode stored in MyApplication; CLEAR_TOP with
					// SINGLE_TOP reuses an existing instance and removes the activities above it.
					if("coun".equals(app.getCounOrPersonal())){
						Intent it = new Intent(PuTongYongHuZhuCeAct.this,ZiXunAct.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(it);
					}else{
						Intent it = new Intent(PuTongYongHuZhuCeAct.this,PersonalCenterAct.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("from", "PuTongYongHuZhuCeAct");
						startActivity(it);
					}
					
					finish();
					break;
				case 6:
					Toast.makeText(PuTongYongHuZhuCeAct.this,
							"系统异常！", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(PuTongYongHuZhuCeAct.this,
							"两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
	/**
	 * Phone check task: the reply is expected to be a bare integer, 0 for a free number and 1 for
	 * one already registered.
	 */
	private class MyAsyn_verify_phone extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url_verify_phone, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			if ("网络连接超时".equals(result.trim())) {
				Toast.makeText(PuTongYongHuZhuCeAct.this, "网络连接超时",
						Toast.LENGTH_LONG).show();
			} else if (result.trim().length() < 1) {
				Toast.makeText(PuTongYongHuZhuCeAct.this, "请检查网络",
						Toast.LENGTH_LONG).show();
			} else {
				int flag = 0;
				flag = Integer.parseInt(result.trim());
				switch (flag) {
				case 0:
					// Six digits 0 to 9 are appended as text, so leading zeros survive, for
					// example "048213".
					Random random = new SecureRandom();
					msg = "";
					for (int i = 0; i < 6; i++) {
						// 获取字符串
						msg += random.nextInt(10);
					}
					if (Assets.isNetworkAvailable(PuTongYongHuZhuCeAct.this)) {// 检查网络
						// msgPhone is set only when sending goes ahead, tying the code to this
						// exact trimmed number.
						msgPhone = phone.getText().toString().trim();
						// Verify receives the number, the code, this activity and the shared
						// dialog.
						Verify v = new Verify();
						v.function(phone.getText().toString().trim(), msg,
								PuTongYongHuZhuCeAct.this, dialog);
					} else {
						Toast.makeText(PuTongYongHuZhuCeAct.this, "您的网络连接不可用",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(PuTongYongHuZhuCeAct.this, "该电话号码已经存在",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
		
	}
}
