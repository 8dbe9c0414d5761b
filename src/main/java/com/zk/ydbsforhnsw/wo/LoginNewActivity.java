/*
 * Login screen that hides the title bar and shows its layout, and keeps no state: its click switch
 * has only a default case and handleMessage returns false for every message.
 */
package com.zk.ydbsforhnsw.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;

/**
 * 登录
 */
public class LoginNewActivity extends BaseActivity implements
		OnClickListener,Handler.Callback{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
	}

	@Override
	public void onClick(View view) {
		int id=view.getId();
		switch(id){
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		if(message.arg1==1){
			if(message.what==1){

			}
		}
		return false;
	}
}
