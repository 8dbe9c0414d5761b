/*
 * Collects where and how a tax certificate should reach the user, either picked up at a service
 * hall or mailed, and submits the mailing request to a remote service. Recipient fields are
 * prefilled from MyApplication and the "ydbs_jbxx" preferences. The confirm button validates them,
 * and on the mail path it shows an agreement dialog before sendMsg posts encoded XML through
 * AsyncLoader. Replies come back to handleMessage, which tells them apart by msg.what: 1 for the
 * mailing result, 2 for the hall list fetched by getBsfwt. One UIDialog instance, btnMenu, is
 * reset and reused for every prompt.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.BsfwtHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.BsfwtListModel;
import com.zk.ydbsforhnsw.model.BsfwtModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.wo.WddzActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 纳税证明邮寄
 */
public class NszmyjActivity extends BaseActivity implements Handler.Callback {
    /**
     * 标题
     */
    private TextView _title;
    /**
     * 返回
     */
    private ImageView _back;
    /**
     * Recreated before each request and passed to AsyncLoader, with this activity as its callback,
     * so replies reach handleMessage.
     */
    private Handler handler;
    /**
     * 确定
     */
    private Button _sure;
    private ProgressDisplayer mProgress;
    /**
     * Shared by every dialog on this screen and created lazily. Each caller runs reset() before
     * adding content, so one prompt never inherits buttons or text from an earlier one.
     */
    private UIDialog btnMenu;
    /**
     * 取件方式
     */
    private RadioGroup _rg;
    /**
     * 大厅取件
     */
    private RadioButton _dt;
    /**
     * 申请期起
     */
    private String sqq;
    /**
     * 申请期止
     */
    private String sqz;
    /**
     * 纳税证明邮寄
     */
    private RadioButton _yj;
    /**
     * 收件地址
     */
    private EditText _sjdz;
    /**
     * 收件人
     */
    private EditText _sjr;
    /**
     * 联系电话
     */
    private EditText _lxdh;
    /**
     * 邮编
     */
    private EditText _yb;
    /**
     * 收件单位
     */
    private EditText _sjdw;
    /**
     * 办税服务厅
     */
    private TextView _bsdt;
    /**
     * 办税服务厅
     */
    private String[] bsfwts;
    /**
     * 办税服务厅的代码
     */
    private String[] bsfwtdms;
    /**
     * 办税服务厅的代码
     */
    private String bsfwtdm;
    /**
     * Hall-pickup section. It is shown when _dt is checked and hidden when _yj is checked.
     */
    private LinearLayout ll_dt;
    private LinearLayout ll_yj;
    /**
     * True while hall pickup is checked and false while mail is checked; the confirm handler
     * branches on it. It is set only by the radio group listener.
     */
    private boolean doWhich;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qpfs);
        mProgress = new ProgressDisplayer(this);

        // sqq and sqz are copied unchanged into the sssq_q and sssq_z elements of the request XML.
        // A missing extra becomes null and is appended as the text "null".
        Intent i = getIntent();
        sqq = i.getStringExtra("sqq");
        sqz = i.getStringExtra("sqz");
        initView();
        // This must run after initView, because checking _dt fires the listener, which sets
        // doWhich and toggles ll_dt and ll_yj, and those layouts are only looked up at the end of
        // initView.
        _dt.setChecked(true);
        // With no szqxmc on record, the user is sent to WddzActivity with request code 0, which
        // onActivityResult handles.
        if (TextUtils.isEmpty(MyApplication.szqxmc)) {
            if (btnMenu == null) {
                btnMenu = new UIDialog(NszmyjActivity.this);
            }
            btnMenu.reset();
            btnMenu.setTitle("提示");
            btnMenu.addTextView("请先维护我的地址！");
            btnMenu.addButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(NszmyjActivity.this, WddzActivity.class);
                    startActivityForResult(intent, 0);
                    btnMenu.dismiss();
                }
            });
            btnMenu.show();
        }
    }

    private void initView() {
        // 标题
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NszmyjActivity.this.finish();
            }
        });

        _title = (TextView) findViewById(R.id.title);
        _title.setText("取件方式");

        ((TextView) findViewById(R.id.rg_tv)).setText("取件方式");

        // 确定
        _sure = (Button) findViewById(R.id.sure);
        // The three required fields are checked in order, and only the first empty one is
        // reported. The postcode and unit fields are never checked.
        _sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 收件地址
                if (TextUtils.isEmpty(_sjdz.getText().toString())) {
                    showToast("收件地址不能为空！");
                } else if (TextUtils.isEmpty(_sjr.getText().toString())) {
                    showToast("收件人不能为空！");
                } else if (TextUtils.isEmpty(_lxdh.getText().toString())) {
                    showToast("联系电话不能为空！");
                } else {// 纳税证明邮寄
                    // Hall pickup makes no network request; it only reports success and opens
                    // MainActivity.
                    if (doWhich) {
                        showToast("保存成功！");
                        Intent i4 = new Intent();
                        i4.setClass(NszmyjActivity.this, MainActivity.class);
                        startActivity(i4);


                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(NszmyjActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("邮寄协议");
                        // The mail path goes to the server only after the user presses "同意". "不同意"
                        // just closes the dialog.
                        btnMenu.addTextViewLimitHeight(getString(R.string.yjsm), 3);
                        btnMenu.addButton("同意", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendMsg();
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.addButton("不同意", new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    }
                }
            }
        });

        _rg = (RadioGroup) findViewById(R.id.qpfs);
        // 大厅取件
        _dt = (RadioButton) findViewById(R.id.swdt);
        // 纳税证明邮寄
        _yj = (RadioButton) findViewById(R.id.yjfs);

        // Keeps doWhich and the visibility of the two sections in step with the checked button.
        // Exactly one section is visible at a time.
        _rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == _dt.getId()) {
                    doWhich = true;
                    ll_yj.setVisibility(View.GONE);
                    ll_dt.setVisibility(View.VISIBLE);
                } else if (checkedId == _yj.getId()) {
                    doWhich = false;
                    ll_yj.setVisibility(View.VISIBLE);
                    ll_dt.setVisibility(View.GONE);
                }
            }
        });


        /**
         *  收件地址
         */
        _sjdz = (EditText) findViewById(R.id.sjdz);

        // The address field is filled with szqxmc followed by the stored "yjdz" value, or an empty
        // string if none is stored. onResume repeats this.
        SharedPreferences preferences = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
        _sjdz.setText(MyApplication.szqxmc + preferences.getString("yjdz", ""));

        _sjr = (EditText) findViewById(R.id.sjr);
        _sjr.setText(MyApplication.xingm);
        _lxdh = (EditText) findViewById(R.id.lxdh);
        _lxdh.setText(MyApplication.sjh);
        _yb = (EditText) findViewById(R.id.yb);
        _sjdw = (EditText) findViewById(R.id.sjdw);
        _sjdw.setText(MyApplication.nsrmc);
        // Tapping the hall field starts a network fetch each time, and the choice list appears
        // only when the reply arrives.
        _bsdt = (TextView) findViewById(R.id.bsfwt);
        _bsdt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getBsfwt();
            }
        });

        ll_dt = (LinearLayout) findViewById(R.id.ll_dtqp);
        ll_yj = (LinearLayout) findViewById(R.id.ll_qpfs);
    }

    /**
     * Asks the server for the list of service halls for the current taxpayer. The reply is handled
     * by the msg.what == 2 branch of handleMessage.
     */
    private void getBsfwt() {
        mProgress.progress("请稍等...", true);
        String nsrsbh = "";
        // MyApplication.nsrsbh is preferred, and grnsrsbh is used when it is empty. getXml makes
        // the same choice.
        if (!TextUtils.isEmpty(MyApplication.nsrsbh)) {
            nsrsbh = MyApplication.nsrsbh;
        } else {
            nsrsbh = MyApplication.grnsrsbh;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><wslp><nsrsbh>"
                + nsrsbh + "</nsrsbh></wslp></wap>";
        handler = new Handler(this);
        // The payload is encoded with Util.doJiam before sending. The last argument, "2", is the
        // same value that handleMessage tests in msg.what for the hall reply.
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("zkxx.tax.android.fplg.getbsfwtdz", xml), "2"});
    }

    /**
     * Sends the mailing request and is called again from the retry dialog. Because the XML is
     * rebuilt from the current field contents, any edits made between attempts are included.
     */
    private void sendMsg() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(NszmyjActivity.this);
        String xml = getXml();
        // "1" matches the msg.what == 1 branch that parses the mailing result.
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("zkxx.tax.zjzw.nszm_yj", xml), "1"});
    }

    /**
     * Builds the request body. Only the three user-typed fields pass through escapeXml; the
     * taxpayer number, sqq and sqz are inserted as they are. The postcode and unit fields are not
     * included.
     */
    private String getXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap><head><nsrsbh>").append(TextUtils.isEmpty(MyApplication.nsrsbh) ? MyApplication.grnsrsbh : MyApplication.nsrsbh)
                .append("</nsrsbh>");
        sb.append("<sjhm>").append(escapeXml(_lxdh.getText().toString())).append("</sjhm>");
        sb.append("<dz>").append(escapeXml(_sjdz.getText().toString())).append("</dz>");
        sb.append("<mc>").append(escapeXml(_sjr.getText().toString())).append("</mc>");
        sb.append("<sssq_q>").append(sqq).append("</sssq_q>")
                .append("<sssq_z>").append(sqz).append("</sssq_z></head></wap>");
        return sb.toString();
    }

    /**
     * 转义用户输入中的 XML 特殊字符
     */
    private static String escapeXml(String text) {
        // "&" has to be replaced first, or the "&" inside the "&lt;" and "&gt;" just produced
        // would be turned into "&amp;". For example, "A&B<1>" becomes "A&amp;B&lt;1&gt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Only messages with arg1 equal to 1 are processed, and any other arg1 is ignored. The method
     * always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {// 纳税证明邮寄
                // The progress indicator is dismissed before decoding with Util.doJiem and
                // parsing, so it also closes when parsing throws.
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    XMLReader xr = saxParser.getXMLReader();
                    ReturnHandler handler = new ReturnHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    ReturnStateModel model = handler.getModel();
                    // A return code of "00" counts as success. Anything else shows the server
                    // message with a retry option that calls sendMsg again.
                    if (model.getReturnCode().equals("00")) {// 成功
                        showToast("保存成功！");
                        Intent intent = new Intent();
                        intent.setClass(NszmyjActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // 失败
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(NszmyjActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(model
                                .getReturnMessage()
                                + " 是否重试？");
                        btnMenu.addButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendMsg();
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.addCancelButton();
                        btnMenu.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 2) {// 办税服务厅
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    XMLReader xr = saxParser.getXMLReader();
                    BsfwtHandler handler = new BsfwtHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    BsfwtListModel bsfwt = handler.getModel();
                    // Unlike the mailing branch, this one trims the code before comparing it with
                    // "00", so " 00 " also counts as success.
                    if (bsfwt.getReturnStateModel().getReturnCode().trim()
                            .equals("00")) {
                        // The two arrays are filled in parallel from the same list, so index i
                        // holds both a hall's display name and its code. For a two-item reply,
                        // choosing position 1 shows bsfwts[1] and stores bsfwtdms[1].
                        bsfwts = new String[bsfwt.getList().size()];
                        bsfwtdms = new String[bsfwt.getList().size()];
                        for (int i = 0; i < bsfwt.getList().size(); i++) {
                            bsfwts[i] = ((BsfwtModel) bsfwt.getList().get(i))
                                    .getLgdzmc();
                            bsfwtdms[i] = ((BsfwtModel) bsfwt.getList()
                                    .get(i)).getLgdzbh();
                        }
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(NszmyjActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("选项");
                        // Each new reply replaces bsfwts and bsfwtdms. The listener reads the
                        // fields at selection time, so it always indexes the latest arrays.
                        btnMenu.list(bsfwts, new OnSelectedListener() {

                            @Override
                            public void onSelected(int position, Object bundle) {
                                _bsdt.setText(bsfwts[position]);
                                bsfwtdm = bsfwtdms[position];
                                btnMenu.dismiss();
                            }
                        }, true);
                        btnMenu.show();
                    } else {
                        showToast(bsfwt.getReturnStateModel()
                                .getReturnMessage());
                    }

                } catch (Exception e) {
                    showToast("访问服务器失败！");
                }
            }
        }
        return false;
    }

    /**
     * Request code 0 comes from the address prompt in onCreate. On RESULT_OK the address field
     * takes MyApplication.yjdz.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:

                if (resultCode == Activity.RESULT_OK) {
                    _sjdz.setText(MyApplication.yjdz);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Runs after onCreate and after returning from WddzActivity, so the address field is rebuilt
     * from szqxmc and the stored "yjdz" every time the screen comes back. Android calls
     * onActivityResult before onResume, so the value set there is replaced here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
        _sjdz.setText(MyApplication.szqxmc + preferences.getString("yjdz", ""));
    }
}
