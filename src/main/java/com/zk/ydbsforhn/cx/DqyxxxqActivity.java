/*
 * Shows one item's details, with the list screen's title in the header and the item passed as
 * "model" filling the heading, content and date. initView runs first because it looks up the text
 * views that the extras are written into. The back button finishes the screen.
 */
package com.zk.ydbsforhn.cx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.DqyxxmxModel;

public class DqyxxxqActivity extends BaseActivity {
	private ImageView _back;
	private TextView _title, _bt, _nr, _rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dqyxxxq);
		initView();

		Intent i = getIntent();
		// DqyxxActivity's row click supplies this extra. When the extra is absent, the getTitle
		// call below throws.
		DqyxxmxModel model = (DqyxxmxModel) i.getSerializableExtra("model");
		String title = i.getStringExtra("title");
		_title.setText(title);
		_bt.setText(model.getTitle());
		_nr.setText(model.getXxnr());
		_rq.setText(model.getXgrq());
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_bt = (TextView) findViewById(R.id.bt);
		_nr = (TextView) findViewById(R.id.nr);
		_rq = (TextView) findViewById(R.id.rq);
	}
}
