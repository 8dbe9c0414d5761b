/*
 * Runs a login through TokenUtil and CredibleAuthSDK while a loading animation plays, then opens
 * MainKxActivity. Both TokenUtil callbacks are registered before requestAppToken starts the chain:
 * the app token feeds h5Login, whose result sets the access token and code and calls
 * requestAccessToken, and the info callback finally records the login.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainKxActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.TokenUtil;

import gov.velsatia.tpass.depend.core.Callback;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.H5LoginParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;

public class DlzcKxActivity extends BaseActivity {
	private ImageView _back;
	private ImageView loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dlzc_kx);
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(v -> finish());
		loading = findViewById(R.id.loading);
		loading.setBackgroundResource(R.drawable.loading_animation);
		AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
		animationDrawable.start();
		TokenUtil.getInstance().setAppTokenCBack(new TokenUtil.AppTokenCBack() {
			@Override
			public void getMsg(String code) {		
				H5LoginParam param = new H5LoginParam();
				param.appToken = code;
				CredibleAuthSDK.getInstance().h5Login(DlzcKxActivity.this, param,new Callback<LoginResult>() {
					@Override
					public void onResponse(DependResult<LoginResult> result) {
						if (result == null || result.data == null) {
							return;
						}
						TokenUtil.getInstance().setAccessToken(result.data.access_token);
						TokenUtil.getInstance().setCode(result.data.code);
						TokenUtil.getInstance().requestAccessToken();
					}
				});
			}

		}).setInfoCBack(new TokenUtil.TicketCBack() {
			@Override
			public void getMsg(String info) {
				// Sets the global login flags and persists login "1", then clears the info
				// callback so the TokenUtil singleton drops its reference to this finished
				// activity.
				MyApplication.isLogin = "1";
				MyApplication.reLogin = true;
				SharedPreferences.Editor editor = DlzcKxActivity.this.getSharedPreferences("ydbs_jbxx", MODE_PRIVATE).edit();
				editor.putString("login", "1");
				editor.commit();
				TokenUtil.getInstance().setInfoCBack(null);
				finish();
				Intent intent = new Intent();
				intent.setClass(DlzcKxActivity.this, MainKxActivity.class);
				startActivity(intent);
				TokenUtil.getInstance().setInfoCBack(null);
			}
		}).requestAppToken();
	}

	/**
	 * Returning here without a code stored by the h5Login response closes the screen instead of
	 * waiting on the animation.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (TextUtils.isEmpty(TokenUtil.getInstance().getCode())){
			finish();
		}
	}

}
