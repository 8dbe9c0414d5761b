/*
 * Progress-query screen with three rows, and each row opens WebActivity with a fixed title and a
 * server page address run through Util.getUrl. onCreate inflates the layout and then calls
 * initView, which must follow setContentView so that each findViewById lookup finds its view. A
 * single click handler routes by view id, and the left icon closes the screen.
 */
package com.zk.ydbsforhn.cx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.util.Util;

public class BsjdActivity extends Activity implements View.OnClickListener{

	private ImageView _back;
	private TextView _title;
	private RelativeLayout _cktshh,_ysxx,_spjd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android throws if
		// it is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bsjd);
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
		// A new Intent is built on each click, and each web branch sets the "title" and "url"
		// extras before targeting WebActivity; unmatched ids leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.cktshh:
			intent.putExtra("title", "出口退税回函");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9901/ydbs/sscx/cktshh.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.ysxx:
			intent.putExtra("title", "预审信息");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9901/ydbs/sscx/ysxx.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.spjd:
			intent.putExtra("title", "审批进度");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9901/ydbs/sscx/spjd.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
