/*
 * Adapts MenuNewModel entries to a grid. datas holds indices into models, so position p shows
 * models.get(datas.get(p)), its int image resource and its title. Cells come from
 * MyAdapter.newItemView.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.model.MenuNewModel;

import java.util.List;

/**
 * 首页热门应用的 adapter：datas 存放 models 的下标。
 */
public class Menu2Adapter extends BaseAdapter {
	private Context context;
	private List<Integer> datas;
	private List<MenuNewModel> models;

	public Menu2Adapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<Integer> datas) {
		this.datas = datas;
	}

	public void setView(List<MenuNewModel> models) {
		this.models = models;
	}

	@Override
	public int getCount() {
		// The count comes from datas alone. setView must be called before any cell is drawn,
		// because getItem and getView read models directly.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(datas.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = MyAdapter.newItemView(context);
		}
		// A reused convertView keeps the layout of newItemView: child 0 is the ImageView and child
		// 1 the TextView.
		MenuNewModel model = models.get(datas.get(position));
		((ImageView) ((ViewGroup) convertView).getChildAt(0)).setImageResource(model.getImg());
		((TextView) ((ViewGroup) convertView).getChildAt(1)).setText(model.getTitle());
		return convertView;
	}
}
