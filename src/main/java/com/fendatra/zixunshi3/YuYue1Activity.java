/*
 * First step of a booking: it collects name, age, phone, a description and a sex choice, then
 * hands them to YuYue2Activity. The next button rejects the form while any trimmed text field is
 * empty. Otherwise it stores the name on MyApplication and starts the second step for a result
 * with request code 10. When that step returns result code 1, this screen finishes too, so both
 * steps close together.
 */
package com.fendatra.zixunshi3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import entitys.MyApplication;

public class YuYue1Activity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private MyApplication app;
	private Button back,next;
	private EditText name,age,phone,content;
	private RadioButton male=null,female=null;
	private RadioGroup sex=null;
	/**
	 * sexType starts as "女", so that value is sent if the radio group is never touched;
	 * onCheckedChanged overwrites it.
	 */
	private String NAME,AGE,NUMBER,CONTENT,sexType="女";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue);
		app=(MyApplication) getApplication();
		back=(Button) findViewById(R.id.btn_back_yuyue);
		next=(Button) findViewById(R.id.btn_next_yuyue);
		name=(EditText) findViewById(R.id.et_name_yuyue);
		age=(EditText) findViewById(R.id.et_age_yuyue);
		phone=(EditText) findViewById(R.id.et_phone_yuyue);
		content=(EditText) findViewById(R.id.et_content_yuyue);
		
		sex=(RadioGroup) findViewById(R.id.radio_yuyue);
		male=(RadioButton) findViewById(R.id.rb_man_yuyue);
		female=(RadioButton) findViewById(R.id.rb_woman_yuyue);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NAME=name.getText().toString().trim();
				AGE=age.getText().toString().trim();
				NUMBER=phone.getText().toString().trim();
				CONTENT=content.getText().toString().trim();
				// The values are trimmed before being compared with the empty string, so
				// whitespace-only input also fails.
				if (NAME==null||"".equals(NAME)||
						AGE==null||"".equals(AGE)||
						NUMBER==null||"".equals(NUMBER)||
						CONTENT==null||"".equals(CONTENT)) {
					Toast.makeText(getApplicationContext(), "请正确填写", Toast.LENGTH_LONG).show();
				}else{
					Intent it=new Intent();
					app.setNAME(NAME);
					it.putExtra("name", NAME);
					it.putExtra("age", AGE);
					it.putExtra("phone", NUMBER);
					it.putExtra("sex", sexType);
					it.putExtra("content", CONTENT);
					it.setClass(YuYue1Activity.this, YuYue2Activity.class);
					startActivityForResult(it, 10);
				}
			}
		});
		sex.setOnCheckedChangeListener(this);		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the male button counts as female; the two drawables swap so
		// that the chosen button shows xingbie_1.
		if(male.getId()==checkedId){
			sexType="男";
			male.setButtonDrawable(R.drawable.xingbie_1);
			female.setButtonDrawable(R.drawable.xingbie_2);
		}else{
			sexType="女";
			male.setButtonDrawable(R.drawable.xingbie_2);
			female.setButtonDrawable(R.drawable.xingbie_1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			switch (resultCode) {
			// YuYue2Activity sends result code 1 once its own confirmation step returns 1; any
			// other code leaves this form open for editing.
			case 1:
				finish();
				break;
			}
			break;
		}
	}
}
