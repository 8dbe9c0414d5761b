/*
 * Reads the "str" extra, encodes it as a QR code with the zxing-based EncodingHandler at the
 * encode_img size, and shows it. It reuses the same layout as the text-and-image screen but fills
 * only the title, back button and image.
 */
package com.zk.ydbsforhn.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zk.ydbsforhn.R;
import com.zxing.encoding.EncodingHandler;

public class EncodeImgActivity extends Activity {

    private TextView _title;//标题
    private ImageView _back;//左上角返回按钮

    private ImageView _img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dkfp_encode);

        _title = (TextView) findViewById(R.id.title);
        _title.setText("二维码");

        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EncodeImgActivity.this.finish();
            }
        });

        _img = (ImageView) findViewById(R.id.img);

        String str = getIntent().getStringExtra("str");

        Bitmap qrCodeBitmap = createQRCode(str, (int) getResources().getDimension(R.dimen.encode_img));
        _img.setImageBitmap(qrCodeBitmap);
    }

    /**
     * On a WriterException the trace is printed and null is returned, so the image view is given
     * no bitmap instead of the activity failing.
     */
    private Bitmap createQRCode(String str, int widthAndHeight) {
        try {
            return EncodingHandler.createQRCode(str, widthAndHeight);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
