/*
 * Registration screen, also used for password recovery when the "where" extra is "wjmm". The
 * confirm button sends a type "301" (registration code) or "304" (forgot password) request through
 * QueryTask to the REGIST endpoint. success_TaskDelegate tells the replies apart by the type set
 * on the QueryModel. For registration, YzmActivity opens only when the number is not yet
 * registered, and for recovery only when it is; failures are shown as toasts.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzcActivity extends BaseActivity implements View.OnClickListener,
		BaseTask.TaskDelegate {
	/**
	 * These match the literals that the request methods put into the JSON and onto the model, and
	 * the success callback uses them to sort the replies.
	 */
	private static final String TYPE_SENDCODE = "301";
	private static final String TYPE_WJMM = "304";

	private ImageView _back;
	private TextView _title;
	private LinearLayout ll_text;
	private EditText _sjh;
	private LinearLayout _step3;
	private LinearLayout _step4;
	private EditText _mm;
	private EditText _qrmm;
	private Button _sure;
	private CheckBox _cb;
	private TextView _text;
	/**
	 * Read once from the intent and compared with equals in initView and onClick, so the extra
	 * must be present.
	 */
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_grzc);
		where = getIntent().getStringExtra("where");
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("注册");
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		_step3 = (LinearLayout) findViewById(R.id.step3);
		_step3.setVisibility(View.VISIBLE);
		_step4 = (LinearLayout) findViewById(R.id.step4);
		_step4.setVisibility(View.GONE);
		// In recovery mode the step3, step4 and agreement rows are hidden, leaving only the phone
		// field and the button.
		if (where.equals("wjmm")) {
			_step3.setVisibility(View.GONE);
			_step4.setVisibility(View.GONE);
			ll_text.setVisibility(View.GONE);
		}
		_sjh = (EditText) findViewById(R.id.sjh);
		_mm = (EditText) findViewById(R.id.mm);
		_qrmm = (EditText) findViewById(R.id.qrmm);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
		_cb = (CheckBox) findViewById(R.id.isCheck);
		_text = (TextView) findViewById(R.id.text);
		_text.setOnClickListener(this);
	}

	private void requestCodeByPhoneNumber() {
		// Starts before the request is sent and runs whatever the result: 60 s in 1 s ticks, with
		// the button disabled; e.g. 45000 ms left shows "已发送(45)", and at the end it is
		// re-enabled.
		new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				_sure.setEnabled(false);
				_sure.setText("已发送(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				_sure.setEnabled(true);
				_sure.setText("获取验证码");
			}
		}.start();
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "301");
			obj.put("sjhm", _sjh.getText().toString());
			// Both request types send yhlb "3".
			obj.put("yhlb", "3");
		} catch (JSONException e) {
		}
		String queryJsonStr = obj.toString();
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(queryJsonStr);
		model.setType("301");
		// This activity is the task delegate, so results come back through the *_TaskDelegate
		// methods below.
		QueryTask task = new QueryTask(this, "请稍候...", GrzcActivity.this);
		task.run(model);
	}

	/**
	 * Unlike registration, this path has no countdown, no agreement check and no empty-phone
	 * check.
	 */
	private void forgetPassword() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "304");
			obj.put("sjhm", _sjh.getText().toString());
			obj.put("yhlb", "3");
		} catch (JSONException e) {
		}
		String queryJsonStr = obj.toString();
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(queryJsonStr);
		model.setType("304");
		QueryTask task = new QueryTask(this, "请稍等...", GrzcActivity.this);
		task.run(model);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.text:
			Intent intent = new Intent();
			intent.putExtra("title", "用户协议");
			intent.putExtra("url",
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/other/yhxy.html");
			intent.setClass(GrzcActivity.this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.sure:
			// Util.isFastClick filters out repeated taps before any request is built.
			if (!Util.isFastClick()) {
				if (where.equals("wjmm")) {
					forgetPassword();
				} else {
					// Registration checks the agreement box first, then a non-empty phone number,
					// before requesting a code.
					if (!_cb.isChecked()) {
						showToast("请先阅读并同意《海南税务APP用户协议》！");
					} else {
						if (TextUtils.isEmpty(_sjh.getText().toString())) {
							showToast("手机号不能为空！");
						} else {
							requestCodeByPhoneNumber();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		QueryModel model = (QueryModel) _object;
		if (TYPE_SENDCODE.equals(model.getType())) {
			if (model.getResult().success) {
				JSONObject obj = model.getResult().obj;
				try {
					// The "y" check ignores case; a missing sfyzc throws JSONException, which is
					// only printed.
					boolean sfyzc = obj.getString("sfyzc").equalsIgnoreCase("y");
					if (sfyzc) {
						showToast("注册失败！");
					} else {
						Intent i = new Intent();
						i.putExtra("where", where);
						// Here isZc is always false, since this branch runs only when sfyzc is
						// false.
						i.putExtra("isZc", sfyzc);
						i.putExtra("sjh", _sjh.getText().toString());
						i.setClass(GrzcActivity.this, YzmActivity.class);
						startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(String.valueOf(model.getResult().returnmessage));
			}
		} else if (TYPE_WJMM.equals(model.getType())) {
			if (model.getResult().success) {
				JSONObject obj = model.getResult().obj;
				try {
					boolean sfyzc = obj.getString("sfyzc").equalsIgnoreCase("y");
					// The reverse of the registration check: recovery goes on only for an already
					// registered number.
					if (!sfyzc) {
						showToast("注册失败！");
					} else {
						Intent i = new Intent();
						// Unlike registration, no "where" extra is passed to YzmActivity.
						i.putExtra("isZc", sfyzc);
						i.putExtra("sjh", _sjh.getText().toString());
						i.setClass(GrzcActivity.this, YzmActivity.class);
						startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(String.valueOf(model.getResult().returnmessage));
			}
		}
	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {
	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {
		// String.valueOf turns a null object into the text "null".
		showToast(String.valueOf(_object));
	}

}
