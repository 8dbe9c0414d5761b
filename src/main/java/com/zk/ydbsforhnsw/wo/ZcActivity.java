/*
 * Shows the registration choice screen. The back icon closes it, and the personal and enterprise
 * rows both open GrzcActivity.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;

public class ZcActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout _grzc;
	private RelativeLayout _qyzc;
	private TextView _title;
	private ImageView _back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zc);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("注册");
		_grzc = (RelativeLayout) findViewById(R.id.grzc);
		_grzc.setOnClickListener(this);
		_qyzc = (RelativeLayout) findViewById(R.id.qyzc);
		_qyzc.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
		// Both rows open the same activity; the only difference is the "where" extra, "gr" here
		// and "qy" below, so the value must match what GrzcActivity reads.
		case R.id.grzc:
			Intent grzc = new Intent();
			grzc.putExtra("where", "gr");
			grzc.setClass(ZcActivity.this, GrzcActivity.class);
			startActivity(grzc);
			break;
		case R.id.qyzc:
			Intent qyzc = new Intent();
			qyzc.putExtra("where", "qy");
			qyzc.setClass(ZcActivity.this, GrzcActivity.class);
			startActivity(qyzc);
			break;
		default:
			break;
		}
	}

}
