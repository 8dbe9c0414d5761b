/*
 * Presents a tax-guide menu of thirteen category rows. Each tap starts HomeGgActivity with a
 * category code under "dm1" and a display title under "title", while the back arrow finishes the
 * activity. The row views are looked up once in onCreate and all share this activity as their
 * click listener, so routing happens entirely in the onClick switch on view id. No state is kept
 * between clicks beyond the view references.
 */
package com.zk.ydbsforhnsw.cx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.home.HomeGgActivity;

@SuppressLint("HandlerLeak")
public class BsznMenuActivity extends BaseActivity implements OnClickListener {
	private ImageView _back;
	/**
	 * Each field holds one category row from activity_bsznmenu; the layout must contain every one
	 * of these ids, otherwise findViewById returns null and the following setOnClickListener call
	 * throws.
	 */
	private LinearLayout _swdj, _swrd, _fpbl, _sbns, _yhbl, _zmbl, _cktm,
			_gjss, _qszx, _xypj, _clgzssxbl, _zxcxyqybh, _sszyfw;
	private TextView _title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, since window features are fixed
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bsznmenu);

		_title = (TextView) findViewById(R.id.title);
		_title.setText("办税指南");
		_back = (ImageView) findViewById(R.id.left);
		// The back arrow gets its own anonymous listener rather than this activity, so taps on it
		// never reach the onClick switch below.
		_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_swdj = (LinearLayout) findViewById(R.id.swdj);
		_swdj.setOnClickListener(this);
		_swrd = (LinearLayout) findViewById(R.id.swrd);
		_swrd.setOnClickListener(this);
		_fpbl = (LinearLayout) findViewById(R.id.fpbl);
		_fpbl.setOnClickListener(this);
		_sbns = (LinearLayout) findViewById(R.id.sbns);
		_sbns.setOnClickListener(this);
		_yhbl = (LinearLayout) findViewById(R.id.yhbl);
		_yhbl.setOnClickListener(this);
		_zmbl = (LinearLayout) findViewById(R.id.zmbl);
		_zmbl.setOnClickListener(this);
		_cktm = (LinearLayout) findViewById(R.id.cktm);
		_cktm.setOnClickListener(this);
		_gjss = (LinearLayout) findViewById(R.id.gjss);
		_gjss.setOnClickListener(this);
		_qszx = (LinearLayout) findViewById(R.id.qszx);
		_qszx.setOnClickListener(this);
		_xypj = (LinearLayout) findViewById(R.id.xypj);
		_xypj.setOnClickListener(this);
		_clgzssxbl = (LinearLayout) findViewById(R.id.clgzssxbl);
		_clgzssxbl.setOnClickListener(this);
		_zxcxyqybh = (LinearLayout) findViewById(R.id.zxcxyqybh);
		_zxcxyqybh.setOnClickListener(this);
		_sszyfw = (LinearLayout) findViewById(R.id.sszyfw);
		_sszyfw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One Intent is created up front and is only filled and started by the category cases; for
		// the back and default cases it is discarded.
		Intent i = new Intent();
		switch (id) {
		case R.id.left:
			finish();
			break;
		case R.id.swdj:
			// The "dm1" code and the title are passed as plain strings exactly as written.
			// HomeGgActivity receives only these two extras, so adding a category means a new
			// layout id, a new field, a new listener registration and a new case following this
			// pattern.
			i.putExtra("dm1", "8387");
			i.putExtra("title", "信息报告");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.swrd:
			i.putExtra("dm1", "497");
			i.putExtra("title", "税务认定");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.fpbl:
			i.putExtra("dm1", "8388");
			i.putExtra("title", "发票办理");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.sbns:
			i.putExtra("dm1", "8389");
			i.putExtra("title", "申报纳税");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.yhbl:
			i.putExtra("dm1", "8390");
			i.putExtra("title", "优惠办理");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.zmbl:
			i.putExtra("dm1", "8398");
			i.putExtra("title", "\u05a4证明办理");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.cktm:
			i.putExtra("dm1", "8391");
			i.putExtra("title", "出口退（免）");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.gjss:
			i.putExtra("dm1", "8392");
			i.putExtra("title", "国际税收");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.qszx:
			i.putExtra("dm1", "8393");
			i.putExtra("title", "清税注销");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.xypj:
			i.putExtra("dm1", "8394");
			i.putExtra("title", "信用评价");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.clgzssxbl:
			i.putExtra("dm1", "8395");
			i.putExtra("title", "车辆购置税事项办理");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.zxcxyqybh:
			i.putExtra("dm1", "8396");
			i.putExtra("title", "咨询查询与权益保护");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		case R.id.sszyfw:
			i.putExtra("dm1", "8397");
			i.putExtra("title", "涉税专业服务");
			i.setClass(this, HomeGgActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
}
