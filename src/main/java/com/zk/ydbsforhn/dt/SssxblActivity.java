/*
 * Shows a menu screen whose four rows each open their own activity, while the back icon closes the
 * screen. initView makes this activity the click listener for all five views, and onClick picks
 * what to do from the view id.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;

/**
 * 涉税事项办理
 * */
public class SssxblActivity extends Activity implements View.OnClickListener{

	private ImageView _back;
	private TextView _title;
	private RelativeLayout _swrd;
	private RelativeLayout _swdj;
	private RelativeLayout _yhba;
	private RelativeLayout _fpbl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sssxbl);
		initView();
	}

	/**
	 * Each id must exist in activity_sssxbl; otherwise findViewById returns null and the
	 * setOnClickListener call fails.
	 */
	private void initView() {
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title=(TextView)findViewById(R.id.title);
		_title.setText("涉税事项办理");
		_swrd=(RelativeLayout)findViewById(R.id.swrd);
		_swrd.setOnClickListener(this);
		_swdj=(RelativeLayout)findViewById(R.id.swdj);
		_swdj.setOnClickListener(this);
		_yhba=(RelativeLayout)findViewById(R.id.yhba);
		_yhba.setOnClickListener(this);
		_fpbl=(RelativeLayout)findViewById(R.id.fpbl);
		_fpbl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch builds a plain explicit Intent with no extras, so the screens it opens
		// receive no data from here.
		Intent intent;
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.swrd:
			intent=new Intent();
			intent.setClass(SssxblActivity.this, SwrdActivity.class);
			startActivity(intent);
			break;
		case R.id.swdj:
			intent=new Intent();
			intent.setClass(SssxblActivity.this, SwdjActivity.class);
			startActivity(intent);
			break;
		case R.id.yhba:
			intent=new Intent();
			intent.setClass(SssxblActivity.this, YhbaActivity.class);
			startActivity(intent);
			break;
		case R.id.fpbl:
			intent=new Intent();
			intent.setClass(SssxblActivity.this, FpblActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
}
