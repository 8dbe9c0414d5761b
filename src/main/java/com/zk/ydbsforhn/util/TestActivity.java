/*
 * Shows a draggable grid of shortcut icons and opens FpcxActivity when position 0 is chosen. init
 * fills datas with one index per icon and hands them to MyAdapter, together with a GridListener
 * that acts on the chosen index. It also wires the grid so that taps go to dragGridView.clicked
 * and long presses go to dragGridView.startDrag.
 */
package com.zk.ydbsforhn.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.cx.FpcxActivity;
import com.zk.ydbsforhn.listener.GridListener;
import com.zk.ydbsforhn.ui.DragCallback;
import com.zk.ydbsforhn.ui.DragGridView;
import com.zk.ydbsforhn.ui.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestActivity extends Activity implements View.OnClickListener {
	private DragGridView dragGridView;
	private MyAdapter adapter;
	private List<Integer> datas;
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
	/**
	 * img_text and imgs are matched by index and hold 11 entries each, so a new item has to be
	 * added to both arrays in the same position.
	 */
	String[] img_text = { "发票查询", "A级纳税人", "纳税人资格", "纳税人状态", "办税日历", "办税地图",
			"办税指南", "大厅流量", "公开电话", "办税进度", "更多" };
	int[] imgs = { R.drawable.fpcx, R.drawable.ajnsr, R.drawable.nsrzg,
			R.drawable.nsrzt, R.drawable.bsrl, R.drawable.bsdt,
			R.drawable.bszn, R.drawable.dtll, R.drawable.gkdh,
			R.drawable.bsjd, R.drawable.gd, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);

		dragGridView = (DragGridView) findViewById(R.id.dragGridView);
		init();
	}

	private void init() {
		datas = new ArrayList<Integer>();
		// With 11 icons, datas becomes 0 through 10; the grid items are array indices, not
		// drawables.
		for (int i = 0; i < imgs.length; i++) {
			datas.add(i);
		}
		adapter = new MyAdapter(this);
		adapter.setDatas(datas);
		adapter.setListener(new GridListener() {
			@Override
			public void onListener(int position) {
				//根据位置判断点击的item，position实质为所在数组索引
				switch (position) {
				// Only index 0 has an action; every other index reaches default and does nothing.
				case 0:
					Intent intent = new Intent();
					intent.setClass(TestActivity.this, FpcxActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
				
			}
		});
		dragGridView.setAdapter(adapter);
		// Drag start and end positions are only logged; nothing here stores a new order.
		dragGridView.setDragCallback(new DragCallback() {

			@Override
			public void startDrag(int which) {
				L.i("start drag at " + which);
			}

			@Override
			public void endDrag(int where) {
				L.i("end drag at " + where);
			}

		});
		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Plain taps are passed to the grid by position instead of being handled here.
				dragGridView.clicked(position);
			}

		});
		dragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				dragGridView.startDrag(position);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left view closes the screen; any other id is ignored.
		case R.id.left:
			finish();
			break;
		}
	}
}
