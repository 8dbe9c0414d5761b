/*
 * Shows a fixed menu on the dkfp_list layout under the title "专用发票代开". Two rows each open
 * WebActivity, passing a "title" extra and a "url" extra built by Util.addParame from a fixed
 * address. The back arrow finishes the activity, and the remaining rows of the shared layout are
 * hidden.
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

public class DkfpMenuActivity extends BaseActivity{

    private ImageView _back;
    private TextView _title;
    private LinearLayout _dk,_jl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dkfp_list);
        initView();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _title = (TextView) findViewById(R.id.title);
        _title.setText("专用发票代开");

        _dk = (LinearLayout) findViewById(R.id.dk);
        _dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DkfpMenuActivity.this, WebActivity.class);
                intent.putExtra("title", "专票代开");
                // The page parameter is the only difference from the query row below (zpdk here,
                // zpdkcx there).
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk"));
                startActivity(intent);
            }
        });
        
        _jl = (LinearLayout) findViewById(R.id.jl);
        _jl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(DkfpMenuActivity.this, WebActivity.class);
                intent.putExtra("title", "专票代开查询");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx"));
                startActivity(intent);
			}
		});
        
        // The dkfp_list layout is shared with FpMenuActivity, so rows this screen does not use are
        // hidden here.
        findViewById(R.id.ll_zyfpzysx).setVisibility(View.GONE);
        
        LinearLayout llDdcx = ((LinearLayout)findViewById(R.id.ll_ddcx));
        llDdcx.setVisibility(View.GONE);
        // The listener is empty and the row is hidden, so tapping it does nothing.
        llDdcx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        
        ((RelativeLayout) findViewById(R.id.ll_zp1)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.ll_zp1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is hidden above, so the handler runs only if the row is shown again.
                // Unlike the two rows above, its URL is not passed through Util.addParame.
                Intent inte = new Intent();
                inte.putExtra("title", "专用发票代开注意事项");
                inte.putExtra("url", "http://203.0.113.10:9901/ydbs/zysxs/zpdkzysx.jsp");
                inte.setClass(DkfpMenuActivity.this, WebActivity.class);
                startActivity(inte);
            }
        });
    }
}
