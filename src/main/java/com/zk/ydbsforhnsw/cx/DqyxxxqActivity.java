/*
 * Shows one record in detail: reads a DqyxxmxModel and a screen title from the launching Intent,
 * then writes the title and the model's getTitle, getXxnr and getXgrq values into four text views;
 * the back arrow closes the screen.
 */
package com.zk.ydbsforhnsw.cx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.DqyxxmxModel;

public class DqyxxxqActivity extends BaseActivity {
	// 返回
	private ImageView _back;

	private TextView _title;
	private TextView _bt;
	private TextView _nr;
	private TextView _rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_dqyxxxq);

		initView();

		// 取参数
		Intent intent = this.getIntent();
		// The launcher must put a DqyxxmxModel under "model"; otherwise this is null and the
		// setText calls below throw.
		DqyxxmxModel model = (DqyxxmxModel) intent.getSerializableExtra("model");
		String title = intent.getStringExtra("title");

		_title.setText(title);
		_bt.setText(model.getTitle());
		_nr.setText(model.getXxnr());
		_rq.setText(model.getXgrq());
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DqyxxxqActivity.this.finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_bt = (TextView) findViewById(R.id.bt);
		_nr = (TextView) findViewById(R.id.nr);
		_rq = (TextView) findViewById(R.id.rq);
	}
}
