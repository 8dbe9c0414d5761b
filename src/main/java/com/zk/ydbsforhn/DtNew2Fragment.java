/*
 * Builds a tabbed service menu: seven tab headers sit in a horizontal scroll strip above a
 * ViewPager. The pager's pages are generated from the cached menu JSON, with an empty placeholder
 * page at each end. Tab clicks and page selections are kept in step: a tab click moves the pager,
 * and a page selection clicks the matching tab. Landing on a placeholder sends the pager back to
 * the nearest real page. Tapping a menu item stores its address, title and flags in fields, then
 * requests a login ticket through RestLoader; handleMessage uses those fields to open a web page
 * or a verification screen.
 */
package com.zk.ydbsforhn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.ui.YzmrzNewActivity;
import com.zk.ydbsforhn.util.DmConstant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all seven tab headers; the Handler built in getTicket delivers
 * the ticket replies back to this fragment's handleMessage.
 */
public class DtNew2Fragment extends BaseFragment implements OnClickListener {

	private LinearLayout radioGroup;
	private TextView _tv1, _tv2, _tv3, _tv4, _tv5, _tv6, _tv7;
	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;
	/**
	 * Per-tab marker views; onClick makes only the chosen tab's marker visible.
	 */
	private View _view1, _view2, _view3, _view4, _view5, _view6, _view7;
	/**
	 * Currently selected tab header. It is set to ll1 in iniController and must be non-null before
	 * getCurrentCheckedRadioLeft runs.
	 */
	private LinearLayout sel_ll;
	private ImageView mImageView;
	/**
	 * Left offset in pixels of the selected tab, taken from the rdo1..rdo7 dimensions and used to
	 * scroll the strip.
	 */
	private float mCurrentCheckedRadioLeft;
	private HorizontalScrollView mHorizontalScrollView;
	private ViewPager mViewPager;
	/**
	 * Pager pages in order: a placeholder, one page per MENUS_TEST entry, then a placeholder. Each
	 * iniVariable call replaces the whole list.
	 */
	private ArrayList<View> mViews;
	private View v;

	/**
	 * Target of the last tapped item: url is the absolute address, title its label and bz its
	 * MANUAL value. The request is asynchronous, so handleMessage reads these back when the reply
	 * arrives, and a second tap before then overwrites them.
	 */
	private String url, title, bz;
	/**
	 * SMBZ value of the last tapped item; "Y" sends the reply through the isSmrz check in
	 * handleMessage.
	 */
	private String smbz;

	private UIDialog btnMenu;
	/**
	 * Replaced by the argument stored under key TITLE when arguments are supplied; otherwise it
	 * stays "Default".
	 */
	String mTitle = "Default";
	String TITLE = "title";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		v = inflater.inflate(R.layout.layout_test2, null);
		// Order matters. iniController looks up the views that the other two steps use, and
		// iniVariable installs the adapter that the setCurrentItem call below relies on.
		iniController();
		iniListener();
		iniVariable();
		// Matches the default selection of ll1 made in iniController.
		_view1.setVisibility(View.VISIBLE);
		// Skips the leading placeholder page; any resulting page selection clicks ll1 through the
		// page listener.
		mViewPager.setCurrentItem(1);// 这里为1
		// sel_ll is still ll1 at this point, so this yields the rdo1 dimension.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		return v;
	}

	@Override
	public void fetchData() {
	}

	/**
	 * Rebuilds mViews from MyApplication.menu_dt and installs a fresh adapter. Both branches use
	 * the same tab labels and page layout. The non-"g" branch draws 1px item rules instead of 2px
	 * and skips the ticket request when MyApplication.jsdm is "byh". After a JSONException no
	 * further pages are built, but the trailing placeholder and the adapter are still added.
	 */
	private void iniVariable() {
		mViews = new ArrayList<View>();
		if (MyApplication.zhlx.equals("g")){
			_tv1.setText("综合信息");
			_tv2.setText("发票使用");
			_tv3.setText("车购税");
			_tv4.setText("证明开具");
			_tv5.setText("申报纳税");
			_tv6.setText("社会保险费");
			_tv7.setText("特色应用");
			ll6.setVisibility(View.VISIBLE);
			ll7.setVisibility(View.VISIBLE);
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null)); // 仅仅为了占位
			try {
				// resultObj holds one object per MENUS_TEST key; page order follows MENUS_TEST,
				// not the order of keys in the JSON.
				JSONObject menu = new JSONObject(MyApplication.menu_dt)
						.optJSONObject("resultObj");
				// Each iteration adds exactly one page, so page i+1 shows MENUS_TEST[i] and must
				// correspond to tab i+1.
				for (int i = 0; i < DmConstant.MENUS_TEST.length; i++) {
					JSONObject obj= menu.optJSONObject(DmConstant.MENUS_TEST[i]);
					View addView = getActivity().getLayoutInflater().inflate(R.layout.layout_dt_add, null);
					// obj maps group names to objects, and those objects map item names to item
					// JSON. Each group becomes a heading with an 8px separator above and a thin
					// rule below, followed by its items. A missing entry still adds an empty page,
					// so later pages stay aligned with their tabs.
					if (obj == null) {
						mViews.add(addView);
						continue;
					}
					// Groups appear in the order obj.keys() yields them.
					Iterator<String> iterator = obj.keys();
					while (iterator.hasNext()) {
						final String key = iterator.next();
						final JSONObject menu3 = obj.optJSONObject(key);
						// Looked up again for every group, but it is the same container in this
						// page's layout, so groups stack one below another.
						LinearLayout ll = (LinearLayout) addView
								.findViewById(R.id.ll);
						View view = new View(getActivity());
						view
								.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
						ll.addView(view, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 8));

						// Group heading: 18sp text with 20px side margins and 30px top and bottom
						// margins.
						TextView tv = new TextView(getActivity());
						tv.setText(key);
						tv.setTextSize(18);
						tv.setTextColor(getActivity().getResources().getColor(R.color.dt_menu2));
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp1.setMargins(20, 30, 20, 30);
						ll.addView(tv, lp1);

						View view1 = new View(getActivity());
						view1
								.setBackgroundColor(getActivity().getResources()
										.getColor(R.color.line));
						ll.addView(view1, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 2));

						LinearLayout linearLayout = new LinearLayout(
								getActivity());
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						// Each item becomes a row with an 80x80 icon from Util.getRanDrawable and
						// a 15sp label, followed by a thin rule.
						Iterator<String> iterator2 = menu3.keys();
						while (iterator2.hasNext()) {
							final String key3 = iterator2.next();
							final JSONObject menu2 = menu3.optJSONObject(key3);

							LinearLayout ll_item = new LinearLayout(getActivity());
							ll_item.setOrientation(LinearLayout.HORIZONTAL);
							ll_item.setGravity(Gravity.CENTER_VERTICAL);

							ImageView img = new ImageView(getActivity());
							img.setBackground(getActivity().getResources()
									.getDrawable(Util.getRanDrawable()));
							ll_item.addView(img,
									new LinearLayout.LayoutParams(80, 80));
							TextView tv_item = new TextView(getActivity());
							tv_item.setText(key3);
							tv_item.setTextSize(15);
							// The click handler reads the item's address back from this tag.
							tv_item.setTag(menu2.optString("SJ_DZ"));
							tv_item
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Only the fields are written here; the actual
											// navigation waits for the ticket reply.
											smbz = menu2.optString("SMBZ");
											bz = menu2
													.optString("MANUAL");
											// A tag starting with "https" is used as it is;
											// anything else is treated as a path on the fixed tax
											// host. For example, a tag "/app/x.html" becomes that
											// host followed by "/app/x.html".
											if(("" + tv_item.getTag()).startsWith("https")){
												url = "" + tv_item.getTag();
											}else{
												url = "https://etax.hainan.velsatia.gov.cn" + tv_item.getTag();
											}
											title = key3;
											// Starts the ticket request; the page opens only once
											// handleMessage processes the reply.
											getTicket(url);
										}
									});
							LinearLayout.LayoutParams lp_tv_item = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp_tv_item.setMargins(20, 0, 0, 0);
							ll_item.addView(tv_item, lp_tv_item);

							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(20, 30, 20, 30);
							ll.addView(ll_item, lp);

							View view2 = new View(getActivity());
							view2
									.setBackgroundColor(getActivity().getResources()
											.getColor(R.color.line));
							ll.addView(view2, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 2));
						}
					}
					mViews.add(addView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Trailing placeholder, which lets onPageSelected send a swipe past the last tab back
			// to page 7.
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null));
			
		}else{
			_tv1.setText("综合信息");
			_tv2.setText("发票使用");
			_tv3.setText("车购税");
			_tv4.setText("证明开具");
			_tv5.setText("申报纳税");
			_tv6.setText("社会保险费");
			_tv7.setText("特色应用");
			ll6.setVisibility(View.VISIBLE);
			ll7.setVisibility(View.VISIBLE);
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null)); // 仅仅为了占位
			try {
				JSONObject menu = new JSONObject(MyApplication.menu_dt)
						.optJSONObject("resultObj");
				for (int i = 0; i < DmConstant.MENUS_TEST.length; i++) {
					JSONObject obj= menu.optJSONObject(DmConstant.MENUS_TEST[i]);
					View addView = getActivity().getLayoutInflater().inflate(R.layout.layout_dt_add, null);
					// Here a missing entry leaves the inflated page empty; the page is still added
					// below, so pages stay aligned with their tabs.
					if (obj != null) {
						Iterator<String> iterator = obj.keys();
						while (iterator.hasNext()) {
							final String key = iterator.next();
							final JSONObject menu3 = obj.optJSONObject(key);
							LinearLayout ll = (LinearLayout) addView
									.findViewById(R.id.ll);
							View view = new View(getActivity());
							view
									.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
							ll.addView(view, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 8));

							TextView tv = new TextView(getActivity());
							tv.setText(key);
							tv.setTextSize(18);
							tv.setTextColor(getActivity().getResources().getColor(R.color.dt_menu2));
							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp1.setMargins(20, 30, 20, 30);
							ll.addView(tv, lp1);

							View view1 = new View(getActivity());
							view1
									.setBackgroundColor(getActivity().getResources()
											.getColor(R.color.line));
							ll.addView(view1, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 1));

							Iterator<String> iterator2 = menu3.keys();
							while (iterator2.hasNext()) {
								final String key3 = iterator2.next();
								final JSONObject menu2 = menu3.optJSONObject(key3);

								LinearLayout ll_item = new LinearLayout(getActivity());
								ll_item.setOrientation(LinearLayout.HORIZONTAL);
								ll_item.setGravity(Gravity.CENTER_VERTICAL);

								ImageView img = new ImageView(getActivity());
								img.setBackground(getActivity().getResources()
										.getDrawable(Util.getRanDrawable()));
								ll_item.addView(img,
										new LinearLayout.LayoutParams(80, 80));
								TextView tv_item = new TextView(getActivity());
								tv_item.setText(key3);
								tv_item.setTextSize(15);
								tv_item.setTag(menu2.optString("SJ_DZ"));
								tv_item
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												smbz = menu2.optString("SMBZ");
												bz = menu2
														.optString("MANUAL");
												if(("" + tv_item.getTag()).startsWith("https")){
													url = "" + tv_item.getTag();
												}else{
													url = "https://etax.hainan.velsatia.gov.cn" + tv_item.getTag();
												}
												title = key3;
												// When jsdm is "byh", the tap still records the
												// item's fields but sends no request, so nothing
												// opens.
												if(!MyApplication.jsdm.equals("byh")) {
													getTicket(url);
												}
											}
										});
								LinearLayout.LayoutParams lp_tv_item = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								lp_tv_item.setMargins(20, 0, 0, 0);
								ll_item.addView(tv_item, lp_tv_item);

								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(20, 30, 20, 30);
								ll.addView(ll_item, lp);

								View view2 = new View(getActivity());
								view2
										.setBackgroundColor(getActivity().getResources()
												.getColor(R.color.line));
								ll.addView(view2, new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, 1));
							}
						}
					}
					mViews.add(addView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null));
		}
		// A new adapter on every call means the onResume rebuild replaces all pages rather than
		// merging them.
		mViewPager.setAdapter(new MyPagerAdapter());
	}


	/**
	 * Shows the progress message, then asks the login service for a ticket for user
	 * MyApplication.sjh and the target url. The reply arrives as a Message on the new handler.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		// A new Handler is created per request, with this fragment as its callback.
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ MyApplication.sjh
						+ "&service=" + url, "1" });
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each case marks the chosen tab, shows only its marker and moves the pager to the tab
		// number itself, because page 0 is the placeholder. When the click comes from
		// onPageSelected, the pager is already on that page, so the ViewPager reports no further
		// change.
		switch (v.getId()) {
			case R.id.ll1:
				sel_ll = ll1;
				_view1.setVisibility(View.VISIBLE);
				_view2.setVisibility(View.INVISIBLE);
				_view3.setVisibility(View.INVISIBLE);
				_view4.setVisibility(View.INVISIBLE);
				_view5.setVisibility(View.INVISIBLE);
				_view6.setVisibility(View.INVISIBLE);
				_view7.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(1);// 这里为1
				break;
			case R.id.ll2:
				sel_ll = ll2;
				_view1.setVisibility(View.INVISIBLE);
				_view2.setVisibility(View.VISIBLE);
				_view3.setVisibility(View.INVISIBLE);
				_view4.setVisibility(View.INVISIBLE);
				_view5.setVisibility(View.INVISIBLE);
				_view6.setVisibility(View.INVISIBLE);
				_view7.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(2);// 这里为2
				break;

			case R.id.ll3:
				sel_ll = ll3;
				_view1.setVisibility(View.INVISIBLE);
				_view2.setVisibility(View.INVISIBLE);
				_view3.setVisibility(View.VISIBLE);
				_view4.setVisibility(View.INVISIBLE);
				_view5.setVisibility(View.INVISIBLE);
				_view6.setVisibility(View.INVISIBLE);
				_view7.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(3);// 这里为3
				break;
			case R.id.ll4:
				sel_ll = ll4;
				_view1.setVisibility(View.INVISIBLE);
				_view2.setVisibility(View.INVISIBLE);
				_view3.setVisibility(View.INVISIBLE);
				_view4.setVisibility(View.VISIBLE);
				_view5.setVisibility(View.INVISIBLE);
				_view6.setVisibility(View.INVISIBLE);
				_view7.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(4);// 这里为4
				break;
			case R.id.ll5:
				sel_ll = ll5;
				_view1.setVisibility(View.INVISIBLE);
				_view2.setVisibility(View.INVISIBLE);
				_view3.setVisibility(View.INVISIBLE);
				_view4.setVisibility(View.INVISIBLE);
				_view5.setVisibility(View.VISIBLE);
				_view6.setVisibility(View.INVISIBLE);
				_view7.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(5);// 这里为5
				break;
			case R.id.ll6:
				sel_ll = ll6;
				_view1.setVisibility(View.INVISIBLE);
				_view2.setVisibility(View.INVISIBLE);
				_view3.setVisibility(View.INVISIBLE);
				_view4.setVisibility(View.INVISIBLE);
				_view5.setVisibility(View.INVISIBLE);
				_view6.setVisibility(View.VISIBLE);
				_view7.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(6);// 这里为6
				break;
			case R.id.ll7:
				sel_ll = ll7;
				_view1.setVisibility(View.INVISIBLE);
				_view2.setVisibility(View.INVISIBLE);
				_view3.setVisibility(View.INVISIBLE);
				_view4.setVisibility(View.INVISIBLE);
				_view5.setVisibility(View.INVISIBLE);
				_view6.setVisibility(View.INVISIBLE);
				_view7.setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(7);// 这里为7
				break;
		}
		// viewpagerr移动的时候水平滚动
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// Scrolls to the tab's left offset minus the rdo2 dimension; for ll3 that is rdo3 - rdo2.
		// HorizontalScrollView clamps the target, so a negative value leaves the strip at its
		// start.
		mHorizontalScrollView.smoothScrollTo(((int) mCurrentCheckedRadioLeft)
				- (int) getResources().getDimension(R.dimen.rdo2), 0);
	}

	/**
	 * Maps the selected tab to its fixed left offset from dimension resources. Both branches are
	 * identical, and a sel_ll other than ll1..ll7 yields 0.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (MyApplication.zhlx.equals("g")) {
			if (sel_ll.getId() == R.id.ll1) {
				return getResources().getDimension(R.dimen.rdo1);
			} else if (sel_ll.getId() == R.id.ll2) {
				return getResources().getDimension(R.dimen.rdo2);
			} else if (sel_ll.getId() == R.id.ll3) {
				return getResources().getDimension(R.dimen.rdo3);
			} else if (sel_ll.getId() == R.id.ll4) {
				return getResources().getDimension(R.dimen.rdo4);
			} else if (sel_ll.getId() == R.id.ll5) {
				return getResources().getDimension(R.dimen.rdo5);
			} else if (sel_ll.getId() == R.id.ll6) {
				return getResources().getDimension(R.dimen.rdo6);
			} else if (sel_ll.getId() == R.id.ll7) {
				return getResources().getDimension(R.dimen.rdo7);
			}
		} else {
			if (sel_ll.getId() == R.id.ll1) {
				return getResources().getDimension(R.dimen.rdo1);
			} else if (sel_ll.getId() == R.id.ll2) {
				return getResources().getDimension(R.dimen.rdo2);
			} else if (sel_ll.getId() == R.id.ll3) {
				return getResources().getDimension(R.dimen.rdo3);
			} else if (sel_ll.getId() == R.id.ll4) {
				return getResources().getDimension(R.dimen.rdo4);
			} else if (sel_ll.getId() == R.id.ll5) {
				return getResources().getDimension(R.dimen.rdo5);
			} else if (sel_ll.getId() == R.id.ll6) {
				return getResources().getDimension(R.dimen.rdo6);
			} else if (sel_ll.getId() == R.id.ll7) {
				return getResources().getDimension(R.dimen.rdo7);
			}
		}
		return 0;
	}

	private void iniListener() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	/**
	 * Binds the header views and the pager from v; it must run before iniListener and iniVariable,
	 * which use them.
	 */
	private void iniController() {
		radioGroup = (LinearLayout) v.findViewById(R.id.radioGroup);
		ll1 = (LinearLayout) v.findViewById(R.id.ll1);
		ll2 = (LinearLayout) v.findViewById(R.id.ll2);
		ll3 = (LinearLayout) v.findViewById(R.id.ll3);
		ll4 = (LinearLayout) v.findViewById(R.id.ll4);
		ll5 = (LinearLayout) v.findViewById(R.id.ll5);
		ll6 = (LinearLayout) v.findViewById(R.id.ll6);
		ll7 = (LinearLayout) v.findViewById(R.id.ll7);

		// Default selection, needed before onCreateView first calls getCurrentCheckedRadioLeft.
		sel_ll = ll1;

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
		ll7.setOnClickListener(this);

		_tv1 = (TextView) v.findViewById(R.id.tv1);
		_tv2 = (TextView) v.findViewById(R.id.tv2);
		_tv3 = (TextView) v.findViewById(R.id.tv3);
		_tv4 = (TextView) v.findViewById(R.id.tv4);
		_tv5 = (TextView) v.findViewById(R.id.tv5);
		_tv6 = (TextView) v.findViewById(R.id.tv6);
		_tv7 = (TextView) v.findViewById(R.id.tv7);

		_view1 = v.findViewById(R.id.view1);
		_view2 = v.findViewById(R.id.view2);
		_view3 = v.findViewById(R.id.view3);
		_view4 = v.findViewById(R.id.view4);
		_view5 = v.findViewById(R.id.view5);
		_view6 = v.findViewById(R.id.view6);
		_view7 = v.findViewById(R.id.view7);

		// Markers 2..7 start GONE, so they take no space until a tab click switches them to
		// INVISIBLE.
		_view2.setVisibility(View.GONE);
		_view3.setVisibility(View.GONE);
		_view4.setVisibility(View.GONE);
		_view5.setVisibility(View.GONE);
		_view6.setVisibility(View.GONE);
		_view7.setVisibility(View.GONE);

		mImageView = (ImageView) v.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) v
				.findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);

	}

	@Override
	public boolean handleMessage(Message msg) {
		Intent intent = new Intent();
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(result);
					if (jObject.optString("resultCode").equals("000000")) {
						String ee = jObject.optString("resultObj");
						// The ticket is the text between the first and second "?" of resultObj;
						// for example, "x?ticket=abc" gives "ticket=abc".
						String ticket = ee.split("[?]")[1];

						// When Util.doSwjgdm() is true, the tapped item is ignored; the dialog's
						// button opens the 自然人登记 page with this ticket instead.
						if (Util.doSwjgdm()){
							// The dialog is created once and reused; reset is called before each
							// reuse.
							if (btnMenu == null)
								btnMenu = new UIDialog(getActivity());
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("请重新确认您的自然人登记税务机关，以保证业务正常办理。");
							btnMenu.addButton("确定",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											btnMenu.dismiss();
											intent.setClass(getActivity(), WebActivity.class);
											intent.putExtra("title", "自然人登记");
											intent.putExtra("url","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/zrrdj/zrrdj.html?" + ticket);
											startActivity(intent);
										}
									});
							btnMenu.show();
						}else {
							// Items whose SMBZ is "Y" open directly only when MyApplication.isSmrz
							// is set. Otherwise YzmrzNewActivity receives url, title, bz and the
							// ticket as separate extras, with the url left without the ticket.
							if (smbz.equals("Y")){
								if (MyApplication.isSmrz){
									intent.setClass(getActivity(),
											WebActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("url",
											Util.addTicket(url, ticket));
									intent.putExtra("bz", bz);
									startActivity(intent);
								}else{
									intent.putExtra("title", title);
									intent.putExtra("url", url);
									intent.putExtra("bz", bz);
									intent.putExtra("ticket", ticket);
									intent.setClass(getActivity(), YzmrzNewActivity.class);
									startActivity(intent);
								}
							}else{
								// Other items open WebActivity with the ticket merged into the url
								// by Util.addTicket.
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url",
										Util.addTicket(url, ticket));
								intent.putExtra("bz", bz);
								startActivity(intent);
							}
						}
					} else {
						showToast(jObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}//end if what==1
			// In this reply, resultObj is the bare ticket value, so "ticket=" is prefixed to give
			// the same form the what == 1 case passes to Util.addTicket.
			if (msg.what == 7) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(result);
					if (jObject.optString("resultCode").equals("000000")) {
						String ee = "ticket="+jObject.optString("resultObj");
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url",
								Util.addTicket(url, ee));
						intent.putExtra("bz", bz);
						startActivity(intent);
					}  else {
						showToast(jObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		} // end if arg1
		return false;
	}

	/**
	 * 自定义PagerAdapter
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Pages are the prebuilt views in mViews; the pager adds and removes them as they come
		 * into or leave range.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews.get(arg1));
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public int getCount() {
			// The count includes both placeholder pages.
			return mViews.size();
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mViews.get(arg1));
			return mViews.get(arg1);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, so it is compared by identity.
			return arg0 == (arg1);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * ViewPager改变事件监听器
	 * 
	 */
	private class MyPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (MyApplication.zhlx.equals("g")) {
				if (position == 0) {
					mViewPager.setCurrentItem(1);// 这里为1
				} else if (position == 1) {
					ll1.performClick();
				} else if (position == 2) {
					ll2.performClick();
				} else if (position == 3) {
					ll3.performClick();
				} else if (position == 4) {
					ll4.performClick();
				} else if (position == 5) {
					ll5.performClick();
				} else if (position == 6) {
					ll6.performClick();
				} else if (position == 7) {
					ll7.performClick();
				} else if (position == 8) {
					mViewPager.setCurrentItem(7);
				}
			} else {
				if (position == 0) {
					mViewPager.setCurrentItem(1);// 这里为1
				} else if (position == 1) {
					ll1.performClick();
				} else if (position == 2) {
					ll2.performClick();
				} else if (position == 3) {
					ll3.performClick();
				} else if (position == 4) {
					ll4.performClick();
				} else if (position == 5) {
					ll5.performClick();
				} else if (position == 6) {
					ll6.performClick();
				} else if (position == 7) {
					ll7.performClick();
				} else if (position == 8) {
					mViewPager.setCurrentItem(7);
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the pages only when MyApplication.djxh differs from the copy in djxh_temp. The
		// copy is updated first, so the rebuild runs once per change.
		if (!MyApplication.djxh_temp.equals(MyApplication.djxh)){
			MyApplication.djxh_temp = MyApplication.djxh;
			iniVariable();
			// Returns to the first real page after the rebuild.
			mViewPager.setCurrentItem(1);// 这里为1
		}
	}

}
