/*
 * Menu with two entries that both depend on whether the file
 * external-storage/ydbsforzj/<nsrsbh>.pfx exists, the file ZssqActivity writes after a successful
 * request. The zssq entry opens ZssqActivity: read-only when the file exists, as an editable
 * request form when it does not. The sq entry only shows a toast saying whether it exists.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.MyApplication;

import java.io.File;

public class ZssqMenuActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout _zssq;
	private RelativeLayout _sq;

	private TextView _title;
	private ImageView _back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zssqmenu);

		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_title = (TextView) findViewById(R.id.title);
		_title.setText("电子证书");

		_zssq = (RelativeLayout) findViewById(R.id.zssq);
		_zssq.setOnClickListener(this);
		_sq = (RelativeLayout) findViewById(R.id.sq);
		_sq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.zssq:
			// When the file exists, "isCk" true makes ZssqActivity read-only; otherwise the extra
			// is left out and defaults to false.
			if (new File(Environment.getExternalStorageDirectory()
					.getPath() + "/ydbsforzj/" + MyApplication.nsrsbh
					+ ".pfx").exists()) {
				Intent intent = new Intent();
				intent.setClass(this, ZssqActivity.class);
				intent.putExtra("isCk", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ZssqActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.sq:
			// This entry never opens a screen; it only reports whether the file is present.
			if (new File(Environment.getExternalStorageDirectory()
					.getPath() + "/ydbsforzj/" + MyApplication.nsrsbh
					+ ".pfx").exists()) {
				showToast("证书已申请。");
			} else {
				showToast("证书未申请，请先申请证书！");
			}
			break;
		default:
			break;
		}
	}
}
