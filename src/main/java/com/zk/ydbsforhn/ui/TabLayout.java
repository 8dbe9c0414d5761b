/*
 * Horizontal bar that rebuilds its children from a TabItem list. Each item becomes an equally wide
 * TabView whose click reports that TabItem to the listener. Selection is only visual and set from
 * outside through setCurrentTab, so a click alone does not highlight a tab.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 底部菜单栏：每个 TabItem 一个等宽的 TabView，点击时回调 OnTabClickListener。
 */
public class TabLayout extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(TabItem tabItem);
    }

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initData(ArrayList<TabItem> tabs, final OnTabClickListener listener) {
        removeAllViews();
        for (final TabItem tab : tabs) {
            TabView tabView = new TabView(getContext());
            tabView.initData(tab);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(tab);
                }
            });
            // Width 0 with weight 1 shares the width evenly; four tabs each get a quarter.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child index equals list index. An index outside the range leaves every tab
            // unselected.
            getChildAt(i).setSelected(i == index);
        }
    }
}
