/*
 * Shows a menu of three tax-progress queries. Tapping a row opens WebActivity with a fixed title
 * and the result of Util.getUrl for a fixed page address, and the back arrow closes the screen;
 * all four views route through one onClick switch keyed by view id.
 */
package com.zk.ydbsforhnsw.cx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.util.Util;

@SuppressLint("HandlerLeak")
public class BsjdActivity extends Activity implements OnClickListener {

	private ImageView _back;
	private TextView _title;
	private RelativeLayout _cktshh, _ysxx, _spjd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bsjd);
		// initView has to run before the title is set, because it is what assigns _title;
		// reversing the order would throw a NullPointerException.
		initView();
		_title.setText("办税进度");
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_cktshh = (RelativeLayout) findViewById(R.id.cktshh);
		_cktshh.setOnClickListener(this);
		_ysxx = (RelativeLayout) findViewById(R.id.ysxx);
		_ysxx.setOnClickListener(this);
		_spjd = (RelativeLayout) findViewById(R.id.spjd);
		_spjd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row builds a fresh Intent carrying the extras "title" and "url" and starts
		// WebActivity with it; ids not listed fall through to default and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.left:
			this.finish();
			break;
		case R.id.cktshh:
			Intent i1 = new Intent();
			i1.putExtra("title", "出口退税回函");
			i1.putExtra("url", Util.getUrl("http://203.0.113.10:9901/ydbs/sscx/cktshh.jsp"));
			i1.setClass(this, WebActivity.class);
			startActivity(i1);
			break;
		case R.id.ysxx:
			Intent i2 = new Intent();
			i2.putExtra("title", "预审信息");
			i2.putExtra("url", Util.getUrl("http://203.0.113.10:9901/ydbs/sscx/ysxx.jsp"));
			i2.setClass(this, WebActivity.class);
			startActivity(i2);
			break;
		case R.id.spjd:
			Intent i3 = new Intent();
			i3.putExtra("title", "审批进度");
			i3.putExtra("url", Util.getUrl("http://203.0.113.10:9901/ydbs/sscx/spjd.jsp"));
			i3.setClass(this, WebActivity.class);
			startActivity(i3);
			break;
		default:
			break;
		}
	}
}
