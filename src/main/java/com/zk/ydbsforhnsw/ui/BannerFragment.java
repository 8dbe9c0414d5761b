/*
 * Shows an auto-advancing image banner. initViewPager sizes a ViewPager to the screen width and
 * the MyApplication.h/w ratio, then pages through BANNER_COUNT virtual positions, each backed by
 * an ImageFragment for urls[position % 3]. Paging starts in the middle so the user can swipe
 * either way for a very long time. A Handler runnable, posted in onStart and removed in onStop,
 * moves one page forward every AUTO_SCROOL ms unless a drag is in progress. PageChangeListenerImpl
 * keeps that drag flag and highlights one of three indicator ImageViews. setContent supplies the
 * Context given to each ImageFragment.
 */
package com.zk.ydbsforhnsw.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.util.MyApplication;

import java.util.ArrayList;

public class BannerFragment extends Fragment {
	/**
	 * Delay in milliseconds between automatic page advances.
	 */
	private static final long AUTO_SCROOL=5000;
	/**
	 * Starting at 50000 means about 50000 swipes in either direction before an end is reached.
	 */
	private static final int BANNER_COUNT = 100000;

	private  ViewPager mViewPager;

	private Handler mHandler = new Handler();

	private Runnable mRun;

	private  int[] mImageRes = {R.drawable.gg_top1, R.drawable.gg_top2,R.drawable.gg_top3};
	
	private  String[] urls = {"https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", 
							  "https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_02.jpg", 
							  "https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_03.jpg"};
    
	/**
	 * Its length (3) is the modulus that maps virtual positions to both urls and indicators, so
	 * urls must have at least as many entries.
	 */
	private int[] mImageViewID = { R.id.imageView1, R.id.imageView2, R.id.imageView3 };

	private ArrayList<ImageView> ListImageView=new ArrayList<ImageView>();

	private boolean mIsDragging;
	private  Context context;
	
	public void setContent(Context context){
		this.context=context;
	}
	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_banner, container, false);
        initImgItdi(layout);
        initViewPager(layout);
        return layout;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		autoScrollBanner();
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart builds a fresh runnable each time, so removing it here keeps a stop/start cycle
		// from running two loops.
		mHandler.removeCallbacks(mRun);
	}

	private void autoScrollBanner() {
		mRun=new Runnable() {
			@Override
			public void run() {
				if(!mIsDragging){
					mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
				}
				// The runnable reposts itself even while dragging, so the loop runs until onStop
				// removes it.
				mHandler.postDelayed(this, AUTO_SCROOL);
			}
		};
		mHandler.postDelayed(mRun, AUTO_SCROOL);
	}

	private void initViewPager(View layout) {
		mViewPager = (ViewPager)layout. findViewById(R.id.viewPager1);
		
		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		lp.width = width;
		// Multiplying before the integer division keeps precision: h=300, w=720 and width 1080
		// give 300*1080/720 = 450 px.
		lp.height = MyApplication.h * width / MyApplication.w;
		mViewPager.setLayoutParams(lp);
		// (2.1)向ViewPager中设置一个监听器，来监听用户左右滑动事件。给ViewPager设置监听OnPageChangeListener
		mViewPager.setOnPageChangeListener(new PageChangeListenerImpl());
		// (2.2)向ViewPager中设置用户数据 PagerAdapter
		FragmentManager fm= getChildFragmentManager();
		BannerAdapter bannerAdapter = new BannerAdapter(fm);
		mViewPager.setAdapter(bannerAdapter);
		// 100000 / 2 = 50000, and 50000 % 3 = 2, so getItem gives the start page the third url.
		mViewPager.setCurrentItem(BANNER_COUNT / 2);
	}

	/** 
	 * 初始化指示小图标 
	 */
	private void initImgItdi(View layout) {
		
		for (int i = 0; i < mImageViewID.length; i++) {
			ImageView imageView = (ImageView) layout.findViewById(mImageViewID[i]);
			// The first indicator starts selected and the others normal.
			if (i == 0) {
				imageView.setImageResource(R.drawable.banner_selected);
			} else {
				imageView.setImageResource(R.drawable.banner_normal);
			}
			
			ListImageView.add(imageView);
		}

	}

	/** 
	 * 获取ViewPager的当前页面 
	 * 给ViewPager设置监听 
	 *  
	 */
	class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			
			// 1 is ViewPager.SCROLL_STATE_DRAGGING; settling and idle both clear the flag, so
			// auto-advance resumes once the finger lifts.
			if(1==state){
				// 用户正在拖动
				mIsDragging=true;
			}else{
				// 用户没有拖动
				mIsDragging=false;
			}

		}

		/* 
		 * 页面滑动过程中调用的方法 
		 *  position:当前页面的位置 
		 *  positionOffset:页面滑动屏幕的百分比 
		 *  positionOffsetPixels:页面在像素点中移动的位置 
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/* 
		 * 页面选中时调用的方法 
		 *  position：到达页面的位置 
		 */
		@Override
		public void onPageSelected(int position) {
			
			//适配数据数据
			for (int i = 0; i < mImageViewID.length; i++) {
				ImageView imageView = ListImageView.get(i);
				// Example: position 50001 % 3 = 0 highlights the first indicator and resets the
				// other two.
				if (position % mImageViewID.length == i) {
					imageView.setImageResource(R.drawable.banner_selected);
				} else {
					imageView.setImageResource(R.drawable.banner_normal);
				}
			}
			
		}
	}

	class BannerAdapter extends FragmentPagerAdapter{

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only for positions with no fragment already
			// attached, building a new ImageFragment there.
			Fragment fragment=new ImageFragment(urls[position
			                                         % mImageViewID.length],context);
			return fragment;
		}

		@Override
		public int getCount() {
			return BANNER_COUNT ;
		}
		
	}
}
