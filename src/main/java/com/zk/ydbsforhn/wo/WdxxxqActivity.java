/*
 * Shows one message in detail from the WdxxModel passed in the intent under "model": its title,
 * its send time formatted as a date and time, and its content rendered as HTML. The screen has no
 * network activity and no state beyond that model.
 */
package com.zk.ydbsforhn.wo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.WdxxModel;

import java.text.SimpleDateFormat;

//消息详情
public class WdxxxqActivity  extends BaseActivity{
	private TextView _title;
	private ImageView _back;
	private TextView _bt;
	private TextView _time;
	private TextView _content;
	
	private WdxxModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdxxxq);
		// initView dereferences this model right away, so the starting intent must carry a
		// WdxxModel under "model".
		model = (WdxxModel) getIntent().getSerializableExtra("model");
		initView();
	}

	private void initView() {
		_title = (TextView)findViewById(R.id.title);
		
		_title.setText("我的消息");
		
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WdxxxqActivity.this.finish();
			}
		});
		
		_bt = (TextView)findViewById(R.id.bt);
		_bt.setText(model.getTitle());
		_time = (TextView)findViewById(R.id.time);
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Sendtime is formatted as milliseconds since the epoch in the device time zone. In UTC,
		// 1000 shows as "1970-01-01 00:00:01". Anything non-numeric is shown as received.
		try {
			String time = sdf.format(new Long(model.getSendtime()));
			_time.setText(time);
		} catch (NumberFormatException e) {
			_time.setText(model.getSendtime());
		}
		_content = (TextView)findViewById(R.id.content);
		String content = model.getContent();
		// Html.fromHtml turns markup in the content into styled text, so tags are rendered rather
		// than shown literally.
		_content.setText(Html.fromHtml(content)); 
		
	}

	
}
