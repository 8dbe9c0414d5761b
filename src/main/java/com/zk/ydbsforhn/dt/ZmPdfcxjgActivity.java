/*
 * Shows a list of tax records passed in by the launching Intent and, once the user confirms,
 * fetches the certificate PDFs from a server and opens the first one in an external viewer.
 * onCreate reads the "isKj", "time" and "data" extras, builds one shared block of tax-item rows
 * with initView, and installs ZMCYAdapter. The adapter's generate button calls sendMsg, which
 * posts an encrypted XML request through AsyncLoader. The reply comes back to handleMessage, which
 * decrypts and parses it, writes each Base64 PDF payload to a zip under external storage, and
 * unpacks it; a failure code opens a retry dialog that calls sendMsg again. The activity and the
 * adapter share time, isKj, zmcys, yhxx, llt and btnMenu.
 */
package com.zk.ydbsforhn.dt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ZmPdfHandler;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.model.ZmPdfListModel;
import com.zk.ydbsforhn.model.ZmPdfModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Shows the tax certificate query result and fetches the certificate PDF.
 */
public class ZmPdfcxjgActivity extends BaseActivity implements
        OnClickListener, Callback {

    private TextView _title;
    private ImageView _back;
    private ListView listView;
    private TextView emptyTextView;
    private ProgressDisplayer mProgress;
    /**
     * One dialog serves both the generate confirmation and the retry prompt; reset() is called
     * before each use so earlier text and buttons are cleared.
     */
    private UIDialog btnMenu;
    /**
     * A new Handler is made on each sendMsg, with this activity as its callback, so results arrive
     * in handleMessage.
     */
    private Handler handler;
    /**
     * Expected to hold two parts joined by "/": "A/B" splits into "A" as the period start and "B"
     * as the period end, both for the request and for NszmyjActivity.
     */
    private String time;
    /**
     * The same list object is handed to ZMCYAdapter, so row count and row values come straight
     * from it.
     */
    private ArrayList<ZmPdfModel> zmcys;
    private YhxxModel yhxx;

    /**
     * A vertical container built once by initView; it can sit in only one list row at a time.
     */
    private LinearLayout llt;
    /**
     * Chooses the title text, whether each row's menu stays visible, and how the failure message
     * is worded.
     */
    private boolean isKj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zmcy_detail);
        mProgress=new ProgressDisplayer(this);
        listView = (ListView) findViewById(R.id.ui_search_listview);
        emptyTextView = (TextView) findViewById(R.id.ui_emptyview);
        _title = (TextView) findViewById(R.id.title);
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        Intent intent = getIntent();
        isKj = intent.getBooleanExtra("isKj", false);
        time = intent.getStringExtra("time");
        // The caller must supply a ZmPdfListModel under "data"; without it the next line
        // dereferences null.
        ZmPdfListModel zmcyListModels = (ZmPdfListModel) intent
                .getSerializableExtra("data");
        zmcys = zmcyListModels.getZmpdfList();
        // Must run before the adapter is created, because getView attaches the llt that initView
        // builds.
        initView();
        if (isKj) {
            _title.setText("\u7eb3\u7a0e\u8bc1\u660e");
        } else {
            _title.setText("\u7f34\u7a0e\u4fe1\u606f");
        }
        // Supplies the taxpayer number and name shown on every row.
        yhxx = Util.getYhxx(this);
        if (zmcys.size() != 0) {
            emptyTextView.setVisibility(View.GONE);
            ZMCYAdapter zmcyAdapter = new ZMCYAdapter(this,
                    zmcys);
            listView.setAdapter(zmcyAdapter);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills llt from the first record only. For each item in its getJks() list it adds a name row,
     * an amount row and a 1-pixel divider, so two items give six children. Each row is a fixed
     * label followed by the value.
     */
    private void initView() {
        llt = new LinearLayout(this);
        llt.setOrientation(LinearLayout.VERTICAL);
        // Nothing to list; onCreate shows the empty view instead
        if (zmcys.isEmpty()) {
            return;
        }
        for (int j = 0; j < zmcys.get(0).getJks().size(); j++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setText("\u7a0e\u6b3e\u540d\u79f0");
            textView.setTextSize(15);
            ll.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(this);
            // This params object is shared by both value TextViews in this pass, which gives each
            // a 5-pixel left margin and full width.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.leftMargin = 5;
            tv.setText(zmcys.get(0).getJks().get(j).getJkmc());
            tv.setTextSize(15);
            ll.addView(tv, layoutParams3);
            llt.addView(ll, layoutParams);
            LinearLayout ll1 = new LinearLayout(this);
            ll1.setPadding(10, 10, 10, 10);
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView1 = new TextView(this);
            textView1.setText("\u7a0e\u6b3e\u91d1\u989d");
            textView1.setTextSize(15);
            ll1.addView(textView1, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView tv1 = new TextView(this);
            tv1.setTextSize(15);
            tv1.setText(zmcys.get(0).getJks().get(j).getJkje());
            ll1.addView(tv1, layoutParams3);
            llt.addView(ll1, layoutParams);
            View lineV4 = new View(this);
            lineV4.setBackgroundColor(getResources().getColor(R.color.line));
            // Height 1 makes this view a thin horizontal rule in the line colour.
            LinearLayout.LayoutParams lineParams4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
            llt.addView(lineV4, lineParams4);
        }
    }

    /**
     * Shows a progress indicator, builds the request XML from MyApplication.nsrsbh and the two
     * halves of time, encrypts it together with the method name via Util.doJiam, and runs
     * AsyncLoader on it. The result is delivered to handleMessage through the new handler.
     */
    private void sendMsg() {
        mProgress.progress("\u8bf7\u7a0d\u7b49...", true);
        handler = new Handler(this);
        // split("/") is done twice, taking index 0 and index 1; time must contain a "/" or index 1
        // is out of range.
        String xmlString = getXml(MyApplication.nsrsbh, time.split("/")[0], time
                .split("/")[1]);
        new AsyncLoader(handler)
                .execute(
                        "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                        Util.doJiam("zkxx.tax.android.get.nszmpdf", xmlString), "1");
    }

    /**
     * Builds the request by plain concatenation, with the values placed as given. The prolog
     * declares gb2312 and byscpdf is always "N".
     */
    private String getXml(String nsrsbh, String sqq, String sqz) {
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
        return xml + "<wap><head><kjfsbh>" + nsrsbh
                + "</kjfsbh><sssqq>" + sqq + "</sssqq><sssqz>" + sqz
                + "</sssqz><byscpdf>N</byscpdf></head></wap>";
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this activity as its click listener, so R.id.left is the
        // only case.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Acts only when both arg1 and what are 1; any other message is ignored. Returning false
        // reports the message as not handled.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                // Dismissed before parsing, so the indicator closes on both the success and the
                // error path.
                mProgress.dismiss();
                // The reply body is decrypted with Util.doJiem before it is parsed as XML.
                String xmldecode = Util.doJiem(msg.obj.toString());
                SAXParserFactory factory = null;
                SAXParser parser = null;
                try {
                    factory = SAXParserFactory.newInstance();
                    parser = factory.newSAXParser();
                    StringReader sr = new StringReader(xmldecode);
                    InputSource is = new InputSource(sr);
                    XMLReader reader = parser.getXMLReader();
                    // This local shadows the handler field. ZmPdfHandler collects the parsed data
                    // during reader.parse, and getModel() reads it afterwards.
                    ZmPdfHandler handler = new ZmPdfHandler();
                    reader.setContentHandler(handler);
                    reader.parse(is);
                    ZmPdfListModel models = handler.getModel();
                    // Only return code "00" is treated as success; any other code goes to the
                    // retry dialog.
                    if (models.getReturnStateModel().getReturnCode().equals("00")) {
                        for (int i = 0; i < models.getZmpdfList().size(); i++) {
                            byte[] by = Base64.decode(models.getZmpdfList()
                                    .get(i).getPdfStr());
                            // The zip file name is the current time formatted to the second plus
                            // ".zip", and both the zip and its extracted files go to the same pdfs
                            // directory.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyyMMddhhmmss");
                            Date date = new Date();
                            String filename = sdf.format(date) + ".zip";
                            try {
                                // byte2File writes the decoded bytes to the zip path. Unzp
                                // extracts into the directory and returns the path that is stored
                                // on the entry. If one entry throws, the error is logged and the
                                // loop moves on with that entry's path left unset.
                                String currentPath = Util.Unzp(
                                        Util.byte2File(
                                                by,
                                                Environment
                                                        .getExternalStorageDirectory()
                                                        .getPath()
                                                        + "/ydbsforzjgs/pdfs/"
                                                        + filename).getPath(),
                                        Environment.getExternalStorageDirectory()
                                                .getPath()
                                                + "/ydbsforzjgs/pdfs/");
                                models.getZmpdfList().get(i)
                                        .setPath(currentPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(models
                                        .getZmpdfList().get(0).getPath())),
                                "application/pdf");

                        startActivity(intent);
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(ZmPdfcxjgActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("\u63d0\u793a");
                        // In kj mode the server message is shown as is. Otherwise a fixed phrase
                        // is removed from it first. Either way a retry question is appended.
                        if (isKj) {
                            btnMenu.addTextView(models.getReturnStateModel()
                                    .getReturnMessage()
                                    + " \u662f\u5426\u91cd\u8bd5\uff1f");
                        } else {
                            btnMenu.addTextView(models.getReturnStateModel()
                                    .getReturnMessage().replace(
                                            "\uff0c\u4e0d\u80fd\u63d0\u4f9b\u7eb3\u7a0e\u8bc1\u660e", "")
                                    + " \u662f\u5426\u91cd\u8bd5\uff1f");
                        }
                        // Confirming sends the same request again and closes the dialog; the new
                        // reply passes back through this method.
                        btnMenu.addButton("\u786e\u5b9a", new OnClickListener() {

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
                    showToast("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * List adapter for the certificate entries.
     */
    public class ZMCYAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private ArrayList<ZmPdfModel> zmcysArrayList;

        public ZMCYAdapter(Context context,
                           ArrayList<ZmPdfModel> zmcysArrayList) {
            this.context = context;
            this.zmcysArrayList = zmcysArrayList;

            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return zmcysArrayList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its ViewHolder tag when one is given; otherwise it inflates
         * zmpdf_item and caches its child views.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.zmpdf_item, null);
                viewHolder.fpdmTextView = (TextView) view
                        .findViewById(R.id.nsrsbh);
                viewHolder.fphmTextView = (TextView) view
                        .findViewById(R.id.nsrmc);
                viewHolder.rq = (TextView) view.findViewById(R.id.time);
                viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
                viewHolder.ckmde = (TextView) view.findViewById(R.id.ckmde);
                viewHolder.hj = (TextView) view.findViewById(R.id.hj);
                viewHolder.xq = (Button) view.findViewById(R.id.xq);
                viewHolder.qpfs = (Button) view.findViewById(R.id.qpfs);
                viewHolder.menu = (RelativeLayout) view.findViewById(R.id.menu);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent, and adding llt a second time would throw. The check
            // attaches it to the first row that asks for it and skips the rest.
            if (llt.getParent() == null) {
                viewHolder.ll.addView(llt, layoutParams);
            }
            // The taxpayer number and name come from yhxx and are the same on every row. Only
            // ckmde and hj change with position.
            viewHolder.fpdmTextView.setText(yhxx.getNsrsbh());
            viewHolder.fphmTextView.setText(yhxx.getNsrmc());
            viewHolder.rq.setText(time);
            viewHolder.ckmde.setText(zmcys.get(position).getCkmde());
            viewHolder.hj.setText(zmcys.get(position).getHj());
            // The menu is hidden for non-kj results. Since isKj is fixed for the activity, every
            // row gets the same visibility.
            if (!isKj) {
                viewHolder.menu.setVisibility(View.GONE);
            }
            viewHolder.xq.setText("\u5728\u7ebf\u751f\u6210");
            viewHolder.xq.setTag(position);
            // Asks for confirmation before generating. Confirming calls sendMsg, hides this row's
            // qpfs button and closes the dialog.
            viewHolder.xq.setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(
                                        ZmPdfcxjgActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("\u63d0\u793a");
                            btnMenu.addTextView(
                                    "\u60a8\u786e\u5b9a\u8981\u5728\u7ebf\u751f\u6210\u7eb3\u7a0e\u8bc1\u660e\u5417\uff1f");
                            btnMenu.addButton(
                                    "\u786e\u5b9a",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            sendMsg();
                                            viewHolder.qpfs
                                                    .setVisibility(View.GONE);
                                            btnMenu.dismiss();
                                        }
                                    });
                            btnMenu.addCancelButton();
                            btnMenu.show();
                        }
                    });
            // Opens NszmyjActivity with the period start and end taken from time as "sqq" and
            // "sqz".
            viewHolder.qpfs
                    .setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(
                                            ZmPdfcxjgActivity.this,
                                            NszmyjActivity.class);
                                    intent.putExtra(
                                            "sqq", time
                                                    .split("/")[0]);
                                    intent.putExtra(
                                            "sqz", time
                                                    .split("/")[1]);
                                    startActivity(intent);
                                }
                            });
            return view;
        }

        /**
         * Opens the file at the entry's stored path with a PDF viewer. startActivity throws when
         * no app handles the intent, and a null path makes the File constructor throw. Both are
         * caught and shown as the install-a-PDF-viewer toast.
         */
        public void showPdf(int postion) {
            String path = zmcysArrayList.get(postion).getPath();
            try {
                File file = new File(path);
                PackageManager pm = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setType("application/pdf");
                pm.queryIntentActivities(i,
                        PackageManager.MATCH_DEFAULT_ONLY);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/pdf");
                startActivity(intent);
            } catch (Exception e) {
                showToast("\u8bf7\u5148\u5b89\u88c5PDF\u9605\u89c8\u5668\uff01");
            }

        }

        /**
         * Caches a row's child views so getView can skip findViewById when a row is reused.
         */
        public class ViewHolder {
            TextView fpdmTextView;
            TextView fphmTextView;
            TextView kprqTextView;
            TextView rq, ckmde, hj;
            Button xq, qpfs;
            LinearLayout ll;
            RelativeLayout menu;
        }

    }
}
