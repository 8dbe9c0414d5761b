/*
 * Callback reporting a login outcome as one boolean success flag.
 */
package com.zk.ydbsforhn.listener;

public interface OnLoginListener {
    void onLogin(boolean success) ;
}
