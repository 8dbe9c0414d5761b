/*
 * Tax-guide menu with thirteen row layouts, and each row opens HomeGgActivity with a category code
 * under the extra "dm1" and a heading under "title". onCreate removes the title bar, inflates the
 * layout, finds every row and registers this activity as its click listener. onClick then maps the
 * clicked view's id to that row's code and heading. The back icon has its own listener that only
 * finishes the activity.
 */
package com.zk.ydbsforhn.cx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.home.HomeGgActivity;

public class BsznMenuActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView _back;
    private TextView _title;
    /**
     * Row containers whose ids double as the switch keys in onClick, so each one needs a matching
     * case there to do anything when tapped.
     */
    private LinearLayout _swdj, _swrd, _fpbl, _sbns,_yhbl,_zmbl,_cktm,_gjss,_qszx,_xypj,_clgzssxbl,_zxcxyqybh,_sszyfw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws when the
        // title bar is removed after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bsznmenu);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("办税指南");

        _back = (ImageView) findViewById(R.id.left);
        // This anonymous listener replaces any other listener on the icon, so a tap here closes
        // the screen without going through onClick.
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BsznMenuActivity.this.finish();
            }
        });
        // Each lookup depends on setContentView having run first: findViewById returns null before
        // a layout is set, and the setOnClickListener call that follows would then throw a
        // NullPointerException.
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
        // The id is read once and compared against each R.id constant in turn. A view registered
        // here without a matching case falls through the switch and does nothing.
        int id = v.getId();
        // One Intent per click is enough, because each branch starts at most one activity.
        Intent intent = new Intent();
        switch (id) {
            case R.id.left:
                this.finish();
                break;
            // Example: tapping the swdj row sends dm1 "8387" with the title 信息报告 to
            // HomeGgActivity, which receives the code as a string rather than a number.
            case R.id.swdj:
                intent.putExtra("dm1", "8387");
                intent.putExtra("title", "信息报告");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            // Codes are stored as strings, so "497" is sent exactly as written, with no padding or
            // parsing, even though it has fewer digits than the other codes.
            case R.id.swrd:
                intent.putExtra("dm1", "497");
                intent.putExtra("title", "税务认定");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.fpbl:
                intent.putExtra("dm1", "8388");
                intent.putExtra("title", "发票办理");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.sbns:
                intent.putExtra("dm1", "8389");
                intent.putExtra("title", "申报纳税");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.yhbl:
                intent.putExtra("dm1", "8390");
                intent.putExtra("title", "优惠办理");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.zmbl:
                intent.putExtra("dm1", "8398");
                intent.putExtra("title", "证明办理");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.cktm:
                intent.putExtra("dm1", "8391");
                intent.putExtra("title", "出口退（免）");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.gjss:
                intent.putExtra("dm1", "8392");
                intent.putExtra("title", "国际税收");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.qszx:
                intent.putExtra("dm1", "8393");
                intent.putExtra("title", "清税注销");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.xypj:
                intent.putExtra("dm1", "8394");
                intent.putExtra("title", "信用评价");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.clgzssxbl:
                intent.putExtra("dm1", "8395");
                intent.putExtra("title", "车辆购置税事项办理");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            case R.id.zxcxyqybh:
                intent.putExtra("dm1", "8396");
                intent.putExtra("title", "咨询查询与权益保护");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
            // This is the last case and there is no default, so a click on any id not listed here
            // leaves the Intent unused.
            case R.id.sszyfw:
                intent.putExtra("dm1", "8397");
                intent.putExtra("title", "涉税专业服务");
                intent.setClass(this, HomeGgActivity.class);
                startActivity(intent);
                break;
        }
    }
}
