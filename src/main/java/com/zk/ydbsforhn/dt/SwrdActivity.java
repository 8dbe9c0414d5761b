/*
 * A screen with a back arrow and ten menu rows, each row opening a web page inside WebActivity.
 * onCreate hides the window title and inflates the layout, then initView looks up the views and
 * registers this activity as the one click listener for all of them. onClick dispatches on the
 * clicked view's id. The back arrow finishes the activity, and each menu row builds an explicit
 * Intent with a title extra and a url extra and starts WebActivity with it.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.util.Util;

/**
 * The activity is its own click listener so that one switch in onClick serves the back arrow and
 * all ten rows. A view registered in initView that has no matching case there is silently ignored.
 */
public class SwrdActivity extends Activity implements View.OnClickListener {
    private TextView _title;
    private ImageView _back;
    /**
     * Each row is looked up by its menuN id in activity_swrd. If the layout lacks one of those
     * ids, findViewById returns null and the setOnClickListener call right after it throws at
     * start-up.
     */
    private RelativeLayout _menu1, _menu2, _menu3, _menu4, _menu5, _menu6, _menu7, _menu8, _menu9, _menu10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added; swapping these two lines would crash on
        // launch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_swrd);
        // initView depends on the inflated layout, so it can only run after setContentView.
        initView();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        // Sets the header text in code; the same string is sent as the title extra for every menu
        // row in onClick.
        _title.setText("税务认定");
        _menu1 = (RelativeLayout) findViewById(R.id.menu1);
        _menu1.setOnClickListener(this);
        _menu2 = (RelativeLayout) findViewById(R.id.menu2);
        _menu2.setOnClickListener(this);
        _menu3 = (RelativeLayout) findViewById(R.id.menu3);
        _menu3.setOnClickListener(this);
        _menu4 = (RelativeLayout) findViewById(R.id.menu4);
        _menu4.setOnClickListener(this);
        _menu5 = (RelativeLayout) findViewById(R.id.menu5);
        _menu5.setOnClickListener(this);
        _menu6 = (RelativeLayout) findViewById(R.id.menu6);
        _menu6.setOnClickListener(this);
        _menu7 = (RelativeLayout) findViewById(R.id.menu7);
        _menu7.setOnClickListener(this);
        _menu8 = (RelativeLayout) findViewById(R.id.menu8);
        _menu8.setOnClickListener(this);
        _menu9 = (RelativeLayout) findViewById(R.id.menu9);
        _menu9.setOnClickListener(this);
        _menu10 = (RelativeLayout) findViewById(R.id.menu10);
        _menu10.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The switch uses the clicked view's id, so each case label must be the same R.id constant
        // that was used to find and register that view.
        switch (v.getId()) {
            // The back arrow only closes this screen, which returns the user to the activity
            // beneath it in the task.
            case R.id.left:
                finish();
                break;
            case R.id.menu1:
                // Each row builds a fresh explicit Intent aimed at WebActivity. Any change to the
                // extra keys title and url has to be mirrored wherever WebActivity reads its
                // extras.
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                // The fixed address goes through Util.getUrl before it is stored, so WebActivity
                // receives whatever that helper returns rather than the literal itself.
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            // Rows two to ten repeat the first case line for line, with the same title and the
            // same address handed to Util.getUrl, so every row opens the same page.
            case R.id.menu2:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu3:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu4:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu5:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu6:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu7:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu8:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu9:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.menu10:
                intent = new Intent();
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;

        }
    }
}
