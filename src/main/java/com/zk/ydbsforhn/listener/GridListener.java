/*
 * Single-method callback that reports only an int position to implementers.
 */
package com.zk.ydbsforhn.listener;

public interface GridListener {
    void onListener(int position) ;
}
