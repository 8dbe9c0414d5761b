/*
 * Builds a menu page at run time from a MenuNewModel passed in the intent, then fetches a login
 * ticket and opens the chosen entry in a web view. initView adds a heading and, for each
 * Menu2Model, an icon and a label whose click stores the entry's url, title, bz and real-name flag
 * in fields and then calls getTicket. getTicket shows a progress dialog and sends
 * MyApplication.sjh and the target url through RestLoader; handleMessage reads the reply and
 * starts either WebActivity or YzmrzNewActivity. The click must set those fields before the reply
 * arrives, because handleMessage reads them.
 */
package com.zk.ydbsforhnsw.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.Menu2Model;
import com.zk.ydbsforhnsw.model.MenuNewModel;
import com.zk.ydbsforhnsw.ui.YzmrzNewActivity;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreActivity extends BaseActivity implements Handler.Callback {
	private TextView _title;
	private ImageView _back;
	private MenuNewModel menus;
	public ProgressDisplayer mProgress;
	public Handler handler;
	/**
	 * All four are set by the last menu click and read by handleMessage: url is the full target
	 * address, title and bz are forwarded to the next screen, and smbz decides whether the
	 * real-name check applies.
	 */
	private String url, bz, smbz, title;
	private HttpClient httpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_more);
		// The menu must arrive as a serializable extra named model; initView reads its title and
		// list at once.
		menus = (MenuNewModel) getIntent().getSerializableExtra("model");
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		initView();

	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText(menus.getTitle());
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		View line_big = new View(this);
		// These sizes are raw pixels: an 8 px separator above the heading, then 2 px separators
		// below the heading and under each entry.
		line_big.setBackgroundColor(getResources().getColor(R.color.line));
		LinearLayout.LayoutParams ll_line_big = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 8);
		ll.addView(line_big, ll_line_big);
		TextView tv = new TextView(this);
		tv.setText(menus.getTitle());
		tv.setTextSize(18);
		tv.setTextColor(getResources().getColor(R.color.dt_menu2));
		LinearLayout.LayoutParams ll_menu2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_menu2.setMargins(20, 30, 20, 30);
		ll.addView(tv, ll_menu2);
		View line = new View(this);
		line.setBackgroundColor(getResources().getColor(R.color.line));
		LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		ll.addView(line, ll_line);
		// One row per list entry, each followed by a separator; an empty list leaves only the
		// heading.
		for (int i = 0; i < menus.getList().size(); i++) {
			final String key3 = ((Menu2Model) menus.getList().get(i)).getTitle();
			final String bzUrl = ((Menu2Model) menus.getList().get(i)).getBz();
			final String sm = ((Menu2Model) menus.getList().get(i)).getSmrz();
			LinearLayout l_menu3 = new LinearLayout(this);
			l_menu3.setOrientation(LinearLayout.HORIZONTAL);
			l_menu3.setGravity(Gravity.CENTER_VERTICAL);
			ImageView img3 = new ImageView(this);
			// The icon comes from Util.getRanDrawable and is not taken from the entry's data.
			img3.setBackground(getResources().getDrawable(
					Util.getRanDrawable()));
			LinearLayout.LayoutParams ll_img3 = new LinearLayout.LayoutParams(
					80, 80);
			l_menu3.addView(img3, ll_img3);
			final TextView tv3 = new TextView(this);
			tv3.setText(key3);
			tv3.setTextSize(15);
			// The entry's relative or absolute URL is kept on the label's tag and read back on
			// click.
			tv3.setTag(((Menu2Model) menus.getList().get(i)).getUrl());
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					smbz = sm;
					// A tag that begins with https is used as given; anything else is treated as a
					// path and appended to the fixed host, so a tag of /a/b becomes that host
					// followed by /a/b.
					if((tv3.getTag()+"").startsWith("https")){
						url = tv3.getTag()+"";
					}else{
						url = "https://etax.hainan.velsatia.gov.cn"+tv3.getTag();
					}
					title = key3;
					bz = bzUrl;
					getTicket(url);
				}
			});
			LinearLayout.LayoutParams ll_tv3 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_tv3.setMargins(20, 0, 0, 0);
			l_menu3.addView(tv3, ll_tv3);
			LinearLayout.LayoutParams ll_menu3 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_menu3.setMargins(20, 30, 20, 30);
			ll.addView(l_menu3, ll_menu3);
			View line3 = new View(this);
			line3.setBackgroundColor(getResources().getColor(R.color.line));
			LinearLayout.LayoutParams ll_line3 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 2);
			ll.addView(line3, ll_line3);
		}
	}

	private void getTicket(String url) {
		// The dialog is closed in handleMessage, and only for replies with arg1 equal to 1 and
		// what equal to 1.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[]{
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
				+ MyApplication.sjh + "&service=" + url,
				"1"});
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			switch (msg.what) {
				case 1:
					mProgress.dismiss();
					String xml = msg.obj.toString();
					JSONObject obj;
					try {
						obj = new JSONObject(xml);
						// A resultCode of 000000 means success; any other code only shows
						// resultMsg as a toast.
						if (obj.optString("resultCode").equals("000000")) {
							String result = obj.optString("resultObj");
							// The ticket is the text after the first question mark in resultObj,
							// up to any second one: a resultObj of x?t=1 gives t=1. resultObj must
							// contain a question mark, or index 1 of the split result does not
							// exist.
							String ticket = result.split("[?]")[1];
							// Entries flagged Y need real-name status: if MyApplication.isSmrz is
							// set, the ticket is added to the URL for WebActivity; otherwise
							// YzmrzNewActivity receives the bare url and the ticket separately.
							// Entries not flagged Y go to WebActivity with the ticket added.
							if (smbz.equals("Y")) {
								if (MyApplication.isSmrz == true){
									ticket = result.split("[?]")[1];
									Intent intent = new Intent();
									intent.setClass(HomeMoreActivity.this, WebActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("url", Util.addTicket(url, ticket));
									intent.putExtra("bz", bz);
									startActivity(intent);
								}else {
									Intent intent = new Intent();
									intent.putExtra("title", title);
									intent.putExtra("url", url);
									intent.putExtra("bz", bz);
									intent.putExtra("ticket", ticket);
									intent.setClass(HomeMoreActivity.this,
											YzmrzNewActivity.class);
									startActivity(intent);
								}
							} else {
								Intent intent = new Intent();
								intent.setClass(HomeMoreActivity.this,
										WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								intent.putExtra("bz", bz);
								startActivity(intent);
							}
						} else {
							showToast(obj.optString("resultMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("服务器连接失败！");
					}
					break;
			}
		}
		return false;
	}
}
