/*
 * Single-method callback passing an int position and an arbitrary Object.
 */
package com.zk.ydbsforhn.listener;

public interface FragmentListener {
    void onSelected(int position, Object obj) ;
}
