/*
 * Shows a detail screen whose title and body text come from the YbsxtzModel passed as the intent
 * extra "model"; the back icon closes it.
 */
package com.zk.ydbsforhnsw.wo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.YbsxtzModel;

/**
 * 信息详情
 * 
 * 
 */
public class XxxqActivity extends BaseActivity {

	private ImageView _back;
	private TextView _title;
	private TextView _tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text);
		initView();

		// initView must run first so that _title and _tv exist. The extra must be present, since
		// its getters are called directly.
		YbsxtzModel model = (YbsxtzModel) getIntent().getSerializableExtra(
				"model");
		_title.setText(model.getBt());
		_tv.setText(model.getContent());

	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XxxqActivity.this.finish();
			}
		});

		_title = (TextView) findViewById(R.id.title);
		_tv = (TextView) findViewById(R.id.tv);
	}
}
