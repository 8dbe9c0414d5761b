/*
 * Shows a banner of three web images with indicator dots and advances it one page every five
 * seconds between onStart and onStop. The adapter reports a huge page count and the pager starts
 * in the middle, so swiping seems endless; each page index maps to an image and a dot by modulo
 * the dot count. The page listener and the timed advance share a dragging flag so the advance
 * never moves the page mid-swipe.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.MyApplication;

import java.util.ArrayList;

public class BannerFragment extends Fragment {

    private ViewPager mViewPager;
    private Handler mHandler = new Handler();
    /**
     * Page count the adapter reports; starting at half of it (50000) leaves about 50000 pages each
     * way. Position 50000 folds to 50000 % 3 = 2, the third image.
     */
    private static final int BANNER_COUNT = 100000;
    private static final long AUTO_SCROOL = 5000;

    private int[] mImageRes = {R.drawable.gg_top1, R.drawable.gg_top2, R.drawable.gg_top3};

    private Runnable mRun;

    /**
     * True only while the user drags; the timed advance then skips its step but still reschedules.
     */
    private boolean mIsDragging;

    private Context context;

    public void setContent(Context context) {
        this.context = context;
    }

    private String[] urls = {"https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg",
            "https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_02.jpg",
            "https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_03.jpg"};

    /**
     * Ids of the indicator dots; its length is the modulus for pages, so urls must hold at least
     * this many entries.
     */
    private int[] mImageViewID = {R.id.imageView1, R.id.imageView2, R.id.imageView3};

    private ArrayList<ImageView> ListImageView = new ArrayList<ImageView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_banner, container, false);
        // Dots are collected first because the page listener set in initViewPager reads them.
        initImgItdi(rootView);
        initViewPager(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        autoScrollBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        //取消自动轮播
        mHandler.removeCallbacks(mRun);

    }

    /**
     * Each call makes a new self-reposting runnable kept in mMRun for onStop to remove; without
     * that removal a later onStart would run a second loop.
     */
    private void autoScrollBanner() {
        mRun = new Runnable() {

            @Override
            public void run() {
                if (!mIsDragging) {
                    int curr = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(curr + 1);
                }
                mHandler.postDelayed(this,
                        AUTO_SCROOL);
            }
        };
        mHandler.postDelayed(mRun, AUTO_SCROOL);
    }

    private void initViewPager(View rootView) {
        mViewPager = (ViewPager) rootView
                .findViewById(R.id.viewPager1);
        ViewGroup.LayoutParams linearParams = mViewPager.getLayoutParams();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        linearParams.width = wm.getDefaultDisplay().getWidth();
        // Height keeps the MyApplication.h to MyApplication.w ratio at full screen width;
        // multiplying before dividing stops integer division from truncating the ratio, and a zero
        // w would throw.
        linearParams.height = MyApplication.h * linearParams.width / MyApplication.w;
        mViewPager.setLayoutParams(linearParams);
        mViewPager.setOnPageChangeListener(new PageChangeListenerImpl());

        FragmentManager fm = getChildFragmentManager();
        BannerAdapter adapter = new BannerAdapter(fm);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(BANNER_COUNT / 2);
    }

    private void initImgItdi(View rootView) {
        for (int i = 0; i < mImageViewID.length; i++) {
            ImageView image = (ImageView) rootView.findViewById(mImageViewID[i]);
            if (i == 0)
                image.setImageResource(R.drawable.banner_selected);
            else
                image.setImageResource(R.drawable.banner_normal);
            ListImageView.add(image);
        }

    }

    class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                mIsDragging = true;
            } else {
                mIsDragging = false;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < mImageViewID.length; i++) {
                ImageView img = ListImageView.get(i);
                // Folds the page onto a dot, e.g. page 50001 gives 50001 % 3 = 0 and highlights
                // the first dot.
                if (arg0 % mImageViewID.length == i)
                    img.setImageResource(R.drawable.banner_selected);
                else
                    img.setImageResource(R.drawable.banner_normal);
            }

        }

    }

    class BannerAdapter extends FragmentPagerAdapter {

        public BannerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Same modulo as the dots keeps page and image matched, e.g. page 50000 shows urls[2].
            return (Fragment) new ImageFragment(urls[position % mImageViewID.length], context);
        }


        @Override
        public int getCount() {
            return BANNER_COUNT;
        }

    }

}
