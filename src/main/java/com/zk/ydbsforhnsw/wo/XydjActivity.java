/*
 * Shows a credit rating result taken from the XydjpdModel passed as the intent extra "model",
 * filling one text view per field. Any field holding the literal text "null" is shown as empty.
 */
package com.zk.ydbsforhnsw.wo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.XydjpdModel;

/**
 * 信用等级
 *
 */
public class XydjActivity extends BaseActivity {


	private ImageView _back;
	private TextView _title;
	private TextView _pjjb;//评级级别
	private TextView _nsrsbh;//纳税人识别号
	private TextView _nsrmc;//纳税人名称
	private TextView _pjnd;//评级年度
	private TextView _pjfs;//评级分数
	private TextView _bcpyy;//不参评原因
	
	private XydjpdModel xydj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xydjpd);
		
		// Read before initView, because initView fills every view from xydj.
		xydj=(XydjpdModel) getIntent().getSerializableExtra("model");

		initView();
	}

	private void initView() {
		
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XydjActivity.this.finish();				
			}
		});
		_title=(TextView) findViewById(R.id.title);
		_title.setText("信用等级查询结果");
		
		_pjjb=(TextView) findViewById(R.id.pjjb);
		// The literal text null from the model becomes an empty string; any other value is shown
		// as it is.
		_pjjb.setText(xydj.getPjjb().equals("null")?"":xydj.getPjjb());
	
		_nsrsbh=(TextView) findViewById(R.id.nsrsbh);
		_nsrsbh.setText(xydj.getNsrsbh().equals("null")?"":xydj.getNsrsbh());
		
		_nsrmc=(TextView) findViewById(R.id.nsrmc);
		_nsrmc.setText(xydj.getNsrmc().equals("null")?"":xydj.getNsrmc());
        
        _pjnd=(TextView) findViewById(R.id.pjnd);
        _pjnd.setText(xydj.getPjnd().equals("null")?"":xydj.getPjnd());
        
        _pjfs=(TextView) findViewById(R.id.pjfs);
        _pjfs.setText(xydj.getPjfs().equals("null")?"":xydj.getPjfs());
        
        // The blank test reads back the text already set on _pjjb, so the literal null case also
        // counts as empty. The reason text comes from getPjjg and is left unset when a level is
        // present.
        _bcpyy=(TextView) findViewById(R.id.bcpyy);
        //评级级别为空时显示不参评原因
        if(TextUtils.isEmpty(_pjjb.getText().toString())){
        	_bcpyy.setText(xydj.getPjjg().equals("null")?"":xydj.getPjjg());
        }
	}
}
