/*
 * Reuses the dkfp_list layout as a generic menu of two or three entries whose labels and page
 * addresses all come from the launching Intent. onCreate copies the extras title1 to title3 and
 * url1 to url3 into fields. initView then binds the rows and their click listeners, which read
 * those fields when tapped. The screen heading is set last from the 'title' extra, and each entry
 * opens WebActivity with 'title' and 'url' extras.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FpMenuActivity extends BaseActivity{
	private LinearLayout _dk;
	private LinearLayout _jl;
	/**
	 * Copied from the launching Intent in onCreate before initView, since both the labels and the
	 * click listeners read them; a missing extra leaves the field null.
	 */
	private String title1;
	private String title2;
	private String title3;
	private String url1;
	private String url2;
	private String url3;
	private LinearLayout ll_ddcx;

	private ImageView _back;
	private TextView _title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp_list);
		Intent intent = getIntent();
		title1 = intent.getStringExtra("title1");
		title2 = intent.getStringExtra("title2");
		title3 = intent.getStringExtra("title3");
		url1 = intent.getStringExtra("url1");
		url2 = intent.getStringExtra("url2");
		url3 = intent.getStringExtra("url3");
		String title = intent.getStringExtra("title");
		// initView has to run first because it is what assigns _title; calling setText before it
		// would dereference a null field.
		initView();
		_title.setText(title);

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
		_dk = (LinearLayout)findViewById(R.id.dk);
		_dk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(FpMenuActivity.this, WebActivity.class);
				intent.putExtra("title", title1);
				// url1 and url2 go through Util.addParame before launch, while the third entry
				// passes url3 as received.
				intent.putExtra("url", Util.addParame(url1));
				startActivity(intent);
			}
		});

		_jl = (LinearLayout) findViewById(R.id.jl);

		_jl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(FpMenuActivity.this, WebActivity.class);
				intent.putExtra("title", title2);
				intent.putExtra("url", Util.addParame(url2));
				startActivity(intent);
			}
		});

		TextView _title1 = (TextView)findViewById(R.id.title_one);
		_title1.setText(title1);

		TextView _title2 = (TextView)findViewById(R.id.title_two);
		_title2.setText(title2);

		// The third entry's label and listener are set up only when title3 is neither null nor
		// empty, so a caller may supply just two entries.
		if (!TextUtils.isEmpty(title3)){
			TextView _title3 = (TextView)findViewById(R.id.title_three);
			_title3.setText(title3);

			ll_ddcx= (LinearLayout) findViewById(R.id.ll_ddcx);
			ll_ddcx.setVisibility(View.VISIBLE);
			ll_ddcx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(FpMenuActivity.this, WebActivity.class);
					intent.putExtra("title", title3);
					intent.putExtra("url", url3);
					startActivity(intent);
				}
			});
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_zyfpzysx);
		ll.setVisibility(View.GONE);


		LinearLayout ll_ddcx = (LinearLayout) findViewById(R.id.ll_ddcx);
		ll_ddcx.setVisibility(View.GONE);
		ll_ddcx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		RelativeLayout ll_zysx1 = (RelativeLayout)findViewById(R.id.ll_zp1);//代开增值税专用发票注意事项
		// Hidden right after lookup; a GONE view receives no clicks, so the listener below only
		// takes effect if this row is made visible.
		ll_zysx1.setVisibility(View.GONE);
		ll_zysx1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("title", "\u05e8\ufffd\u00f7\ufffd\u01b1\ufffd\ufffd\u05e2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				intent.putExtra("url", "http://203.0.113.10:9901/ydbs/zysxs/zpdkzysx.jsp");
				intent.setClass(FpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
	}
	
}
