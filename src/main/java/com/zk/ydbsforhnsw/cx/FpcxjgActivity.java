/*
 * Shows the result of one invoice lookup: onCreate takes the FpcxModel from the "model" extra,
 * then initView binds each text view and fills it from that model, choosing the status line from
 * getZfbz.
 */
package com.zk.ydbsforhnsw.cx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.FpcxModel;

public class FpcxjgActivity extends BaseActivity {
	private FpcxModel model;

	// 返回
	private ImageView _back;

	private TextView _title;
	private TextView _fpzl;
	private TextView _rq;
	private TextView _fpdm;
	private TextView _fphm;
	private TextView _fpje;
	private TextView _kprmc;
	private TextView _fpzt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpcxjg);
		
		Intent intent = getIntent();
		// Must be read before initView, which dereferences model for every field it fills.
		model = (FpcxModel)intent.getSerializableExtra("model");

		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FpcxjgActivity.this.finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票查询结果");
		
		_fpzl = (TextView) findViewById(R.id.fpzl);
		_fpzl.setText(model.getFpzlmc());
		_rq = (TextView) findViewById(R.id.rq);
		_rq.setText(model.getKprq());
		_fpdm = (TextView) findViewById(R.id.fpdm);
		_fpdm.setText(model.getFpdm());
		_fphm = (TextView) findViewById(R.id.fphm);
		_fphm.setText(model.getFphm());
		_fpje = (TextView) findViewById(R.id.fpje);
		_fpje.setText(model.getJe());
		_kprmc = (TextView) findViewById(R.id.kprmc);
		_kprmc.setText(model.getNsrmc());
		
		_fpzt = (TextView) findViewById(R.id.fpzt);
		// Status text: "0" or "Y" shows the void label and "1" or "N" the normal label, both
		// matched case-sensitively; "H" in any case shows the reversed label, and any other value
		// leaves the layout's default text.
		if (model.getZfbz().equals("0") || model.getZfbz().equals("Y"))
			_fpzt.setText("作废票");
		else if (model.getZfbz().equals("1") || model.getZfbz().equals("N"))
			_fpzt.setText("正常票");
		else if (model.getZfbz().equalsIgnoreCase("H"))
			_fpzt.setText("该发票已被红冲");
	}
}
