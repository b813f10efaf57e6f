/*
 * Offers a keyword search and six article categories, then leaves this screen for the chosen list.
 * A category button writes a numeric category id and its label into the application object, then
 * opens ReDianZiXunsAct with the label and a from marker. A search opens ResultsOfSearchAct with
 * the trimmed keyword. Back also returns to ReDianZiXunsAct. All of these start their target with
 * CLEAR_TOP|SINGLE_TOP and then finish this activity.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import entitys.MyApplication;

public class ClassifyMentalAct extends Activity implements View.OnClickListener {

	private MyApplication app;

	private EditText et_search;

	private Button back, search, marriage, interpersonal, education, workplace,
			emotionalstress, psychosexual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_mental);

		// The category id and label chosen below are stored in this application object, in
		// addition to the intent extras.
		app = (MyApplication) getApplication();

		et_search = (EditText) findViewById(R.id.et_search_classify_mental);

		back = (Button) findViewById(R.id.btn_back_classify_mental);
		search = (Button) findViewById(R.id.btn_search_classify_mental);
		marriage = (Button) findViewById(R.id.marriage_classify_mental);
		interpersonal = (Button) findViewById(R.id.interpersonal_classify_mental);
		education = (Button) findViewById(R.id.education_classify_mental);
		workplace = (Button) findViewById(R.id.workplace_classify_mental);
		emotionalstress = (Button) findViewById(R.id.emotionalstress_classify_mental);
		psychosexual = (Button) findViewById(R.id.psychosexual_classify_mental);

		back.setOnClickListener(this);
		search.setOnClickListener(this);
		marriage.setOnClickListener(this);
		interpersonal.setOnClickListener(this);
		education.setOnClickListener(this);
		workplace.setOnClickListener(this);
		emotionalstress.setOnClickListener(this);
		psychosexual.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back_classify_mental:
			// Back starts ReDianZiXunsAct with CLEAR_TOP|SINGLE_TOP rather than only finishing. If
			// an instance is in the task, it is brought forward and the activities above it are
			// dropped; otherwise a new one is created.
			Intent it = new Intent(this, ReDianZiXunsAct.class);
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			break;

		case R.id.btn_search_classify_mental:
			// Trimming first makes input of only spaces count as empty, so it gets the toast.
			String search = et_search.getText().toString().trim();
			if (search.length() == 0 || search == null || "".equals(search)) {
				Toast.makeText(getApplicationContext(),
						"请输入关键词查询", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent it7 = new Intent(this, ResultsOfSearchAct.class);
				it7.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it7.putExtra("search", search);
				// The keyword is already in the extra, so clearing the box loses nothing.
				et_search.setText("");
				startActivity(it7);
			}
			break;
		case R.id.marriage_classify_mental:
			// The ids do not follow the button order: marriage 11, education 12, emotionalstress
			// 13, interpersonal 14, workplace 15, psychosexual 16. Keep each id paired with its
			// label in setCategory and in the category extra.
			app.setCateId(11);
			app.setCategory("婚姻情感");
			Intent it1 = new Intent(this, ReDianZiXunsAct.class);
			it1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it1.putExtra("category", "婚姻情感");
			// All six category cases send the same from value, Para.CLASSIFYMENTALACT.
			it1.putExtra("from", Para.CLASSIFYMENTALACT);
			startActivity(it1);
			break;
		case R.id.interpersonal_classify_mental:
			app.setCateId(14);
			app.setCategory("人际关系");
			Intent it2 = new Intent(this, ReDianZiXunsAct.class);
			it2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it2.putExtra("category", "人际关系");
			it2.putExtra("from", Para.CLASSIFYMENTALACT);
			startActivity(it2);
			break;
		case R.id.education_classify_mental:
			app.setCateId(12);
			app.setCategory("亲子教育");
			Intent it3 = new Intent(this, ReDianZiXunsAct.class);
			it3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it3.putExtra("category", "亲子教育");
			it3.putExtra("from", Para.CLASSIFYMENTALACT);
			startActivity(it3);
			break;
		case R.id.workplace_classify_mental:
			app.setCateId(15);
			app.setCategory("职场困惑");
			Intent it4 = new Intent(this, ReDianZiXunsAct.class);
			it4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it4.putExtra("category", "职场困惑");
			it4.putExtra("from", Para.CLASSIFYMENTALACT);
			startActivity(it4);
			break;
		case R.id.emotionalstress_classify_mental:
			app.setCateId(13);
			app.setCategory("情绪压力");
			Intent it5 = new Intent(this, ReDianZiXunsAct.class);
			it5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it5.putExtra("category", "情绪压力");
			it5.putExtra("from", Para.CLASSIFYMENTALACT);
			startActivity(it5);
			break;
		case R.id.psychosexual_classify_mental:
			app.setCateId(16);
			app.setCategory("性心理");
			Intent it6 = new Intent(this, ReDianZiXunsAct.class);
			it6.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it6.putExtra("category", "性心理");
			it6.putExtra("from", Para.CLASSIFYMENTALACT);
			startActivity(it6);
			break;

		// Only the eight buttons above have this listener, so every click lands in one of the
		// cases above.
		default:
			break;
		}
		// This runs after every click but the empty search, which returns above and keeps this
		// screen open for a keyword.
		finish();
	}

}
