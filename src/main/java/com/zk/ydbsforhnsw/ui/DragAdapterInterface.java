/*
 * Contract for an adapter that moves an item between two positions.
 */
package com.zk.ydbsforhnsw.ui;

public interface DragAdapterInterface {
    void reOrder(int from, int to);
}
