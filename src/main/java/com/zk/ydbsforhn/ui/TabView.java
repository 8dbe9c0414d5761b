/*
 * Builds a vertical icon-over-label cell in code and recolours the label whenever its selected
 * state changes. TabLayout creates one per TabItem and drives selection through setSelected.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单的一个按钮：上图标、下文字，选中时文字变蓝。
 */
public class TabView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF1E6FD9;
    private static final int COLOR_NORMAL = 0xFF666666;

    public ImageView mTabImage;
    public TextView mTabLabel;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A 24 dp square icon in pixels; at density 3.0 this is 72 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mTabImage = new ImageView(context);
        addView(mTabImage, new LayoutParams(size, size));
        mTabLabel = new TextView(context);
        mTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTabLabel.setTextColor(COLOR_NORMAL);
        addView(mTabLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initData(TabItem tabItem) {
        mTabImage.setImageResource(tabItem.imageResId);
        // labelResId goes through setText(int), so it must be a string resource id or the lookup
        // throws Resources.NotFoundException.
        mTabLabel.setText(tabItem.labelResId);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the view's own selected state and any state-dependent drawables
        // change along with the label colour.
        super.setSelected(selected);
        mTabLabel.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
