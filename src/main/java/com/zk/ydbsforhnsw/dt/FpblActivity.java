/*
 * Presents the invoice-handling menu. The activity itself is the click listener for the back image
 * and six menu rows, and onClick dispatches on the clicked view's id. Every menu row opens
 * WebActivity with the same heading and its own page address run through Util.getUrl, while the
 * back image closes the screen. Unlike the other menu screens here, it extends Activity directly
 * rather than BaseActivity.
 */
package com.zk.ydbsforhnsw.dt;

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

public class FpblActivity extends Activity implements OnClickListener{

	private RelativeLayout _menu1;
	private RelativeLayout _menu2;
	private RelativeLayout _menu3;
	private RelativeLayout _menu4;
	private RelativeLayout _menu5;
	private RelativeLayout _menu6;
	private ImageView _back;
	private TextView _title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpbl);

		initView();
	}
	
	private void initView() {
		_back =(ImageView) findViewById(R.id.left);
		// Registering this activity on every view routes all taps into the single onClick below,
		// so a new row needs both a listener here and a case in that switch.
		_back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("发票办理");

		_menu1 = (RelativeLayout)findViewById(R.id.menu1);
		_menu1.setOnClickListener(this);
		_menu2 = (RelativeLayout)findViewById(R.id.menu2);
		_menu2.setOnClickListener(this);
		_menu3 = (RelativeLayout)findViewById(R.id.menu3);
		_menu3.setOnClickListener(this);
		_menu4 = (RelativeLayout)findViewById(R.id.menu4);
		_menu4.setOnClickListener(this);
		_menu5 = (RelativeLayout)findViewById(R.id.menu5);
		_menu5.setOnClickListener(this);
		_menu6 = (RelativeLayout)findViewById(R.id.menu6);
		_menu6.setOnClickListener(this);
	}

	/**
	 * Ids matching no case fall to default and are ignored. An Intent is built only in the menu
	 * cases; the back case finishes without creating one.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
			case R.id.left:
				finish();
				break;
			case R.id.menu1:
				intent = new Intent();
				intent.putExtra("title", "发票办理");
				intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/zzskpxe.jsp"));
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			case R.id.menu2:
				intent = new Intent();
				intent.putExtra("title", "发票办理");
				// Unlike the other menu cases, this one passes the site's base path rather than a
				// specific .jsp page.
				intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			case R.id.menu3:
				intent = new Intent();
				intent.putExtra("title", "发票办理");
				intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/zzsfphd.jsp"));
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			case R.id.menu4:
				intent = new Intent();
				intent.putExtra("title", "发票办理");
				intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/ptfphd.jsp"));
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			case R.id.menu5:
				intent = new Intent();
				intent.putExtra("title", "发票办理");
				intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/zzsfphdtz.jsp"));
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			case R.id.menu6:
				intent = new Intent();
				intent.putExtra("title", "发票办理");
				intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/ptfphdtz.jsp"));
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

}
