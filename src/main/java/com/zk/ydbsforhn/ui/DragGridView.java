/*
 * A GridView that, once startDrag marks a position, consumes every touch until the finger lifts or
 * the gesture is cancelled. It then asks the adapter to move the marked item to the cell under the
 * finger. dragPosition is the shared state: INVALID_POSITION means idle, and any other value means
 * a drag is under way, which also blocks clicked(). DragCallback is told when a drag starts and
 * gets the final position when it ends.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 可拖动排序的九宫格：startDrag 后松手处即为新位置，交给实现 DragAdapterInterface 的 adapter 重排。
 */
public class DragGridView extends GridView {
	private int size;
	private int dragPosition = INVALID_POSITION;
	private DragCallback dragCallback;

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 菜单项个数，松手位置超出时不移动
	public void setSize(int size) {
		this.size = size;
	}

	public void setDragCallback(DragCallback dragCallback) {
		this.dragCallback = dragCallback;
	}

	public void startDrag(int position) {
		dragPosition = position;
		// getChildAt counts only visible children, so the adapter position is offset by the first
		// visible position. A cell scrolled off screen gives null and is not dimmed.
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item != null) {
			item.setAlpha(0.5f);
		}
		if (dragCallback != null) {
			dragCallback.startDrag(position);
		}
	}

	// 点击：拖动中不作点击处理，否则交给 MyAdapter 的监听
	public void clicked(int position) {
		if (dragPosition == INVALID_POSITION && getAdapter() instanceof MyAdapter) {
			((MyAdapter) getAdapter()).clicked(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int start = dragPosition;
				int end = pointToPosition((int) ev.getX(), (int) ev.getY());
				// A cancel, a drop outside any cell, or a drop at or beyond size leaves the item
				// in place. For example, with size 8 a drop on cell 9 gives end = start.
				if (action == MotionEvent.ACTION_CANCEL || end == INVALID_POSITION || end >= size) {
					end = start;
				}
				// Cleared before reOrder and the callback run, so the grid is already idle while
				// they execute.
				dragPosition = INVALID_POSITION;
				if (end != start && getAdapter() instanceof DragAdapterInterface) {
					((DragAdapterInterface) getAdapter()).reOrder(start, end);
				}
				// Every visible child is restored, not only the dimmed one, because the dimmed
				// view may now show a different position.
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setAlpha(1f);
				}
				if (dragCallback != null) {
					dragCallback.endDrag(end);
				}
			}
			// While dragging, moves are consumed too and super is never called, so the grid does
			// not scroll or fire item clicks.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
