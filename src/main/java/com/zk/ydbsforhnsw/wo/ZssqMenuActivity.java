/*
 * Shows the electronic-certificate menu, where both entries decide by whether <external
 * storage>/ydbsforzj/<nsrsbh>.pfx exists. The apply entry opens ZssqActivity in read-only mode
 * when the file exists and in edit mode when it does not. The status entry only shows a toast
 * saying whether the certificate is there.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.util.MyApplication;

import java.io.File;

public class ZssqMenuActivity extends BaseActivity implements
		View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zssqmenu);
		initView();
	}

	private ImageView _back;
	private TextView _title;
	private RelativeLayout _zssq;
	private RelativeLayout _sq;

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
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;

		// The path is rebuilt on each tap from MyApplication.nsrsbh, so it always follows the
		// current taxpayer number. Without the isCk extra, ZssqActivity reads false and opens the
		// form for editing.
		case R.id.zssq:
			File file1 = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/ydbsforzj/"
					+ MyApplication.nsrsbh + ".pfx");
			if (file1.exists()) {
				Intent intent1 = new Intent();
				intent1.setClass(this, ZssqActivity.class);
				intent1.putExtra("isCk", true);
				startActivity(intent1);
			}  else {
				Intent intent2 = new Intent();
				intent2.setClass(this, ZssqActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.sq:
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/ydbsforzj/"
					+ MyApplication.nsrsbh + ".pfx");
			if (file.exists()) {
				showToast("证书已申请。");
			}  else {
				showToast("证书未申请，请先申请证书！");

			}
			break;
		}
	}
}
