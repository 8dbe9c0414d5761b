/*
 * Runs a two-step form for submitting invoice ranges, backed by an encrypted XML web service. On
 * start it prefills the taxpayer ID and name from the stored user record and sends a lookup
 * request with that ID. The lookup reply fills the invoice type, code and allowed number range
 * from its first entry, and turns the type field into a chooser over all returned entries. Saving
 * checks that the user's number range lies inside the allowed range, then sends a second request.
 * On a success code it passes the entered data and the parsed reply to Fpyjsq2Activity. Both
 * replies come back through handleMessage on the main thread, told apart by msg.what.
 */
package com.zk.ydbsforhnsw.dt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.FpyjListHandler;
import com.zk.ydbsforhnsw.handler.NsrjcHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.FpyjModel;
import com.zk.ydbsforhnsw.model.JcxxmxModle;
import com.zk.ydbsforhnsw.model.NsrjcModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 功能：发票验旧申请
 */

@SuppressLint("SimpleDateFormat")
public class FpyjsqActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    static final int DATE_DIALOG_ID = 2;
    private ImageView back;
    private TextView _title;
    private Button sure;
    /**
     * _hmq and _hmz are the user's editable number range; _fphmq and _fphmz show the server's
     * allowed range that the user range is checked against.
     */
    private EditText _nsrsbh, _nsrmc, _hmz, _hmq;
    private TextView _fpdm, _fpzl, _fphmz, _fphmq;
    private LinearLayout _ll_fpzl;

    private UIDialog btnMenu;
    /**
     * Holds the type code sent as fpzldm, while _fpzl only shows the type name; it is set only
     * from a lookup reply or a chooser pick.
     */
    private String fpzl;//发票种类

    /**
     * Replaced with a fresh Handler on every request; each one routes replies to this activity's
     * handleMessage.
     */
    private Handler handler;
    private ProgressDisplayer mProgress;
    private YhxxModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fpyj1);
        mProgress = new ProgressDisplayer(this);
        // Must run before initView, which reads the taxpayer ID and name from this record.
        model = Util.getYhxx(this);
        initView();
        // The lookup runs at once with the stored taxpayer ID, so the invoice fields fill without
        // user action.
        getNsrjc();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.left);
        back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("发票验旧申请");
        sure = (Button) findViewById(R.id.right);
        sure.setVisibility(View.VISIBLE);
        sure.setText("保存");
        // -1 is the ARGB int 0xFFFFFFFF, opaque white; the background resource 0 removes the
        // button's default background.
        sure.setTextColor(-1);
        sure.setBackgroundResource(0);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sure
                .getLayoutParams();
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sure.setLayoutParams(rl);
        sure.setOnClickListener(this);

        _nsrsbh = (EditText) findViewById(R.id.nsrsbh);
        _nsrsbh.setText(model.getNsrsbh());

        // Every time the ID field loses focus, the lookup runs again, even if the text is
        // unchanged, so an edited ID refreshes the invoice fields.
        _nsrsbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!_nsrsbh.hasFocus()) {
                    getNsrjc();
                }
            }
        });

        _nsrmc = (EditText) findViewById(R.id.nsrmc);
        _nsrmc.setText(model.getNsrmc());
        _fpzl = (TextView) findViewById(R.id.fpzl);
        // Until a lookup succeeds, tapping the type field retries the lookup; a successful reply
        // replaces this listener with the chooser.
        _fpzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNsrjc();
            }
        });
        _ll_fpzl = (LinearLayout) findViewById(R.id.ll_fpzl);
        _fpdm = (TextView) findViewById(R.id.fpdm);
        _fphmq = (TextView) findViewById(R.id.fphmq);
        _fphmz = (TextView) findViewById(R.id.fphmz);
        _hmq = (EditText) findViewById(R.id.hmq);
        _hmz = (EditText) findViewById(R.id.hmz);
    }

    /**
     * Shows a blocking progress indicator, then posts the escaped-ID XML, encrypted by Util.doJiam
     * together with the service name; the reply is handled in the what == 1 branch of
     * handleMessage.
     */
    private void getNsrjc() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        AsyncLoader loader = new AsyncLoader(handler);
        loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("zkxx.tax.android.fpbxx.fpnsrjc", getNsrjcXml()), "1");
    }

    private String getNsrjcXml() {
        // 用户输入需转义，避免破坏请求报文结构
        String str = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp>" + "<nsrsbh>"
                + TextUtils.htmlEncode(_nsrsbh.getText().toString()) + "</nsrsbh>" + "</wslp></wap>";

        return str;
    }

    /**
     * Same request path as getNsrjc but for the list service; its reply is handled in the what ==
     * 2 branch.
     */
    private void getList() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        AsyncLoader loader = new AsyncLoader(handler);
        loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                Util.doJiam("zkxx.tax.wap.jxt.yjsq_view", getYjlistXml()), "2");
    }

    /**
     * 验旧申请列表请求报文xml
     */
    private String getYjlistXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>" + TextUtils.htmlEncode(_nsrsbh.getText().toString()) + "</nsrsbh>");
        // The code comes from the lookup reply; the range sent is the user's edited range, not the
        // displayed allowed range.
        sb.append("<fpdm>" + _fpdm.getText().toString() + "</fpdm>");
        sb.append("<fphmq>" + _hmq.getText().toString() + "</fphmq>");
        sb.append("<fphmz>" + _hmz.getText().toString() + "</fphmz>");
        sb.append("<fpzldm>" + fpzl + "</fpzldm>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // The left button closes the screen; the right button validates the form and, if the form
        // passes, sends the list request.
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                try {
                    // All six fields must be non-empty, including the server-filled ones, so
                    // saving before a successful lookup shows the empty-field message.
                    if (!TextUtils.isEmpty(_fpzl.getText().toString())
                            && !TextUtils.isEmpty(_fpdm.getText().toString())
                            && !TextUtils.isEmpty(_fphmq.getText().toString())
                            && !TextUtils.isEmpty(_fphmz.getText().toString())
                            && !TextUtils.isEmpty(_hmq.getText().toString())
                            && !TextUtils.isEmpty(_hmz.getText().toString())) {

                        // The user range must lie within the allowed range and must not be
                        // reversed. Example: allowed 100–199 and user 120–150 passes every test.
                        // User 90–150 fails because 100 > 90, and user 150–120 fails the last
                        // test. Trimmed text that is non-numeric or too large for int makes
                        // parseInt throw.
                        if (Integer.parseInt(_fphmq.getText().toString().trim()) <= Integer
                                .parseInt(_hmq.getText().toString().trim())
                                && Integer.parseInt(_fphmz.getText().toString().trim()) >= Integer
                                .parseInt(_hmq.getText().toString().trim())
                                && Integer.parseInt(_fphmz.getText().toString().trim()) >= Integer.parseInt(_hmz
                                .getText().toString().trim())
                                && Integer.parseInt(_fphmq.getText().toString().trim()) <= Integer.parseInt(_hmz
                                .getText().toString().trim())
                                && Integer.parseInt(_hmz.getText().toString().trim()) >= Integer.parseInt(_hmq
                                .getText().toString().trim())

                                ) {

                            getList();
                        } else {
                            showToast("请确定发票号码范围是否正确！");
                        }
                    } else {
                        showToast("信息不能为空!");
                    }
                } catch (Exception e) {
                    showToast("请确定发票号码规格是否正确！");
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with arg1 == 1 are processed; any other message leaves the progress
        // indicator showing.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                // The reply is decrypted with Util.doJiem before SAX parsing; a null obj or a
                // parse failure is caught below.
                String xml = Util.doJiem(msg.obj.toString());

                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    XMLReader xr = saxParser.getXMLReader();
                    NsrjcHandler handler = new NsrjcHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    final NsrjcModel nsrjcModel = handler.getModel();
                    // Any return code other than "00" after trimming is treated as failure, and
                    // the server's message is shown as is.
                    if (!nsrjcModel.getReturnStateModel().getReturnCode().trim().equals("00")) {
                        showToast(nsrjcModel.getReturnStateModel().getReturnMessage());
                    } else {
                        // The first entry prefills the form; an empty list throws
                        // IndexOutOfBoundsException, which ends in the generic server-failure
                        // toast.
                        fpzl = ((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFpzldm();
                        _fpzl.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFpzlmc());
                        _fphmq.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFphmq());
                        // The user range starts equal to the full allowed range, so saving without
                        // edits passes the range check.
                        _hmq.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFphmq());
                        _fphmz.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFphmz());
                        _hmz.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFphmz());
                        _fpdm.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(0)).getFpdm());
                        // The listener captures this reply's model, so the chooser lists these
                        // entries until a newer lookup replaces the listener.
                        _fpzl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (btnMenu == null) {
                                    // The dialog is created once and reused; reset runs before
                                    // each showing.
                                    btnMenu = new UIDialog(FpyjsqActivity.this);
                                }
                                btnMenu.reset();
                                btnMenu.setTitle("选 项");
                                // Parallel arrays: index i holds entry i's code and name, so a
                                // picked position maps back to the same list entry.
                                final String[] fpzldms = new String[nsrjcModel.getJcxxmxList().size()];
                                final String[] fpzlmcs = new String[nsrjcModel.getJcxxmxList().size()];

                                for (int i = 0; i < fpzlmcs.length; i++) {
                                    fpzldms[i] = ((JcxxmxModle) nsrjcModel.getJcxxmxList().get(i)).getFpzldm();
                                    fpzlmcs[i] = ((JcxxmxModle) nsrjcModel.getJcxxmxList().get(i)).getFpzlmc();
                                }

                                btnMenu.list(fpzlmcs, new OnSelectedListener() {
                                    @Override
                                    public void onSelected(int position, Object item) {
                                        // A pick replaces the type code, the invoice code and both
                                        // ranges with that entry's values, discarding any range
                                        // the user typed.
                                        fpzl = fpzldms[position];
                                        _fpzl.setText(fpzlmcs[position]);
                                        _fphmq.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(position)).getFphmq());
                                        _hmq.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(position)).getFphmq());
                                        _fphmz.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(position)).getFphmz());
                                        _hmz.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(position)).getFphmz());
                                        _fpdm.setText(((JcxxmxModle) nsrjcModel.getJcxxmxList().get(position)).getFpdm());
                                        btnMenu.dismiss();
                                    }
                                }, true);

                                btnMenu.show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse, decryption or list-access failure in the lookup branch ends here.
                    showToast("访问服务器失败！");
                }
            }
            if (msg.what == 2) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());

                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    XMLReader xr = saxParser.getXMLReader();
                    FpyjListHandler handler = new FpyjListHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    FpyjModel fpyj = handler.getModel();
                    // On "00", the name and ID the user entered are written into the shared user
                    // model before it is passed on.
                    if (fpyj.getReturnStateModel().getReturnCode().trim().equals("00")) {
                        model.setNsrmc(_nsrmc.getText().toString());
                        model.setNsrsbh(_nsrsbh.getText().toString());
                        Intent i = new Intent();
                        // Intent extras hold the parsed reply and user model, so both types must
                        // be Serializable or Parcelable for putExtra to accept them.
                        i.putExtra("model", fpyj);
                        i.putExtra("nsr", model);
                        i.putExtra("fpdm", _fpdm.getText().toString());
                        // Both the number range and the type are forwarded as the user's choices,
                        // with the type passed as name and as code.
                        i.putExtra("fphmq", _hmq.getText().toString());
                        i.putExtra("fphmz", _hmz.getText().toString());
                        i.putExtra("fpzl", _fpzl.getText().toString());
                        i.putExtra("fpzldm", fpzl);
                        i.setClass(this, Fpyjsq2Activity.class);
                        startActivity(i);

                    } else {
                        showToast(fpyj.getReturnStateModel().getReturnMessage());
                    }
                } catch (Exception e) {
                    showToast("访问服务器失败！");
                }

            }
        }
        // Returning false lets the Handler's own handleMessage run too; it was created with only
        // this callback.
        return false;
    }

}
