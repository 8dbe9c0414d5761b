/*
 * Opens the QR scanner as soon as it is created and turns the scanned text into a lookup page
 * shown in WebActivity. The text is URL-encoded into the buf query parameter. The screen finishes
 * once that page opens, or whenever it is restarted, so it never stays open behind other screens.
 */
package com.zk.ydbsforhnsw.gg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.WebActivity;
import com.zxing.activity.CaptureActivity;

import java.net.URLEncoder;

/**
 * 二维码扫描
 *
 */
public class GgsewmActivity extends Activity {

	/**
	 * Request code used to match the scanner's reply in onActivityResult.
	 */
	public static final int ACTIVITY_ENCODE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		Intent i = new Intent();
		i.putExtra("result", "2");
		i.setClass(this, CaptureActivity.class);
		startActivityForResult(i, ACTIVITY_ENCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_ENCODE:
			// A null intent, such as from a cancelled scan, is ignored here, and onRestart then
			// closes the screen.
			if (data != null) {
				String scanResult = data.getExtras().getString("result");
				// The single-argument encode uses the platform's default charset.
				String buf = URLEncoder.encode(scanResult);
				Intent i = new Intent();
				i.putExtra("title", "扫二维码查询");
				i.putExtra("url", "http://www.invoice-check.example/fpcx/include/fpcx.jsp?buf=" + buf);
				i.setClass(this, WebActivity.class);
				startActivity(i);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}
}
