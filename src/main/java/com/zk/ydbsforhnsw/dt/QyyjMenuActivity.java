/*
 * Menu screen for invoice verification with two entries, each opening another activity. Each entry
 * works only once a taxpayer id is stored; without one, a toast asks the user to fill in company
 * information first.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.util.Util;

public class QyyjMenuActivity extends BaseActivity {
	private TextView _title;
	private ImageView _back;
	private TextView _tx;
	private LinearLayout _fpsl;
	private LinearLayout _sljl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yjsq_list);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				QyyjMenuActivity.this.finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票验旧");
		_fpsl = (LinearLayout) findViewById(R.id.fpsl);
		_fpsl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check runs on every tap rather than once at creation, so an id saved
				// elsewhere takes effect without reopening this menu.
				if(TextUtils.isEmpty(Util.getNsrsbh(QyyjMenuActivity.this))) {
					showToast("请先维护企业信息！");
				}
				else {
				Intent i = new Intent();
				i.setClass(QyyjMenuActivity.this, FpyjsqNewActivity.class);
				startActivity(i);
				}
			}
		});
		_sljl = (LinearLayout) findViewById(R.id.sljl);
		_sljl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(Util.getNsrsbh(QyyjMenuActivity.this))) {
					showToast("请先维护企业信息！");
				}
				else {
				Intent i = new Intent();
				i.setClass(QyyjMenuActivity.this, QyyjdjlcxActivity.class);
				startActivity(i);
				}
			}
		});
		// The tx view is always made visible when the screen is built.
		_tx = (TextView) findViewById(R.id.tx);
		_tx.setVisibility(View.VISIBLE);
	}
}
