/*
 * Home menu screen: its buttons lead to the article lists, the mental-disease page, consulting and
 * the personal center, with the last two gated on MyApplication's login state, and it also handles
 * logout. On its first creation per launch it checks the server for a newer version: MyAsyn_svn
 * parses the reply, ifDown asks the user, MyAsyn_down fetches the APK through downLoadFile, and
 * isSignedLikeThisApp must pass before installApk opens the installer. url_down, fileName and
 * tishi carry data from the check through to the prompt and the download.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {
	private Button reDianZiXun, xinLingJiTang, xinLiJiBing, woYaoZiXun,
			geRenZhongXin;// 热点资讯、心灵鸡汤、心理疾病、我要咨询、个人中心
	private TextView zhuxiao,about, wangzhi,hezuo;// 注销、关于、网站、合作
	private String usertype;
	private String url = "http://" + Para.IP + "/Liking/com/getSVN.action";
	/**
	 * Set by MyAsyn_svn from the server reply and read by downLoadFile.
	 */
	private String url_down = "";
	/**
	 * fileName is replaced with the last path segment of url_down after a successful check; tishi
	 * holds the text ifDown shows.
	 */
	private String fileName = "华人心理在线.apk", tishi = "";
	private ProgressDialog dialog;
	private MyApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在下载新版本！！！");
		reDianZiXun = (Button) findViewById(R.id.btn_redianzixun);
		xinLingJiTang = (Button) findViewById(R.id.btn_xinlingjitang);
		xinLiJiBing = (Button) findViewById(R.id.btn_xinlijibing);
		woYaoZiXun = (Button) findViewById(R.id.btn_woyaozixun);
		geRenZhongXin = (Button) findViewById(R.id.btn_gerenzhongxin);
		about = (TextView) findViewById(R.id.btn_guanyu);
		zhuxiao = (TextView) findViewById(R.id.btn_zhuxiaodenglu);
		wangzhi = (TextView) findViewById(R.id.tv_wangzhan_main);
		wangzhi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		hezuo = (TextView) findViewById(R.id.hezuo_main);
		hezuo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		hezuo.setOnClickListener(this);
		wangzhi.setOnClickListener(this);
		reDianZiXun.setOnClickListener(this);
		xinLingJiTang.setOnClickListener(this);
		xinLiJiBing.setOnClickListener(this);
		woYaoZiXun.setOnClickListener(this);
		geRenZhongXin.setOnClickListener(this);
		about.setOnClickListener(this);
		zhuxiao.setOnClickListener(this);
		app = (MyApplication) getApplication();
		// 启动后台异步任务检查更新
		if ("first".equals(app.getSvn())) {
			new MyAsyn_svn().execute(url);
			app.setSvn("second");
		}
	}

	@Override
	protected void onResume() {
		// 根据用户类型显示不同的咨询按钮
		app = (MyApplication) getApplication();
		usertype = app.getUser_type();
		if ("counselor".equals(usertype)) {
			woYaoZiXun.setBackgroundResource(R.drawable.btn_answerquestion_selector);
		} else {
			woYaoZiXun.setBackgroundResource(R.drawable.information_selector);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_redianzixun:
			intent = new Intent(getApplicationContext(), ReDianZiXunsAct.class);
			startActivity(intent);
			// startActivity only queues the launch, so cateId and category are already set when
			// ReDianZiXunsAct is created.
			app.setCateId(9);
			app.setCategory("热点资讯");
			break;
		case R.id.btn_xinlingjitang:
			Log.i("image", "心灵鸡汤");
			intent = new Intent(getApplicationContext(), ReDianZiXunsAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			app.setCateId(10);
			app.setCategory("心灵鸡汤");
			break;
		case R.id.btn_xinlijibing:
			Intent intent_mental_disease = new Intent(getApplicationContext(),
					MentalDiseaseAct.class);
			intent_mental_disease.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_mental_disease);
			break;
		case R.id.btn_woyaozixun:
			if ("not_landed".equals(app.getLanded_state())) {
				// 如果登陆状态不对，说明未登录，转入到登录页面进行登录操作
				ifLanded();
			} else {
				// 如果登陆状态正确，说明能进行下一步工作
				Intent it = new Intent(getApplicationContext(),
						ZiXunAct.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
			// Set whether or not the user is logged in, so it records which of the two gated
			// sections was chosen.
			app.setCounOrPersonal("coun");
			break;
		case R.id.btn_gerenzhongxin:
			if ("not_landed".equals(app.getLanded_state())) {
				// 如果登陆状态不对，说明未登录，转入到登录页面进行登录操作
				ifLanded();
			} else {
				// 如果登陆状态正确，说明能进行下一步工作
				Intent it = new Intent(getApplicationContext(),
						PersonalCenterAct.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra("from", "MainActivity");
				startActivity(it);
			}
			app.setCounOrPersonal("personal");
			break;
		case R.id.tv_wangzhan_main:
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.psychology-portal.example"));
			startActivity(viewIntent);
			break;
		case R.id.hezuo_main:
			Intent it = new Intent(Intent.ACTION_CALL);
			it.setData(Uri.parse("tel:01234567890"));
			startActivity(it);
			break;
		case R.id.btn_guanyu:
			intent = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_zhuxiaodenglu:
			// Only login state, user type and id are reset here; the other session fields keep
			// their values.
			app.setLanded_state("not_landed");
			app.setUser_type("normal");
			app.setUser_id(0);
			Toast.makeText(getApplicationContext(), "已经注销登录，您可以重新登录",
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}

	/**
	 * The negative button only closes the dialog; the positive one opens DengluAct with the same
	 * clear-top flags used elsewhere.
	 */
	private void ifLanded() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage("您还没有登录，前去登录")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(MainActivity.this,
										DengluAct.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(it);
							}
						}).create();
		dialog.show();
	}

	// 退出提示
	private void ifLeft() {
		// forceStopPackage is not part of the public ActivityManager API, so it is looked up by
		// reflection; any exception is swallowed and System.exit runs either way.
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage("您确认退出应用吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@SuppressWarnings({ "rawtypes", "unchecked" })
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 通过反射强制停止本应用的进程
								ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								Class c = null;
								try {
									c = Class
											.forName("android.app.ActivityManager");
									Method m = c.getMethod("forceStopPackage",
											String.class);
									m.invoke(manager, getPackageName());
								} catch (Exception e) {
								}
								System.exit(0);
								MainActivity.this.finish();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		ifLeft();
	}

	// 下载apk提示
	private void ifDown() {
		// Shows tishi from the latest version check; confirming starts MyAsyn_down.
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage(tishi)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new MyAsyn_down().execute("");
							}
						}).create();
		dialog.show();
	}

	// 异步任务下载apk，完事安装
	private class MyAsyn_down extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// This is the download progress dialog created in onCreate, not a local dialog.
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 开始请求数据
			downLoadFile(url_down, fileName);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The path is rebuilt from fileName using the same storage-state test as downLoadFile,
			// so both places must pick the same directory.
			dialog.dismiss();
			String filepath;
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 内存存储空间
				File file = new File(getDir("update",
						MODE_WORLD_READABLE), fileName);
				filepath = file.getAbsolutePath();
			} else {// SD卡空间
				File updateFile = new File(
						Environment.getExternalStorageDirectory(), "update");
				File file = new File(updateFile + "/", fileName);
				filepath = file.getAbsolutePath();
			}

			// The installer opens only for an archive whose package name and signatures match the
			// running app.
			if (isSignedLikeThisApp(filepath)) {
				installApk(filepath);
			}
		}
	}

	// 校验安装包的包名和签名与当前应用一致
	private boolean isSignedLikeThisApp(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null when the file is missing, empty or not a parsable
		// APK, so a failed download ends here as false.
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so both
			// lists must match exactly.
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 检测版本更新，如果需要则启动下载任务
	private class MyAsyn_svn extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return Assets.posturl(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 更新UI
			if (result != null) {
				int len = result.length();
				try {
					// Replies of five characters or fewer are skipped without JSON parsing.
					if (len > 5) {
						JSONObject o = new JSONObject(result);
						int flag = Integer.valueOf(o.getString("flag"));
						// Flag 1 carries update data and 2 means no update; any other value is
						// ignored.
						switch (flag) {
						case 1:// 请求成功，对程序进行更新
							JSONObject jsonObject = o.getJSONObject("svn");
							url_down = jsonObject.getString("url");
							try {
								url_down = URLEncoder.encode(url_down, "utf-8")
										.replaceAll("\\+", "%20");
								url_down = url_down.replaceAll("%3A", ":")
										.replaceAll("%2F", "/");// 对中文路径进行处理
								fileName = url_down
										.substring(url_down.lastIndexOf("/") + 1);// 截取文件路径名
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tishi = jsonObject.getString("svnIntroduction");
							// The leading V is stripped and the rest parsed as a double, then
							// compared with the integer versionCode: "V12" against versionCode 11
							// gives 12.0 > 11 and prompts, while "V11" does not; a non-numeric
							// value is caught and just logged.
							String svn = jsonObject.getString("svn_no")
									.replace("V", "");
							try {
								if (Double.parseDouble(svn) > getVersionCode()) {
									ifDown();
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 2:// 没有更新

							break;

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the integer versionCode of the installed package.
	 */
	private int getVersionCode() throws Exception {
		PackageManager pm = this.getPackageManager();
		PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
		return packInfo.versionCode;
	}

	// 直接安装指定路径的apk
	public void installApk(String path) {
		// Returns silently on a blank path or a missing file; NEW_TASK is set on the intent that
		// opens the package installer.
		if (path == null || path.trim().equals(""))
			return;
		File apkfile = new File(path);
		if (!apkfile.exists())
			return;
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	// 卸载apk
	public void unInstallApk(String path) {
		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:com.demo.CanavaCancel");
		// 创建Intent意图
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		startActivity(intent);
	}

	// 下载一个文件
	protected File downLoadFile(String httpUrl, String filename) {
		// Uses an "update" folder on external storage when it is mounted, otherwise the app's
		// private "update" dir; mkdir creates only that single level.
		File tmpFile = new File(Environment.getExternalStorageDirectory(),
				"update");
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 内存路径
			tmpFile = getDir("update", MODE_WORLD_READABLE);
		}
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(tmpFile, filename);
		try {
			URL url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream input = conn.getInputStream();
				// The output file is created or truncated before the response code is checked, so
				// an error reply leaves an empty file at this path, which isSignedLikeThisApp
				// later rejects.
				FileOutputStream fos = new FileOutputStream(file);
				int readedLength = 0;
				// 80 * 32 gives a 2560-byte buffer; the loop copies chunks until read returns 0 or
				// -1.
				byte[] bs = new byte[80 * 32];
				conn.connect();
				double count = 0;
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
				} else {
					while (!((count) > 100) && input != null
							&& (readedLength = input.read(bs)) > 0) {
						fos.write(bs, 0, readedLength);
					}
				}
				conn.disconnect();
				fos.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return file;
	}

	// 下载后打开
	private void openFile(File file) {
		// Builds the same installer intent as installApk, but without the null or existence
		// checks.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
