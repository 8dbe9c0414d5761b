/*
 * Lets the user pick how to collect an issued invoice: hall pickup (qpfs "5") or mailing (qpfs
 * "1"). Mailing can optionally lead to a postage order and payment. onCreate reads the DkfpModel
 * from the intent and prefills the form. The confirm button validates the form and calls sendMsg.
 * Each server reply arrives in handleMessage, which may chain sendYjddProc, getOrderInfo and
 * sendYjddUpdate. The fields doWhich, fkfs, yjlx, ddh, yf, doSavedd and isDoMsg carry state
 * between these steps. The single btnMenu dialog is reset before each prompt, and end() always
 * leaves for MainActivity.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BsfwtHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.AlipayReturnModel;
import com.zk.ydbsforhn.model.BsfwtListModel;
import com.zk.ydbsforhn.model.BsfwtModel;
import com.zk.ydbsforhn.model.DkfpModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.util.XmlUtil;
import com.zk.ydbsforhn.wo.WddzActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements Handler.Callback because every request builds its handler with new Handler(this), so
 * all network replies come back through handleMessage.
 */
public class QpfsActivity extends BaseActivity implements Handler.Callback {

    private static final int SDK_PAY_FLAG = 10;

    private TextView _title;
    /**
     * Recipient fields are checked only on the mail path. A successful save greys them out and
     * disables them.
     */
    private EditText _lxdh, _sjdw, _sjdz, _sjr, _yb;
    private RadioButton _swdt, _yjfs;
    private Button sure;
    private ImageView back;
    private UIDialog btnMenu;
    private ProgressDisplayer mProgress;
    private Handler handler;
    /**
     * Comes from the "dkfp" intent extra. It supplies ynse, fplx, kppzxh and xh, and its QpfsModel
     * is written back after a successful save.
     */
    private DkfpModel dkfpModel;
    private String kppzxh;
    private RadioGroup _qpfs;
    private LinearLayout ll_qpfs, ll_dtqp;
    private boolean isSuc = false;
    private TextView _bsfwt, _fkfs, _yjlx;
    /**
     * True means hall pickup (qpfs "5") and false means mail (qpfs "1"). The radio listener sets
     * it, and the leave-confirmation dialogs force it back to true.
     */
    private boolean doWhich = true;
    /**
     * fkfs is "1" for pay on delivery and "2" for Alipay. yjlx stays "" until a mail type is
     * chosen, and the confirm button refuses mailing while it is empty. bsfwtdm holds the code of
     * the chosen service hall.
     */
    private String bsfwtdm, zfbString, fkfs = "1", yjlx = "";
    /**
     * bsfwts and bsfwtdms are parallel arrays filled from the service-hall reply, so one selection
     * index picks both a name and its code.
     */
    private String[] bsfwts, bsfwtdms, bsfwtdhs;
    /**
     * doSavedd is set when Alipay is chosen before any order exists, so a successful save asks
     * before creating the order. isYj comes from the intent; when false, the mail option is
     * hidden.
     */
    private boolean doSavedd = false, isYj;
    private AlipayReturnModel alipay;
    /**
     * ddh and yf are read from the first row of the order-creation reply. A non-empty ddh means an
     * order already exists, so the confirm button goes straight to payment.
     */
    private String ddh, uuidxh, yf; // 订单号

    /**
     * Becomes true after a successful save. From then on, back navigation skips the confirmation
     * dialog and calls end() directly.
     */
    private boolean isDoMsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qpfs);

        // Runs before the intent is read, because the visibility rules below need _swdt and _yjfs
        // already bound.
        initView();

        mProgress = new ProgressDisplayer(this);

        Intent i = getIntent();
        dkfpModel = (DkfpModel) i.getSerializableExtra("dkfp");
        isYj = i.getBooleanExtra("isYj", false);
        // Throws if ynse is null or not numeric, so the model must carry a numeric ynse string.
        double ynse = Double.parseDouble(dkfpModel.getYnse());
        // Each of the next three checks forces hall pickup and hides the mail option. The triggers
        // are isYj being false, fplx "1" with swjgdmgr set, and an empty nsrsbh.
        if (!isYj) {
            _swdt.setChecked(true);
            _yjfs.setVisibility(View.GONE);
        }
        if (dkfpModel.getFplx().equals("1") && !TextUtils.isEmpty(MyApplication.swjgdmgr)) {
            _swdt.setChecked(true);
            _yjfs.setVisibility(View.GONE);
        }
        // Unlike the TextUtils checks, equals needs nsrsbh to be non-null here.
        if (MyApplication.nsrsbh.equals("")) {
            _swdt.setChecked(true);
            _yjfs.setVisibility(View.GONE);
        }
        // ynse + "" always has text, so only the < 1 test decides. Because this runs after the
        // hiding rules, a ynse of 0.5 re-shows the mail option even when isYj is false; it still
        // stays unchecked.
        if (!TextUtils.isEmpty(ynse + "")) {
            if (ynse < 1) {
                _yjfs.setVisibility(View.VISIBLE);
            }
        }

        kppzxh = dkfpModel.getKppzxh();
        // A previously saved qpfs of "5" keeps hall pickup checked. Otherwise the recipient fields
        // are prefilled from MyApplication, the "ydbs_jbxx" preference "yjdz", and the model's yb.
        if (dkfpModel.getQpfsModel().getQpfs().equals("5")) {
            _swdt.setChecked(true);
        } else {
            _sjr.setText(MyApplication.xingm);
            _sjdw.setText(MyApplication.nsrmc);
            SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
            _sjdz.setText(sp.getString("yjdz", ""));
            _lxdh.setText(MyApplication.sjh);
            _yb.setText(dkfpModel.getQpfsModel().getYb());
        }

        // When both nsrsbh and szqxmc are empty, the user is sent to WddzActivity with request
        // code 0. onActivityResult matches that code to refresh the address.
        if (TextUtils.isEmpty(MyApplication.nsrsbh) && TextUtils.isEmpty(MyApplication.szqxmc)) {
            if (btnMenu == null) {
                btnMenu = new UIDialog(QpfsActivity.this);
            }
            btnMenu.reset();
            btnMenu.setTitle("提示");
            btnMenu.addTextView("请先维护我的地址！");
            btnMenu.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent();
                    in.setClass(QpfsActivity.this, WddzActivity.class);
                    startActivityForResult(in, 0);
                    btnMenu.dismiss();
                }
            });
            btnMenu.show();
        }

    }

    private void initView() {
        _qpfs = (RadioGroup) findViewById(R.id.qpfs);
        _swdt = (RadioButton) findViewById(R.id.swdt);
        // Checked before the group listener is attached, so no change event fires and doWhich
        // keeps its initial true.
        _swdt.setChecked(true);
        _yjfs = (RadioButton) findViewById(R.id.yjfs);
        _sjr = (EditText) findViewById(R.id.sjr);
        _sjdw = (EditText) findViewById(R.id.sjdw);
        _sjdz = (EditText) findViewById(R.id.sjdz);
        _lxdh = (EditText) findViewById(R.id.lxdh);
        _yb = (EditText) findViewById(R.id.yb);
        _fkfs = (TextView) findViewById(R.id.fkfs);
        // The default label matches the initial fkfs value "1".
        _fkfs.setText("货到付款");
        _fkfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels and codes are parallel arrays, so the selected index res picks both. For
                // example, res 1 gives the Alipay label and fkfs "2".
                final String[] mymenus = {"货到付款", "支付宝付款"};
                final String[] dm = {"1", "2"};

                if (btnMenu == null) {
                    btnMenu = new UIDialog(QpfsActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(mymenus, new OnSelectedListener() {
                    @Override
                    public void onSelected(int res, Object e) {
                        // Refuses Alipay (index 1) while the mail type is express. fkfs and its
                        // label stay unchanged, so express always pairs with pay on delivery.
                        if (_yjlx.getText().toString().equals("邮政特快专递") && res == 1) {
                            showToast("邮政特快专递只支持货到付款！");
                        } else {
                            _fkfs.setText(mymenus[res]);
                            fkfs = dm[res];
                        }
                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
            }
        });
        _yjlx = (TextView) findViewById(R.id.yjlx);
        _yjlx.setText("");
        _yjlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] mymenus = {"邮政同城配送", "邮政特快专递"};
                final String[] dm = {"1", "2"};

                if (btnMenu == null) {
                    btnMenu = new UIDialog(QpfsActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(mymenus, new OnSelectedListener() {
                    @Override
                    public void onSelected(int res, Object e) {
                        btnMenu.dismiss();
                        _yjlx.setText(mymenus[res]);
                        yjlx = dm[res];
                        // The reverse of the rule in the payment menu: picking express (index 1)
                        // resets payment to "1". For example, choosing Alipay and then express
                        // leaves fkfs at "1".
                        if (res == 1) {
                            /* 邮政特快专递只支持货到付款 */
                            _fkfs.setText("货到付款");
                            fkfs = "1";
                        }
                    }
                }, true);
                btnMenu.show();
            }
        });
        // Keeps doWhich in step with the checked button and swaps the panels: ll_qpfs for mail,
        // ll_dtqp for hall. The panels are bound later in initView, which works because the
        // listener only fires on a later check change.
        _qpfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == _swdt.getId()) {
                    doWhich = true;
                    ll_qpfs.setVisibility(View.GONE);
                    ll_dtqp.setVisibility(View.VISIBLE);
                } else if (checkedId == _yjfs.getId()) {
                    doWhich = false;
                    ll_qpfs.setVisibility(View.VISIBLE);
                    ll_dtqp.setVisibility(View.GONE);
                }
            }

        });
        back = (ImageView) findViewById(R.id.left);
        // Before a successful save, leaving asks the user to accept hall pickup as the default and
        // submits it through sendMsg. After a save, it just calls end().
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDoMsg) {
                    end();
                } else {
                    if (btnMenu == null) {
                        btnMenu = new UIDialog(QpfsActivity.this);
                    }
                    btnMenu.reset();
                    btnMenu.setTitle("邮寄协议");
                    btnMenu.addTextView("请选择取票方式，如放弃编辑默认为大厅取票！");
                    btnMenu.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnMenu.dismiss();
                            doWhich = true;
                            sendMsg();
                        }
                    });
                    btnMenu.addCancelButton();
                    btnMenu.show();
                }
            }
        });
        sure = (Button) findViewById(R.id.sure);
        // On the mail path, the first empty field stops the flow with its own toast. For example,
        // a filled recipient, unit and address with an empty phone shows the phone message. Only a
        // complete form reaches the agreement dialog.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!doWhich) {
                    if (TextUtils.isEmpty(_sjr.getText().toString())) {
                        showToast("收件人不能为空！");
                    } else if (TextUtils.isEmpty(_sjdw.getText().toString())) {
                        showToast("收件单位不能为空！");
                    } else if (TextUtils.isEmpty(_sjdz.getText().toString())) {
                        showToast("收件地址不能为空！");
                    } else if (TextUtils.isEmpty(_lxdh.getText().toString())) {
                        showToast("联系电话不能为空！");
                    } else if (TextUtils.isEmpty(_yb.getText().toString())) {
                        showToast("邮编不能为空！");
                    } else if (TextUtils.isEmpty(yjlx)) {
                        showToast("请选择邮寄类型！");
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(QpfsActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("邮寄协议");
                        // Shows the agreement text from R.string.yjsm with a height limit of 3.
                        btnMenu.addTextViewLimitHeight(getString(R.string.yjsm), 3);
                        btnMenu.addButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnMenu.dismiss();
                                // Payment is decided by the label text rather than fkfs. The two
                                // always change together in the menus above.
                                if (_fkfs.getText().toString().equals("货到付款")) {
                                    if (btnMenu == null) {
                                        btnMenu = new UIDialog(QpfsActivity.this);
                                    }
                                    btnMenu.reset();
                                    btnMenu.setTitle("提示");
                                    btnMenu.addTextView("确定选择货到付款吗？");
                                    btnMenu.addButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btnMenu.dismiss();
                                            fkfs = "1";
                                            sendMsg();
                                        }
                                    });
                                    btnMenu.show();
                                } else {
                                    // With no order yet, the choice is saved first. The doSavedd
                                    // flag makes the save reply offer order creation and then
                                    // payment. If ddh already exists, only payment is requested.
                                    if (TextUtils.isEmpty(ddh)) {
                                        fkfs = "2";
                                        doSavedd = true;
                                        sendMsg();
                                    } else {
                                        getOrderInfo();
                                    }
                                }
                            }
                        });
                        btnMenu.addButton("不同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    }
                } else {
                    // Hall pickup is submitted without validation, and the service-hall selection
                    // is not required.
                    sendMsg();
                }
            }
        });
        _title = (TextView) findViewById(R.id.title);
        _title.setText("取票方式");

        ll_qpfs = (LinearLayout) findViewById(R.id.ll_qpfs);
        ll_dtqp = (LinearLayout) findViewById(R.id.ll_dtqp);

        _bsfwt = (TextView) findViewById(R.id.bsfwt);
        _bsfwt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBsfwt();
            }
        });

        /* 默认大厅取票 */
        _swdt.setChecked(true);
    }

    /**
     * 发送取票方式信息
     */
    private void sendMsg() {
        // If the model already has an xh, nothing is sent and the user goes straight back to
        // MainActivity.
        if (!TextUtils.isEmpty(dkfpModel.getXh())) {
            end();
        } else {
            String xml;
            String qpfs = "";
            // The two branches differ only in the qpfs code: "5" for hall and "1" for mail. The
            // recipient fields are included in both.
            if (doWhich) {
                {
                    qpfs = "5";
                }
                xml = dkfpModel.getQpfsXml(this, dkfpModel.getXhdwModel().getSwdjh(), qpfs, kppzxh, _sjr.getText()
                        .toString(), _sjdw.getText().toString(), _sjdz.getText().toString(), _lxdh.getText().toString(),
                        _yb.getText().toString());
            } else {
                {
                    qpfs = "1";
                }
                xml = dkfpModel.getQpfsXml(this, dkfpModel.getXhdwModel().getSwdjh(), qpfs, kppzxh, _sjr.getText()
                        .toString(), _sjdw.getText().toString(), _sjdz.getText().toString(), _lxdh.getText().toString(),
                        _yb.getText().toString());
            }
            // The progress dialog shown here is dismissed by the matching branch in handleMessage.
            mProgress.progress("请稍等...", true);
            // A new callback handler is built per request so the reply reaches handleMessage on
            // this activity.
            handler = new Handler(this);
            AsyncLoader task = new AsyncLoader(handler);
            // The XML is passed through Util.doJiam together with its service name. The trailing
            // "1" is the same value that handleMessage tests on msg.what for the save result.
            task.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                    Util.doJiam("zkxx.tax.wap.dksq.sqb.saveqpfs", xml), "1");
        }
    }

    /**
     * 生成邮寄订单
     */
    private void sendYjddProc() {
        // Called only after a successful mail save, either directly or after the user accepts the
        // Alipay prompt. Its reply is handled in the msg.what 6 branch.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String xml = getYjddProc();
        AsyncLoader task = new AsyncLoader(handler);
        task.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("jxt.client", xml), "6");
    }

    /**
     * 组 jxt.client 报文
     *
     * @return JSON 字符串
     */
    private String getYjddProc() {

        // The procedure call is nested as content inside an outer object and serialized to a
        // string for Util.doJiam.
        JSONObject jxt = new JSONObject();
        JSONObject content = new JSONObject();

        try {
            content.put("ywlx", "ZJGS_YJDD");
            content.put("nsrsbh", MyApplication.nsrsbh);
            content.put("procName", "HX_GET_YJFP");
            content.put("dbname", "wlfp");

            /* 参数 */
            JSONArray params = new JSONArray();
            // The parameters are positional: empty, "GT3_YJ_QYDQ", djxh, invoice kind, kppzxh,
            // yjlx, fkfs and empty. Changing their order changes what the procedure receives.
            params.put("");
            params.put("GT3_YJ_QYDQ");
            params.put(MyApplication.djxh); //登记序号
            // fplx "0" sends "2"; any other fplx sends "3".
            if (dkfpModel.getFplx().equals("0")) {
                params.put("2");
            } else {
                params.put("3");
            }
            // The "$$$" suffix is added only once. "A1" becomes "A1$$$", while "A1$$$" is sent
            // unchanged.
            if (dkfpModel.getKppzxh().endsWith("$$$")) {
                params.put(dkfpModel.getKppzxh());
            } else {
                params.put(dkfpModel.getKppzxh() + "$$$"); //开票凭证序号
            }
            params.put(yjlx); //邮寄类型
            params.put(fkfs); //付款方式
            params.put("");

            content.put("params", params);

            /* 行数默认写20 */
            content.put("rowCount", "20");
            content.put("type", "proc");
            content.put("pageIndex", "1");
            jxt.put("content", content);

        } catch (JSONException e) {
            // Only logged. The partly built object is still serialized and sent.
            e.printStackTrace();
        }

        return jxt.toString();
    }

    /**
     * 获取支付宝订单信息
     */
    private void getOrderInfo() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        AsyncLoader task = new AsyncLoader(handler);
        // Uses the ddh and yf taken from the order-creation reply. Unlike the other requests, this
        // body is not passed through Util.doJiam.
        JSONObject order = new JSONObject();
        try {
            order.put("orderid", ddh);
            order.put("subject", "代开发票邮寄费用");
            order.put("body", "代开发票");
            order.put("totalCount", yf);
            order.put("rsa2", "true");
            order.put("notice_url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The trailing "5" is the msg.what value whose branch hands the reply to doZfb.
        task.execute("https://pay.example/suweb/app/post/zhifubao", order.toString(), "5");
    }

    /**
     * 获取邮寄的报税服务厅
     */
    private void getBsfwt() {
        mProgress.progress("请稍等...", true);
        // Uses nsrsbh, falling back to grnsrsbh when it is empty. The declared gb2312 encoding is
        // part of the request text.
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><wslp><nsrsbh>"
                + (!TextUtils.isEmpty(MyApplication.nsrsbh) ? MyApplication.nsrsbh : MyApplication.grnsrsbh)
                + "</nsrsbh></wslp></wap>";
        handler = new Handler(this);
        AsyncLoader task = new AsyncLoader(handler);
        // The reply goes to the msg.what 2 branch, which fills the service-hall list.
        task.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("zkxx.tax.android.fplg.getbsfwtdz", xml), "2");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back-arrow handler so the hardware key follows the same rules. Returning
        // true stops the default back handling from closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDoMsg) {
                end();
            } else {
                if (btnMenu == null) {
                    btnMenu = new UIDialog(QpfsActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("提示");
                btnMenu.addTextView("请选择取票方式，如放弃编辑默认为大厅取票！");
                btnMenu.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnMenu.dismiss();
                        doWhich = true;
                        sendMsg();
                    }
                });
                btnMenu.addCancelButton();
                btnMenu.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the address screen started from onCreate. The new address is read from
        // MyApplication.yjdz, not from the result intent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            _sjdz.setText(MyApplication.yjdz);
        }
    }

    /**
     * Only starts MainActivity; no result is set for a caller.
     */
    private void end() {
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only arg1 1 is handled. Inside it, msg.what 1, 2, 5, 6 and 7 equal the last arguments
        // given to execute in sendMsg, getBsfwt, getOrderInfo, sendYjddProc and sendYjddUpdate.
        switch (msg.arg1) {
            case 1:
                /* 邮寄开具申请保存信息结果返回 */
                if (msg.what == 1) {
                    mProgress.dismiss();
                    // The reply is decoded with Util.doJiem before being parsed as XML.
                    String xml = Util.doJiem(msg.obj.toString());

                    try {
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser;
                        parser = factory.newSAXParser();
                        StringReader readers = new StringReader(xml);
                        InputSource is = new InputSource(readers);
                        XMLReader xmlreader = parser.getXMLReader();
                        /* 不解析外部实体 */
                        try {
                            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (Exception ignored) {
                        }
                        ReturnHandler yjkjfpHandler = new ReturnHandler();
                        xmlreader.setContentHandler(yjkjfpHandler);
                        xmlreader.parse(is);
                        ReturnStateModel returnStateModel = yjkjfpHandler.getModel();
                        // On "00" the form is locked and isDoMsg is set, so later back presses
                        // leave without a prompt.
                        if (returnStateModel.getReturnCode().equals("00")) {
                            showToast("提交成功！");
                            isDoMsg = true;
                            _sjr.setTextColor(Color.GRAY);
                            _sjr.setEnabled(false);
                            _sjdw.setTextColor(Color.GRAY);
                            _sjdw.setEnabled(false);
                            _sjdz.setTextColor(Color.GRAY);
                            _sjdz.setEnabled(false);
                            _lxdh.setTextColor(Color.GRAY);
                            _lxdh.setEnabled(false);
                            _yb.setTextColor(Color.GRAY);
                            _yb.setEnabled(false);
                            _swdt.setEnabled(false);
                            _yjfs.setEnabled(false);
                            _qpfs.setEnabled(false);
                            isSuc = true;
                            // Hall pickup records qpfs "5" in the model and leaves. Mail copies
                            // the entered recipient data into QpfsModel before the order step.
                            if (doWhich) {
                                dkfpModel.getQpfsModel().setQpfs("5");
                                end();
                            } else {
                                dkfpModel.getQpfsModel().setQpfs("1");
                                dkfpModel.getQpfsModel().setLxdh(_lxdh.getText().toString());
                                dkfpModel.getQpfsModel().setSjdwmc(_sjdw.getText().toString());
                                dkfpModel.getQpfsModel().setSjdz(_sjdz.getText().toString());
                                dkfpModel.getQpfsModel().setSjr(_sjr.getText().toString());
                                dkfpModel.getQpfsModel().setYb(_yb.getText().toString());
                                // When the user chose Alipay before an order existed, order
                                // creation is offered. Cancelling leaves without creating an
                                // order.
                                if (doSavedd) {
                                    if (btnMenu == null) {
                                        btnMenu = new UIDialog(QpfsActivity.this);
                                    }
                                    btnMenu.reset();
                                    btnMenu.setTitle("提示");
                                    btnMenu.addTextView("是否现在使用支付宝支付邮费？");
                                    btnMenu.addButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btnMenu.dismiss();
                                            sendYjddProc();
                                        }
                                    });
                                    btnMenu.addButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            end();
                                            btnMenu.dismiss();
                                        }
                                    });
                                    btnMenu.show();

                                } else {
                                    /* 生成邮寄订单 */
                                    sendYjddProc();
                                }
                            }
                        } else {
                            // Any other return code shows the server message and lets the user
                            // resend the same choice through sendMsg.
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(QpfsActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView(returnStateModel.getReturnMessage() + " 是否重试？");
                            btnMenu.addButton("确定", new View.OnClickListener() {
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
                        // A parse failure is only logged, and the progress dialog has already been
                        // dismissed.
                        e.printStackTrace();
                    }

                }

                /* 获取能取票的报税服务厅回调 */
                if (msg.what == 2) {
                    mProgress.dismiss();
                    String xml = Util.doJiem(msg.obj.toString());
                    try {
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser;
                        parser = factory.newSAXParser();
                        StringReader readers = new StringReader(xml);
                        InputSource is = new InputSource(readers);
                        XMLReader xmlreader = parser.getXMLReader();
                        /* 不解析外部实体 */
                        try {
                            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (Exception ignored) {
                        }
                        BsfwtHandler bsfwtHandler = new BsfwtHandler();
                        xmlreader.setContentHandler(bsfwtHandler);
                        xmlreader.parse(is);
                        BsfwtListModel bsfwtListModel = bsfwtHandler.getModel();
                        // The return code is trimmed before comparison, so "00 " also counts as
                        // success.
                        if (bsfwtListModel.getReturnStateModel().getReturnCode().trim().equals("00")) {
                            // With three halls in the reply, both arrays get length 3, and
                            // choosing index 2 sets the third name on _bsfwt and the third code in
                            // bsfwtdm.
                            bsfwts = new String[bsfwtListModel.getList().size()];
                            bsfwtdms = new String[bsfwtListModel.getList().size()];
                            for (int i = 0; i < bsfwtListModel.getList().size(); i++) {
                                bsfwts[i] = bsfwtListModel.getList().get(i).getLgdzmc();
                                bsfwtdms[i] = bsfwtListModel.getList().get(i).getLgdzbh();
                            }
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(QpfsActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("选项");
                            btnMenu.list(bsfwts, new OnSelectedListener() {
                                @Override
                                public void onSelected(int res, Object e) {
                                    _bsfwt.setText(bsfwts[res]);
                                    bsfwtdm = bsfwtdms[res];
                                    btnMenu.dismiss();
                                }
                            }, true);
                            btnMenu.show();

                        } else {
                            showToast(bsfwtListModel.getReturnStateModel().getReturnMessage());
                        }

                    } catch (Exception e) {
                        // Any decode or parse exception is reported as a server access failure.
                        showToast("访问服务器失败！");
                    }
                }

                /* 支付宝订单信息返回 */
                if (msg.what == 5) {
                    mProgress.dismiss();

                    // This reply is used as returned, without Util.doJiem. An empty reply is
                    // treated as a signing failure.
                    String response = msg.obj.toString();
                    if (TextUtils.isEmpty(response)) {
                        showToast("支付宝加密失败！");
                    } else {
                        zfbString = response;
                        doZfb();
                    }

                }
                /* 邮寄订单生成结果返回 */
                if (msg.what == 6) {
                    mProgress.dismiss();
                    String xml = Util.doJiem(msg.obj.toString());
                    // result stays null when the decoded text is not JSON, and that case leads to
                    // the connection-failure toast below.
                    JSONObject result = null;
                    try {
                        result = new JSONObject(xml);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        if (result.optString("returnCode").equals("00")) {
                            // A pay-on-delivery order needs no payment, so the flow ends here.
                            if (fkfs.equals("1")) {
                                end();
                            } else {
                                // Once an Alipay order exists, the pickup choice is locked and the
                                // mail-type and payment menus are replaced by a toast, so the
                                // order's parameters cannot drift from what was sent.
                                _swdt.setEnabled(false);
                                _yjfs.setEnabled(false);
                                _yjlx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("订单已提交，不可修改！");
                                    }
                                });
                                _fkfs.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("订单已提交，不可修改！");
                                    }
                                });
                                JSONArray rows = result.optJSONArray("rows");
                                // Price and order number come from the first row only. The price
                                // becomes the payment amount in getOrderInfo.
                                yf = rows.optJSONObject(0).optString("jg");
                                ddh = rows.optJSONObject(0).optString("ddh");
                                if (fkfs.equals("1")) {
                                    end();
                                } else {
                                    if (btnMenu == null) {
                                        btnMenu = new UIDialog(QpfsActivity.this);
                                    }
                                    btnMenu.reset();
                                    btnMenu.setTitle("提示");
                                    btnMenu.addTextView("邮寄取票订单已生成，是否需要去支付？");
                                    btnMenu.addButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btnMenu.dismiss();
                                            getOrderInfo();
                                        }
                                    });
                                    // Cancelling keeps ddh, so a later tap on confirm goes
                                    // straight to getOrderInfo instead of saving again.
                                    btnMenu.addButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btnMenu.dismiss();
                                        }
                                    });
                                    btnMenu.show();
                                }
                            }
                        } else {
                            // A failed order shows the server's returnMessage and offers no retry.
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(QpfsActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView(result.optString("returnMessage"));
                            btnMenu.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }
                    } else {
                        showToast("连接服务器失败");
                    }
                }
                /* 支付结果更新返回 */
                if (msg.what == 7) {
                    mProgress.dismiss();
                    String response = Util.doJiem(msg.obj.toString());
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        if (result.optString("returnCode").equals("00")) {
                            end();
                        } else {
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(QpfsActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView(result.optString("returnMessage") + "请重试！");
                            btnMenu.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendYjddUpdate();
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }
                    } else {
                        showToast("连接服务器失败");
                    }
                }
                break;
            default:
                break;
        }
        // Returning false tells Handler the message was not fully consumed, so it falls through to
        // Handler.handleMessage.
        return false;
    }

    private void doZfb() {
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * 发送支付结果更新邮寄订单
     */
    private void sendYjddUpdate() {
        // The XML comes from XmlUtil.getYjddUpdate with uuidxh, alipay and ddh. Its reply is
        // handled in the msg.what 7 branch, which calls this method again on retry.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String xml = XmlUtil.getYjddUpdate(uuidxh, alipay, ddh);
        AsyncLoader task = new AsyncLoader(handler);
        task.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("jxt.client", xml), "7");
    }


}
