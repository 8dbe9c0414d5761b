/*
 * Shows a tabbed service menu: seven tab headers (ll1 to ll7) in a horizontal scroll strip drive a
 * ViewPager whose pages are built at runtime from the JSON menu text in MyApplication.menu_dt. The
 * pages are a blank page, then one page per DmConstant.MENUS_TEST key, then a trailing blank, and
 * tab llN selects page N. Tapping a tab or swiping a page both end in onClick, which moves the
 * indicator, the pager and the strip's scroll together. Tapping a menu item stores its address,
 * title and flags in fields and requests a login ticket through getTicket, and handleMessage uses
 * the reply to open a web page or a verification screen.
 */
package com.zk.ydbsforhnsw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.ui.YzmrzNewActivity;
import com.zk.ydbsforhnsw.util.DmConstant;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mProgress and showToast are not declared here, so they come from BaseFragment. Passing this to
 * new Handler means handleMessage below serves as the handler's callback.
 */
public class DtNew2Fragment extends BaseFragment implements View.OnClickListener {
	String mTitle = "Default";
	String TITLE = "title";
	private View v;

	private LinearLayout radioGroup;
	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;
	private LinearLayout sel_ll;

	private TextView _tv1, _tv2, _tv3, _tv4, _tv5, _tv6, _tv7;
	private View _view1, _view2, _view3, _view4, _view5, _view6, _view7;

	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Left offset, in pixels from a dimension resource, of the tab held in sel_ll. It is
	 * recomputed after every tab change.
	 */
	private float mCurrentCheckedRadioLeft;

	private ViewPager mViewPager;
	private ImageView mImageView;
	/**
	 * Pager pages in display order: index 0 is a blank layout_0, then one menu page per MENUS_TEST
	 * key, then another blank layout_0.
	 */
	private ArrayList<View> mViews;

	/**
	 * The order matters. iniController must run first because it finds every view and sets sel_ll.
	 * iniListener needs mViewPager, and iniVariable builds the pages and installs the adapter
	 * before setCurrentItem is called.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}

		v = inflater.inflate(R.layout.layout_test2, null);

		iniController();
		iniListener();
		iniVariable();

		_view1.setVisibility(View.VISIBLE);
		// Page 0 is the leading blank, so the first real menu page is index 1, matching the
		// indicator for ll1 shown just above.
		mViewPager.setCurrentItem(1);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		return v;
	}

	/**
	 * Rebuilds mViews from scratch and installs a fresh adapter, so onResume can call it again.
	 * The JSON is read as menu_dt → resultObj → one object per MENUS_TEST key → group name → item
	 * name → item fields (SJ_DZ, SMBZ, MANUAL). Both branches set the same tab texts. They differ
	 * in two ways: divider height (2 px vs 1 px), and the else branch skips getTicket when
	 * MyApplication.jsdm is "byh".
	 */
	private void iniVariable() {
		mViews = new ArrayList<View>();

		if (MyApplication.zhlx.equals("g")) {
			_tv1.setText("综合信息");
			_tv2.setText("发票使用");
			_tv3.setText("车购税");
			_tv4.setText("证明开具");
			_tv5.setText("申报纳税");
			_tv6.setText("社会保险费");
			_tv7.setText("特色应用");

			ll6.setVisibility(View.VISIBLE);
			ll7.setVisibility(View.VISIBLE);
			// The leading blank page keeps real pages at indexes 1 and up, so a tab number equals
			// its page index.
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null));
			JSONObject json;
			try {
				// Only this parse and a malformed nested value can throw JSONException. If it
				// throws, the pages added so far remain, and the trailing blank is still appended
				// after the catch.
				json = new JSONObject(MyApplication.menu_dt);
				JSONObject json_menu = json.optJSONObject("resultObj");

				for (int i = 0; i < DmConstant.MENUS_TEST.length; i++) {
					// A MENUS_TEST key missing from resultObj still adds an empty page, which keeps
					// page indexes aligned with the tabs.
					final JSONObject zhxxbg = json_menu.optJSONObject(DmConstant.MENUS_TEST[i]);
					View view1 = getActivity().getLayoutInflater().inflate(R.layout.layout_dt_add, null);

					if (zhxxbg != null)
					for (Iterator<String> iter = zhxxbg.keys(); iter.hasNext();) {
						String key2 = iter.next();
						final JSONObject menu2 = zhxxbg.optJSONObject(key2);

						final LinearLayout ll = (LinearLayout) view1.findViewById(R.id.ll);
						View line_big = new View(getActivity());
						line_big.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
						LinearLayout.LayoutParams ll_line_big = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
						ll.addView(line_big, ll_line_big);

						TextView tv = new TextView(getActivity());
						tv.setText(key2);
						tv.setTextSize(18f);
						tv.setTextColor(getActivity().getResources().getColor(R.color.dt_menu2));
						LinearLayout.LayoutParams ll_menu2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						ll_menu2.setMargins(20, 30, 20, 30);
						ll.addView(tv, ll_menu2);

						View line = new View(getActivity());
						line.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
						LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
						ll.addView(line, ll_line);

						LinearLayout lh = new LinearLayout(getActivity());
						lh.setOrientation(LinearLayout.HORIZONTAL);

						// Each third-level key becomes one tappable row with an 80x80 px icon and
						// the item name. The row is followed by a 2 px line.
						for (Iterator<String> iter3 = menu2.keys(); iter3.hasNext();) {
							String key3 = iter3.next();
							final JSONObject menu3 = menu2.optJSONObject(key3);

							final LinearLayout l_menu3 = new LinearLayout(getActivity());
							l_menu3.setOrientation(LinearLayout.HORIZONTAL);
							l_menu3.setGravity(Gravity.CENTER_VERTICAL);

							ImageView img3 = new ImageView(getActivity());
							img3.setBackground(getActivity().getResources().getDrawable(Util.getRanDrawable()));
							LinearLayout.LayoutParams ll_img3 = new LinearLayout.LayoutParams(80, 80);
							l_menu3.addView(img3, ll_img3);

							final TextView tv3 = new TextView(getActivity());
							tv3.setText(key3);
							tv3.setTextSize(15f);
							// The item's address travels in the tag. optString yields "" when
							// SJ_DZ is missing, so such an item resolves to the bare service host.
							tv3.setTag(menu3.optString("SJ_DZ"));
							tv3.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// These fields are shared with handleMessage, which reads them
									// when the ticket reply arrives. The last item tapped before
									// the reply decides where the reply leads. A missing SMBZ
									// gives "", which handleMessage treats like any value other
									// than "Y".
									smbz = menu3.optString("SMBZ");
									bz = menu3.optString("MANUAL");
									// Absolute https addresses are used as given, and anything
									// else is treated as a path on the fixed service host. For
									// example, a tag "/a/b.html" becomes the host followed by
									// "/a/b.html".
									if (("" + tv3.getTag()).startsWith("https")) {
										url = "" + tv3.getTag();
									} else {
										url = "https://etax.hainan.velsatia.gov.cn" + tv3.getTag();
									}
									title = key3;

									getTicket(url);
								}
							});
							LinearLayout.LayoutParams ll_tv3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_tv3.setMargins(20, 0, 0, 0);
							l_menu3.addView(tv3, ll_tv3);

							LinearLayout.LayoutParams ll_menu3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_menu3.setMargins(20, 30, 20, 30);
							ll.addView(l_menu3, ll_menu3);

							View line3 = new View(getActivity());
							line3.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
							LinearLayout.LayoutParams ll_line3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
							ll.addView(line3, ll_line3);
						}
					}

					mViews.add(view1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Trailing blank page. onPageSelected sends position 8 back to 7, so the last tab
			// cannot scroll onto an empty page.
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null));

		} else {
			_tv1.setText("综合信息");
			_tv2.setText("发票使用");
			_tv3.setText("车购税");
			_tv4.setText("证明开具");
			_tv5.setText("申报纳税");
			_tv6.setText("社会保险费");
			_tv7.setText("特色应用");

			ll6.setVisibility(View.VISIBLE);
			ll7.setVisibility(View.VISIBLE);
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null));

			JSONObject json;
			try {
				json = new JSONObject(MyApplication.menu_dt);
				JSONObject json_menu = json.optJSONObject("resultObj");

				for (int i = 0; i < DmConstant.MENUS_TEST.length; i++) {
					final JSONObject zhxxbg = json_menu.optJSONObject(DmConstant.MENUS_TEST[i]);
					View view1 = getActivity().getLayoutInflater().inflate(R.layout.layout_dt_add, null);

					// Same tree walk as the branch above, but this one builds 1 px separators
					// instead of 2 px.
					if (zhxxbg != null) {

						for (Iterator<String> iter = zhxxbg.keys(); iter.hasNext();) {
							String key2 = iter.next();
							final JSONObject menu2 = zhxxbg.optJSONObject(key2);

							final LinearLayout ll = (LinearLayout) view1.findViewById(R.id.ll);
							View line_big = new View(getActivity());
							line_big.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
							LinearLayout.LayoutParams ll_line_big = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
							ll.addView(line_big, ll_line_big);

							TextView tv = new TextView(getActivity());
							tv.setText(key2);
							tv.setTextSize(18f);
							tv.setTextColor(getActivity().getResources().getColor(R.color.dt_menu2));
							LinearLayout.LayoutParams ll_menu2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_menu2.setMargins(20, 30, 20, 30);
							ll.addView(tv, ll_menu2);

							View line = new View(getActivity());
							line.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
							LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
							ll.addView(line, ll_line);

							for (Iterator<String> iter3 = menu2.keys(); iter3.hasNext();) {
								String key3 = iter3.next();
								final JSONObject menu3 = menu2.optJSONObject(key3);

								final LinearLayout l_menu3 = new LinearLayout(getActivity());
								l_menu3.setOrientation(LinearLayout.HORIZONTAL);
								l_menu3.setGravity(Gravity.CENTER_VERTICAL);

								ImageView img3 = new ImageView(getActivity());
								img3.setBackground(getActivity().getResources().getDrawable(Util.getRanDrawable()));
								LinearLayout.LayoutParams ll_img3 = new LinearLayout.LayoutParams(80, 80);
								l_menu3.addView(img3, ll_img3);

								final TextView tv3 = new TextView(getActivity());
								tv3.setText(key3);
								tv3.setTextSize(15f);
								tv3.setTag(menu3.optString("SJ_DZ"));
								tv3.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										smbz = menu3.optString("SMBZ");
										bz = menu3.optString("MANUAL");
										if (("" + tv3.getTag()).startsWith("https")) {
											url = "" + tv3.getTag();
										} else {
											url = "https://etax.hainan.velsatia.gov.cn" + tv3.getTag();
										}
										title = key3;

										// In this branch, when MyApplication.jsdm equals "byh", a
										// tap only updates url, title, bz and smbz and requests no
										// ticket.
										if (!MyApplication.jsdm.equals("byh")) {
											getTicket(url);
										}
									}
								});
								LinearLayout.LayoutParams ll_tv3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								ll_tv3.setMargins(20, 0, 0, 0);
								l_menu3.addView(tv3, ll_tv3);

								LinearLayout.LayoutParams ll_menu3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								ll_menu3.setMargins(20, 30, 20, 30);
								ll.addView(l_menu3, ll_menu3);

								View line3 = new View(getActivity());
								line3.setBackgroundColor(getActivity().getResources().getColor(R.color.line));
								LinearLayout.LayoutParams ll_line3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
								ll.addView(line3, ll_line3);
							}
						}
					}

					mViews.add(view1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Trailing blank page, mirroring the "g" branch so the page indexes match in both
			// cases.
			mViews.add(getActivity().getLayoutInflater().inflate(R.layout.layout_0, null));
		}

		// A new adapter is set on every call because iniVariable replaces mViews. The adapter
		// reads that field, so the new list is what it uses.
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	/**
	 * Created on first use and then reused. reset() clears its earlier contents before it is
	 * filled again.
	 */
	private UIDialog btnMenu;

	/**
	 * Shows a progress dialog and starts a RestLoader request for a login ticket. The request
	 * carries the user name MyApplication.sjh and the chosen service address. handleMessage
	 * dismisses the progress dialog and only acts on messages whose arg1 is 1. Because a new
	 * Handler is created per call, each request reports to its own handler.
	 */
	private void getTicket(final String url) {
		mProgress.progress("请稍等...", true);

		handler = new Handler(this);
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url, "1");
	}

	/**
	 * Handles taps on the seven tabs. It records the tab in sel_ll, shows only that tab's
	 * indicator view and moves the pager to the page with the same number. onPageSelected calls
	 * performClick on these tabs, so swiping and tapping share this code.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();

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

			mViewPager.setCurrentItem(1);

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

			mViewPager.setCurrentItem(2);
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

			mViewPager.setCurrentItem(3);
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

			mViewPager.setCurrentItem(4);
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

			mViewPager.setCurrentItem(5);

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

			mViewPager.setCurrentItem(6);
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

			mViewPager.setCurrentItem(7);
			break;
		}

		// The scroll target is the tab's left dimension minus rdo2. For ll2 that is rdo2 - rdo2 =
		// 0, and for ll5 it is rdo5 - rdo2.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
	}

	/**
	 * Maps sel_ll to one of the dimensions rdo1 to rdo7. The result is the same whichever branch
	 * runs. It falls through to 0 when sel_ll matches none of the seven ids. sel_ll must already
	 * be set, which iniController does by defaulting it to ll1.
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

		return 0f;
	}

	private void iniListener() {
		// Swipes are routed back into the tab click handling through performClick in the listener.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private void iniController() {
		radioGroup = (LinearLayout) v.findViewById(R.id.radioGroup);

		ll1 = (LinearLayout) v.findViewById(R.id.ll1);
		ll2 = (LinearLayout) v.findViewById(R.id.ll2);
		ll3 = (LinearLayout) v.findViewById(R.id.ll3);
		ll4 = (LinearLayout) v.findViewById(R.id.ll4);
		ll5 = (LinearLayout) v.findViewById(R.id.ll5);
		ll6 = (LinearLayout) v.findViewById(R.id.ll6);
		ll7 = (LinearLayout) v.findViewById(R.id.ll7);

		// ll1 is the default selection so getCurrentCheckedRadioLeft has a tab to measure before
		// any tap.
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

		_view1 = (View) v.findViewById(R.id.view1);
		_view2 = (View) v.findViewById(R.id.view2);
		_view3 = (View) v.findViewById(R.id.view3);
		_view4 = (View) v.findViewById(R.id.view4);
		_view5 = (View) v.findViewById(R.id.view5);
		_view6 = (View) v.findViewById(R.id.view6);
		_view7 = (View) v.findViewById(R.id.view7);

		// Only view1 starts visible. These start as GONE, but onClick later switches the
		// unselected ones to INVISIBLE, so from then on they keep their layout space.
		_view2.setVisibility(View.GONE);
		_view3.setVisibility(View.GONE);
		_view4.setVisibility(View.GONE);
		_view5.setVisibility(View.GONE);
		_view6.setVisibility(View.GONE);
		_view7.setVisibility(View.GONE);

		mImageView = (ImageView) v.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);

		mViewPager = (ViewPager) v.findViewById(R.id.pager);
	}

	/**
	 * Only page selection matters here. The scroll callbacks are left empty.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// pages 0 and 8 are blank edge pages that bounce back to the nearest tab
		public void onPageSelected(int position) {
			if (MyApplication.zhlx.equals("g")) {
				if (position == 0) {
					mViewPager.setCurrentItem(1);
				} else if (position == 1) {// 综合信息
					// performClick runs onClick for the tab, which updates the indicator and
					// scroll, and also sets the pager to this same position.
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
					mViewPager.setCurrentItem(1);
				} else if (position == 1) {// 综合信息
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
	}

	/**
	 * Serves the prebuilt views in mViews instead of creating pages. It uses the older
	 * View-container overloads of PagerAdapter.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object obj) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));

			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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
	 * Details of the last tapped menu item. The item click listeners write them and handleMessage
	 * reads them.
	 */
	private String url, title, bz, smbz;

	/**
	 * Handles replies with arg1 == 1 and always returns false. On what == 1 with resultCode
	 * "000000", the ticket is the text after the first '?' in resultObj. For example,
	 * "x/y?ticket=T1" gives "ticket=T1". The ticket then goes to the registration dialog, the
	 * verification screen or WebActivity. Any other resultCode shows resultMsg as a toast, and
	 * unparseable replies show a connection-failure toast.
	 */
	public boolean handleMessage(Message msg) {

		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// split("[?]")[1] keeps only the segment between the first and second '?'.
						// For "a?b?c" that is "b".
						String ticket = obj.optString("resultObj").split("[?]")[1];


						// When Util.doSwjgdm() is true it takes priority over the tapped item. The
						// user is asked to confirm their registration office, and the button opens
						// that page with the ticket appended.
						if (Util.doSwjgdm()) {
							if (btnMenu == null) {
								btnMenu = new UIDialog(getActivity());
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("请重新确认您的自然人登记税务机关，以保证业务正常办理。");
							btnMenu.addButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();

									Intent intent = new Intent();
									intent.setClass(getActivity(), WebActivity.class);
									intent.putExtra("title", "自然人登记");
									intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/zrrdj/zrrdj.html?" + ticket);
									startActivity(intent);
								}
							});
							btnMenu.show();
						} else if (smbz.equals("Y")) {
							if (MyApplication.isSmrz) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								intent.putExtra("bz", bz);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.putExtra("title", title);
								intent.putExtra("url", url);
								intent.putExtra("bz", bz);
								intent.putExtra("ticket", ticket);

								intent.setClass(getActivity(), YzmrzNewActivity.class);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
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
			}

			// The what == 7 reply carries the bare ticket value, so "ticket=" is prefixed here
			// before it is joined to the stored url.
			if (msg.what == 7) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);

					if (obj.optString("resultCode").equals("000000")) {
						String ticket = "ticket=" + obj.optString("resultObj");
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", Util.addTicket(url, ticket));
						intent.putExtra("bz", bz);
						startActivity(intent);
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	@Override
	public void fetchData() {

	}

	/**
	 * When MyApplication.djxh differs from the last value seen in djxh_temp, the menu pages are
	 * rebuilt and the pager returns to page 1. Recording the new value first means the rebuild
	 * happens once per change, not on every resume.
	 */
	public void onResume() {
		super.onResume();
		if (!MyApplication.djxh_temp.equals(MyApplication.djxh)) {
			MyApplication.djxh_temp = MyApplication.djxh;
			iniVariable();

			mViewPager.setCurrentItem(1);
		}
	}

}
