/*
 * Runs a real-name capture form: it checks the account with the server on start, lets the user
 * fill in identity fields, and after a face check through the Alipay app saves the form with the
 * face picture. Requests run on loader tasks; each one gets a new Handler that calls back into
 * handleMessage, and its last tag string matches the msg.what branch that parses its reply. One
 * flow chains through that method: save (5 or 6) → doVerify → onNewIntent (9) → sendPic (7) →
 * sendSave (4) → finish. bizNO is the key shared along the whole chain.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.DmConstant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.ZsLoader;
import com.zk.ydbsforhnsw.util.ZydLoader;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar and the pick-list fields, and as the
 * Handler.Callback for every server reply.
 */
public class SmcjActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private static final int ACTIVITY_CAMRE = 1;
    private static final int ACTIVITY_TK = 2;
    private ImageView _back;
    private TextView _title;
    private Button _sure;
    private EditText _xm;//姓名
    private EditText _yddh;//移动电话
    private EditText _gddh;//固定电话
    private EditText _yddh2;
    private EditText _yddh3;
    private EditText _dzyx;//电子邮箱
    private TextView _zjlx;//证件类型
    private EditText _zjhm;//证件号码
    private EditText _zjfzjg;//证件发证机关
    private TextView _mz;// 民族
    private TextView _csrq;//出生日期
    private EditText _dqjzd;//当前居住地
    private TextView _zjyxqq;//证件有效期起
    private TextView _zjyxqz;//证件有效期止
    private EditText _zjdz;//证件地址
    private TextView _xb;//性别
    private TextView _xl;//学历
    private TextView _zydm;//职业代码
    private TextView _gj;//国籍/地区
    private TextView _dljgbz;//代理机构标志
    private EditText _bz;//备注
    /**
     * One dialog is reused for every pick list; each use calls reset() first so no earlier title
     * or items carry over.
     */
    private UIDialog btnMenu;
    /**
     * The selected code values stay null until the user picks from the matching list. sendSave
     * puts them as they are.
     */
    private String xbdm;
    private String dljgdm;
    private String xldm;
    private String zydm;
    private String mzdm;
    private String params;
    private String certifyUrl;
    private String sign;
    private String merchantID;
    /**
     * Set from the replies to the what 5 and what 6 requests, then used to query the face-check
     * result and to fetch the picture. It is also sent as ywuuid on save.
     */
    private String bizNO;
    /**
     * Points at whichever date field was tapped last, so the single shared date dialog knows which
     * view to write into.
     */
    private TextView _yxq;
    /**
     * Parallel arrays filled from the server: the same index gives a label and its code.
     */
    private String[] xl_string;
    private String[] zy_string;
    private String[] xl_dm;
    private String[] zy_dm;
    private ProgressDisplayer mProgress;
    /**
     * Replaced before each request, so the latest Handler (created on the main thread here)
     * receives that request's reply.
     */
    private Handler handler;
    private String xysh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_smcj);
        mProgress = new ProgressDisplayer(this);
        initView();
        // When started with isPass=true, the activity skips straight to fetching the face picture.
        // Any exception here is only logged, so sendJyqy still runs.
        try {
            Intent intent = getIntent();
            boolean isPass = intent.getBooleanExtra("isPass", false);
            String msg = intent.getStringExtra("msg");
            if (isPass) {
                sendPic();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Always runs. A non-success reply closes the activity (what 1).
        sendJyqy();


    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("实名采集");
        _sure = (Button) findViewById(R.id.right);
        _sure.setOnClickListener(this);
        _sure.setText("保存");
        _sure.setTextColor(Color.WHITE);
        _sure.setVisibility(View.VISIBLE);
        _xm = (EditText) findViewById(R.id.xm);
        _xm.setText(MyApplication.xingm);
        _yddh = (EditText) findViewById(R.id.yddh);
        _yddh.setText(MyApplication.sjh);
        _gddh = (EditText) findViewById(R.id.gddh);
        _yddh2 = (EditText) findViewById(R.id.yddh2);
        _yddh3 = (EditText) findViewById(R.id.yddh3);
        _dzyx = (EditText) findViewById(R.id.dzyx);
        _zjlx = (TextView) findViewById(R.id.zjlx);
        _zjlx.setOnClickListener(this);
        _zjhm = (EditText) findViewById(R.id.zjhm);
        _zjhm.setText(MyApplication.sfz);
        _zjfzjg = (EditText) findViewById(R.id.zjfzjg);
        _zjyxqq = (TextView) findViewById(R.id.zjyxqq);
        _zjyxqq.setOnClickListener(this);
        _zjyxqz = (TextView) findViewById(R.id.zjyxqz);
        _zjyxqz.setOnClickListener(this);
        _zjdz = (EditText) findViewById(R.id.zjdz);
        _xb = (TextView) findViewById(R.id.xb);
        _xb.setOnClickListener(this);
        _dqjzd = (EditText) findViewById(R.id.dqjzd);
        _mz = (TextView) findViewById(R.id.mz);
        _mz.setOnClickListener(this);
        _csrq = (TextView) findViewById(R.id.csrq);
        _csrq.setOnClickListener(this);
        _xl = (TextView) findViewById(R.id.xl);
        _xl.setOnClickListener(this);
        _zydm = (TextView) findViewById(R.id.zydm);
        _zydm.setOnClickListener(this);
        _gj = (TextView) findViewById(R.id.gj);
        _gj.setOnClickListener(this);
        _dljgbz = (TextView) findViewById(R.id.dljgbz);
        _dljgbz.setOnClickListener(this);
        _bz = (EditText) findViewById(R.id.bz);
        /**
         * 日期选择器设定
         */
        Calendar calendar1 = Calendar.getInstance();
        _csrq.setTag(calendar1);
        // Replaces the activity listener set above, so onClick never receives clicks for the three
        // date fields.
        _csrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record the target view and load its stored date into the shared fields before
                // showDialog, because onPrepareDialog reads those fields.
                _yxq = _csrq;
                Calendar c = (Calendar) _csrq.getTag();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // 显示对话框
                showDialog(DATE_DIALOG_ID);
            }
        });
        Calendar calendar2 = Calendar.getInstance();
        _zjyxqq.setTag(calendar2);
        _zjyxqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _yxq = _zjyxqq;
                Calendar c = (Calendar) _zjyxqq.getTag();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // 显示对话框
                showDialog(DATE_DIALOG_ID);
            }
        });
        Calendar calendar3 = Calendar.getInstance();
        _zjyxqz.setTag(calendar3);
        _zjyxqz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _yxq = _zjyxqz;
                Calendar c = (Calendar) _zjyxqz.getTag();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // 显示对话框
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    /***********
     * 日期相关
     ******************/
    private int mYear;
    /**
     * Month is zero-based, as in Calendar and DatePicker; only updateDisplay adds one for the
     * text.
     */
    private int mMonth;
    private int mDay;
    /**
     * With showDialog, the DatePickerDialog is built once by onCreateDialog and then reused.
     */
    static final int DATE_DIALOG_ID = 2;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // Only used the first time; later shows go through onPrepareDialog.
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the picked date in the shared fields; updateDisplay then copies it to the
            // field held in _yxq.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    // 更新日期显示
    private void updateDisplay() {
        // Builds year-month-day text with two-digit month and day. For example, month index 2 and
        // day 5 give the text -03-05 after the year.
        StringBuilder dt = new StringBuilder().append(mYear);
        dt.append("-");
        // Adds one to turn the zero-based month into the displayed number before padding it.
        if (mMonth + 1 > 9) {
            dt.append(mMonth + 1);
        } else {
            dt.append(0).append(mMonth + 1);
        }
        dt.append("-");
        if (mDay > 9) {
            dt.append(mDay);
        } else {
            dt.append(0).append(mDay);
        }
        _yxq.setText(dt);
        Calendar c = Calendar.getInstance();
        // Stores the zero-based month back into the tag, so the next time the dialog opens it
        // shows this same date.
        c.set(mYear, mMonth, mDay);
        _yxq.setTag(c);
    }

    /**
     * True when at least one installed activity can open the alipays scheme, that is, when the
     * Alipay app can take the intent.
     */
    private boolean hasApplication() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        return (list != null && list.size() > 0);
    }

    /**
     * With the app present, opens it directly with the certify URL as a parameter. Otherwise it
     * asks the user whether to open the Alipay mobile site to install it.
     */
    private void doVerify(String url) {
        if (hasApplication()) { // 建议放在异步中执行
            // 直接跳转支付宝
            Intent action = new Intent(Intent.ACTION_VIEW);
            // The certify URL is URL-encoded so that its own query characters stay inside this one
            // url parameter.
            action.setData(Uri.parse("alipays://platformapi/startapp?appId="
                    + 20000067 + "&url=" + URLEncoder.encode(url)));
            startActivity(action);
        } else { // 提示安装
            // Choosing the negative button only closes the prompt, so the save flow stops there
            // until the user taps save again.
            new AlertDialog.Builder(SmcjActivity.this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the taxpayer djxh, wrapped as a JSON string under smcjyzBo, for the entry check
     * answered in what 1.
     */
    private void sendJyqy() {
        mProgress.progress("请稍等...", true);
        JSONObject json = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("djxh", MyApplication.djxh);
            json.put("smcjyzBo", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler = new Handler(this);
        // A JSONException above leaves json without the smcjyzBo key, and the request is still
        // sent.
        new ZydLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/smbs/smcjyz.do", json.toString(), "1");
    }

    /**
     * The education list is fetched each time the field is tapped, not cached; the reply in what 2
     * opens the picker.
     */
    private void sendXl() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX090/.do", "2");
    }

    /**
     * Same as sendXl but for the occupation list, answered in what 3.
     */
    private void sendZy() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX091/.do", "3");
    }

    /**
     * Builds the final save request from the form, the session values in MyApplication and the
     * face picture, and its reply is handled in what 4.
     */
    private void sendSave(String pic) {
        handler = new Handler(this);
        JSONObject json = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_id", MyApplication.userid);
            obj.put("nsrsbh", MyApplication.nsrsbh);// 纳税人识别号
            obj.put("nsrmc", MyApplication.nsrmc);// 纳税人名称
            obj.put("djxh", MyApplication.djxh);// 纳税人登记序号
            obj.put("lyqd_dm", "ZKXX_APP_ANDROID");// 渠道来源代码
            obj.put("swjgdm", MyApplication.swjgdm);// 受理税务机关
            obj.put("ywuuid", bizNO);
            obj.put("bsrxm", _xm.getText().toString());//办税人姓名
            obj.put("ydhm1", _yddh.getText().toString());//移动号码1
            obj.put("ydhm2", _yddh2.getText().toString());//移动号码2
            obj.put("ydhm3", _yddh3.getText().toString());//移动号码3
            obj.put("dzyx", _dzyx.getText().toString());//电子邮箱
            // The document type and country codes are fixed here and do not come from the _zjlx or
            // _gj text.
            obj.put("sfzjlxdm", "201");//证件类型
            obj.put("sfzjhm", _zjhm.getText().toString());//证件号码
            obj.put("fjjg", _zjfzjg.getText().toString());//发证机关
            obj.put("yxqq", _zjyxqq.getText().toString());//开始日期
            obj.put("yxqz", _zjyxqz.getText().toString());//结束日期
            obj.put("dz", _zjdz.getText().toString());//地址
            // In org.json, putting a null value removes the key, so a code the user never picked
            // is left out of the request.
            obj.put("xbdm", xbdm);
            obj.put("dqzzd", _dqjzd.getText().toString());//当前居住地
            obj.put("mzdm", mzdm);
            obj.put("csrq", _csrq.getText().toString());
            obj.put("xldm", xldm);
            obj.put("zydm", zydm);
            obj.put("gjdm", "156");
            obj.put("dljgbz", dljgdm);
            obj.put("bz", _bz.getText().toString());
            // The same picture string returned by the server is sent under both picture keys.
            obj.put("ccznr", pic);
            obj.put("zjznr", pic);
            json.put("smcjBo", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ZsLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/smbs/smcjApp.do", json.toString(), "4");
    }

    /**
     * Asks the server for a certify URL and bizNo (what 5). The phone number comes from bsrySjhm
     * when zhlx is "q", and from sjh otherwise.
     */
    private void getZfbUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("xm", _xm.getText().toString());
            obj.put("sfzhm", _zjhm.getText().toString());
            if (MyApplication.zhlx.equals("q")){
                obj.put("sjhm", MyApplication.bsrySjhm);
            }else {
                obj.put("sjhm", MyApplication.sjh);
            }

            // The bz value is a custom-scheme URI built from two literal parts.
            obj.put("bz","zjgsappsmcjschme" + "://ydbs:80");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new AsyncLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzMultiUrl.do", obj.toString(), "5");
    }
    /**
     * Second route to a certify URL, used by what 5 when the Alipay app is not found; its reply in
     * what 6 overwrites bizNO.
     */
    private void getZfbBizNo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("xm", _xm.getText().toString());
            obj.put("sfzhm", _zjhm.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new AsyncLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzFaceSDK.do", obj.toString(), "6");
    }

    /**
     * Fetches the face picture for the current bizNO (what 7). The query string holds whatever
     * bizNO holds at call time.
     */
    private void sendPic() {
        handler = new Handler(this);
        new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/getFaceFontPicture.do?biz_no=" + bizNO, "7");
    }

    /**
     * Handles the back button, the save button and the non-date pick lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // Fields are checked in order, and the first empty one stops with a toast, so the
                // user sees one message at a time.
                if (TextUtils.isEmpty(_xm.getText().toString())) {
                    showToast("姓名不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_yddh.getText().toString())) {
                    showToast("移动电话不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_zjlx.getText().toString())) {
                    showToast("证件类型不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_zjhm.getText().toString())) {
                    showToast("证件号码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_zjfzjg.getText().toString())) {
                    showToast("证件发证机关不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_zjyxqq.getText().toString())) {
                    showToast("证件有效期起不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_zjyxqz.getText().toString())) {
                    showToast("证件有效期止不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_zjdz.getText().toString())) {
                    showToast("证件地址不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_csrq.getText().toString())) {
                    showToast("出生日期不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(_mz.getText().toString())) {
                    showToast("民族不能为空！");
                    return;
                }

                // Passing all checks starts the face-check chain, not the save itself; saving
                // happens only after the picture comes back.
                getZfbUrl();// 获取跳转链接
                break;
            case R.id.xb:
                // The dialog is created lazily on first use and shared by all the lists below.
                if (btnMenu == null) btnMenu = new UIDialog(this);
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                final String[] xb = {"男", "女"};
                final String[] xbdms = {"1", "2"};
                btnMenu.list(xb, new OnSelectedListener() {
                    @Override
                    public void onSelected(int id, Object data) {
                        btnMenu.dismiss();
                        _xb.setText(xb[id]);
                        // The label array and the code array are read at the same index, so both
                        // must keep the same order.
                        xbdm = xbdms[id];
                    }
                }, true);
                btnMenu.show();
                break;
            case R.id.zjlx:
                if (btnMenu == null) btnMenu = new UIDialog(this);
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                final String[] xx1 = {"身份证"};
                // Picking here only closes the menu and _zjlx is never written in this class, so
                // the empty check for it depends on its starting text.
                btnMenu.list(xx1, new OnSelectedListener() {
                    @Override
                    public void onSelected(int id, Object data) {
                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
                break;
            case R.id.mz:
                if (btnMenu == null) btnMenu = new UIDialog(this);
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                // DmConstant.MZ_STRING and MZ_DM are read at the same index, so they must stay
                // aligned.
                btnMenu.list(DmConstant.MZ_STRING, new OnSelectedListener() {
                    @Override
                    public void onSelected(int id, Object data) {
                        btnMenu.dismiss();
                        _mz.setText(DmConstant.MZ_STRING[id]);
                        mzdm = DmConstant.MZ_DM[id];
                    }
                }, true);
                btnMenu.show();
                break;
            case R.id.xl:
                sendXl();
                break;
            case R.id.zydm:
                sendZy();
                break;
            case R.id.gj:
                if (btnMenu == null) btnMenu = new UIDialog(this);
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                final String[] xx2 = {"中国"};
                btnMenu.list(xx2, new OnSelectedListener() {
                    @Override
                    public void onSelected(int id, Object data) {
                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
                break;
            case R.id.dljgbz:
                if (btnMenu == null) btnMenu = new UIDialog(this);
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                final String[] xx = {"是", "否"};
                final String[] xx_dm = {"Y", "N"};
                btnMenu.list(xx, new OnSelectedListener() {
                    @Override
                    public void onSelected(int id, Object data) {
                        btnMenu.dismiss();
                        _dljgbz.setText(xx[id]);
                        dljgdm = xx_dm[id];
                    }
                }, true);
                btnMenu.show();
                break;

        }

    }

    /**
     * Only messages with arg1 == 1 are handled; each msg.what branch parses the JSON reply of one
     * request. A non-JSON reply shows a connection-failure toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Any other arg1 falls through to the final return with nothing done; the progress dialog
        // stays up.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(xml);
                    // optString gives an empty string when resultCode is missing, so a reply
                    // without it also counts as a failure and closes the activity.
                    if (!json.optString("resultCode").equals("000000")) {
                        showToast(json.optString("resultMsg"));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                    finish();
                }


            }
            if (msg.what == 2) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(xml);
                    if (json.optString("resultCode").equals("000000")) {
                        JSONObject result = json.optJSONObject("resultObj");
                        // The array key matches the code table asked for in sendXl; each item
                        // gives XLMC as the label and XL_DM as the code.
                        JSONArray array = result.optJSONArray("JCXXZX090");
                        xl_string = new String[array.length()];
                        xl_dm = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            xl_string[i] = array.optJSONObject(i).optString("XLMC");
                            xl_dm[i] = array.optJSONObject(i).optString("XL_DM");
                        }
                        if (btnMenu == null) btnMenu = new UIDialog(this);
                        btnMenu.reset();
                        btnMenu.setTitle("选 项");
                        btnMenu.list(xl_string, new OnSelectedListener() {
                            @Override
                            public void onSelected(int id, Object data) {
                                btnMenu.dismiss();
                                _xl.setText(xl_string[id]);
                                // Appending an empty string only turns the stored code into a
                                // String; it does not change its value.
                                xldm = xl_dm[id] + "";
                            }
                        }, true);
                        btnMenu.show();
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 3) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(xml);
                    if (json.optString("resultCode").equals("000000")) {
                        JSONObject result = json.optJSONObject("resultObj");
                        // Same parsing as the education list, with ZYMC labels and ZY_DM codes.
                        JSONArray array = result.optJSONArray("JCXXZX091");
                        zy_string = new String[array.length()];
                        zy_dm = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            zy_string[i] = array.optJSONObject(i).optString("ZYMC");
                            zy_dm[i] = array.optJSONObject(i).optString("ZY_DM");
                        }
                        if (btnMenu == null) btnMenu = new UIDialog(this);
                        btnMenu.reset();
                        btnMenu.setTitle("选 项");
                        btnMenu.list(zy_string, new OnSelectedListener() {
                            @Override
                            public void onSelected(int id, Object data) {
                                btnMenu.dismiss();
                                _zydm.setText(zy_string[id]);
                                zydm = zy_dm[id] + "";
                            }
                        }, true);
                        btnMenu.show();
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            // Save reply: success closes the activity. On failure the form stays open with the
            // server message, so the user can try again.
            if (msg.what == 4) {
                String xml = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(xml);
                    if (json.optString("resultCode").equals("000000")) {
                        showToast("保存成功！");
                        finish();
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 5) {
                mProgress.dismiss();
                String xml = msg.obj.toString();

                try {
                    JSONObject obj = new JSONObject(xml);
                    // The bizNo read here is the key that the later result check and picture fetch
                    // use.
                    bizNO = obj.optString("bizNo");
                    String url = obj.optString("certifyUrl");
                    // Without the Alipay app, a second URL request is made instead of verifying;
                    // with it, the URL from this reply is opened at once.
                    if (!hasApplication()) {
                        getZfbBizNo();
                    }else {
                        doVerify(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 6) {
                mProgress.dismiss();
                String xml = msg.obj.toString();

                try {
                    JSONObject obj = new JSONObject(xml);
                    // Overwrites both values from the fallback request; doVerify will then show
                    // the install prompt, since the app was not found.
                    bizNO = obj.optString("bizNo");
                    certifyUrl = obj.optString("certifyUrl");
                    doVerify(certifyUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 7) {
                String xml = msg.obj.toString();

                try {
                    JSONObject obj = new JSONObject(xml);
                    // On success, resultObj holds the picture string passed straight to sendSave.
                    if (obj.optString("resultCode").equals("000000")) {
                        sendSave(obj.optString("resultObj"));
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 8){
                mProgress.dismiss();
                String xml = msg.obj.toString();

                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        String str = obj.optString("resultObj");
                        // Reads the value of the first key=value pair. For example, "a=true&b=c"
                        // gives "a=true", then "true". A first segment without "=" makes bbs[1]
                        // throw ArrayIndexOutOfBoundsException, which the JSONException catch does
                        // not handle.
                        String[] aas = str.split("&");
                        String[] bbs = aas[0].split("=");
                        String result = bbs[1];
                        if (result.equals("true")){

                            sendPic();

                        }else {
                            showToast("未通过人脸识别！");
                        }
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 9){
                mProgress.dismiss();
                String xml = msg.obj.toString();

                try {
                    JSONObject obj = new JSONObject(xml);

                    // Only the exact string "true" counts as passing; a missing field gives an
                    // empty string and shows the failure toast.
                    String result = obj.optString("passed");
                    if (result.equals("true")){

                        sendPic();
                    }else {
                        showToast("未通过人脸识别！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * Runs when the activity gets a new intent while it already exists. It ignores the intent's
     * data and checks the face result using the bizNO kept in this instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Uri data = intent.getData();
        cxsmrzJg();
    }
    /**
     * Posts the given JSON to the result endpoint; the reply is read in what 8.
     */
    private void parsing(JSONObject obj){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new AsyncLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/appSmrzResult.do", obj.toString(), "8");
    }

    /**
     * Asks the server whether the face check for bizNO passed; the reply in what 9 leads to the
     * picture fetch.
     */
    private void cxsmrzJg() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo=" + bizNO, "9");
    }
}
