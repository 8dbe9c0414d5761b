/*
 * Declares one method taking a start position and a finish position.
 */
package com.zk.ydbsforhn.ui;

public interface DragAdapterInterface {

	public void reOrder(int start, int finish);

}
