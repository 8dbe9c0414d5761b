/*
 * A ViewPager with no added behaviour, offering the code constructor and the one used for XML
 * inflation.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
