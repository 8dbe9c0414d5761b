/*
 * Shows a configurable menu on the dkfp_list layout. The header text and up to three row titles
 * and URLs come from the intent extras "title", "title1" to "title3" and "url1" to "url3". Each
 * visible row opens WebActivity with its own title and URL, and the back arrow finishes the
 * activity. onCreate must read the extras before initView, because the click handlers read the
 * fields when tapped.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FpMenuActivity extends BaseActivity{

    private ImageView _back;
    private TextView _title;
    private LinearLayout _dk,_jl;

    private LinearLayout ll_ddcx;

    /**
     * Filled from the intent in onCreate; any missing extra stays null.
     */
    private String title1,title2,title3,url1,url2,url3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dkfp_list);
        Intent inte = getIntent();
        title1 = inte.getStringExtra("title1");
        title2 = inte.getStringExtra("title2");
        title3 = inte.getStringExtra("title3");

        url1 = inte.getStringExtra("url1");
        url2 = inte.getStringExtra("url2");
        url3 = inte.getStringExtra("url3");

        String title = inte.getStringExtra("title");

        // initView assigns _title, so the setText below must come after it, or it would throw a
        // NullPointerException.
        initView();

        _title.setText(title);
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

        _dk = (LinearLayout) findViewById(R.id.dk);
        _dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FpMenuActivity.this, WebActivity.class);
                intent.putExtra("title", title1);
                // The first two rows pass their URL through Util.addParame, while the third row
                // below passes url3 unchanged.
                intent.putExtra("url", Util.addParame(url1));
                startActivity(intent);
            }
        });

        _jl = (LinearLayout) findViewById(R.id.jl);
        _jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FpMenuActivity.this, WebActivity.class);
                intent.putExtra("title", title2);
                intent.putExtra("url", Util.addParame(url2));
                startActivity(intent);
            }
        });
       ((TextView) findViewById(R.id.title_one)).setText(title1);
       ((TextView) findViewById(R.id.title_two)).setText(title2);

       // The third row gets its text, visibility and listener only when title3 is non-empty; a
       // null or empty extra skips all of it.
       if(!TextUtils.isEmpty(title3)) {
    	ll_ddcx = (LinearLayout) findViewById(R.id.ll_ddcx);
        ((TextView) findViewById(R.id.title_three)).setText(title3);
        ll_ddcx.setVisibility(View.VISIBLE);
        ll_ddcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(FpMenuActivity.this, WebActivity.class);
                intent.putExtra("title", title3);
                intent.putExtra("url", url3);
                startActivity(intent);


            }
        });
       }
       // The dkfp_list layout is shared with DkfpMenuActivity, so rows this screen does not use
       // are hidden.
       findViewById(R.id.ll_zyfpzysx).setVisibility(View.GONE);
       
       LinearLayout llDdcx = ((LinearLayout)findViewById(R.id.ll_ddcx));
       llDdcx.setVisibility(View.GONE);
       llDdcx.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           }
       });
       
       ((RelativeLayout) findViewById(R.id.ll_zp1)).setVisibility(View.GONE);
       ((RelativeLayout) findViewById(R.id.ll_zp1)).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent inte = new Intent();
               inte.putExtra("title", "\u05e8\ufffd\u00f7\ufffd\u01b1\ufffd\ufffd\u05e2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
               inte.putExtra("url", "http://203.0.113.10:9901/ydbs/zysxs/zpdkzysx.jsp");
               inte.setClass(FpMenuActivity.this, WebActivity.class);
               startActivity(inte);
           }
       });
    }
}
