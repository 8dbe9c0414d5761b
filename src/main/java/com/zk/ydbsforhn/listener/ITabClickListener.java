/*
 * Callback pairing a menu-item click hook with access to a BaseFragment.
 */
package com.zk.ydbsforhn.listener;

import com.zk.ydbsforhn.BaseFragment;

public interface ITabClickListener {
    public void onMenuItemClick();
    public BaseFragment getFragment();
}
