/*
 * Menu for issuing ordinary invoices on another's behalf. Two entries open WebActivity on the tax
 * service's app login page, one to issue and one to query issued invoices, each address passed
 * through Util.addParame. The notes row, two help rows and the order query row are hidden during
 * setup. Their handlers only run if those rows are made visible, and the order query handler does
 * nothing.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.util.Util;

/**
 * 普通发票代开菜单
 */
public class PtfpMenuActivity extends BaseActivity {

	private ImageView _back;
	private LinearLayout _dk;
	private LinearLayout _jl;
	private TextView _title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp_list);
		initView();
	}

	/**
	 * Sets the titles, wires the two main entries, then hides the remaining rows while still
	 * attaching their click handlers.
	 */
	private void initView() {
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("代开发票");

		TextView title_one = (TextView) this.findViewById(R.id.title_one);
		title_one.setText("普通发票代开");

		_dk = (LinearLayout) this.findViewById(R.id.dk);
		_dk.setOnClickListener(new View.OnClickListener() {
			// Title and address go to WebActivity as the "title" and "url" extras. The two main
			// entries differ only in the title and the page query parameter.
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent();
				mintent.setClass(PtfpMenuActivity.this, WebActivity.class);
				mintent.putExtra("title", "普票代开");
				String url = Util
						.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
				mintent.putExtra("url", url);

				startActivity(mintent);
			}
		});

		_jl = (LinearLayout) this.findViewById(R.id.jl);
		_jl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent();
				mintent.setClass(PtfpMenuActivity.this, WebActivity.class);
				mintent.putExtra("title", "普票代开查询");
				String url = Util
						.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
				mintent.putExtra("url", url);

				startActivity(mintent);
			}
		});

		LinearLayout ll_ptfpzysx = (LinearLayout) findViewById(R.id.ll_ptfpzysx);
		ll_ptfpzysx.setVisibility(View.GONE);

		RelativeLayout rel_pt1 = (RelativeLayout) findViewById(R.id.ll_pt1);
		rel_pt1.setVisibility(View.GONE);
		// Hidden right after setup. Unlike the main entries, these help pages open their address
		// as is, without Util.addParame.
		rel_pt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "普通发票代开注意事项");
				intent.putExtra("url",
						"http://203.0.113.10:9901/ydbs/zysxs/ppdkzysx.jsp");
				intent.setClass(PtfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		// 付款方证明模板
		RelativeLayout rel_pt2 = (RelativeLayout) findViewById(R.id.ll_pt2);
		rel_pt2.setVisibility(View.GONE);
		rel_pt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "付款方证明模板");
				intent.putExtra("url",
						"http://203.0.113.10:9901/ydbs/zysxs/fkfzm.jsp");
				intent.setClass(PtfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});

		//代开订单查询
		LinearLayout ll_ddcx = (LinearLayout) findViewById(R.id.ll_ddcx);
		ll_ddcx.setVisibility(View.GONE);
		// Hidden, and its handler is empty, so a click does nothing even if the row is shown.
		ll_ddcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
