/*
 * Menu of seven entries, each of which opens WebActivity. Every entry passes a "title" extra and a
 * "url" extra. The url is a fixed page address passed through Util.getUrl before it is sent. Each
 * tap starts a new web screen on top of this one, and the back arrow finishes the screen.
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
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.util.Util;

/** 税务登记主界面 **/
public class SwdjActivity extends Activity implements View.OnClickListener {

    private RelativeLayout _menu1;// 停业登记
    private RelativeLayout _menu2;// 复业登记
    private RelativeLayout _menu3;// 注销登记
    /**
     * menu4 to menu7 have no inline label; what they open is set only by their cases in onClick.
     */
    private RelativeLayout _menu4;
    private RelativeLayout _menu5;
    private RelativeLayout _menu6;
    private RelativeLayout _menu7;

    private ImageView _back;
    private TextView _title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_swdj);

        initView();
    }

    /** 初始化界面 **/
    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        // The back arrow and all seven entries share the single onClick below, which dispatches by
        // view id.
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("税务登记");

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
    }

    @Override
    public void onClick(View v) {
        // Cases are matched by view id, so a new menu entry needs both a listener in initView and
        // a case here.
        switch (v.getId()) {
        case R.id.left:
            finish();
            break;
        case R.id.menu1:// 停业登记
            // A fresh Intent per tap keeps extras from one entry from leaking into another.
            Intent intent1 = new Intent();
            intent1.putExtra("title", "停业登记");
            // The fixed address goes through Util.getUrl, and its result is what WebActivity
            // receives as "url".
            intent1.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/tydj.jsp"));
            intent1.setClass(this, WebActivity.class);
            startActivity(intent1);
            break;
        case R.id.menu2:// 复业登记
            Intent intent2 = new Intent();
            intent2.putExtra("title", "复业登记");
            intent2.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fydj.jsp"));
            intent2.setClass(this, WebActivity.class);
            startActivity(intent2);
            break;
        case R.id.menu3:// 注销登记
            Intent intent3 = new Intent();
            intent3.putExtra("title", "注销登记");
            intent3.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/zxdjdwjczzs.jsp"));
            intent3.setClass(this, WebActivity.class);
            startActivity(intent3);
            break;
        // Same pattern as the cases above, differing only in the title and address passed.
        case R.id.menu4:
            Intent intent4 = new Intent();
            intent4.putExtra("title", "注销登记");
            intent4.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/zxdjdqde.jsp"));
            intent4.setClass(this, WebActivity.class);
            startActivity(intent4);
            break;
        // As in the other cases, the title extra here is set on its own, apart from the address.
        case R.id.menu5:
            Intent intent5 = new Intent();
            intent5.putExtra("title", "停业登记");
            intent5.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/ckzhbg.jsp"));
            intent5.setClass(this, WebActivity.class);
            startActivity(intent5);
            break;
        case R.id.menu6:
            Intent intent6 = new Intent();
            intent6.putExtra("title", "停业登记");
            // This entry passes the site's base path instead of a specific page.
            intent6.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs"));
            intent6.setClass(this, WebActivity.class);
            startActivity(intent6);
            break;
        // The last entry follows the same title and url pattern, opening WebActivity on its own
        // page.
        case R.id.menu7:
            Intent intent7 = new Intent();
            intent7.putExtra("title", "停业登记");
            intent7.putExtra("url", Util.getUrl("http://203.0.113.10:9900/ydbs/bsdt/fzchjc.jsp"));
            intent7.setClass(this, WebActivity.class);
            startActivity(intent7);
            break;
        }
    }
}
