/*
 * Shows the violation records carried in the model extra as a list, one row per record. onCreate
 * reads the WfwzcxMolde, turns its record list into maps with getData, and hands them to
 * MyAdapter, whose rows read the maps by key. isNull swaps in a placeholder when there are no
 * records. handleMessage answers Handler messages by parsing a BaseHandler status reply and
 * showing the outcome in a dialog.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.WfwzcxMolde;
import com.zk.ydbsforhn.model.WfwzcxmxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WfwzcxmxActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {

    private ImageView _back;
    private TextView _title;
    private ListView _list;
    private TextView _null;
    /**
     * Records from the incoming model. This may be null, which getData and isNull both treat as
     * empty.
     */
    private List<WfwzcxmxModel> lt;
    private List<Map<String, Object>> list;
    /**
     * Rows the adapter reads. It is the same list object that getData also stores in list.
     */
    private List<Map<String, Object>> mData;
    private MyAdapter adapter;
    private WfwzcxMolde wfwzcx;
    private Handler handler;
    private ProgressDisplayer mProgress;
    private UIDialog btnMenu;
    private String nsrsbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);
        mProgress = new ProgressDisplayer(this);
        //初始化数据
        Intent intent = this.getIntent();
        // The caller must put a WfwzcxMolde under the model key, as WfwzcxActivity does; without
        // it, getList fails on the next line.
        wfwzcx = (WfwzcxMolde) intent.getSerializableExtra("model");
        lt = wfwzcx.getList();
        //初始化控件
        initView();
        // Runs after initView because it toggles the views that initView looks up.
        isNull();
        // mData must be filled before the adapter is set, since getCount and getView read it
        // directly.
        mData = getData();
        adapter = new MyAdapter(this);
        _list.setAdapter(adapter);
    }

    /**
     * Adapter over mData. Each row is inflated from item_wfwzcx once and then reused through a
     * ViewHolder kept in the view's tag.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A null convertView means there is no row to recycle, so the layout is inflated and
            // its TextViews are cached. Otherwise the cached holder is reused and only the texts
            // change.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_wfwzcx, null);
                holder.nsrsbh = (TextView) convertView
                        .findViewById(R.id.nsrsbh);
                holder.tfrq = (TextView) convertView.findViewById(R.id.tfrq);
                holder.ywlx = (TextView) convertView.findViewById(R.id.ywlx);
                holder.zywfwzss = (TextView) convertView.findViewById(R.id.zywfwzss);
                holder.wfwzzt = (TextView) convertView.findViewById(R.id.wfwzzt);
                holder.wspzxh = (TextView) convertView.findViewById(R.id.wspzxh);
                holder.tfjg = (TextView) convertView.findViewById(R.id.tfjg);
                holder.fkje = (TextView) convertView.findViewById(R.id.fkje);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Each value is joined with an empty string to become text, and that concatenation
            // prints a null value as the word null.
            holder.nsrsbh.setText(mData.get(position).get("nsrsbh") + "");
            holder.tfrq.setText(mData.get(position).get("tfrq") + "");
            holder.ywlx.setText(mData.get(position).get("ywlx") + "");
            holder.zywfwzss.setText(mData.get(position).get("zywfwzss") + "");
            holder.wfwzzt.setText(mData.get(position).get("wfwzzt") + "");
            holder.wspzxh.setText(mData.get(position).get("wspzxh") + "");
            holder.tfjg.setText(mData.get(position).get("tfjg") + "");
            // The fkje view shows the amount stored under the key je.
            holder.fkje.setText(mData.get(position).get("je") + "");
            return convertView;
        }

    }

    /**
     * Caches one row's TextViews so getView does not search the row layout again when the row is
     * reused.
     */
    public final class ViewHolder {
        public TextView nsrsbh;
        public TextView tfrq;
        public TextView ywlx;
        public TextView zywfwzss;
        public TextView wfwzzt;
        public TextView wspzxh;
        public TextView tfjg;
        public TextView fkje;

    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);

        _title.setText("违法违章查询");

        _list = (ListView) findViewById(R.id.list);
        _null = (TextView) findViewById(R.id.isnull);

    }

    /**
     * Copies each record's fields into a map keyed by field name, in list order. A null or empty
     * lt yields an empty list, so the adapter reports zero rows.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();

        for (int i = 0; lt != null && i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("wspzxh", lt.get(i).getWspzxh());
            map.put("nsrsbh", lt.get(i).getNsrsbh());
            map.put("tfrq", lt.get(i).getTfrq());
            map.put("zywfwzsd_dm", lt.get(i).getZywfwzsd_dm());
            map.put("ywlx", lt.get(i).getYwlx());
            map.put("zywfwzss", lt.get(i).getZywfwzss());
            map.put("wfwzzt_dm", lt.get(i).getWfwzzt_dm());
            map.put("wfwzzt", lt.get(i).getWfwzzt());
            map.put("djjg_j_dm", lt.get(i).getDjjg_j_dm());
            map.put("tfjg", lt.get(i).getTfjg());
            map.put("je", lt.get(i).getJe());
            list.add(map);
        }
        return list;
    }

    private void sendJsMsg(String string) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String params = getJsXml(string);
        new AsyncLoader(handler)
                .execute("http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                        Util.doJiam("zkxx.tax.ydbs.get.skyskjn", params), "1");
    }

    private String getJsXml(String string) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap><head>");
        sb.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
        sb.append("<yzpzxh>").append(string).append("</yzpzxh>");
        sb.append("<lrrdm>" + "001" + "</lrrdm>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Only messages with arg1 1 are handled. A message with what 1 carries a status reply, which
     * is run through Util.doJiem and parsed with BaseHandler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                try {

                    mProgress.dismiss();
                    String result = msg.obj.toString();
                    // 进行解密工作
                    result = Util.doJiem(result);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // 创建解析器
                    SAXParser parser;

                    parser = factory.newSAXParser();

                    StringReader input = new StringReader(result);
                    InputSource is = new InputSource(input);
                    XMLReader xr = parser.getXMLReader();

                    BaseHandler mhd = new BaseHandler();
                    xr.setContentHandler(mhd);
                    xr.parse(is);

                    ReturnStateModel state = mhd.getModel();
                    // Return code 00, compared ignoring case, shows a success dialog whose button
                    // also closes this screen. Any other code shows the server's message with an
                    // OK and a cancel button.
                    if (state.getReturnCode().equalsIgnoreCase("00")) {
                        // The dialog is made once and reset before each use, so buttons from an
                        // earlier reply are cleared.
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView("缴款成功！");
                        btnMenu.addButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnMenu.dismiss();
                                finish();
                            }
                        });
                        btnMenu.show();

                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(state.getReturnMessage());
                        btnMenu.addButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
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
            if (msg.what == 2) {
                // 进行解密工作
                mProgress.dismiss();
                String result = msg.obj.toString();
                result = Util.doJiem(result);
            }
        }
        return false;
    }

    /**
     * Shows the isnull placeholder and hides the list when there are no records, and does the
     * reverse otherwise.
     */
    private void isNull() {
        if (lt == null || lt.size() == 0) {
            _null.setVisibility(View.VISIBLE);
            _list.setVisibility(View.GONE);
        } else {
            _null.setVisibility(View.GONE);
            _list.setVisibility(View.VISIBLE);
        }
    }
}
