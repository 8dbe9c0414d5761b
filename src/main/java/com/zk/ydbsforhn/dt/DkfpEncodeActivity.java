/*
 * Shows, under the title "二维码", the image file whose path arrives in the "path" intent extra. The
 * image is decoded to fill a square whose side is the encode_img dimension, and the back arrow
 * finishes the activity.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;


public class DkfpEncodeActivity extends Activity {
    private ImageView _back;
    private TextView _title;

    private ImageView _img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dkfp_encode);
        initView();

        String path = getIntent().getStringExtra("path");
        // The same dimension is passed as width and height, so the bitmap is always square.
        Bitmap bitmap = convertToBitmap(path, (int) getResources().getDimension(R.dimen.encode_img),(int) getResources().getDimension(R.dimen.encode_img));
        _img.setImageBitmap(bitmap);
    }

    private void initView(){
        _title = (TextView) findViewById(R.id.title);
        _title.setText("二维码");
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _img = (ImageView) findViewById(R.id.img);

    }

    /**
     * Decodes in two passes: first bounds only, then pixels subsampled by the larger size ratio,
     * truncated to an int. Example: a 1000x500 file with a 250x250 target gives ratios 4 and 2, so
     * inSampleSize is 4. When the image already fits, scale stays 0, which Android treats as 1.
     * The final createScaledBitmap stretches to exactly w by h, ignoring aspect ratio. It returns
     * null when the file cannot be decoded.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        if (width > w || height > h) {
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        if (decoded == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(decoded, w, h, true);
    }
}
