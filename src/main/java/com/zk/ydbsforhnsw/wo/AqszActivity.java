/*
 * Lets the user view and edit one text value kept under the key "my" in the private preferences
 * file "ydkp_aqsz": onCreate fills the field from it, the confirm button writes it back, and the
 * back image closes the screen.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;

public class AqszActivity extends BaseActivity implements OnClickListener {
    private EditText _my;
    private Button _sure;
    private ImageView _back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before content is set, so the order of these two calls
        // matters.
        setContentView(R.layout.activity_aqsz);
        initView();
        SharedPreferences sp = getSharedPreferences(
                "ydkp_aqsz", Context.MODE_PRIVATE);
        // The field is empty when nothing has been saved yet.
        _my.setText(sp.getString("my", ""));
    }

    private void initView() {
        _my = (EditText) findViewById(R.id.my);
        _sure = (Button) findViewById(R.id.sure);
        _sure.setOnClickListener(this);
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
    }

    private void saveMy() {
        SharedPreferences sp = getSharedPreferences(
                "ydkp_aqsz", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("my", _my.getText().toString());
        // commit writes synchronously on the calling thread, and saving leaves the screen open.
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
            case R.id.sure:
                saveMy();
                break;
            default:
                break;
        }
    }
}
