/*
 * Shows the "发票办理" menu of six rows, each opening WebActivity on a fixed page. The activity itself
 * is the single click listener for the back arrow and all six rows, and onClick dispatches on the
 * view id. Every row passes the same title and a URL built by Util.getUrl from its page address.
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
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.util.Util;

public class FpblActivity extends Activity implements View.OnClickListener {

	private ImageView _back;
	private TextView _title;
	
	/**
	 * Kept only so initView can register the listener; nothing else reads these fields.
	 */
	private RelativeLayout _menu1;
	private RelativeLayout _menu2;
	private RelativeLayout _menu3;
	private RelativeLayout _menu4;
	private RelativeLayout _menu5;
	private RelativeLayout _menu6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpbl);
		
		initView();
	}
	
	private void initView(){
		_back = (ImageView) findViewById(R.id.left);
		// The back arrow shares the row listener and is handled by the R.id.left case.
		_back.setOnClickListener(this);
		
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票办理");
		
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
	}

	@Override
	public void onClick(View v) {
		// Any id not listed falls through the switch and does nothing.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.menu1:
			Intent dk = new Intent();
			dk.putExtra("title", "发票办理");
			dk.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/zzskpxe.jsp"));
			dk.setClass(this, WebActivity.class);
			startActivity(dk);
			break;
		case R.id.menu2:
			Intent fpkpxe = new Intent();
			fpkpxe.putExtra("title", "发票办理");
			// Unlike the other rows, this one opens the service root rather than a specific .jsp
			// page.
			fpkpxe.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			fpkpxe.setClass(this, WebActivity.class);
			startActivity(fpkpxe);
			break;
		case R.id.menu3:
			Intent fpsgcx = new Intent();
			fpsgcx.putExtra("title", "发票办理");
			fpsgcx.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/zzsfphd.jsp"));
			fpsgcx.setClass(this, WebActivity.class);
			startActivity(fpsgcx);
			break;
		case R.id.menu4:
			Intent bfpgs = new Intent();
			bfpgs.putExtra("title", "发票办理");
			bfpgs.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/ptfphd.jsp"));
			bfpgs.setClass(this, WebActivity.class);
			startActivity(bfpgs);
			break;
		case R.id.menu5:
			Intent bfphd = new Intent();
			bfphd.putExtra("title", "发票办理");
			bfphd.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/zzsfphdtz.jsp"));
			bfphd.setClass(this, WebActivity.class);
			startActivity(bfphd);
			break;
		case R.id.menu6:
			Intent ydkpxe = new Intent();
			ydkpxe.putExtra("title", "发票办理");
			ydkpxe.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fpbl/ptfphdtz.jsp"));
			ydkpxe.setClass(this, WebActivity.class);
			startActivity(ydkpxe);
			break;
		}
	}
		
}
