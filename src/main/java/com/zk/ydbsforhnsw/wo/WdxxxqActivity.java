package com.zk.ydbsforhnsw.wo;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.WdxxModel;

import java.text.SimpleDateFormat;

public class WdxxxqActivity extends BaseActivity{
	
	private TextView _title, _bt, _time, _content;
	private ImageView _back;
	private WdxxModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdxxxq);
		// The caller must put a WdxxModel under "model"; initView reads it without a null check.
		model = (WdxxModel) getIntent().getSerializableExtra("model");
		initView();
	}
	private void initView(){
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的消息");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_bt = (TextView) findViewById(R.id.bt);
		_bt.setText(model.getTitle());
		_time = (TextView) findViewById(R.id.time);
		// Sendtime is formatted as epoch milliseconds in the device's default time zone. For
		// example, 0 shows as "1970-01-01 00:00:00" under UTC. Anything non-numeric is shown as
		// received.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time = new Long(model.getSendtime());
			String d = formatter.format(time);
			_time.setText(d);
		} catch (NumberFormatException e) {
			_time.setText(model.getSendtime());
		}
		_content = (TextView) findViewById(R.id.content);
		String nr = model.getContent();
		// Content is rendered as HTML, so tags in it format the text rather than appearing
		// literally.
		_content.setText(Html.fromHtml(nr));
	}
}
