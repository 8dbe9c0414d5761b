/*
 * Shows the special-invoice menu screen from layout dkfp_list. The back image closes the activity,
 * and two rows each open WebActivity with a fixed title and a page address passed through
 * Util.addParame. The layout also holds three further sections, which this screen sets to GONE.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.util.Util;

public class DkfpMenuActivity extends BaseActivity{
	private LinearLayout _dk;
	private LinearLayout _jl;

	private ImageView _back;
	private TextView _title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp_list);
		
		initView();
	}
	

	private void initView() {
		_back =(ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		_title = (TextView)findViewById(R.id.title);
		_title.setText("专用发票代开");
		_dk = (LinearLayout)findViewById(R.id.dk);
		_dk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DkfpMenuActivity.this, WebActivity.class);
				intent.putExtra("title", "专票代开");
				// Extras are keyed 'title' and 'url', the same keys FpMenuActivity and
				// FpblActivity use when launching WebActivity.
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk"));
				startActivity(intent);				
			}
		});
		
		_jl = (LinearLayout) findViewById(R.id.jl);
		
		_jl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DkfpMenuActivity.this, WebActivity.class);
				intent.putExtra("title", "专票代开查询");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx"));
				startActivity(intent);				
			}
		});


		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_zyfpzysx);
		ll.setVisibility(View.GONE);


		LinearLayout ll_ddcx = (LinearLayout) findViewById(R.id.ll_ddcx);
		ll_ddcx.setVisibility(View.GONE);
		ll_ddcx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Hidden right after lookup; a GONE view receives no clicks, so the listener below only
		// takes effect if this row is made visible.
		RelativeLayout ll_zysx1 = (RelativeLayout)findViewById(R.id.ll_zp1);//代开增值税专用发票注意事项
		ll_zysx1.setVisibility(View.GONE);
		ll_zysx1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("title", "专用发票代开注意事项");
				intent.putExtra("url", "http://203.0.113.10:9901/ydbs/zysxs/zpdkzysx.jsp");
				intent.setClass(DkfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});

	}
	
}
