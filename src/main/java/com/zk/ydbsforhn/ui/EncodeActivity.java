/*
 * Reads the "str" extra, turns it into a square bitmap via Util.str2Bitmap sized by the encode_img
 * dimension, and shows that image with the same string as text below it. The title bar and back
 * button come from the dkfp_encode layout.
 */
package com.zk.ydbsforhn.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.Util;

@SuppressWarnings("deprecation")
public class EncodeActivity extends Activity {

    private TextView _title;//标题
    private ImageView _back;//左上角返回按钮

    private ImageView _img;
    private TextView _text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dkfp_encode);

        // Views must be looked up here before onCreate uses _img and _text.
        initView();

        String str = getIntent().getStringExtra("str");
        // getDimension returns pixels as a float; the cast drops the fraction.
        Bitmap bitmap = Util.str2Bitmap(str, (int) getResources().getDimension(R.dimen.encode_img));
        _img.setImageBitmap(bitmap);
        _text.setText(str);
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText("二维码");

        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EncodeActivity.this.finish();
            }
        });

        _img = (ImageView) findViewById(R.id.img);
        _text = (TextView) findViewById(R.id.text);
    }
}
