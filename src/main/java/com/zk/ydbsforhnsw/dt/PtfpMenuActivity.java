/*
 * Menu screen for ordinary-invoice issuing on someone's behalf. It reuses the dkfp_list layout,
 * retitles it, and wires two entries that open WebActivity on hosted pages: one for issuing and
 * one for querying past issues. The notes, template and order-query rows have handlers but are
 * hidden, so only the two main entries can be reached.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.util.Util;

/**
 * 通用发票
 */
public class PtfpMenuActivity extends BaseActivity {
	private ImageView _back;
	private TextView _title;
	private LinearLayout _dk,_jl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp_list);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("代开发票");
		
		TextView tv=(TextView)findViewById(R.id.title_one);
		tv.setText("普通发票代开");
		
		_dk=(LinearLayout)findViewById(R.id.dk);
		_dk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(PtfpMenuActivity.this, WebActivity.class);
				intent.putExtra("title", "普票代开");
				// The page URL is passed through Util.addParame before it is handed to
				// WebActivity.
				intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk"));
				startActivity(intent);
			}
		});
		
		_jl=(LinearLayout)findViewById(R.id.jl);
		_jl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(PtfpMenuActivity.this, WebActivity.class);
				intent.putExtra("title", "普票代开查询");
				// Same page as the issue entry, differing only in its page parameter, which
				// selects the query view.
				intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx"));
				startActivity(intent);
			}
		});
		
		// The notes section and the rows below it are set to GONE. Their click listeners fire only
		// if they are made visible again.
		LinearLayout ll=(LinearLayout)findViewById(R.id.ll_ptfpzysx);
		ll.setVisibility(View.GONE);
		
		RelativeLayout ll_zysx1=(RelativeLayout)findViewById(R.id.ll_pt1);
		ll_zysx1.setVisibility(View.GONE);
		ll_zysx1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("title", "普通发票代开注意事项");
				intent.putExtra("url","http://203.0.113.10:9901/ydbs/zysxs/ppdkzysx.jsp");
				intent.setClass(PtfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout ll_zysx2=(RelativeLayout)findViewById(R.id.ll_pt2);
		ll_zysx2.setVisibility(View.GONE);
		ll_zysx2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("title", "付款方证明模板");
				intent.putExtra("url","http://203.0.113.10:9901/ydbs/zysxs/fkfzm.jsp");
				intent.setClass(PtfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		
		// Hidden, and its click handler does nothing.
		LinearLayout ll_ddcx=(LinearLayout)findViewById(R.id.ll_ddcx);
		ll_ddcx.setVisibility(View.GONE);
		ll_ddcx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
}
