/*
 * Runs the verification-code step of a sign-in flow. The sure button sends the entered code and
 * the phone number through a QueryTask. On a "00" return code, the activity requests a ticket,
 * uses it to fetch the user's record and enterprise list, stores one enterprise entry and the
 * login data, and opens MainActivity. QueryTask results arrive in success_TaskDelegate, while the
 * loader classes post Messages to a Handler whose callback is handleMessage, which branches on
 * msg.what. sjh, mm and userid come from the launching Intent; jxh, ticket and handler are filled
 * in as the chain runs, so each step relies on the one before it.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.QybdHandler;
import com.zk.ydbsforhn.handler.QybdModel;
import com.zk.ydbsforhn.handler.QyxxModel;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class YzmjyActivity extends BaseActivity implements View.OnClickListener, BaseTask.TaskDelegate, Handler.Callback {

    private ImageView _back;
    private TextView _title;
    private EditText _yzm;
    private Button _sure;

    /**
     * Created on the first failed reply and then reused; reset() is called before each reuse so
     * that earlier text and buttons are cleared.
     */
    private UIDialog btnMenu;
    private String sjh;
    private String mm;
    /**
     * Stays null until the code check returns "00", when it is read from the reply's "zh" field;
     * the what == 3 step then copies it into MyApplication and the preferences.
     */
    private String jxh;
    private String userid;

    /**
     * Each code is sent as the JSON "type" and also set on the QueryModel, and
     * success_TaskDelegate compares the returned model's type with it to choose a branch.
     */
    private final static String TYPE_LOGIN = "305";
    private final static String TYPE_YZMJY = "311";

    private ProgressDisplayer mProgress;
    /**
     * Each loader request builds a new Handler with this activity as its callback, so replies are
     * delivered to handleMessage on the thread that made the request.
     */
    private Handler handler;
    /**
     * Holds the query string cut from the ticket reply, and getYbdqylb appends it after
     * "getUser.do?".
     */
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which would
        // otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yzmjy);
        mProgress = new ProgressDisplayer(YzmjyActivity.this);
        Intent intent = getIntent();
        // jxh is not among the extras read here; it is filled in later from the verification
        // reply.
        mm = intent.getStringExtra("mm");
        sjh = intent.getStringExtra("sjh");
        userid = intent.getStringExtra("userid");
        initView();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("验证码");

        _yzm = (EditText) findViewById(R.id.yzm);
        _sure = (Button) findViewById(R.id.sure);
        _sure.setOnClickListener(this);
    }

    /**
     * Packs the phone number and the typed code into a JSON request with type TYPE_YZMJY, and runs
     * it as task id 1, the only id that success_TaskDelegate acts on.
     */
    private void sendYzmMsg() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", TYPE_YZMJY);
            json.put("sjhm", sjh);
            json.put("yhlb", "3");
            json.put("yzm", _yzm.getText().toString());
            json.put("yzlx", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QueryModel qm = new QueryModel();
        qm.setNamespace(Constant.Param.REGIST.namespace)
                .setMethodName(Constant.Param.REGIST.methodname)
                .setUrl(Constant.Param.REGIST.url)
                .setJson(json.toString());
        qm.setType(TYPE_YZMJY);
        QueryTask yhdm = new QueryTask(YzmjyActivity.this, "请稍等...", this);
        yhdm.setTaskId(1);
        yhdm.run(new QueryModel[]{qm});
    }

    /**
     * Builds the TYPE_LOGIN request and runs it; when that reply arrives, success_TaskDelegate
     * checks it in its TYPE_LOGIN branch.
     */
    private void submit(){
        String json = "";
        try {
            json = buildQueryJsonStr();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QueryModel qm = new QueryModel();
        qm.setNamespace(Constant.Param.REGIST.namespace)
                .setMethodName(Constant.Param.REGIST.methodname)
                .setUrl(Constant.Param.REGIST.url)
                .setJson(json);
        qm.setType(TYPE_LOGIN);
        QueryTask zc = new QueryTask(YzmjyActivity.this, "请稍等...", this);
        zc.run(new QueryModel[]{qm});
    }

    /**
     * Puts the typed code in the "zcm" field and the device id in "sjxx1" alongside the password
     * and phone number.
     */
    private String buildQueryJsonStr() throws JSONException {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any exception here, for example a missing permission, is caught and leaves imei as
            // "", so the request is still built.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        json.put("type", TYPE_LOGIN);
        json.put("zcm", _yzm.getText().toString());
        json.put("pwd", mm);
        json.put("sjhm", sjh);
        json.put("sjxx1", imei);
        json.put("sjxx2", "");
        json.put("yhlb", "3");
        return json.toString();
    }

    /**
     * Sends the phone number in a small XML body that Util.doJiam wraps, and the reply comes back
     * to handleMessage as what == 1.
     */
    private void sendCxqy(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String xml = getCxqyXml();
        new AsyncLoader(handler).execute(new String[] {"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.zjzw.cxqy", xml), "1"});
    }

    private String getCxqyXml(){
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>";
        xml += "<sjhm>" + sjh + "</sjhm>";
        xml += "</head></wap>";
        return xml;
    }

    private void getTicket(String yhm){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        // The password is passed to RestLoader as the third argument, and yhm is sent as the
        // service parameter; success_TaskDelegate passes the getUser.do address.
        new RestLoader(handler).execute(new String[] {"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + sjh + "&service=" + yhm, "2", mm});
    }

    private void getYbdqylb(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        // Only works after the what == 2 step has set ticket; before that the URL would end in
        // "getUser.do?null".
        new GetLoader(handler).execute(new String[] {"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket, "3"});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.sure:
                // The request is sent only when Util.isFastClick returns false, so a repeated tap
                // in quick succession sends nothing.
                if (!Util.isFastClick()) {
                    sendYzmMsg();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages whose arg1 is not 1 are ignored, and each what value is checked on its own.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                try {
                    mProgress.dismiss();
                    String jiamiXml = msg.obj.toString();
                    // The reply is unwrapped with Util.doJiem and parsed with SAX into a QybdModel
                    // through QybdHandler.
                    String mingwenXml = Util.doJiem(jiamiXml);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader sr = new StringReader(mingwenXml);
                    InputSource is = new InputSource(sr);
                    XMLReader xmlReader = saxParser.getXMLReader();
                    QybdHandler handler = new QybdHandler();
                    xmlReader.setContentHandler(handler);
                    xmlReader.parse(is);
                    QybdModel model = handler.getModel();
                    // Both outcomes take the same step: the first list entry is stored only when
                    // MyApplication.newnsrsbh is empty and the list has entries. MainActivity then
                    // opens whatever the code was.
                    if (model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
                        //更新缓冲文件中的纳税人信息
                        List<QyxxModel> list = model.getList();

                        //判断这个人对应的userid下面是否已经存有企业信息
                        if (TextUtils.isEmpty(MyApplication.newnsrsbh) && list.size() != 0) {
                            Util.updateYhxx(YzmjyActivity.this, list.get(0));
                        }
                    } else {
                        List<QyxxModel> list = model.getList();
                        //判断这个人对应的userid下面是否已经存有企业信息
                        if (TextUtils.isEmpty(MyApplication.newnsrsbh) && list.size() != 0) {
                            Util.updateYhxx(YzmjyActivity.this, list.get(0));
                        }
                    }
                    Intent intent = new Intent();
                    intent.setClass(YzmjyActivity.this, MainActivity.class);
                    startActivity(intent);
                } catch (Exception e)
                {
                    // A failure in decoding or parsing shows a toast and leaves the activity open.
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            //ticket请求
            if (msg.what == 2) {
                mProgress.dismiss();
                String body = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optString("resultCode").equals("000000")) {
                        ticket = json.optString("resultObj").split("[?]")[1];
                        getYbdqylb();
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 3) {
                mProgress.dismiss();
                String body = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(body);
                    // A result code other than "000000" shows the server's resultMsg, and nothing
                    // is stored.
                    if (json.optString("resultCode").equals("000000")) {

                        //保存用户名下的企业信息
                        JSONObject obj = json.optJSONObject("resultObj");
                        JSONArray qyxx = obj.optJSONArray("nsrList");
                        KbdqyListModel klm = new KbdqyListModel();
                        klm.setXm(obj.optString("XMING"));
                        klm.setSfz(obj.optString("SFZJHM"));
                        // With exactly one entry, its DJXH, SFLX and SFUUID are used, but the name
                        // and tax number are taken from the person-level XMING and SFZJHM.
                        if (qyxx.length() == 1) {
                            KbdqyModel km = new KbdqyModel();
                            qyxx.getJSONObject(0);
                            km.setDjxh(qyxx.getJSONObject(0).optString("DJXH"));
                            km.setNsrmc(obj.optString("XMING"));
                            km.setNsrsbh(obj.optString("SFZJHM"));
                            km.setSflx(qyxx.getJSONObject(0).optString("SFLX"));
                            km.setSfuuid(qyxx.getJSONObject(0).optString("SFUUID"));
                            Util.updateQyxx(YzmjyActivity.this, km);
                        } else if (qyxx.length() > 1) {
                            for (int i = 0; i < qyxx.length(); i++) {
                                if (!qyxx.getJSONObject(i).optString("SFLX").equals("04")) {
                                    KbdqyModel km = new KbdqyModel();
                                    qyxx.getJSONObject(i);
                                    km.setDjxh(qyxx.getJSONObject(i).optString("DJXH"));
                                    km.setNsrmc(qyxx.getJSONObject(i).optString("NSRMC"));
                                    km.setNsrsbh(qyxx.getJSONObject(i).optString("NSRSBH"));
                                    km.setSflx(qyxx.getJSONObject(i).optString("SFLX"));
                                    km.setSfuuid(qyxx.getJSONObject(i).optString("SFUUID"));
                                    km.setSwjgdm(qyxx.getJSONObject(i).optString("SWJG_DM"));
                                    Util.updateQyxx(YzmjyActivity.this, km);
                                    break;
                                }
                            }
                        }
                        showToast("登陆成功！");
                        MyApplication.jxh = jxh;
                        MyApplication.sjh = sjh;
                        MyApplication.mm = mm;
                        MyApplication.userid = userid;
                        MyApplication.isLogin = "1";
                        // Mode 0 is Context.MODE_PRIVATE. The password is stored after passing
                        // through Util.encodeBase64, and commit() writes synchronously before
                        // MainActivity starts.
                        SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("login","1");
                        editor.putString("jxh", MyApplication.jxh);
                        editor.putString("sjh", sjh);
                        editor.putString("mm", Util.encodeBase64(mm));
                        editor.putString("userid", userid);
                        editor.commit();
                        Intent intent = new Intent();
                        intent.setClass(YzmjyActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; for a Handler built
        // only with a callback, that method does nothing.
        return false;
    }

    @Override
    public void onPreExecute_TaskDelegate(int taskId) {

    }

    @Override
    public void success_TaskDelegate(int taskId, Object result) {
        // Results from tasks other than id 1 are ignored, so the request built by submit, which
        // sets no task id, reaches these branches only if QueryTask supplies id 1 by default.
        if (taskId == 1) {
            QueryModel qm = (QueryModel)result;
            if (TYPE_YZMJY.equals(qm.getType())) {
                try {
                    JSONObject json = new JSONObject(qm.getBody());
                    String returnCode = json.getString("returncode");
                    // A "00" return code records jxh from "zh" and moves on to the ticket request;
                    // any other code shows returnmessage in a dialog with a single button that
                    // closes it.
                    if ("00".equalsIgnoreCase(returnCode)) {
                        jxh = json.optString("zh");
                        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(YzmjyActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(json.getString("returnmessage") + "!");
                        btnMenu.addButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    }
                } catch (JSONException e) {
                    // A reply without "returncode" or "returnmessage" throws here and is only
                    // logged, so no dialog appears.
                    e.printStackTrace();
                }
            }
            if (TYPE_LOGIN.equals(qm.getType())) {
                try {
                    JSONObject json = new JSONObject(qm.getBody());
                    String returnCode = json.getString("returncode");
                    // On success the login data is saved here, with jxh taken from the reply's own
                    // "jxh" field, before sendCxqy fetches the enterprise list that handleMessage
                    // handles as what == 1.
                    if ("00".equalsIgnoreCase(returnCode)) {
                        MyApplication.isLogin = "1";
                        MyApplication.sjh = sjh;
                        MyApplication.mm = mm;
                        MyApplication.userid = userid;
                        SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("login","1");
                        editor.putString("sjh", sjh);
                        editor.putString("jxh", json.optString("jxh"));
                        editor.putString("mm", Util.encodeBase64(mm));
                        editor.putString("userid", userid);
                        editor.commit();
                        sendCxqy();
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(YzmjyActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(json.getString("returnmessage") + "!");
                        btnMenu.addButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void appFaild_TaskDelegate(int taskId, Object result) {

    }

    @Override
    public void logicFaild_TaskDelegate(int taskId, Object result) {

    }
}
