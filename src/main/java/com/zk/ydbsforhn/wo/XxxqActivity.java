/*
 * Displays a notice passed in as a YbsxtzModel under the model extra. Its bt becomes the screen
 * title and its content the body text, and a back arrow closes the screen.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.YbsxtzModel;

public class XxxqActivity extends BaseActivity {

	private ImageView _back;
	private TextView _tv;
	private TextView _title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text);
		initView();
		// Read after initView, because the title and body views must already be looked up. The
		// caller must supply the model extra, or the getters below fail.
		Intent intent = this.getIntent();
		YbsxtzModel model = (YbsxtzModel) intent.getSerializableExtra("model");
		_title.setText(model.getBt());
		_tv.setText(model.getContent());
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_tv = (TextView) findViewById(R.id.tv);

	}
}
