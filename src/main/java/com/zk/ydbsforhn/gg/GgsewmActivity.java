/*
 * Opens the QR scanner as soon as it starts and turns a scan result into a query page shown in
 * WebActivity. The scanner is started for ACTIVITY_ENCODE with a result extra of "2".
 * onActivityResult URL-encodes the returned text into the page's buf parameter, and onRestart
 * closes this screen when the user comes back without a result.
 */
package com.zk.ydbsforhn.gg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zxing.activity.CaptureActivity;

import java.net.URLEncoder;

public class GgsewmActivity extends Activity {

	public static final int ACTIVITY_ENCODE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		Intent intent = new Intent();
		intent.putExtra("result", "2"); 
		intent.setClass(this, CaptureActivity.class);
		startActivityForResult(intent, ACTIVITY_ENCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
     
        switch (requestCode) {
        case ACTIVITY_ENCODE:
        	if (data != null) {
        		String fpdm = data.getExtras().getString("result");
        		// The one-argument encode uses the platform default charset.
        		fpdm = URLEncoder.encode(fpdm);
        		Intent intent = new Intent();
    			intent.putExtra("title", "扫二维码查询");
    			intent.putExtra("url", "http://www.zjtax.gov.cn/fpcx/include/fpcx.jsp?buf=" + fpdm);
    			intent.setClass(GgsewmActivity.this, WebActivity.class);
    			startActivity(intent);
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
