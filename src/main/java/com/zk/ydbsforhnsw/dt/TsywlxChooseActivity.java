/*
 * Presents a list of business types and returns the choice to the activity that started it.
 * Tapping a choice puts a "title" string and a "dm" code into a Bundle, sets it as a RESULT_OK
 * result and finishes. Row ll_2 is not a choice; it shows or hides the show_2 panel, and rows
 * ll_21, ll_22 and ll_23 return "021", "022" and "023". The back icon finishes without a result,
 * so the caller sees RESULT_CANCELED and no data.
 */
package com.zk.ydbsforhnsw.dt;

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

/**
 * Acts as the click listener for every row and for show_2; the back icon gets a separate anonymous
 * listener.
 */
public class TsywlxChooseActivity extends BaseActivity implements OnClickListener{

	private TextView _title;
	private ImageView _back;
	
	/**
	 * Panel toggled by ll_2. Its own click is registered with this listener but matches no case in
	 * onClick, so tapping it does nothing.
	 */
	private LinearLayout show_2;
	private LinearLayout ll_21;
	private LinearLayout ll_22;
	private LinearLayout ll_23;
	
	/**
	 * The choice rows. From ll_7 on, the row number no longer equals the dm code it returns.
	 */
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_4;
	private LinearLayout ll_5;
	private LinearLayout ll_6;
	private LinearLayout ll_7;
	private LinearLayout ll_8;
	private LinearLayout ll_9;
	private LinearLayout ll_10;
	private LinearLayout ll_11;
	private LinearLayout ll_12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ywlx_choose);
		// Must follow setContentView, since findViewById searches the inflated
		// activity_ywlx_choose layout and a missing id would make the next setOnClickListener call
		// throw.
		initView();
	}
	
	private void initView(){
		_title = (TextView) findViewById(R.id.title);
		_title.setText("业务类型");
		_back = (ImageView) findViewById(R.id.left);
		// Because the back icon has its own listener, R.id.left needs no case in onClick. Calling
		// finish without setResult leaves the result at RESULT_CANCELED.
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		show_2 = (LinearLayout) findViewById(R.id.show_2);
		show_2.setOnClickListener(this);
		ll_21 = (LinearLayout) findViewById(R.id.ll_21);
		ll_21.setOnClickListener(this);
		ll_22 = (LinearLayout) findViewById(R.id.ll_22);
		ll_22.setOnClickListener(this);
		ll_23 = (LinearLayout) findViewById(R.id.ll_23);
		ll_23.setOnClickListener(this);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_1.setOnClickListener(this);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_2.setOnClickListener(this);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_3.setOnClickListener(this);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_4.setOnClickListener(this);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		ll_5.setOnClickListener(this);
		ll_6 = (LinearLayout) findViewById(R.id.ll_6);
		ll_6.setOnClickListener(this);
		ll_7 = (LinearLayout) findViewById(R.id.ll_7);
		ll_7.setOnClickListener(this);
		ll_8 = (LinearLayout) findViewById(R.id.ll_8);
		ll_8.setOnClickListener(this);
		ll_9 = (LinearLayout) findViewById(R.id.ll_9);
		ll_9.setOnClickListener(this);
		ll_10 = (LinearLayout) findViewById(R.id.ll_10);
		ll_10.setOnClickListener(this);
		ll_11 = (LinearLayout) findViewById(R.id.ll_11);
		ll_11.setOnClickListener(this);
		ll_12 = (LinearLayout) findViewById(R.id.ll_12);
		ll_12.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids without a case, such as show_2, fall through and leave the screen open with no
		// result set.
		switch (v.getId()) {
		case R.id.ll_1:
			intent = new Intent();
			// bundle is declared inside this case, but the switch body is one scope, so the later
			// cases reuse the name. Each later case has to create its own Bundle, because this
			// initializer runs only on the ll_1 path.
			Bundle bundle = new Bundle();
			bundle.putString("title", "查询文库信息");
			bundle.putString("dm", "01");
			intent.putExtras(bundle);
			// The result must be set before finish() or the caller never receives it. For example,
			// a tap on ll_1 delivers RESULT_OK with dm "01" and this case's title.
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_2:
			// Toggles instead of returning: VISIBLE becomes GONE, while GONE or INVISIBLE becomes
			// VISIBLE. The screen stays open either way.
			if(show_2.getVisibility()== View.VISIBLE){
				show_2.setVisibility(View.GONE);
			}else{
				show_2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_21:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "提醒信息详细信息");
			// Rows under the ll_2 panel use three-digit codes: "02" followed by the sub-row digit,
			// so ll_21 gives "021".
			bundle.putString("dm", "021");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_22:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "提醒信息报关单未申报详细信息");
			bundle.putString("dm", "022");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_23:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "提醒信息代理证明未申报详细信息");
			bundle.putString("dm", "023");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_3:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "年度待核查免税、应征出口信息");
			bundle.putString("dm", "03");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_4:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "受理退免税申报");
			bundle.putString("dm", "04");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_5:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "未核准通过的明细信息");
			bundle.putString("dm", "05");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_6:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "开具收入退还书时间");
			bundle.putString("dm", "06");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_7:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "月份、年度已办理退税额");
			// The codes skip "07". From this row on, each code is one more than the row number:
			// ll_7 returns "08", ll_9 returns "10" and ll_12 returns "13".
			bundle.putString("dm", "08");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_8:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "银行账号变更信息");
			bundle.putString("dm", "09");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_9:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "国库退库不成功");
			// A two-digit code, so it sorts and compares as the string "10", not as a number.
			bundle.putString("dm", "10");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_10:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "近02天到期的提醒信息（包括出口未申报）");
			bundle.putString("dm", "11");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_11:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "出口企业放弃出口退免税或放弃免税期即将满36个月");
			bundle.putString("dm", "12");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		case R.id.ll_12:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", "申报退免税时需提供出口收汇凭证的出口企业信息");
			bundle.putString("dm", "13");
			intent.putExtras(bundle);
			TsywlxChooseActivity.this.setResult(RESULT_OK, intent);
			TsywlxChooseActivity.this.finish();
			break;
		}
	}
}
