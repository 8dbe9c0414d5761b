/*
 * Shows a menu of four filing entries with a back arrow. Tapping an entry opens WebActivity with a
 * page title and a url passed as Intent extras. Tapping the back arrow closes this screen. The
 * activity itself is the single click listener for all five views, so onClick tells them apart by
 * view id.
 */
package com.zk.ydbsforhn.dt;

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
import com.zk.ydbsforhn.WebActivity;

public class YhbaActivity extends Activity implements OnClickListener{

	private ImageView _back;
	private RelativeLayout _menu1,_menu2,_menu3,_menu4;
	private TextView _title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yhba);
		initView();
	}

	/**
	 * Runs after setContentView; before that, findViewById would return null and the
	 * setOnClickListener calls would throw.
	 */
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
		// Ids that are not handled fall through to default, so clicking them does nothing.
		switch (v.getId()) {
		case R.id.left:
			// Closing the activity returns the user to whatever screen launched it.
			this.finish();
			break;
		case R.id.menu1:
			// The four menu cases differ only in the title extra. The url extra is the same in
			// each, and the started activity receives both under the literal keys title and url.
			Intent _intent = new Intent();
			_intent.putExtra("title", "税务资格备案");
			_intent.putExtra("url", "http://203.0.113.10:9900/ydbs");
			_intent.setClass(YhbaActivity.this, WebActivity.class);
			YhbaActivity.this.startActivity(_intent);
			break;
		case R.id.menu2:
			Intent _intent1 = new Intent();
			_intent1.putExtra("title", "增值税优惠备案");
			_intent1.putExtra("url", "http://203.0.113.10:9900/ydbs");
			_intent1.setClass(YhbaActivity.this, WebActivity.class);
			YhbaActivity.this.startActivity(_intent1);
			break;
		case R.id.menu3:
			Intent _intent2 = new Intent();
			_intent2.putExtra("title", "消费税优惠备案");
			_intent2.putExtra("url", "http://203.0.113.10:9900/ydbs");
			_intent2.setClass(YhbaActivity.this, WebActivity.class);
			YhbaActivity.this.startActivity(_intent2);
			break;
		case R.id.menu4:
			Intent _intent3 = new Intent();
			_intent3.putExtra("title", "企业所得税优惠备案");
			_intent3.putExtra("url", "http://203.0.113.10:9900/ydbs");
			_intent3.setClass(YhbaActivity.this, WebActivity.class);
			YhbaActivity.this.startActivity(_intent3);
			break;

		default:
			break;
		}
	}

}
