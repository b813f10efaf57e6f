/*
 * Splash screen that starts the push service and resets the shared MyApplication session fields to
 * logged-out defaults. It then fades in the logo and downloads articles on a background AsyncTask,
 * opening MainActivity once that task reports back. The ShujuSQL helper is created in onCreate,
 * used by the background download and closed in onPostExecute, so it must stay open until the task
 * finishes.
 */
package com.fendatra.zixunshi3;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.Toast;

import entitys.MyApplication;
import entitys.ShujuSQL;

import nettool.NetTool;

import org.androidpn.client.ServiceManager;

public class FlashAct extends Activity {
	/**
	 * Passed as the first argument to NetTool.downArts; nothing here changes it, so it stays 0.
	 */
	int num = 0;
	private ImageView iv_flash;
	String result;
	private ShujuSQL sql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash);
		// 推送服务
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.notification);
		serviceManager.startService();
		// 设置MyApplication属性为默认值
		MyApplication app = (MyApplication) getApplication();
		// MyApplication reads these values in other screens; for example svn set to "first" is
		// what makes MainActivity run its update check, and cateId 9 with this category label
		// matches MainActivity's hot-news button.
		app.setLanded_state("not_landed");
		app.setSina_state("not_landed");
		app.setUser_id(-1);
		app.setUser_type("normal");
		app.setCounOrPersonal("personal");
		app.setSvn("first");
		app.setAllprice(0);
		app.setPrice(0);
		app.setCOUNSELORID(0);
		app.setCOUNSELORNAME("");
		app.setNAME("");
		app.setCategory("热点资讯");
		app.setCateId(9);

		sql = new ShujuSQL(this);
		iv_flash = (ImageView) findViewById(R.id.iv_flash);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(500);
		as.addAnimation(aa);
		iv_flash.startAnimation(as);

		// Runs on the main thread before the download task is started.
		Assets.deleteArtilr(getApplicationContext());

		new MyAsyn().execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class MyAsyn extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return NetTool.downArts(num, getApplicationContext(), sql,
					-1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {

			} else if ("failed".equals(result)) {
				Toast.makeText(getApplicationContext(), "网络请求异常",
						Toast.LENGTH_LONG).show();
			} else if ("finish".equals(result)) {
				Toast.makeText(getApplicationContext(), "服务器文章已经取完",
						Toast.LENGTH_LONG).show();
			}
			// The helper is closed only after doInBackground has returned, so downArts is done
			// with it; whatever the result, the splash always moves on to MainActivity, and
			// "success" or any other string shows no message.
			sql.close();
			Intent it = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(it);
			FlashAct.this.finish();
		}

	}

}
