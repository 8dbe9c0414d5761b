/*
 * Menu screen with four entries, each of which opens its own sub-screen. Every tap starts an
 * explicit activity with no extras and leaves this screen on the back stack, so returning lands
 * here again. The back arrow finishes the screen.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;

/** 涉税事项办理主界面 **/
public class SssxblActivity extends Activity implements View.OnClickListener {
    // 涉税认定、税务登记、银行账号报告、发票办理
	private RelativeLayout _swrd, _swdj, _yhba, _fpbl;
    private ImageView _back;
    private TextView _title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sssxbl);

        initView();
    }

    /** 初始化界面 **/
    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        // The back arrow and all four entries share the single onClick below, which dispatches by
        // view id.
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("涉税事项办理");

        _swrd = (RelativeLayout) findViewById(R.id.swrd);
        _swrd.setOnClickListener(this);
        _swdj = (RelativeLayout) findViewById(R.id.swdj);
        _swdj.setOnClickListener(this);
        _yhba = (RelativeLayout) findViewById(R.id.yhba);
        _yhba.setOnClickListener(this);
        _fpbl = (RelativeLayout) findViewById(R.id.fpbl);
        _fpbl.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Each case builds its own Intent, so nothing carries over between taps.
        switch (v.getId()) {
        case R.id.left:
            finish();
            break;
        case R.id.swrd:// 涉税认定
        	Intent i = new Intent();
        	i.setClass(this, SwrdActivity.class);
        	startActivity(i);
            break;
        case R.id.swdj:// 税务登记
        	Intent i2 = new Intent();
        	i2.setClass(this, SwdjActivity.class);
        	startActivity(i2);
            break;
        case R.id.yhba:// 银行账号报告
        	Intent i3 = new Intent();
        	i3.setClass(this, YhbaActivity.class);
        	startActivity(i3);
            break;
        case R.id.fpbl:// 发票办理
        	Intent i4 = new Intent();
        	i4.setClass(this, FpblActivity.class);
        	startActivity(i4);
            break;
        }
    }
}
