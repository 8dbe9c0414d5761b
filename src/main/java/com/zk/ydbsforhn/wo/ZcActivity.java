/*
 * Registration menu screen: the back arrow closes it, and each of the two rows opens GrzcActivity.
 * The rows differ only in the where extra they pass, gr or qy.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;

public class ZcActivity extends BaseActivity implements View.OnClickListener {


    private ImageView _back;
    private TextView _title;
    private RelativeLayout _grzc;
    private RelativeLayout _qyzc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zc);
        initView();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("注册");

        _grzc = (RelativeLayout) findViewById(R.id.grzc);
        _grzc.setOnClickListener(this);

        _qyzc = (RelativeLayout) findViewById(R.id.qyzc);
        _qyzc.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            // Both rows open the same activity, so the where extra is the only thing that
            // distinguishes them there; any new row needs its own value.
            case R.id.grzc:
                Intent intent7 = new Intent();
                intent7.putExtra("where", "gr");
                intent7.setClass(ZcActivity.this, GrzcActivity.class);
                startActivity(intent7);
                break;
            case R.id.qyzc:
                Intent intent8 = new Intent();
                intent8.putExtra("where", "qy");
                intent8.setClass(ZcActivity.this, GrzcActivity.class);
                startActivity(intent8);
                break;
        }
    }
}
