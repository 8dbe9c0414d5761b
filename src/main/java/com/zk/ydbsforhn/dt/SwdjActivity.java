/*
 * Shows a menu of seven rows, each opening WebActivity on a server page, plus a back icon that
 * closes the screen. initView sends every row to onClick, which puts a "title" and a "url" extra
 * on an explicit intent. Each address is passed through Util.getUrl before it is stored, so
 * whatever that method adds applies to every row.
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

public class SwdjActivity extends Activity implements View.OnClickListener{


	private ImageView _back;
	private TextView _title;
	private RelativeLayout _menu1;
	private RelativeLayout _menu2;
	private RelativeLayout _menu3;
	private RelativeLayout _menu4;
	private RelativeLayout _menu5;
	private RelativeLayout _menu6;
	private RelativeLayout _menu7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_swdj);
		initView();
	}
	
	/**
	 * All seven rows share the one onClick handler; a row without a listener here would do nothing
	 * when tapped.
	 */
	private void initView() {
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title=(TextView)findViewById(R.id.title);
		_title.setText("税务登记");
		_menu1=(RelativeLayout)findViewById(R.id.menu1);
		_menu1.setOnClickListener(this);
		_menu2=(RelativeLayout)findViewById(R.id.menu2);
		_menu2.setOnClickListener(this);
		_menu3=(RelativeLayout)findViewById(R.id.menu3);
		_menu3.setOnClickListener(this);
		_menu4=(RelativeLayout)findViewById(R.id.menu4);
		_menu4.setOnClickListener(this);
		_menu5=(RelativeLayout)findViewById(R.id.menu5);
		_menu5.setOnClickListener(this);
		_menu6=(RelativeLayout)findViewById(R.id.menu6);
		_menu6.setOnClickListener(this);
		_menu7=(RelativeLayout)findViewById(R.id.menu7);
		_menu7.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new intent is created in each branch, so extras from one tap never carry over to the
		// next.
		Intent intent;
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
			
		case R.id.menu1:
			intent=new Intent();
			// Every branch uses the same two extra keys, "title" and "url", and only their values
			// change from row to row.
			intent.putExtra("title", "停业登记");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/tydj.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu2:
			intent=new Intent();
			intent.putExtra("title", "复业登记");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fydj.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu3:
			intent=new Intent();
			intent.putExtra("title", "注销登记");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/zxdjdwjczzs.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu4:
			intent=new Intent();
			intent.putExtra("title", "注销登记");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/zxdjdqde.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu5:
			intent=new Intent();
			intent.putExtra("title", "停业登记");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/ckzhbg.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu6:
			intent=new Intent();
			intent.putExtra("title", "停业登记");
			// Unlike the other rows, this one points at the server's base path rather than a
			// single page.
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.menu7:
			intent=new Intent();
			intent.putExtra("title", "停业登记");
			intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fzchjc.jsp"));
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		// Any other id is ignored; this screen registers no other views with the listener.
		default:
			break;
		}
	}
	
}
