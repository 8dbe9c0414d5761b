/*
 * Shows a four-entry menu of preferential filing types. Each entry opens WebActivity with its own
 * title and a url extra, and the back icon closes the screen.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.WebActivity;

/**
 * 优惠备案
 */
public class YhbaActivity extends Activity implements View.OnClickListener {

	private ImageView _back;
	private TextView _title;
	/**
	 * These views are kept only for wiring clicks and are not read after initView.
	 */
	private RelativeLayout _menu1, _menu2, _menu3,_menu4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yhba);
		// Nothing is loaded; apart from the click handlers the screen is static.
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_title = (TextView) findViewById(R.id.title);
		_title.setText("优惠备案");
		_menu1 = (RelativeLayout) findViewById(R.id.menu1);
		_menu1.setOnClickListener(this);
		_menu2 = (RelativeLayout) findViewById(R.id.menu2);
		_menu2.setOnClickListener(this);
		_menu3 = (RelativeLayout) findViewById(R.id.menu3);
		_menu3.setOnClickListener(this);
		_menu4 = (RelativeLayout) findViewById(R.id.menu4);
		_menu4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		// Every menu entry sends the same url and differs only in its title; WebActivity receives
		// both as the "title" and "url" extras.
		switch (id) {
		case R.id.left:
			finish();
			break;
		// The cases are not in layout order, with menu2 handled before menu1, but each case is
		// independent.
		case R.id.menu2:
			intent = new Intent();
			intent.putExtra("title", "增值税优惠备案");
			intent.putExtra("url", "http://203.0.113.10:9900/ydbs");
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu1:
			intent = new Intent();
			intent.putExtra("title", "税务资格备案");
			intent.putExtra("url", "http://203.0.113.10:9900/ydbs");
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu3:
			intent = new Intent();
			intent.putExtra("title", "消费税优惠备案");
			intent.putExtra("url", "http://203.0.113.10:9900/ydbs");
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu4:
			intent = new Intent();
			intent.putExtra("title", "企业所得税优惠备案");
			intent.putExtra("url", "http://203.0.113.10:9900/ydbs");
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
