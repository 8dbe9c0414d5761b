/*
 * Edits one text value kept in the private preferences file "ydkp_aqsz" under key "my". The sure
 * button saves the value and stays on the screen. The back image closes the screen without saving.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;

public class AqszActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private EditText myEdit;
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which Android otherwise rejects
        // with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aqsz);
        initView();
        // initView runs first so that myEdit exists. An absent key shows as an empty field.
        SharedPreferences sharedPreferences = getSharedPreferences("ydkp_aqsz",Context.MODE_PRIVATE);
        myEdit.setText(sharedPreferences.getString("my",""));
    }

    private void initView(){
        myEdit = findViewById(R.id.my);
        sureButton = findViewById(R.id.sure);
        sureButton.setOnClickListener(this);
        backView = findViewById(R.id.left);
        backView.setOnClickListener(this);
    }

    private void saveMy(){
        SharedPreferences.Editor editor = getSharedPreferences("ydkp_aqsz",Context.MODE_PRIVATE).edit();
        editor.putString("my",myEdit.getText().toString());
        // commit writes synchronously on the UI thread, so reopening the screen shows the saved
        // text.
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
            case R.id.sure:
                saveMy();
                break;
        }
    }
}
