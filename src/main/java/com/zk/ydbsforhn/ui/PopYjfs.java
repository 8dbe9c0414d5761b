/*
 * A full-screen popup with a translucent backdrop that lets the user pick a payment option and a
 * delivery option, each from its own list. Each choice updates a visible label and stores a code
 * string ("1" or "2") that callers read through the getters, typically from the confirm-button
 * listener passed in. The two choices depend on each other: picking the second delivery option
 * resets payment to the first option. Payment option two is refused with a toast while that
 * delivery label is shown. Both selectors share one lazily created UIDialog.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;

public class PopYjfs extends PopupWindow {
	private Button _back;
	private Button _sure;
	private TextView _zffs;
	private TextView _yjfs;
	public Context mContext;
	private View view;

	/**
	 * Starts at "1" to match the "货到付款" label set below. yjfs starts empty to match the blank
	 * delivery label, so getYjfs returns "" until the user picks a delivery option.
	 */
	private String zffs = "1";
	private String yjfs = "";
	/**
	 * Shared by both selectors; created on the first click and reset before each use so the other
	 * selector's title and list do not carry over.
	 */
	private UIDialog btnMenu;

	public PopYjfs(Context context,
			View.OnClickListener onClickListener) {
		super();
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 绑定layout里面的ID
		view = inflater.inflate(R.layout.pop_yjfs, null);
		_back = (Button) view.findViewById(R.id.back);
		_sure = (Button) view.findViewById(R.id.sure);
		// 设置按钮监听
		_zffs = (TextView) view.findViewById(R.id.zffs);
		_zffs.setText("货到付款");
		_zffs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] menus = new String[] { "货到付款", "支付宝付款"};
				// Parallel to menus: the selected index maps a label to its stored code, e.g.
				// which 1 stores "2".
				final String[] zffss = new String[] { "1","2"};

				if (btnMenu == null) {
					btnMenu = new UIDialog(mContext);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
					btnMenu.list(menus, new OnSelectedListener() {
						@Override
						public void onSelected(int which, Object object) {
							btnMenu.dismiss();
							// Checks the displayed delivery label rather than yjfs; with that
							// label shown, choosing index 1 only shows the toast and leaves both
							// label and code unchanged.
							if("邮政特快专递".equals(_yjfs.getText().toString())&&which==1){
								Toast.makeText(mContext, "邮政特快专递不支持支付宝付款", Toast.LENGTH_LONG).show();
							}else{
							_zffs.setText(menus[which]);
							zffs = zffss[which];
							}
						}
					}, true);
				btnMenu.show();
			}
		});
		
		_yjfs = (TextView) view.findViewById(R.id.yjfs);
		_yjfs.setText("");
		_yjfs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] menus = new String[] { "邮政同城配送","邮政特快专递"};
				final String[] yjfss = new String[] { "1","2"};
				if (btnMenu == null) {
					btnMenu = new UIDialog(mContext);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
					btnMenu.list(menus, new OnSelectedListener() {
						@Override
						public void onSelected(int which, Object object) {
							btnMenu.dismiss();
							_yjfs.setText(menus[which]);
							yjfs = yjfss[which];
							// Keeps the pair consistent from this side: choosing delivery code "2"
							// forces payment back to the first option, code "1", which the payment
							// selector would otherwise refuse to combine.
							if("2".equals(yjfs)){
								_zffs.setText("货到付款");
								zffs = "1";
							}
						}
					}, true);
				btnMenu.show();
			}
		});
		_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置确定按钮的OnClick监听
		_sure.setOnClickListener(onClickListener);
		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);

		/**
		 * 点击内容区域上方的空白处时关闭弹出窗体
		 * */
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the content panel within the full-screen root view; touches above it
				// land on the dimmed backdrop.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a finger release above the panel dismisses; returning true consumes
					// every touch reaching the root view either way.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// 设置弹出窗体的内容与宽高
		this.setContentView(view);
		// Filling the parent in both directions lets the translucent background cover the whole
		// screen, so the area above the panel is still inside this window and reaches the touch
		// listener.
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.take_photo_anim);
	}

	/**
	 * Returns "1" or "2"; "1" unless the user picked otherwise.
	 */
	public String getZffs() {
		return zffs;
	}

	/**
	 * Returns "" until a delivery option is chosen, then "1" or "2".
	 */
	public String getYjfs() {
		return yjfs;
	}

}
