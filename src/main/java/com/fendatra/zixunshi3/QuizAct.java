/*
 * Lets a logged-in user submit a text question and, separately, record audio with a start/stop
 * toggle. Submitting builds JSON with content, userId and either counselorId or cateId, chosen by
 * the "from" extra of the launching Intent, and posts it in a background task. Recording writes an
 * AMR temp file to external storage through MediaRecorder; flag tracks whether recording is
 * running, and onDestroy releases a recorder that is still held.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizAct extends Activity implements View.OnClickListener {
	private Button back;
	private Button sound;
	private Button sure;
	private EditText question;
	private TextView title;
	private String from;

	private String url = "http://" + Para.IP + "/service/user/askQuestion.action";
	private String content = "";
	private String record = "";
	/**
	 * True only between a successful start and the next toggle.
	 */
	private Boolean flag = false;
	private File my_file = null;
	private MediaRecorder mr = null;
	/**
	 * Created once and reused; each submission overwrites the same keys with values from the same
	 * launching Intent.
	 */
	private JSONObject obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		title = (TextView) findViewById(R.id.tv_title_quiz);
		back = (Button) findViewById(R.id.btn_back_quiz);
		sound = (Button) findViewById(R.id.btn_sound_quiz);
		sure = (Button) findViewById(R.id.btn_sure_quiz);
		question = (EditText) findViewById(R.id.et_quiz);

		back.setOnClickListener(this);
		sound.setOnClickListener(this);
		sure.setOnClickListener(this);

		obj = new JSONObject();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_quiz:
			finish();
			break;
		case R.id.btn_sound_quiz:
			// Recording needs mounted external storage because the temp file is created there.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (flag == true) {
					if(my_file != null && mr != null)
					{
						// stop comes before release, and mr is nulled so onDestroy does not
						// release it a second time.
						mr.stop();
						mr.release();
						mr = null;
						Toast.makeText(getApplicationContext(), "录音结束", Toast.LENGTH_LONG).show();
						//录音的内容已经在 my_file中
					}

					flag = false;
				} else {
					try {
						// createTempFile adds a unique part to the name, giving files like
						// myAudio<digits>.amr in the storage root.
						my_file = File.createTempFile("myAudio", ".amr",
								Environment.getExternalStorageDirectory());
						mr = new MediaRecorder();
						mr.setAudioSource(MediaRecorder.AudioSource.MIC);
						mr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
						mr.setOutputFile(my_file.getAbsolutePath());
						// prepare must precede start; if either throws IOException the recorder is
						// released and flag stays false, so the next tap tries again.
						mr.prepare();
						mr.start();
						flag = !flag;
						Toast.makeText(getApplicationContext(), "录音开始", Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
						if (mr != null) {
							mr.release();
							mr = null;
						}
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "请检查内存卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_sure_quiz:
			content = question.getText().toString();
			if(content.length() == 0)
			{
				Toast.makeText(getApplicationContext(), "请输入内容提交", Toast.LENGTH_LONG).show();
			}else{
				try {
					obj.put("content", content);
					obj.put("userId", ((MyApplication) getApplication()).getUser_id());
					// Questions sent from the counselor screen go to one counselor, with "coun.id"
					// defaulting to 0; otherwise they go to a category, defaulting to 1.
					if("NormalToCounselorAct".equals(getIntent().getStringExtra("from")))
					{
						obj.put("counselorId", getIntent().getIntExtra("coun.id", 0));
					}else{
						obj.put("cateId", getIntent().getIntExtra("cateId", 1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MyAsyn().execute(obj.toString());
				// The field is cleared right after dispatch, before the server has answered.
				question.setText("");
			}
			break;
		}
	}

	private class MyAsyn extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			return Assets.postServerJsonData(url, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only an all-digit reply is interpreted; for example " 1\n" trims to "1" and counts
			// as success.
			if(result.trim().length() == 0 || result == null || "网络请求异常".equals(result) || !result.trim().matches("\\d+")){
				Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
			}else{
				switch (Integer.valueOf(result.trim())) {
				case 0:
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
					// After success, a caller marked ZhiXunAct is sent on to MarriageFamilyAct;
					// every caller then has this screen closed.
					if("ZhiXunAct".equals(getIntent().getStringExtra("from"))){
						Intent it = new Intent(getApplicationContext(),MarriageFamilyAct.class);
						it.putExtra("from", "QuizAct");
						startActivity(it);
					}
					QuizAct.this.finish();
					break;
				default:
					break;
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// 离开界面时仍在录音，释放录音机和麦克风
		if (mr != null) {
			mr.release();
			mr = null;
		}
		super.onDestroy();
	}

	// 把录音文件读入并转为Base64字符串
	private String loadContentFromSDCard(String fileName) {
		// fileName is appended to the storage path with no separator, so it must begin with one;
		// the file is read into a buffer sized from its length and encoded as Base64 DEFAULT, and
		// any exception yields "" and a toast.
		String content;
		byte[] buff;
		int length;
		FileInputStream fis = null;
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					+ fileName);
			length = (int) f.length();
			buff = new byte[length];
			fis = new FileInputStream(f);
			fis.read(buff);
			fis.close();
			content = Base64.encodeToString(buff,Base64.DEFAULT);
		} catch (Exception e) {
			content = "";
			Toast.makeText(getApplicationContext(), "对不起，没有找到录音文件", Toast.LENGTH_LONG).show();
		}
		return content;
	}
}
