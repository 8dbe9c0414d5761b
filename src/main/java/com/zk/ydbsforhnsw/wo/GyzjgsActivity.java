/*
 * Shows a static about screen: a fixed title, the installed app's versionName read from the
 * package manager, a bitmap that Util.str2Bitmap builds from a fixed download page address at the
 * size of the encode_img dimension, and a fixed description line. Tapping the left image finishes
 * the activity, the only click it handles.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.util.Util;

public class GyzjgsActivity extends BaseActivity implements View.OnClickListener {


	private ImageView _back;
	private TextView _title;
	private ImageView _ewm;
	private TextView _bb;
	private TextView _js; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; Android rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gyzjgs);
		initView();
	}
	
	private void initView() {
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("关于海南税务");
		_ewm = (ImageView)findViewById(R.id.ewm);
		_bb = (TextView)findViewById(R.id.bb);
		_js = (TextView)findViewById(R.id.js);
		
		// Stays empty if the package lookup fails, so the version view is set to a blank text.
		String versionName = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0 );
			versionName = "当前版本是"+pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		_bb.setText(versionName);
		
		// getDimension returns pixels as a float; the cast drops the fraction before it is passed
		// as the bitmap size.
		Bitmap bit = Util.str2Bitmap("https://etax.hainan.velsatia.gov.cn/zjgfcdn/ydbsdownload/index.html", (int)getResources().getDimension(R.dimen.encode_img));
		_ewm.setImageBitmap(bit);
		_js.setText("1.实现纳税人可通过app办理税务事项。\n");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
		
	}

}
