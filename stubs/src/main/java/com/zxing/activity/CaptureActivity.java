/*
 * Stand-in for the zxing demo's CaptureActivity (a camera scanner): a plain screen where the user types
 * the code's text; 确定 returns it as RESULT_OK with the extra "result". Back returns nothing.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("请输入二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", input.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }
}
