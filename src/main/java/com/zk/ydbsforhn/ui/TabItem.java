/*
 * Bundles the icon and label resource ids with the BaseFragment subclass for one bottom tab; the
 * constructor sets all three public fields.
 */
package com.zk.ydbsforhn.ui;

import com.zk.ydbsforhn.BaseFragment;

/**
 * 底部菜单的一项：图标、文字和对应页面的 Fragment 类。
 */
public class TabItem {
    public int imageResId;
    public int labelResId;
    public Class<? extends BaseFragment> tagFragmentClz;

    public TabItem(int imageResId, int labelResId, Class<? extends BaseFragment> tagFragmentClz) {
        this.imageResId = imageResId;
        this.labelResId = labelResId;
        this.tagFragmentClz = tagFragmentClz;
    }
}
