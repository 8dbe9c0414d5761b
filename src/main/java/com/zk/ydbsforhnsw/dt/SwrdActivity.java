/*
 * Shows a menu screen with a back icon and ten rows. The back icon closes the screen. Every row
 * starts WebActivity with the same "title" extra and a "url" extra built by Util.getUrl from the
 * same base address, so all ten rows open the same page. initView looks up and wires the views
 * once, and the activity is the only click listener; onClick tells the views apart by id.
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
import com.zk.ydbsforhnsw.util.Util;

/**
 * Implements the click listener itself, so taps on the back icon and on all ten rows arrive in the
 * single onClick below.
 */
public class SwrdActivity extends Activity implements View.OnClickListener{

	private ImageView _back;
	private TextView _title;
	/**
	 * The ten row fields are only used in initView to attach the listener; onClick identifies the
	 * tapped row by view id, not by these references.
	 */
	private RelativeLayout _menu1;
	private RelativeLayout _menu2;
	private RelativeLayout _menu3;
	private RelativeLayout _menu4;
	private RelativeLayout _menu5;
	private RelativeLayout _menu6;
	private RelativeLayout _menu7;
	private RelativeLayout _menu8;
	private RelativeLayout _menu9;
	private RelativeLayout _menu10;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// has been set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_swrd);
		// Runs after setContentView because findViewById searches the layout just inflated; an id
		// missing from activity_swrd yields null, and the setOnClickListener call that follows
		// would then throw.
		initView();
	}
	
	private void initView(){
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		// The header text is set in code and is the same string each row passes to WebActivity as
		// its title.
		_title.setText("税务认定");
		
		_menu1 = (RelativeLayout) findViewById(R.id.menu1);
		_menu1.setOnClickListener(this);
		_menu2 = (RelativeLayout) findViewById(R.id.menu2);
		_menu2.setOnClickListener(this);
		_menu3 = (RelativeLayout) findViewById(R.id.menu3);
		_menu3.setOnClickListener(this);
		_menu4 = (RelativeLayout) findViewById(R.id.menu4);
		_menu4.setOnClickListener(this);
		_menu5 = (RelativeLayout) findViewById(R.id.menu5);
		_menu5.setOnClickListener(this);
		_menu6 = (RelativeLayout) findViewById(R.id.menu6);
		_menu6.setOnClickListener(this);
		_menu7 = (RelativeLayout) findViewById(R.id.menu7);
		_menu7.setOnClickListener(this);
		_menu8 = (RelativeLayout) findViewById(R.id.menu8);
		_menu8.setOnClickListener(this);
		_menu9 = (RelativeLayout) findViewById(R.id.menu9);
		_menu9.setOnClickListener(this);
		_menu10 = (RelativeLayout) findViewById(R.id.menu10);
		_menu10.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked view's id; an id with no case falls through and nothing
		// happens.
		switch (v.getId()) {
		case R.id.left:
			// Only closes this screen; no result or extras are set.
			this.finish();
			break;
		case R.id.menu1:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			// Each row builds a fresh Intent, so extras never carry over between taps. WebActivity
			// gets the title under "title" and the address under "url", and Util.getUrl is called
			// again on every tap instead of once.
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu2:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu3:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu4:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu5:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu6:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu7:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu8:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu9:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu10:
			intent = new Intent();
			intent.putExtra("title", "税务认定");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(SwrdActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		
		}
	}
	
}
