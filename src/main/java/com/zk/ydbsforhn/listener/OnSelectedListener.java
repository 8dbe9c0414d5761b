/*
 * Same signature as FragmentListener: an int position plus an Object payload.
 */
package com.zk.ydbsforhn.listener;

public interface OnSelectedListener {
    void onSelected(int position, Object obj) ;
}
