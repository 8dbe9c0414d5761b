/*
 * Shows the activity_test layout without a title bar and looks up two EditText fields and a
 * button, but attaches no listeners or behaviour to them.
 */
package com.zk.ydbsforhn.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zk.ydbsforhn.R;

public class TestActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test);
		
		EditText id = (EditText) findViewById(R.id.id);
		EditText no = (EditText) findViewById(R.id.no);
		Button sure = (Button) findViewById(R.id.sure);
		
	}
}
