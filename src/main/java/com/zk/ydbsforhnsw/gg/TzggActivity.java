/*
 * Shows the notice menu, whose two rows each open WebActivity on the same notice page. One row
 * opens it plain and the other adds the current tax-office code as a swjgdm query. This screen
 * stays on the stack underneath, so going back returns to the menu.
 */
package com.zk.ydbsforhnsw.gg;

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
import com.zk.ydbsforhnsw.util.MyApplication;

/**
 * 通知公告
 *
 */
public class TzggActivity extends Activity implements OnClickListener {

	private ImageView _back;
	private TextView _title;
	/**
	 * Province and city rows; tapping either launches WebActivity without finishing this screen.
	 */
	private RelativeLayout _sheng,_shi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tzgg);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("通知公告");
		_sheng = (RelativeLayout) findViewById(R.id.sheng);
		_sheng.setOnClickListener(this);
		_shi = (RelativeLayout) findViewById(R.id.shi);
		_shi.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.left:
			finish();
			break; 
		case R.id.sheng:
			Intent intent1 = new Intent();
			intent1.putExtra("url", "http://203.0.113.10:9902/ydbs/zcgg/shengjgg.jsp");
			intent1.putExtra("title", "省局公告详情");
			intent1.setClass(this, WebActivity.class);
			startActivity(intent1);
			break; 
		case R.id.shi:
			Intent intent2 = new Intent();
			// MyApplication.swjgdm is read at tap time, so once the binding has been cleared in
			// FpdkActivity the query is sent with an empty value, for example "?swjgdm=".
			intent2.putExtra("url", "http://203.0.113.10:9902/ydbs/zcgg/shengjgg.jsp?swjgdm=" + MyApplication.swjgdm);
			intent2.putExtra("title", "市局公告详情");
			intent2.setClass(this, WebActivity.class);
			startActivity(intent2);
			break; 
		default:
			break;   
		}  
	}
	 
}
