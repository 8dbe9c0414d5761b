/*
 * Shows a screen where the user picks items from a server-supplied list, sets a quantity for each,
 * chooses hall pickup (gpfs "1") or mailing (gpfs "2"), and saves the request. Each request method
 * makes a new Handler with this activity as its Callback and passes AsyncLoader a number string as
 * the last argument. handleMessage branches on msg.what values 1 to 10, matching those numbers,
 * and most branches start the next request, forming chains. Startup runs 7 → 2 → 3 → 4, the
 * address picker runs 6 → 10, and saving runs 1, then in mail mode 5, then 8. lt holds the item
 * models, mData is a map copy of lt rebuilt by getData for the adapter, and select_lt holds at
 * most one chosen entry per fpzldm, which getFpslXml sends.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.BsfwtHandler;
import com.zk.ydbsforhnsw.handler.DwdjxxHandler;
import com.zk.ydbsforhnsw.handler.FpslsqHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.AlipayReturnModel;
import com.zk.ydbsforhnsw.model.BsfwtListModel;
import com.zk.ydbsforhnsw.model.BsfwtModel;
import com.zk.ydbsforhnsw.model.DwdjxxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.SlsqModel;
import com.zk.ydbsforhnsw.model.SlsqmxModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.util.XmlUtil;
import com.zk.ydbsforhnsw.wo.WddzActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FpslsqActivity extends BaseActivity implements OnClickListener, Callback {

    /**
     * Adapter over mData. Each row shows one item and a toggle button. getCount reads mData, so
     * mData is always assigned before a new MyAdapter is set on the list.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Uses the usual ViewHolder pattern: a new row view stores its holder as its tag, and a
         * recycled row reads the holder back. The row text comes from mData, but the click handler
         * reads lt at the same index. This works because getData builds mData in lt order, one map
         * per entry.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_slsq, null);
                holder.fpzl = (TextView) convertView.findViewById(R.id.fpzl);
                holder.fpzldm = (TextView) convertView.findViewById(R.id.fpzldm);
                holder.dw = (TextView) convertView.findViewById(R.id.dw);
                holder.bcklgzdsl = (TextView) convertView.findViewById(R.id.bcklgzdsl);
                holder.lgsl = (TextView) convertView.findViewById(R.id.lgsl);
                holder.choose = (Button) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The "" prefix turns each value to text, so a missing key shows as the string "null",
            // not an exception.
            holder.fpzl.setText("" + mData.get(position).get("fpzl"));
            holder.fpzldm.setText("" + mData.get(position).get("fpzldm"));
            holder.dw.setText("" + mData.get(position).get("dw"));
            holder.bcklgzdsl.setText("" + mData.get(position).get("bcklgzdsl"));
            holder.lgsl.setText("" + mData.get(position).get("lgsl"));
            // ischoose is the flag getData copied from lt. It picks the checked or unchecked
            // drawable, so the button mirrors whether the item is in select_lt.
            Boolean ischoose = (Boolean) mData.get(position).get("ischoose");
            if (!ischoose) {
                holder.choose.setBackgroundResource(R.drawable.pj_nochoose);
            } else {
                holder.choose.setBackgroundResource(R.drawable.pj_choose);
            }
            holder.choose.setTag(position);
            // A new listener is attached on every bind so that its captured position matches the
            // row the recycled view now shows.
            holder.choose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A selected row is deselected here. If bcklgzdsl is the string "0", only a
                    // toast is shown and the row stays selected.
                    if ((Boolean) mData.get(position).get("ischoose")) {
                        if (mData.get(position).get("bcklgzdsl").toString().equals("0")) {
                            showToast("无可领购数量！");
                        } else {
                            // Builds a fresh model copying every field from lt with ischoose
                            // inverted and stores it in the same slot. The earlier lgsl is kept
                            // even though the item leaves select_lt.
                            SlsqmxModel slsqmxModel = new SlsqmxModel();
                            slsqmxModel.setBcklgzdsl(lt.get(position)
                                    .getBcklgzdsl());
                            slsqmxModel.setDw(lt.get(position).getDw());
                            slsqmxModel.setFpzl(lt.get(position).getFpzl());
                            slsqmxModel.setFpzldm(lt.get(position)
                                    .getFpzldm());
                            slsqmxModel.setIschoose(!lt.get(position)
                                    .getIschoose());
                            slsqmxModel.setLgsl(lt.get(position).getLgsl());
                            lt.set(position, slsqmxModel);
                            // 删除已选择的项目
                            Iterator<SlsqmxModel> it = select_lt.iterator();
                            while (it.hasNext()) {
                                SlsqmxModel x = it.next();
                                // Removes every select_lt entry whose fpzldm equals this row's.
                                // Entries are matched by code, not by object, because lt and
                                // select_lt hold separate model instances.
                                if (x.getFpzldm().equals("" + mData.get(position).get("fpzldm"))) {
                                    it.remove();
                                }
                            }
                            // mData must be rebuilt from lt before notifying. Otherwise the
                            // adapter would keep drawing the old ischoose flag.
                            mData = getData();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mData.get(position).get("bcklgzdsl").toString().equals("0")) {
                            showToast("无可领购数量！");
                        } else {
                            // An unselected row opens the quantity dialog with isqf true, so
                            // confirming both selects the item and sets its quantity in one step.
                            showLgsl(position, "" + mData.get(position).get("bcklgzdsl"), true);
                        }
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the six views of a row so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    public final class ViewHolder {

        public Button choose;

        public TextView fpzl;

        public TextView fpzldm;

        public TextView dw;

        public TextView bcklgzdsl;

        public TextView lgsl;
    }

    private TextView _title;

    private ImageView back;

    private Button sure;

    /**
     * Display names of the halls from response 3. They are parallel to bsfwtdms, so index i in one
     * matches index i in the other.
     */
    private String[] bsfwts;

    /**
     * Hall codes parallel to bsfwts. The code at the chosen index is what gets stored in bsfwtdz
     * and sent.
     */
    private String[] bsfwtdms;

    private String bsfwtdh;

    /**
     * Code of the chosen hall. Hall-mode saving refuses to send while this is empty, and both
     * branches of getFpslXml include it.
     */
    private String bsfwtdz;

    private EditText _nsrsbh;

    private EditText _nsrmc;

    private EditText _lxr;

    private EditText _sjr;

    private EditText _sfzhm;

    private EditText _sjhm;

    private EditText _yb;

    private EditText _lxdh;

    private TextView _yjfs;

    private TextView _zffs;

    private TextView _bsfwtdz;

    private TextView _lpfs;
    // 查询回来的
    private List<SlsqmxModel> lt;
    // 已经选择的
    private List<SlsqmxModel> select_lt = new ArrayList<SlsqmxModel>();

    private MyAdapter adapter;

    /**
     * Rebuilt by getData after every change to lt. Indexes match lt one to one, and the list
     * view's positions are this index plus one because of the header.
     */
    private List<Map<String, Object>> mData;

    private List<Map<String, Object>> list;

    private LinearLayout ll_lxr;

    private LinearLayout ll_sjr;

    private LinearLayout ll_sfzhm;

    private LinearLayout ll_sjhm;

    private LinearLayout ll_lxdh;

    private LinearLayout ll_bsfwtdz;

    private LinearLayout ll_sjdz;

    private LinearLayout ll_yb;

    private LinearLayout ll_yj;

    private TextView _sjdz;

    private ListView _list;

    private RadioGroup _rg;

    private RadioButton _dtqp;

    private RadioButton _yjsp;

    /**
     * "1" means hall mode and shows the hall row. "2" means mail mode, shows ll_yj, and makes
     * getFpslXml and onClick use the mailing fields.
     */
    private String gpfs = "1";

    /**
     * Replaced on every request. Every instance calls back into this activity's handleMessage, so
     * all responses meet in one switch on msg.what.
     */
    private Handler handler;

    private YhxxModel yhxx;

    private UIDialog btnMenu;

    /**
     * Result of response 2, kept so onActivityResult can rebuild the list from it without a new
     * request.
     */
    private SlsqModel returnModel;

    private ProgressDisplayer mProgress;

    private String zjjgdz;

    /**
     * Becomes true only after response 5 succeeds. From then on, agreeing in the mail dialog goes
     * straight to getOrderInfo instead of re-sending the save.
     */
    private boolean saveProc = false;

    private String yf; //费用

    private String ddh; //订单号

    private AlipayReturnModel alipay;

    private String zfbString;

    /**
     * Taken from the first row of response 5 and passed to XmlUtil.getYjddUpdate.
     */
    private String uuidxh;

    /**
     * Set from response 1 in mail mode. Non-empty means the first save step is done, so agreeing
     * again skips sendMsg and resumes at step 5 or 8.
     */
    private String lgdh;

    /**
     * Empty until the mailing-type menu is used, then "1" or "2". Mail mode refuses to save while
     * it is empty, and "2" blocks payment option "2".
     */
    private String yjlx = "";

    /**
     * Defaults to "1", matching the initial payment text. With "1", a successful response 5 closes
     * the screen. Any other value goes on to the payment order.
     */
    private String fkfs = "1";

    /**
     * Address choices built by response 10. Each entry is a label, a full-width colon, then the
     * address. The selection handler splits on that colon.
     */
    private String[] dzs;

    private String scdz;

    /**
     * Filled by response 6 together with scdz, and used only as the first two labels in dzs.
     */
    private String zcdz;

    private final static int SDK_PAY_FLAG = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_header);
        // Must run before initView, which copies yhxx's nsrsbh and nsrmc into the header fields.
        yhxx = Util.getYhxx(this);
        mProgress = new ProgressDisplayer(this);
        initView();
        // lt starts empty here and is replaced once response 2 arrives. getData and the adapter
        // can then always iterate it.
        lt = new ArrayList<SlsqmxModel>();
        // Starts the startup chain. Only a "00" reply to this check goes on to load the item list.
        getWfwz();
        gpfs = "1";
        ll_yj.setVisibility(View.GONE);
        // Shows the hall row unless MyApplication.swjgdm begins with "13311". For that prefix this
        // line leaves the row's visibility as it is.
        if (!MyApplication.swjgdm.startsWith("13311")) {
            ll_bsfwtdz.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText("企业领票申请");
        back = (ImageView) findViewById(R.id.left);
        back.setOnClickListener(this);
        sure = (Button) findViewById(R.id.right);
        sure.setOnClickListener(this);
        sure.setVisibility(View.VISIBLE);
        sure.setText("保存");
        sure.setTextColor(Color.WHITE);
        // The form is added as a list header, so every list position is offset by one from mData.
        // onItemClick relies on this offset.
        View view = getLayoutInflater().inflate(R.layout.fpslsq, null);
        _list = (ListView) findViewById(R.id.list);
        _list.addHeaderView(view);
        LinearLayout ll_lpfs = (LinearLayout) findViewById(R.id.ll_lpfs);
        _nsrsbh = (EditText) view.findViewById(R.id.nsrsbh);
        _nsrsbh.setText(yhxx.getNsrsbh());
        // Reloads the item list through getJc with the field's current text whenever it loses
        // focus.
        _nsrsbh.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!_nsrsbh.hasFocus()) {
                    getJc(_nsrsbh.getText().toString());
                }
            }
        });
        _nsrsbh.setEnabled(false);
        _nsrmc = (EditText) view.findViewById(R.id.nsrmc);
        _nsrmc.setText(yhxx.getNsrmc());
        _nsrmc.setEnabled(false);
        _sjdz = (TextView) view.findViewById(R.id.sjdz);
        // Tapping the address starts the chain getWddz → response 6 → getSjdz → response 10, which
        // ends in a list of addresses to pick from.
        _sjdz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getWddz();
            }
        });
        _yb = (EditText) view.findViewById(R.id.yb);
        _yb.setEnabled(false);
        _sjr = (EditText) view.findViewById(R.id.sjr);
        _sjr.setText(MyApplication.xingm);
        _sjr.setEnabled(false);
        _sfzhm = (EditText) view.findViewById(R.id.sfzhm);
        _sfzhm.setText(MyApplication.sfz);
        _sfzhm.setEnabled(false);
        _sjhm = (EditText) view.findViewById(R.id.sjhm);
        _sjhm.setText(MyApplication.sjh);
        _sjhm.setEnabled(false);
        _lxdh = (EditText) view.findViewById(R.id.lxdh);
        _lxdh.setEnabled(false);
        _bsfwtdz = (TextView) view.findViewById(R.id.bsfwtdz);
        _bsfwtdz.setOnClickListener(this);
        _lxr = (EditText) view.findViewById(R.id.lxr);
        _lxr.setEnabled(false);
        _yjfs = (TextView) view.findViewById(R.id.yjfs);
        _yjfs.setText("");
        _yjfs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // menus and ss are parallel: the picked index sets the text from menus and yjlx
                // from ss.
                final String menus[] = new String[]{"邮政同城配送", "邮政特快专递"};
                final String ss[] = new String[]{"1", "2"};
                if (btnMenu == null) {
                    btnMenu = new UIDialog(FpslsqActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(menus, new OnSelectedListener() {

                    @Override
                    public void onSelected(int index, Object view) {
                        btnMenu.dismiss();
                        _yjfs.setText(menus[index]);
                        yjlx = ss[index];
                        // Choosing the second type forces payment back to "1" and resets its text.
                        // The payment menu would not allow option "2" with yjlx "2", so the pair
                        // cannot stay mismatched.
                        if (index == 1) {
                            _zffs.setText("货到付款");
                            fkfs = "1";
                        }
                    }
                }, true);
                btnMenu.show();
            }
        });
        _zffs = (TextView) view.findViewById(R.id.zffs);
        _zffs.setText("货到付款");
        _zffs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final String menus[] = new String[]{"货到付款", "支付宝付款"};
                final String ss[] = new String[]{"1", "2"};
                if (btnMenu == null) {
                    btnMenu = new UIDialog(FpslsqActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(menus, new OnSelectedListener() {

                    @Override
                    public void onSelected(int index, Object view) {
                        btnMenu.dismiss();
                        // Rejects the second payment option while yjlx is "2". The dialog closes
                        // and fkfs and the text keep their previous values.
                        if (yjlx.equals("2") && index == 1) {
                            showToast("邮政特快专递不支持支付宝付款！");
                            return;
                        }
                        _zffs.setText(menus[index]);
                        fkfs = ss[index];
                    }
                }, true);
                btnMenu.show();
            }
        });
        ll_yj = (LinearLayout) view.findViewById(R.id.ll_yj);
        ll_lxdh = (LinearLayout) view.findViewById(R.id.ll_lxdh);
        ll_sjdz = (LinearLayout) view.findViewById(R.id.ll_sjdz);
        ll_yb = (LinearLayout) view.findViewById(R.id.ll_yb);
        ll_sjr = (LinearLayout) view.findViewById(R.id.ll_sjr);
        ll_sfzhm = (LinearLayout) view.findViewById(R.id.ll_sfzhm);
        ll_sjhm = (LinearLayout) view.findViewById(R.id.ll_sjhm);
        ll_bsfwtdz = (LinearLayout) view.findViewById(R.id.ll_bsfwtdz);
        // Both rows start hidden. onCreate and the radio listener decide later which ones become
        // visible.
        ll_bsfwtdz.setVisibility(View.GONE);
        ll_lxr = (LinearLayout) view.findViewById(R.id.ll_lxr);
        ll_lxr.setVisibility(View.GONE);
        _list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so taps on it, and taps before the list has loaded,
                // are ignored. Other positions index mData at position-1, for example a tap on
                // position 3 edits mData entry 2.
                if (mData == null || position < 1) {
                    return;
                }
                if ((Boolean) mData.get(position - 1).get("ischoose")) {
                    if (mData.get(position - 1).get("bcklgzdsl").toString().equals("0")) {
                        showToast("无可领购数量！");
                    } else {
                        // Opens the dialog with isqf false, so only the quantity of an already
                        // selected item changes and its selected flag stays.
                        showLgsl(position - 1, mData.get(position - 1).get("bcklgzdsl") + "", false);
                    }
                } else {
                    showToast("请先选中此发票！");
                }
            }
        });
        _rg = (RadioGroup) findViewById(R.id.rg);
        // Mirrors the lpfs menu in onClick. The mail button sets gpfs "2" and shows ll_yj, and any
        // other button sets gpfs "1" and shows the hall row. Both branches hide ll_lxr and
        // ll_lxdh.
        _rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (arg1 == _yjsp.getId()) {
                    gpfs = "2";
                    ll_bsfwtdz.setVisibility(View.GONE);
                    ll_lxr.setVisibility(View.GONE);
                    ll_lxdh.setVisibility(View.GONE);
                    ll_yj.setVisibility(View.VISIBLE);
                } else {
                    gpfs = "1";
                    ll_yj.setVisibility(View.GONE);
                    ll_lxdh.setVisibility(View.GONE);
                    ll_bsfwtdz.setVisibility(View.VISIBLE);
                    ll_lxr.setVisibility(View.GONE);
                }
            }
        });
        _dtqp = (RadioButton) findViewById(R.id.dtqp);
        _yjsp = (RadioButton) findViewById(R.id.yjsp);
        // Starts with the hall option checked, matching the gpfs value "1" set in onCreate.
        _dtqp.setChecked(true);
    }

    /**
     * Copies each lt entry into a new map with the six keys the adapter reads, and stores the
     * result in list as well as returning it. For example, two lt entries give two maps, with
     * ischoose kept as a Boolean for the adapter's cast.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fpzl", lt.get(i).getFpzl());
            map.put("fpzldm", lt.get(i).getFpzldm());
            map.put("dw", lt.get(i).getDw());
            map.put("bcklgzdsl", lt.get(i).getBcklgzdsl());
            map.put("lgsl", lt.get(i).getLgsl());
            map.put("ischoose", lt.get(i).getIschoose());
            list.add(map);
        }
        return list;
    }

    /**
     * 
     * Description:添加领购数量
     * 
     * @param point
     */
    private void showLgsl(final int point, final String max, final boolean isqf) {
        final Dialog dialog = new Dialog(FpslsqActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.addlgsl_dialog);
        dialog.show();
        final EditText et_kind = (EditText) dialog.findViewById(R.id.new_kind);
        et_kind.setHint("领购数量不得超出" + max);
        Button _sure = (Button) dialog.findViewById(R.id.sure);
        Button _cancel = (Button) dialog.findViewById(R.id.cancel);
        _sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // For example, with bcklgzdsl "5", entering 6 gives the limit toast and keeps
                    // the dialog open, while entering 3 stores lgsl "3". Empty or non-numeric
                    // input makes parseInt throw, and the catch below leaves the dialog open
                    // without a message.
                    if (Integer.parseInt(et_kind.getText().toString()) > Integer.parseInt(lt.get(point).getBcklgzdsl())) {
                        showToast("领购数量不得超过" + max);
                    } else {
                        SlsqmxModel slsqmxModel = new SlsqmxModel();
                        slsqmxModel.setBcklgzdsl(lt.get(point).getBcklgzdsl());
                        slsqmxModel.setDw(lt.get(point).getDw());
                        slsqmxModel.setFpzl(lt.get(point).getFpzl());
                        slsqmxModel.setFpzldm(lt.get(point).getFpzldm());
                        if (isqf) {
                            slsqmxModel.setIschoose(!lt.get(point).getIschoose());
                        } else {
                            slsqmxModel.setIschoose(lt.get(point).getIschoose());
                        }
                        // lgsl keeps the text exactly as typed, not the parsed number, so "03" is
                        // sent as "03".
                        slsqmxModel.setLgsl(et_kind.getText().toString());
                        lt.set(point, slsqmxModel);
                        // Removing entries with the same fpzldm before adding keeps select_lt to
                        // one entry per code, so re-editing replaces the earlier quantity instead
                        // of adding a second line.
                        Iterator<SlsqmxModel> it = select_lt.iterator();
                        while (it.hasNext()) {
                            if (it.next().getFpzldm().equals(slsqmxModel.getFpzldm())) {
                                it.remove();
                            }
                        }
                        select_lt.add(slsqmxModel);
                        mData = getData();
                        adapter.notifyDataSetChanged();
                        // The keyboard is hidden while the dialog's window token is still valid,
                        // before dismiss.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_kind.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        _cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Description:发送
     * 
     */
    private void sendMsg() {
        // The progress shown here is dismissed when response 1 arrives, whatever its outcome.
        mProgress.progress("请稍等...", true);
        String sendMsg = getFpslXml();
        handler = new Handler(FpslsqActivity.this);
        // The XML is encoded by Util.doJiam together with a service name, and "1" routes the reply
        // to the first branch of handleMessage.
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.android.fplg.fpsl", sendMsg), "1"});
    }

    /**
     * 获取检查
     */
    private void getJc(String nsrsbh) {
        mProgress.progress("请稍等...", true);
        String sendMsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>" + "<wslp><nsrsbh>"
                + nsrsbh + "</nsrsbh></wslp></wap>";
        handler = new Handler(FpslsqActivity.this);
        // "2" routes the reply to the branch that builds the item list and then asks for the hall
        // list.
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.android.pzhd.fppzhdxx", sendMsg), "2"});
    }

    /**
     * 获取纳税人办税服务厅
     */
    private void getBsfwt(String nsrsbh) {
        mProgress.progress("请稍等...", true);
        String sendMsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>" + "<wslp><nsrsbh>"
                + nsrsbh + "</nsrsbh></wslp></wap>";
        handler = new Handler(FpslsqActivity.this);
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.android.fplg.getbsfwtdz", sendMsg), "3"});
    }

    /**
     * Builds the save request as a string by concatenating field text. Mail mode fills the address
     * fields, and hall mode sends them empty but adds lxr and bsfwtdh. Values are inserted as they
     * are, so their text goes straight into the XML.
     */
    private String getFpslXml() {
        String sendMsg = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"
                + _nsrsbh.getText().toString() + "</nsrsbh><nsrmc>" + _nsrmc.getText().toString()
                + "</nsrmc><gpfs>" + gpfs + "</gpfs><ddly>android</ddly>";
        if (gpfs.equals("2")) { //邮寄
            // The sent address is MyApplication.szqxmc with its commas removed, followed directly
            // by the address text, with no separator.
            sendMsg += "<yb>" + _yb.getText().toString() + "</yb><sjdz>"
                    + MyApplication.szqxmc.replace(",", "") + _sjdz.getText().toString() +
                    "</sjdz><sjrxm>" + _sjr.getText().toString() + "</sjrxm><sfzhm>"
                    + _sfzhm.getText().toString() + "</sfzhm><lxdh>" + _lxdh.getText().toString()
                    + "</lxdh><sjhm>" + _sjhm.getText().toString()
                    + "</sjhm><bz></bz><bsfwtdz>" + bsfwtdz + "</bsfwtdz><smlxr></smlxr><smlxdh></smlxdh>";
        } else {
            sendMsg += "<yb></yb><sjdz></sjdz><sjrxm></sjrxm>"
                    + "<sfzhm></sfzhm><lxdh></lxdh><sjhm></sjhm><bz></bz><bsfwtdz>" + bsfwtdz + "</bsfwtdz>"
                    + "<smlxr>" + _lxr.getText().toString() + "</smlxr><smlxdh>" + bsfwtdh + "</smlxdh>";
        }
        sendMsg += "<lgxx>";
        // One lgxxmx element per select_lt entry, with the entered quantity sent as sqlgfs. For
        // example, one entry with fpzldm "A" and lgsl "3" gives an element holding fpzldm A and
        // sqlgfs 3.
        for (int i = 0; i < select_lt.size(); i++) {
            sendMsg += "<lgxxmx><fpzldm>" + select_lt.get(i).getFpzldm() + "</fpzldm>"
                    + "<sqlgfs>" + select_lt.get(i).getLgsl() + "</sqlgfs><bcklgzdsl>"
                    + select_lt.get(i).getBcklgzdsl() + "</bcklgzdsl><dw>" + select_lt.get(i).getDw() + "</dw></lgxxmx>";
        }
        sendMsg += "</lgxx></wslp></wap>";
        return sendMsg;
    }

    /**
     * 获取我的地址
     */
    private void getWddz() {
        mProgress.progress("请稍等...", true);
        // Same service and payload as getJbxx, but tag "6" routes the reply to the address-picker
        // chain and not to the fields filled by response 4.
        String sendMsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
                + MyApplication.nsrsbh + "</nsrsbh><nsrmc>" + MyApplication.nsrmc + "</nsrmc></head></wap>";
        handler = new Handler(FpslsqActivity.this);
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.query.wdwdjxx", sendMsg), "6"});
    }

    /**
     * 获取纳税人基本信息
     */
    private void getJbxx() {
        mProgress.progress("请稍等...", true);
        String sendMsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
                + MyApplication.nsrsbh + "</nsrsbh><nsrmc>" + MyApplication.nsrmc + "</nsrmc></head></wap>";
        handler = new Handler(FpslsqActivity.this);
        // Tag "4": the reply fills the address and yb fields. It is the last step of the startup
        // chain.
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.query.wdwdjxx", sendMsg), "4"});
    }

    /**
     * 获取是否未缴纳罚款
     */
    private void getWfwz() {
        mProgress.progress("请稍等...", true);
        String sendMsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
                + MyApplication.nsrsbh + "</nsrsbh></head></wap>";
        handler = new Handler(FpslsqActivity.this);
        // First request of the screen. Tag "7" routes the reply to the check that either goes on
        // to getJc or offers only a button that closes the screen.
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.gt3.check.wwfwzwqs", sendMsg), "7"});
    }

    /**
     * 获取订单信息
     */
    private void getOrderInfo() {
        // ddh and yf come from response 5, so this is reached only after that step succeeds. The
        // reply to tag "8" is read without Util.doJiem.
        mProgress.progress("请稍等...", true);
        handler = new Handler(FpslsqActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderid", ddh);
            obj.put("subject", "发票申领邮寄费用");
            obj.put("body", "发票申领");
            obj.put("totalCount", yf);
            obj.put("rsa2", "true");
            obj.put("notice_url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncLoader(handler).execute(new String[]{"https://pay.example/suweb/app/post/zhifubao", obj.toString(), "8"});
    }

    private void doZfb() {
    }

    /**
     * 获取邮寄订单修改
     */
    private void sendYjddProc() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(FpslsqActivity.this);
        String sendMsg = getYjddProc();
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("jxt.client", sendMsg), "5"});
    }

    /**
     * Wraps the request in a "content" object. The params array is positional: its slots carry
     * djxh, lgdh, yjlx and fkfs in that order among fixed values, so changing the order changes
     * what each slot means.
     */
    private String getYjddProc() {
        JSONObject json = new JSONObject();
        JSONObject jsono = new JSONObject();
        try {
            jsono.put("ywlx", "ZJGS_YJDD");
            jsono.put("nsrsbh", MyApplication.nsrsbh);
            jsono.put("procName", "HX_GET_YJFP");
            jsono.put("dbname", "wlfp");
            JSONArray arr = new JSONArray();
            arr.put("");
            arr.put("GT3_YJ_QYDQ");
            arr.put(MyApplication.djxh);
            arr.put("1");
            arr.put(lgdh);
            arr.put(yjlx);
            arr.put(fkfs);
            arr.put("");
            jsono.put("params", arr);
            jsono.put("rowCount", "20");
            jsono.put("type", "proc");
            jsono.put("pageIndex", "1");
            json.put("content", jsono);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 邮寄手机端全部完成后回调修改
     */
    private void sendYjddUpdate() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(FpslsqActivity.this);
        // Tag "9": a "00" reply closes the screen, and anything else offers a retry that calls
        // this method again.
        String sendMsg = XmlUtil.getYjddUpdate(uuidxh, alipay, ddh);
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("jxt.client", sendMsg), "9"});
    }

    /**
     * 获取收件地址
     */
    private void getSjdz() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(FpslsqActivity.this);
        // Tag "10": the reply's rows become the third and later entries of the address list.
        String sendMsg = XmlUtil.getSjdzXml();
        new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
                "jxt.client", sendMsg), "10"});
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                // Mail mode needs the company fields, address, recipient, ID number, phone and at
                // least one selected item, and then a mailing type. Only after all of them does
                // the agreement dialog appear.
                if (gpfs.equals("2")) {
                    if (TextUtils.isEmpty(_nsrsbh.getText().toString()) || TextUtils.isEmpty(_nsrmc.getText().toString())
                            || TextUtils.isEmpty(_sjdz.getText().toString())
                            || TextUtils.isEmpty(_sjr.getText().toString()) || TextUtils.isEmpty(_sfzhm.getText().toString())
                            || TextUtils.isEmpty(_sjhm.getText().toString()) || select_lt.size() == 0) {
                        showToast("信息不能为空！");
                        break;
                    }
                    if (TextUtils.isEmpty(yjlx)) {
                        showToast("请选择邮寄类型！");
                        break;
                    }
                    if (btnMenu == null) {
                        btnMenu = new UIDialog(FpslsqActivity.this);
                    }
                    btnMenu.reset();
                    btnMenu.setTitle("邮寄协议");
                    btnMenu.addTextViewLimitHeight(getString(R.string.yjsm), 3);
                    btnMenu.addButton("同意", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Agreeing resumes where the last attempt stopped. With no lgdh it
                            // saves (1). With lgdh but saveProc false it re-sends step 5. With
                            // saveProc true it requests the payment order (8).
                            if (TextUtils.isEmpty(lgdh)) {
                                sendMsg();
                            } else {
                                if (saveProc) {
                                    getOrderInfo();
                                } else {
                                    sendYjddProc();
                                }
                            }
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
                } else {
                    // Hall mode needs only the company fields, at least one selection and a chosen
                    // hall before saving.
                    if (TextUtils.isEmpty(_nsrsbh.getText().toString()) || TextUtils.isEmpty(_nsrmc.getText().toString())
                            || select_lt.size() == 0) {
                        showToast("信息不能为空！");
                        break;
                    }
                    if (TextUtils.isEmpty(bsfwtdz)) {
                        showToast("办税服务厅不能为空");
                        break;
                    }
                    sendMsg();
                }
                break;
            case R.id.lpfs:
                if (btnMenu == null) {
                    btnMenu = new UIDialog(FpslsqActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                final String list[] = new String[]{"邮寄送票", "大厅取票"};
                btnMenu.list(list, new OnSelectedListener() {

                    @Override
                    public void onSelected(int index, Object view) {
                        _lpfs.setText(list[index]);
                        // Menu index 0 is mail mode, matching the radio listener's mail branch,
                        // and index 1 is hall mode.
                        if (index == 0) { //邮寄
                            gpfs = "2";
                            ll_bsfwtdz.setVisibility(View.GONE);
                            ll_lxr.setVisibility(View.GONE);
                            ll_lxdh.setVisibility(View.GONE);
                            ll_yj.setVisibility(View.VISIBLE);
                        } else {
                            gpfs = "1";
                            ll_yj.setVisibility(View.GONE);
                            ll_lxdh.setVisibility(View.GONE);
                            ll_bsfwtdz.setVisibility(View.VISIBLE);
                            ll_lxr.setVisibility(View.GONE);
                        }
                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
                break;
            case R.id.bsfwtdz:
                if (btnMenu == null) {
                    btnMenu = new UIDialog(FpslsqActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                // The picked index shows the name from bsfwts and stores the code at the same
                // index of bsfwtdms.
                btnMenu.list(bsfwts, new OnSelectedListener() {

                    @Override
                    public void onSelected(int index, Object view) {
                        _bsfwtdz.setText(bsfwts[index]);
                        bsfwtdz = bsfwtdms[index];
                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
                break;
        }
    }

    /**
     * Only messages with arg1 == 1 are handled. Every branch below first dismisses the progress
     * dialog. Parsing or response errors inside a try block end in a toast, and the method always
     * returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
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
                    ReturnStateModel returnStateModel = handler.getModel();
                    // Code "00" means saved. In hall mode the main screen is started without
                    // finishing this one. In mail mode the returned lgdh is kept and the chain
                    // continues with step 5.
                    if (returnStateModel.getReturnCode().trim().equals("00")) {
                        showToast("保存成功！");
                        if (gpfs.equals("1")) {
                            //到大厅
                            Intent intent = new Intent();
                            intent.setClass(FpslsqActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            lgdh = returnStateModel.getLgdh();
                            sendYjddProc();
                        }
                    } else {
                        showToast(returnStateModel.getReturnMessage());
                    }
                } catch (Exception e) {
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
                    FpslsqHandler handler = new FpslsqHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    returnModel = handler.getModel();
                    // With no szqxdm the list is not loaded. The dialog's button closes this
                    // screen and opens WddzActivity instead.
                    if (TextUtils.isEmpty(MyApplication.szqxdm)) {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView("请先维护我的地址！");
                        btnMenu.addButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FpslsqActivity.this.finish();
                                Intent intent = new Intent();
                                intent.setClass(FpslsqActivity.this, WddzActivity.class);
                                startActivity(intent);
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    } else if (returnModel.getReturnStateModel().getReturnCode().trim().equals("00")) {
                        lt = returnModel.getSlsqmx();
                        mData = getData();
                        adapter = new MyAdapter(FpslsqActivity.this);
                        _list.setAdapter(adapter);
                        getBsfwt(_nsrsbh.getText().toString());
                    } else {
                        showToast(returnModel.getReturnStateModel().getReturnMessage());
                        lt = returnModel.getSlsqmx();
                        mData = getData();
                        adapter = new MyAdapter(FpslsqActivity.this);
                        _list.setAdapter(adapter);
                        getBsfwt(_nsrsbh.getText().toString());
                    }
                } catch (Exception e) {
                    showToast("访问服务器失败！");
                }
            }
            if (msg.what == 3) {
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
                    if (bsfwt.getReturnStateModel().getReturnCode().trim().equals("00")) {
                        // Fills the two parallel arrays from the response list. For example, three
                        // halls give two arrays of length 3 whose matching indexes describe the
                        // same hall. Then it goes on to step 4.
                        bsfwts = new String[bsfwt.getList().size()];
                        bsfwtdms = new String[bsfwt.getList().size()];
                        for (int i = 0; i < bsfwt.getList().size(); i++) {
                            bsfwts[i] = ((BsfwtModel) bsfwt.getList().get(i)).getLgdzmc();
                            bsfwtdms[i] = ((BsfwtModel) bsfwt.getList().get(i)).getLgdzbh();
                        }
                        getJbxx();
                    } else {
                        showToast(bsfwt.getReturnStateModel().getReturnMessage());
                    }
                } catch (Exception e) {
                    showToast("访问服务器失败！");
                }
            }
            if (msg.what == 4) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    XMLReader xr = saxParser.getXMLReader();
                    DwdjxxHandler handler = new DwdjxxHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    DwdjxxModel returnModel = handler.getModel();
                    // Success fills the address and yb from the registration data. Failure offers
                    // a retry that repeats getJbxx.
                    if (returnModel.getReturnStateModel().getReturnCode().equals("00")) {
                        _sjdz.setText(returnModel.getScjydz());
                        _yb.setText(returnModel.getYzbm());
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(returnModel.getReturnStateModel().getReturnMessage() + " 是否重试？");
                        btnMenu.addButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getJbxx();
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
            if (msg.what == 5) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(xml);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    if (json.optString("returnCode").equals("00")) {
                        // After a successful step 5 the mailing type, payment choice and mode
                        // buttons are locked, and saveProc is set so a later agreement goes to the
                        // payment step.
                        saveProc = true;
                        _yjfs.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showToast("订单已提交，不能进行修改！");
                            }
                        });
                        _zffs.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showToast("订单已提交，不能进行修改！");
                            }
                        });
                        _dtqp.setEnabled(false);
                        _yjsp.setEnabled(false);
                        JSONArray array = json.optJSONArray("rows");
                        // Price, ddh and uuidxh are read from the first row, and getOrderInfo
                        // later uses ddh and yf.
                        yf = array.optJSONObject(0).optString("jg");
                        ddh = array.optJSONObject(0).optString("ddh");
                        uuidxh = array.optJSONObject(0).optString("uuidxh");
                        // With fkfs "1" the screen closes. Otherwise a non-empty msg is shown and
                        // closes the screen after confirmation, and an empty msg goes on to the
                        // payment order.
                        if (fkfs.equals("1")) {
                            finish(); //货到付款保存成功后直接结束该界面
                        } else { //支付宝
                            String msggString = array.optJSONObject(0).optString("msg");
                            if (!msggString.equals("")) {
                                if (btnMenu == null) {
                                    btnMenu = new UIDialog(FpslsqActivity.this);
                                }
                                btnMenu.reset();
                                btnMenu.setTitle("提示");
                                btnMenu.addTextView(msggString);
                                btnMenu.addButton("确定", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        btnMenu.dismiss();
                                        finish();
                                    }
                                });
                                btnMenu.show();
                            } else {
                                getOrderInfo();
                            }
                        }
                    } else {
                        // On failure lgdh stays set and saveProc stays false, so agreeing again
                        // re-sends step 5 and not the save.
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(json.optString("returnMessage"));
                        btnMenu.addButton("确定", new OnClickListener() {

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
            if (msg.what == 6) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    StringReader read = new StringReader(xml);
                    InputSource source = new InputSource(read);
                    XMLReader xr = saxParser.getXMLReader();
                    DwdjxxHandler handler = new DwdjxxHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    DwdjxxModel returnModel = handler.getModel();
                    if (returnModel.getReturnStateModel().getReturnCode().equals("00")) {
                        // Keeps both addresses for the labels of the picker, then asks for the
                        // extra addresses in step 10.
                        zcdz = returnModel.getZcdz();
                        scdz = returnModel.getScjydz();
                        getSjdz();
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(returnModel.getReturnStateModel().getReturnMessage() + " 是否重试？");
                        btnMenu.addButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getWddz();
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
            if (msg.what == 7) {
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
                    ReturnStateModel returnStateModel = handler.getModel();
                    // Only "00" goes on to load the item list. Any other code shows the message
                    // with a button that closes the screen.
                    if (returnStateModel.getReturnCode().trim().equals("00")) {
                        getJc(yhxx.getNsrsbh());
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(returnStateModel.getReturnMessage());
                        btnMenu.addButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.show();
                    }
                } catch (Exception e) {
                    showToast("访问服务器失败！");
                }
            }
            if (msg.what == 8) {
                mProgress.dismiss();
                // The reply is used as it arrives, without Util.doJiem, and an empty reply only
                // shows a toast.
                String xml = msg.obj.toString();
                if (TextUtils.isEmpty(xml)) {
                    showToast("支付宝加密失败！");
                } else {
                    zfbString = xml;
                    doZfb();
                }
            }
            if (msg.what == 9) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(xml);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    // "00" closes the screen. Other codes show the message with a button that
                    // re-sends the update.
                    if (json.optString("returnCode").equals("00")) {
                        FpslsqActivity.this.finish();
                    } else {
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(json.optString("returnMessage") + "请重试！");
                        btnMenu.addButton("确定", new OnClickListener() {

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
            if (msg.what == 10) {
                mProgress.dismiss();
                String xml = Util.doJiem(msg.obj.toString());
                try {
                    JSONObject json = new JSONObject(xml);
                    if (json.optString("returnCode").equals("00")) {
                        JSONArray array = json.optJSONArray("rows");
                        // Two fixed entries come first, then one per row. For example, one row
                        // gives three entries: the scdz label, the zcdz label and that row's sjdz.
                        dzs = new String[array.length() + 2];
                        dzs[0] = "生产地址：" + scdz;
                        dzs[1] = "注册地址：" + zcdz;
                        for (int i = 2; i < dzs.length; i++) {
                            dzs[i] = "中介机构地址：" + array.optJSONObject(i - 2).optString("sjdz");
                        }
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(FpslsqActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("选择");
                        btnMenu.list(dzs, new OnSelectedListener() {

                            @Override
                            public void onSelected(int index, Object paramObject) {
                                // Keeps the text after the first full-width colon. If the address
                                // itself contains that colon, only the part up to its next one is
                                // kept.
                                _sjdz.setText(dzs[index].split("：")[1]);
                                btnMenu.dismiss();
                            }
                        }, true);
                        btnMenu.show();
                    } else {
                        showToast(json.optString("returnMessage"));
                    }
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
        // Request code 0 with RESULT_OK rebuilds the list from the stored returnModel, the same
        // way response 2 does, so returnModel must already be set from an earlier response 2.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (returnModel.getReturnStateModel().getReturnCode().trim().equals("00")) {
                        lt = returnModel.getSlsqmx();
                        mData = getData();
                        adapter = new MyAdapter(FpslsqActivity.this);
                        _list.setAdapter(adapter);
                        getBsfwt(_nsrsbh.getText().toString());
                    } else {
                        showToast(returnModel.getReturnStateModel().getReturnMessage());
                        lt = returnModel.getSlsqmx();
                        mData = getData();
                        adapter = new MyAdapter(FpslsqActivity.this);
                        _list.setAdapter(adapter);
                        getBsfwt(_nsrsbh.getText().toString());
                    }
                }
                break;
        }
    }

}
