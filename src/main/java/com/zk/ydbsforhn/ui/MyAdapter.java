/*
 * Feeds DragGridView. datas is an ordering of indices into the parallel arrays imgs (file paths)
 * and texts, so dragging only rearranges datas while the arrays stay fixed. reOrder moves one
 * index and redraws. clicked turns a grid position back into an array index before calling
 * GridListener. newItemView builds the icon-over-label cell that Menu2Adapter also uses, so both
 * adapters rely on the same child order.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.listener.GridListener;

import java.util.List;

/**
 * DragGridView 的菜单 adapter：datas 存放图片/文字数组的下标，拖动时重排 datas。
 */
public class MyAdapter extends BaseAdapter implements DragAdapterInterface {
	private Context context;
	private List<Integer> datas;
	private String[] imgs;
	private String[] texts;
	private GridListener listener;

	public MyAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<Integer> datas) {
		this.datas = datas;
	}

	// imgs 为图片文件路径，texts 为菜单名称，与 datas 中的下标对应
	public void setView(String[] imgs, String[] texts) {
		this.imgs = imgs;
		this.texts = texts;
	}

	public void setListener(GridListener listener) {
		this.listener = listener;
	}

	// 回调的是数组下标，不是格子位置
	public void clicked(int position) {
		if (listener != null) {
			// datas.get(position) maps the cell to its array index. After a reorder, cell 0 may
			// report index 3.
			listener.onListener(datas.get(position));
		}
	}

	@Override
	public void reOrder(int start, int finish) {
		// Remove then insert shifts the items in between. For example, [0,1,2,3] with start 0 and
		// finish 2 becomes [1,2,0,3]. Both positions must be below datas.size(); DragGridView only
		// keeps end below its size, so that size has to match datas.size().
		datas.add(finish, datas.remove(start));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newItemView(context);
		}
		int index = datas.get(position);
		ImageView img = (ImageView) ((ViewGroup) convertView).getChildAt(0);
		TextView text = (TextView) ((ViewGroup) convertView).getChildAt(1);
		// decodeFile returns null for a missing or unreadable path, which leaves the icon empty.
		// The same happens when setView has not supplied imgs.
		img.setImageBitmap(imgs == null ? null : BitmapFactory.decodeFile(imgs[index]));
		text.setText(texts == null ? "" : texts[index]);
		return convertView;
	}

	/**
	 * 菜单格子：上图标、下文字。
	 */
	static View newItemView(Context context) {
		// 8 dp padding and a 40 dp square icon, converted to pixels for the screen density. At
		// density 2.0 these are 16 and 80 px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		item.setPadding(pad, pad, pad, pad);
		// A cell placed directly in a GridView takes AbsListView.LayoutParams: full column width,
		// height from its content.
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		item.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// ARGB with full alpha, an opaque dark grey.
		text.setTextColor(0xFF333333);
		text.setGravity(Gravity.CENTER);
		item.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return item;
	}
}
