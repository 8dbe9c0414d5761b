/*
 * Builds a static about screen: onCreate hides the title bar, inflates the layout and fills its
 * views once through initView, showing the installed version name, an image built from a fixed
 * link, and a one-line description; onClick handles the back view by finishing the activity.
 */
package com.zk.ydbsforhn.wo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.Util;

public class GyzjgsActivity extends BaseActivity implements View.OnClickListener {

	private TextView _title;
	private ImageView _back;
	private ImageView _ewm;
	private TextView _bb;
	private TextView _js;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gyzjgs);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("关于海南税务");

		_ewm = (ImageView) findViewById(R.id.ewm);
		_bb = (TextView) findViewById(R.id.bb);
		_js = (TextView) findViewById(R.id.js);
		// If the package lookup fails, this stays empty, so the version label shows blank text
		// rather than null.
		String version = "";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			version = "当前版本是" + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		_bb.setText(version);
		// The pixel size comes from the encode_img dimension, truncated from float to int.
		Bitmap bitmap = Util.str2Bitmap(
				"https://etax.hainan.velsatia.gov.cn/zjgfcdn/ydbsdownload/index.html",
				(int) getResources().getDimension(R.dimen.encode_img));
		_ewm.setImageBitmap(bitmap);
		String js = "1.实现纳税人可通过app办理税务事项。\n";
		_js.setText(js);
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any other id does nothing.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
}
