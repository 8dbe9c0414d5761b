/*
 * Shows the activity_qyxx layout with no title bar; the class registers as View.OnClickListener
 * and Handler.Callback, and handleMessage returns false for every message.
 */
package com.zk.ydbsforhn.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;

public class LoginNewActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once the
		// content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
		
			if (msg.what == 1) {
			}

		}
		return false;
	}
	
}
