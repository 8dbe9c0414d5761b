/*
 * Screen listing provincial and city announcements. Each row builds an Intent carrying a url and a
 * title and opens WebActivity, while the back arrow just finishes. No state is kept between
 * clicks.
 */
package com.zk.ydbsforhn.gg;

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
import com.zk.ydbsforhn.util.MyApplication;

public class TzggActivity extends Activity implements OnClickListener {

	private ImageView _back;
	private TextView _title;
	
	private RelativeLayout _sheng;
	private RelativeLayout _shi;
	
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sheng:
			Intent intent = new Intent();
			// The provincial page takes no parameters, so it is the same for every user.
			intent.putExtra("url", "http://203.0.113.1:9902/ydbs/zcgg/shengjgg.jsp");
			intent.putExtra("title", "省局公告详情");
			intent.setClass(TzggActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.shi:
			Intent intent2 = new Intent();
			// The city list reuses the provincial page with swjgdm from MyApplication appended. If
			// swjgdm is empty, the parameter is sent with no value.
			intent2.putExtra("url", "http://203.0.113.1:9902/ydbs/zcgg/shengjgg.jsp?swjgdm="+MyApplication.swjgdm);
			intent2.putExtra("title", "市局公告详情");
			intent2.setClass(TzggActivity.this, WebActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

}
