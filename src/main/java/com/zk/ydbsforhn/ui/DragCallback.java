/*
 * Declares two callbacks, each given an int position, for drag start and end.
 */
package com.zk.ydbsforhn.ui;

public interface DragCallback {
    void endDrag(int pos);
    void startDrag(int pos);
}
