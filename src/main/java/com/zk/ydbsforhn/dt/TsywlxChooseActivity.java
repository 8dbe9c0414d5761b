/*
 * A picker screen that lists business types and hands the chosen one back to the activity that
 * opened it. initView sets the header, gives the back arrow its own listener that just finishes,
 * and registers this activity as the click listener for the other rows. In onClick, most rows pack
 * a display title and a dm code string into a Bundle, set it as an OK result and finish, so the
 * caller receives the choice as intent extras. The row ll_2 is the exception: it does not finish
 * but shows or hides the show_2 container.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;

/**
 * Extends BaseActivity rather than Activity, so whatever BaseActivity.onCreate does runs through
 * the super call before the title feature is requested and the layout is set.
 */
public class TsywlxChooseActivity extends BaseActivity implements View.OnClickListener {

    private TextView _title;
    private ImageView _back;
    /**
     * One field per selectable row. ll_21 to ll_23 return the three reminder detail types (dm 021,
     * 022 and 023). The others return top-level types, except ll_2, which only toggles show_2.
     */
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7, ll_8, ll_9, ll_10, ll_11, ll_12, ll_21, ll_22, ll_23;
    /**
     * The container whose visibility the ll_2 row flips. It is looked up once in initView and read
     * again on every toggle, so that lookup must succeed before any click is handled.
     */
    private LinearLayout show_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ywlx_choose);
        initView();
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText("业务类型");

        _back = (ImageView) findViewById(R.id.left);
        // The back arrow gets its own anonymous listener, so R.id.left never reaches the switch in
        // onClick and needs no case there.
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //提示信息
        show_2 = (LinearLayout) findViewById(R.id.show_2);
        show_2.setOnClickListener(this);

        // These three rows are registered with the same listener as the top-level rows; their
        // cases in onClick return the reminder detail codes rather than opening anything.
        ll_21 = (LinearLayout) findViewById(R.id.ll_21);
        ll_21.setOnClickListener(this);
        ll_22 = (LinearLayout) findViewById(R.id.ll_22);
        ll_22.setOnClickListener(this);
        ll_23 = (LinearLayout) findViewById(R.id.ll_23);
        ll_23.setOnClickListener(this);

        //查询文库信息
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        // Each row found here must also have a case in onClick, or tapping it does nothing.
        ll_1.setOnClickListener(this);

        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_2.setOnClickListener(this);

        //年度核查
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_3.setOnClickListener(this);
        //受理退免税申报
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_4.setOnClickListener(this);
        //未核准通过的明细信息
        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
        ll_5.setOnClickListener(this);
        //开具收入退还书时间
        ll_6 = (LinearLayout) findViewById(R.id.ll_6);
        ll_6.setOnClickListener(this);
        //月份年度退税额已办理
        ll_7 = (LinearLayout) findViewById(R.id.ll_7);
        ll_7.setOnClickListener(this);
        //银行账户变更信息
        ll_8 = (LinearLayout) findViewById(R.id.ll_8);
        ll_8.setOnClickListener(this);
        //国库退库不成功信息
        ll_9 = (LinearLayout) findViewById(R.id.ll_9);
        ll_9.setOnClickListener(this);
        //近02天到期的提醒信息
        ll_10 = (LinearLayout) findViewById(R.id.ll_10);
        ll_10.setOnClickListener(this);
        //出口退税业务提醒
        ll_11 = (LinearLayout) findViewById(R.id.ll_11);
        ll_11.setOnClickListener(this);
        //需提供出口收汇凭证的出口企业信息
        ll_12 = (LinearLayout) findViewById(R.id.ll_12);
        ll_12.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case that returns a choice follows the same three steps. It puts title and dm into
        // a Bundle attached to an empty Intent, calls setResult with RESULT_OK, and then calls
        // finish. setResult has to come before finish for the caller to receive the data.
        switch (v.getId()) {
            case R.id.ll_1:   //查询文库信息
                intent = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "查询文库信息");
                // dm is a zero-padded string, so callers must compare it as text: ll_1 sends "01",
                // and a check against "1" would not match.
                bundle1.putString("dm", "01");
                intent.putExtras(bundle1);
                // If this screen was not started with startActivityForResult, the result set here
                // is discarded when it finishes.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_2:   //提示信息
                // A VISIBLE container becomes GONE, and any other state, including INVISIBLE,
                // becomes VISIBLE. Unlike INVISIBLE, GONE also frees the container's space in the
                // layout.
                if (show_2.getVisibility() == View.VISIBLE) {
                    show_2.setVisibility(View.GONE);
                } else {
                    show_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_3:   //年度核查、应征出口信息
                intent = new Intent();
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "年度待核查免税、应征出口信息");
                bundle3.putString("dm", "03");
                intent.putExtras(bundle3);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_4:   //受理退免税申报
                intent = new Intent();
                Bundle bundle4 = new Bundle();
                bundle4.putString("title", "受理退免税申报");
                bundle4.putString("dm", "04");
                intent.putExtras(bundle4);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_5:   //未核准通过的明细信息
                intent = new Intent();
                Bundle bundle5 = new Bundle();
                bundle5.putString("title", "未核准通过的明细信息");
                bundle5.putString("dm", "05");
                intent.putExtras(bundle5);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_6:    //开具收入退还书时间
                intent = new Intent();
                Bundle bundle6 = new Bundle();
                bundle6.putString("title", "开具收入退还书时间");
                bundle6.putString("dm", "06");
                intent.putExtras(bundle6);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_7:   //月份年度退税额已办理
                intent = new Intent();
                Bundle bundle7 = new Bundle();
                bundle7.putString("title", "月份、年度已办理退税额");
                // From this row on, the row numbers and dm codes no longer match: ll_7 sends 08,
                // ll_8 sends 09, ll_9 sends 10, and so on up to ll_12, which sends 13.
                bundle7.putString("dm", "08");
                intent.putExtras(bundle7);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_8:    //银行账户变更信息
                intent = new Intent();
                Bundle bundle8 = new Bundle();
                bundle8.putString("title", "银行账号变更信息");
                bundle8.putString("dm", "09");
                intent.putExtras(bundle8);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_9:   //国库退库不成功信息
                intent = new Intent();
                Bundle bundle9 = new Bundle();
                bundle9.putString("title", "国库退库不成功");
                bundle9.putString("dm", "10");
                intent.putExtras(bundle9);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_10: //近02天到期的提醒信息
                intent = new Intent();
                Bundle bundle10 = new Bundle();
                // This title tells the caller the reminder list also covers exports not yet
                // declared. Only this display text differs; the row still returns code 11 like any
                // other top-level type.
                bundle10.putString("title", "近02天到期的提醒信息（包括出口未申报）");
                bundle10.putString("dm", "11");
                intent.putExtras(bundle10);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_11:   //出口企业放弃出口退免税或放弃免税期即将满36个月
                intent = new Intent();
                Bundle bundle11 = new Bundle();
                bundle11.putString("title", "出口企业放弃出口退免税或放弃免税期即将满36个月");
                bundle11.putString("dm", "12");
                intent.putExtras(bundle11);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_12:   //申报退免税时需提供出口收汇凭证的出口企业信息
                intent = new Intent();
                Bundle bundle12 = new Bundle();
                bundle12.putString("title", "申报退免税时需提供出口收汇凭证的出口企业信息");
                bundle12.putString("dm", "13");
                intent.putExtras(bundle12);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_21:   //提示信息详细信息
                intent = new Intent();
                Bundle bundle21 = new Bundle();
                bundle21.putString("title", "提醒信息详细信息");
                // The reminder detail codes have three digits with a leading zero, 021 to 023, so
                // a caller comparing strings can tell them apart from the two-digit top-level
                // codes.
                bundle21.putString("dm", "021");
                intent.putExtras(bundle21);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_22:  //提示信息报关单未申报详细信息
                intent = new Intent();
                Bundle bundle22 = new Bundle();
                bundle22.putString("title", "提醒信息报关单未申报详细信息");
                bundle22.putString("dm", "022");
                intent.putExtras(bundle22);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_23:  //提示信息代理证明未申报详细信息
                intent = new Intent();
                Bundle bundle23 = new Bundle();
                bundle23.putString("title", "提醒信息代理证明未申报详细信息");
                bundle23.putString("dm", "023");
                intent.putExtras(bundle23);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
