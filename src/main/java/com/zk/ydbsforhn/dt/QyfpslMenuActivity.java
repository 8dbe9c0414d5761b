/*
 * Shows a menu with a back arrow and two entries, each of which opens another screen only when
 * Util.getNsrsbh returns a non-empty value for this activity, and otherwise shows a toast instead.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.Util;

public class QyfpslMenuActivity extends BaseActivity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The no-title feature has to be requested before setContentView, because Android refuses
    	// window feature requests once content has been set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.fpsl_list);
    	initView();
    }
    
    private ImageView _back;
    private TextView _title;
    private LinearLayout _fpsl,_sljl;
    private void initView(){
    	_back=(ImageView) findViewById(R.id.left);
    	_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	_title=(TextView) findViewById(R.id.title);
    	_title.setText("发票申领");
    	_fpsl=(LinearLayout) findViewById(R.id.fpsl);
    	_fpsl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats null and "" alike, and the check runs on every click,
				// so a value stored later counts as soon as the user comes back here.
				if(TextUtils.isEmpty(Util.getNsrsbh(QyfpslMenuActivity.this))){
					showToast("请先维护企业信息！");
				}
				else{
					Intent intent = new Intent();
					intent.setClass(QyfpslMenuActivity.this, FpslsqActivity.class);
					startActivity(intent);}
			}
		});  	
    	_sljl=(LinearLayout) findViewById(R.id.sljl);
    	_sljl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guard as the other entry, here leading to QyfpslcxActivity, which reads its
				// own value through Util.getYhxx rather than Util.getNsrsbh.
				if(TextUtils.isEmpty(Util.getNsrsbh(QyfpslMenuActivity.this))){
					showToast("请先维护企业信息！");
				}
				else{
				Intent intent = new Intent();
				intent.setClass(QyfpslMenuActivity.this, QyfpslcxActivity.class);
				startActivity(intent);}
			}
		});
    }

}
