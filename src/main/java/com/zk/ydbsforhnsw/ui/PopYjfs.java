/*
 * Full-screen popup that collects a payment choice (zffs) and a delivery choice (yjfs), each
 * picked from a list in a shared UIDialog and stored as code "1" or "2". The caller supplies the
 * confirm button's listener and reads the choices through getZffs and getYjfs. The second delivery
 * option and the second payment option may not be combined. Picking that delivery option resets
 * payment to the first option, and picking that payment option while the delivery label shows it
 * is refused with a toast. Tapping above pop_layout or pressing back closes the popup.
 */
package com.zk.ydbsforhnsw.ui;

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
import com.zk.ydbsforhnsw.listener.OnSelectedListener;

public class PopYjfs extends PopupWindow{

	public Context mContext;
	private View view;
	private Button _back,_sure;
	private TextView _zffs,_yjfs;
	private UIDialog btnMenu;
	
	/**
	 * Starts at "1", matching the first payment option that is set as the initial label.
	 */
	private String zffs = "1";
	/**
	 * Stays empty until the user picks a delivery option.
	 */
	private String yjfs = "";

	public PopYjfs(Context context, View.OnClickListener ll)  {
		mContext=context;
	    view=LayoutInflater.from(mContext).inflate(R.layout.pop_yjfs, null);
	    
	    _back = (Button) view.findViewById(R.id.back);
	    _sure = (Button) view.findViewById(R.id.sure);
	    _zffs = (TextView) view.findViewById(R.id.zffs);
	    _zffs.setText("货到付款");
	    _zffs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// menus and zffss are parallel, so the chosen position maps a label to its code.
				final String[] menus = new String[]{"货到付款","支付宝付款"};
				final String[] zffss = new String[]{"1","2"};
				if (btnMenu == null) {
					btnMenu = new UIDialog(mContext);
				}
				// Needed because one dialog serves both pickers and would otherwise keep the other
				// picker's content.
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(menus, new OnSelectedListener() {
					public void onSelected(int position, Object view) {
						btnMenu.dismiss();
						// The check compares the displayed delivery label, so it relies on that
						// text matching the second delivery option exactly; position 1 is the
						// second payment option.
						if (_yjfs.getText().toString().equals("邮政特快专递")&&position==1) {
							Toast.makeText(mContext, "邮政特快专递不支持支付宝付款", Toast.LENGTH_LONG).show();
						}else {
							_zffs.setText(menus[position]);
							zffs = zffss[position];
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
			public void onClick(View arg0) {
				final String[] menus = new String[]{"邮政同城配送","邮政特快专递"};
				final String[] yjfss = new String[]{"1","2"};
				if (btnMenu == null) {
					btnMenu = new UIDialog(mContext);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(menus, new OnSelectedListener() {
					public void onSelected(int position, Object view) {
						btnMenu.dismiss();
						_yjfs.setText(menus[position]);
						yjfs = yjfss[position];
						if (position==1) { //邮政特快专递不支持支付宝付款
							// Forces payment back to the first option so the pair stays allowed.
							_zffs.setText("货到付款");
							zffs = "1";
						}
			         }
			    }, true);
				btnMenu.show();
			}
		});
	    
	    _back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    // The caller's listener handles confirmation; the popup does not dismiss itself on this
	    // button.
	    _sure.setOnClickListener(ll);
	    
	    setOutsideTouchable(true);
	    // 点击弹出内容上方区域时关闭
	    view.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	         
	            // Both values are in the content view's coordinates, so a finger lifted at y 300
	            // when pop_layout starts at 800 closes the popup.
	            int height=view.findViewById(R.id.pop_layout).getTop();
	            int y=(int) event.getY();
	            if(event.getAction()==MotionEvent.ACTION_UP){
	                if(y<height){
	                    dismiss();
	                }
	            }               
	            // Returning true for every event keeps the root receiving the gesture through
	            // ACTION_UP, which the dismiss check needs.
	            return true;
	        }
	    });
	     
	    //设置弹出窗体的View
	    this.setContentView(view);
	    //设置弹出窗体的高
	    this.setHeight(LayoutParams.MATCH_PARENT);
	    //设置弹出窗体的宽
	    this.setWidth(LayoutParams.MATCH_PARENT);
	    //设置弹出窗体可点击
	    this.setFocusable(true);
	    ColorDrawable dw = new ColorDrawable(0xb0000000);
	    //设置弹出窗体的背景
	    this.setBackgroundDrawable(dw);
	    //设置显示隐藏动画
	    this.setAnimationStyle(R.style.take_photo_anim);
	    
	 }
	
	public String getZffs() {
		return zffs;
	}
	
	public String getYjfs() {
		return yjfs;
	}
}
