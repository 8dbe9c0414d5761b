/*
 * Menu screen for old-invoice verification with two entries, the new application screen and the
 * records query screen. Both entries open only when Util.getNsrsbh returns a non-empty value;
 * otherwise the user is told to fill in enterprise information first.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.Util;

/**
 * 企业发票验旧菜单
 */
public class QyyjMenuActivity extends BaseActivity {

	private ImageView _back;
	private TextView _title;
	private LinearLayout _fpsl;
	private LinearLayout _sljl;
	private TextView _tx;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yjsq_list);
		initView();
	}

	private void initView() {
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("发票验旧");
		_fpsl = (LinearLayout) this.findViewById(R.id.fpsl);
		_fpsl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or null nsrsbh blocks navigation and only shows a toast; the same check
				// guards the records entry below.
				if(TextUtils.isEmpty(Util.getNsrsbh(QyyjMenuActivity.this))){
					showToast("请先维护企业信息！");
				}else{
					Intent intent = new Intent();
					intent.setClass(QyyjMenuActivity.this, FpyjsqNewActivity.class);
					startActivity(intent);
				}
			}
		});
		_sljl = (LinearLayout) this.findViewById(R.id.sljl);
		_sljl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(Util.getNsrsbh(QyyjMenuActivity.this))){
					showToast("请先维护企业信息！");
				}else{
					Intent intent = new Intent();
					intent.setClass(QyyjMenuActivity.this, QyyjdjlcxActivity.class);
					startActivity(intent);
				}
			}
		});
		// The tx text view is hidden in the layout by default and is always made visible here.
		_tx = (TextView) this.findViewById(R.id.tx);
		_tx.setVisibility(View.VISIBLE);
	}

}
