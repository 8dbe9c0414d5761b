/*
 * Caches child views per row view in a SparseArray kept as the row's tag, so findViewById runs
 * once per id per view.
 */
package com.zk.ydbsforhn;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag must be unset or this SparseArray; any other tag throws ClassCastException here.
        SparseArray<View> viewHolder =  (SparseArray<View>) view.getTag();
        if(viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if(childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
