/*
 * An address screen. It first fills the mailing address and region name from the "ydbs_jbxx"
 * preferences, then getJbxx sends an encoded XML query through AsyncLoader. The what == 1 reply
 * fills in the business and registered addresses. getSzqx asks for the region list as JSON; the
 * what == 2 reply is turned into an SzqxModel and opens SsxActivity with request code 0.
 * onActivityResult then shows the chosen names. Each request replaces the handler field, btnMenu
 * is reused for every prompt, and dms and mcs keep the last selection.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.DwdjxxHandler;
import com.zk.ydbsforhnsw.model.DwdjxxModel;
import com.zk.ydbsforhnsw.model.QxdmModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.SzqxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 我的地址
 *
 */
public class WddaActivity extends BaseActivity implements Callback {
    private ImageView _back;
    private TextView _title, _zcdz, _scjydz, _szqx;
    private EditText _yjdz;
    private Button _right;
    private UIDialog btnMenu;
    private SzqxModel model;
    /**
     * dms and mcs are the comma-joined codes and names returned by SsxActivity.
     */
    private String dms, mcs;
    private ProgressDisplayer mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wdda);
        mProgress = new ProgressDisplayer(this);
        initView();
        // Mode 0 is MODE_PRIVATE. The stored values are shown before any server reply, so the
        // empty check in handleMessage sees the saved mailing address.
        SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
        _yjdz.setText(sp.getString("yjdz", ""));
        _szqx.setText(sp.getString("szqxmc", ""));

        // The query runs after initView because its reply writes into the views found there.
        getJbxx();
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText("我的地址");
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WddaActivity.this.finish();
            }
        });

        _scjydz = (TextView) findViewById(R.id.scjydz);
        _zcdz = (TextView) findViewById(R.id.zcdz);
        _szqx = (TextView) findViewById(R.id.szqx);
        _yjdz = (EditText) findViewById(R.id.yjdz);
    }

    /**
     * The progress display shown here is dismissed in the what == 1 branch of handleMessage.
     */
    private void getJbxx() {
        mProgress.progress("请稍等...", true);
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
                + "<head>" + "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
                + "<nsrmc>" + MyApplication.nsrmc + "</nsrmc>" + "</head>"
                + "</wap>";

        // The Handler uses this activity as its Callback, so AsyncLoader replies arrive in
        // handleMessage. A Handler built this way is bound to the calling thread's looper.
        handler = new Handler(WddaActivity.this);
        new AsyncLoader(handler)
                .execute(
                        "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                        Util.doJiam("zkxx.tax.query.wdwdjxx", xml),
                        "1");
    }

    /**
     * The request is a JSON object named content that names a stored procedure, asks for a row
     * count of "20" and page index "1" (both sent as strings), and passes an eight-element params
     * array.
     */
    private void getSzqx() {
        mProgress.progress("请稍等...", true);

        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("ywlx", "MOBILE.QYSDSYJHD.YWLX");
            content.put("nsrsbh", "");
            content.put("procName", "HX_GET_JCXX");
            content.put("dbname", "wlfp");
            content.put("rowCount", "20");
            content.put("type", "proc");
            content.put("pageIndex", "1");
            JSONArray array = new JSONArray();
            array.put("");
            array.put("DM_GY_XZQH");
            array.put("");
            array.put("");
            array.put("");
            array.put("");
            array.put("");
            array.put("");
            content.put("params", array);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler = new Handler(WddaActivity.this);
        // The body is encoded with Util.doJiam under the service name "jxt.client", and the reply
        // is read in the what == 2 branch.
        new AsyncLoader(handler).execute(
                "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("jxt.client", json.toString()), "2");
    }

    private Handler handler;

    @Override
    public boolean handleMessage(Message msg) {
        // As in the other screens, only arg1 == 1 messages are handled, and what selects which
        // request's reply this is.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    // 生成SAXParserFactory实例factory
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // 从factory中获取SAXParser实例
                    SAXParser saxParser = spf.newSAXParser();
                    // Parser的parser方法需要参数为InputSource
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    // 从SAXParser中实例化xr对象[重点哦]
                    XMLReader xr = saxParser.getXMLReader();
                    // 不解析外部实体
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    // 生成一个handler对象
                    DwdjxxHandler handler = new DwdjxxHandler();
                    // 为xr注册一个handler
                    xr.setContentHandler(handler);
                    // parse方法参数为输入源
                    xr.parse(source);
                    // 取得解析过的modle
                    DwdjxxModel returnModel = handler.getModel();
                    // On the code "00", both address views are filled. The editable mailing
                    // address takes the business address only when it is empty, so a saved or
                    // typed value is kept.
                    if (returnModel.getReturnStateModel().getReturnCode()
                            .equals("00")) {
                        _scjydz.setText(returnModel.getScjydz());
                        _zcdz.setText(returnModel.getZcdz());
                        if (TextUtils.isEmpty(_yjdz.getText().toString())) {
                            _yjdz.setText(returnModel.getScjydz());
                        }
                    } else {
                        if (btnMenu == null)
                            btnMenu = new UIDialog(WddaActivity.this);
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView("请先进行企业绑定！");
                        btnMenu.addButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 2) {
                mProgress.dismiss();
                // Unlike the JSON reply on the verification screen, this JSON reply is decoded
                // with Util.doJiem first.
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    JSONObject json = new JSONObject(xml);
                    model = new SzqxModel();
                    ReturnStateModel returnStateModel = new ReturnStateModel();
                    returnStateModel.setReturnCode(json
                            .optString("returnCode"));
                    returnStateModel.setReturnMessage(json
                            .optString("returnMessage"));
                    model.setReturnStateModel(returnStateModel);
                    JSONArray array = json.optJSONArray("rows");
                    QxdmModel qxdm;
                    JSONObject obj;
                    // optString gives an empty string for a missing key. A row without sjdm
                    // therefore becomes a top-level entry in SsxActivity.
                    for (int i = 0; i < array.length(); i++) {
                        qxdm = new QxdmModel();
                        obj = array.getJSONObject(i);
                        qxdm.setDm(obj.optString("dm"));
                        qxdm.setMc(obj.optString("mc"));
                        qxdm.setSjdm(obj.optString("sjdm"));
                        model.getList().add(qxdm);
                    }
                    Intent intent = new Intent();
                    intent.setClass(WddaActivity.this, SsxActivity.class);
                    // The model travels as a Serializable extra, and SsxActivity reads it back
                    // with getSerializableExtra.
                    intent.putExtra("model", model);
                    startActivityForResult(intent, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only RESULT_OK is used; leaving SsxActivity by its back button sets no result,
                // so the shown region stays unchanged.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    mcs = bundle.getString("mc");
                    dms = bundle.getString("dm");
                    // The commas are stripped for display, so "A,B,C" is shown as "ABC", while dms
                    // keeps its separators.
                    _szqx.setText(mcs.replace(",", ""));
                }
                break;
        }
    }
}
