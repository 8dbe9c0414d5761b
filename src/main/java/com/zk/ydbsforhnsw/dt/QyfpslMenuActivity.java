/*
 * Shows a menu with a back arrow and two entries. Each entry first reads the value from
 * Util.getNsrsbh and opens FpslsqActivity or QyfpslcxActivity only if that value is non-empty.
 * Otherwise it stays on the menu and shows a toast asking the user to maintain company information
 * first.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.util.Util;

public class QyfpslMenuActivity extends BaseActivity{

	private LinearLayout _fpsl;
	private LinearLayout _sljl;
	private TextView _title;
	private ImageView _back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpsl_list);
		initView();
	}
	private void initView(){
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title=(TextView)findViewById(R.id.title);
		_title.setText("发票申领");
		_fpsl=(LinearLayout)findViewById(R.id.fpsl);
		_fpsl.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats both null and "" as empty, so a missing value also
				// blocks navigation; the records entry below uses the same check.
				String yhmc=Util.getNsrsbh(QyfpslMenuActivity.this);
				if(TextUtils.isEmpty(yhmc)){
					showToast("请先维护企业信息！");
				}else{
					Intent i=new Intent();
					i.setClass(QyfpslMenuActivity.this, FpslsqActivity.class);
					startActivity(i);
				}
			}
		});
		_sljl=(LinearLayout)findViewById(R.id.sljl);
		_sljl.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				String yhmc=Util.getNsrsbh(QyfpslMenuActivity.this);
				if(TextUtils.isEmpty(yhmc)){
					showToast("请先维护企业信息！");
				}else{
					Intent i=new Intent();
					i.setClass(QyfpslMenuActivity.this, QyfpslcxActivity.class);
					startActivity(i);
				}
			}
		});
	}
}
