/*
 * Callbacks reporting the start and end positions of a drag.
 */
package com.zk.ydbsforhnsw.ui;

public interface DragCallback {
    void startDrag(int from);

    void endDrag(int to);
}
