/*
 * Renders the "str" intent extra as a QR code through EncodingHandler.createQRCode, in the same
 * dkfp_encode layout as EncodeActivity, with a left icon that finishes the activity. Unlike
 * EncodeActivity, it fills only the image and not a text view. Views are bound inline in onCreate
 * before the code is generated.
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

import com.google.zxing.WriterException;
import com.zk.ydbsforhn.R;
import com.zxing.encoding.EncodingHandler;

public class EncodeImgActivity extends Activity{

	private ImageView _back;
	private TextView _title;
	
	private ImageView _img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dkfp_encode);
		_title=(TextView)findViewById(R.id.title);
		_title.setText("二维码");
		
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EncodeImgActivity.this.finish();
			}
		});
		
		_img=(ImageView)findViewById(R.id.img);
		
		
		Intent intent=this.getIntent();
		String str=intent.getStringExtra("str");
		
		// One pixel value from the encode_img dimension, truncated from float, is used as both the
		// width and the height of the code.
		Bitmap qRCodeBit=createQRCode(str,(int)getResources().getDimension(R.dimen.encode_img));
		_img.setImageBitmap(qRCodeBit);
	}
	
	/**
	 * 生成二维码
	 * @param str 二维码内容
	 * @param wh 二维码宽高
	 * @return 二维码图片，失败时为null
	 */
	private Bitmap createQRCode(String str,int wh){
		Bitmap map=null;
		try {
			map=EncodingHandler.createQRCode(str, wh);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return map;
	}
}
