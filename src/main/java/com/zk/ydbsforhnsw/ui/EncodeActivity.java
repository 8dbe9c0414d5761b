/*
 * Shows the "str" intent extra twice: as an image produced by Util.str2Bitmap at the encode_img
 * dimension, and as plain text. A "二维码" title bar sits above them, and its left icon closes the
 * screen. initView must run before the extra is applied, because it binds _img and _text.
 */
package com.zk.ydbsforhnsw.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.util.Util;

public class EncodeActivity extends Activity{

	private ImageView _back;
	private TextView _title;
	
	private ImageView _img;
	private TextView _text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dkfp_encode);
		
		initView();
		
		Intent intent=this.getIntent();
		String str=intent.getStringExtra("str");
		// getDimension returns pixels as a float, and the cast truncates it; the value is the only
		// size passed to str2Bitmap.
		Bitmap bit = Util.str2Bitmap(str,(int)getResources().getDimension(R.dimen.encode_img));
		_img.setImageBitmap(bit);
		_text.setText(str);
	}
	
	private void initView(){
		_title=(TextView)findViewById(R.id.title);
		_title.setText("二维码");
		
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EncodeActivity.this.finish();
			}
		});
		
		_img=(ImageView)findViewById(R.id.img);
		_text=(TextView)findViewById(R.id.text);
	}

}
