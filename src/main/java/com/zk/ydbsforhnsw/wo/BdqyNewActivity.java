/*
 * Shows a list of taxpayer records passed in through the intent and binds the current user to the
 * one they pick. A row's button checks the mobile number, then getTicket asks the login endpoint
 * for a ticket through RestLoader. handleMessage extracts the ticket, and bdqy posts the binding
 * request through PostLoader. When the binding reply succeeds, the chosen record is copied into
 * MyApplication's static fields and the "ydbs_jbxx" preferences, and MainActivity is started. The
 * field point carries the chosen row from the click to both reply steps.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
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
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.PostLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BdqyNewActivity extends BaseActivity implements OnClickListener,
        Callback {
    private ImageView _back;
    private Button _right;
    private TextView _title;
    private Handler handler;
    private ProgressDisplayer mProgress;
    /**
     * Records from the intent; the adapter also writes each row's raw phone number back into these
     * objects for the click check.
     */
    private List<KbdqyModel> lt;
    private String swjgdm;
    private String swjgmc;
    private ListView _list;
    private TextView _null;
    /**
     * Filled from the login reply in handleMessage and sent with the binding request.
     */
    private String ticket;
    /**
     * Index into lt of the row whose button was pressed; set before getTicket and read again when
     * the binding reply arrives.
     */
    private int point;
    /**
     * Read from the intent with a default of true; when true, the step bar is made visible.
     */
    private boolean isZc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);
        mProgress = new ProgressDisplayer(this);
        Intent intent = getIntent();
        KbdqyListModel kbdqyListModel = (KbdqyListModel) intent
                .getSerializableExtra("model");
        lt = kbdqyListModel.getList();
        swjgdm = intent.getStringExtra("swjgdm");
        swjgmc = intent.getStringExtra("swjgmc");
        isZc = intent.getBooleanExtra("isZc", true);
        // initView has to run before isNull, which toggles the views it finds. getData has to run
        // before the adapter is set, because getCount reads mData.
        initView();
        isNull();
        mData = getData();
        adapter = new MyAdapter(this);
        _list.setAdapter(adapter);

    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("绑定企业");
        LinearLayout ll = (LinearLayout) findViewById(R.id.step);
        if (isZc) {
            ll.setVisibility(View.VISIBLE);
        }
        _list = (ListView) findViewById(R.id.list);
        _null = (TextView) findViewById(R.id.isnull);
    }

    /**
     * list and mData end up as the same list object, with one map per record in lt in the same
     * order, so a row position indexes both lt and mData.
     */
    private List<Map<String, Object>> list;
    private List<Map<String, Object>> mData;

    /**
     * Copies each record's fields into a map with string keys; getBsyyddh is stored under the key
     * bsryddh, which getView reads.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nsrsbh", lt.get(i).getNsrsbh());
            map.put("nsrmc", lt.get(i).getNsrmc());
            map.put("sflx", lt.get(i).getSflx());
            map.put("djxh", lt.get(i).getDjxh());
            map.put("cwfzryddh", lt.get(i).getCwfzryddh());
            map.put("fddbryddh", lt.get(i).getFddbryddh());
            map.put("bsryddh", lt.get(i).getBsyyddh());
            map.put("lyqd", lt.get(i).getLyqd());
            list.add(map);
        }
        return list;
    }

    /**
     * Each request gets a new Handler with this activity as its Callback, so replies arrive in
     * handleMessage on the main thread. The trailing "1" pairs with the what 1 branch, which
     * parses the ticket.
     */
    private void getTicket() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader loader = new RestLoader(handler);
        MyApplication share = MyApplication.share;
        loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh +
                        "&service=https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindNsrxx.do",
                "1");
    }

    /**
     * Posts the chosen record's djxh and sflx, with smbz set to "Y", as JSON together with the
     * ticket. It relies on point and ticket having been set by the click and the ticket reply; the
     * "2" pairs with the what 2 branch.
     */
    private void bdqy() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("djxh", lt.get(point).getDjxh());
            obj.put("sflx", lt.get(point).getSflx());
            obj.put("smbz", "Y");// 是否实名标志
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        PostLoader loader = new PostLoader(handler);
        loader.execute(
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindNsrxx.do",
                obj.toString(), "2", ticket);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with arg1 1 are handled; all others fall through and are ignored.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    String resultCode = obj.optString("resultCode");
                    if (resultCode.equals("000000")) {
                        String resultObj = obj.optString("resultObj");
                        // The ticket is extracted as for the login reply: with a resultObj of
                        // "x?ticket=AB" the ticket is "AB". The binding request is sent only after
                        // this succeeds.
                        String[] ss = resultObj.split("[?]");
                        String[] tt = ss[1].split("=");
                        ticket = tt[1];
                        bdqy();
                    } else {
                        // A non-success code shows the server's resultMsg and stops the chain; a
                        // body that is not JSON shows the connection-failure toast instead.
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 2) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(xml);
                    if (json.optString("resultCode").equals("000000")) {
                        showToast("绑定成功！");
                        MyApplication share = MyApplication.share;
                        // nsrsbh and newnsrsbh both get the chosen taxpayer number, and jsdm takes
                        // the sflx value. The same values are also committed to preferences so
                        // they outlive the process.
                        MyApplication.nsrsbh = lt.get(point).getNsrsbh();
                        MyApplication share1 = MyApplication.share;
                        MyApplication.newnsrsbh = lt.get(point).getNsrsbh();
                        MyApplication share2 = MyApplication.share;
                        MyApplication.nsrmc = lt.get(point).getNsrmc();
                        MyApplication share3 = MyApplication.share;
                        MyApplication.jsdm = lt.get(point).getSflx();
                        MyApplication share4 = MyApplication.share;
                        MyApplication.djxh = lt.get(point).getDjxh();
                        MyApplication share5 = MyApplication.share;
                        MyApplication.swjgdm = lt.get(point).getSwjgdm();
                        SharedPreferences sp = getSharedPreferences(
                                "ydbs_jbxx", Context.MODE_PRIVATE);
                        Editor editor = sp.edit();
                        editor.putString("swjgdm", lt.get(point).getSwjgdm());
                        editor.putString("nsrsbh", lt.get(point).getNsrsbh());
                        editor.putString("newnsrsbh", lt.get(point).getNsrsbh());
                        editor.putString("nsrmc", lt.get(point).getNsrmc());
                        editor.putString("jsdm", lt.get(point).getSflx());
                        editor.putString("djxh", lt.get(point).getDjxh());
                        editor.commit();
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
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
        return false;
    }

    private BdqyNewActivity.MyAdapter adapter;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView nsrsbh;
        public TextView nsrmc;
        public TextView rysf;
        public TextView yddh;
        public Button btn;
    }

    /**
     * Shows the empty-state text instead of the list when lt is null or has no entries.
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

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * No item object or id is supplied; rows are reached only through position in getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            BdqyNewActivity.ViewHolder holder = null;
            if (convertView == null) {
                holder = new BdqyNewActivity.ViewHolder();
                convertView = mInflater.inflate(R.layout.item_bdqynew, null);
                holder.nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
                holder.nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
                holder.rysf = (TextView) convertView.findViewById(R.id.rysf);
                holder.yddh = (TextView) convertView.findViewById(R.id.yddh);
                holder.btn = (Button) convertView.findViewById(R.id.btn);
                convertView.setTag(holder);

            } else {
                holder = (BdqyNewActivity.ViewHolder) convertView.getTag();
            }
            // sflx picks the role label and the phone field: 01 uses fddbryddh, 02 cwfzryddh and
            // 03 bsryddh. The shown number passes through Util.str2en, while the raw number is
            // stored in the record with setYddh for the click check. Any other sflx leaves the
            // label empty and sets no phone.
            String sflxmc = "";
            if (("" + mData.get(position).get("sflx")).equals("01")) {
                sflxmc = "法定代表人";
                holder.yddh.setText(Util.str2en(""
                        + mData.get(position).get("fddbryddh")));
                lt.get(position).setYddh(
                        "" + mData.get(position).get("fddbryddh"));
            } else if (("" + mData.get(position).get("sflx")).equals("02")) {
                sflxmc = "财务负责人";
                holder.yddh.setText(Util.str2en(""
                        + mData.get(position).get("cwfzryddh")));
                lt.get(position).setYddh(
                        "" + mData.get(position).get("cwfzryddh"));
            } else if (("" + mData.get(position).get("sflx")).equals("03")) {
                sflxmc = "办税员";
                try {
                    holder.yddh.setText(Util.str2en(""
                            + mData.get(position).get("bsryddh")));
                    lt.get(position).setYddh(
                            "" + mData.get(position).get("bsryddh"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.nsrsbh.setText("" + mData.get(position).get("nsrsbh"));
            holder.nsrmc.setText("" + mData.get(position).get("nsrmc"));
            holder.rysf.setText(sflxmc);
            holder.btn.setText("绑定");
            // position is final and captured by the listener, so each button acts on its own row
            // even when the view is recycled.
            holder.btn.setTag(position);
            holder.btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only records whose lyqd is "GT3" require the logged-in number sjh to equal
                    // the row's phone. On a mismatch a notice dialog opens and no request is sent.
                    // getLyqd must not return null here, because equals is called on it.
                    if (lt.get(position).getLyqd().equals("GT3")) {
                        MyApplication share = MyApplication.share;
                        if (!MyApplication.sjh.equals(lt.get(position)
                                .getYddh())) {
                            // The dialog is created on first use and reused for later clicks.
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(BdqyNewActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提  示");
                            btnMenu.addTextView("您的手机号码与税务系统登记不一致,请到电子税务局变更号码！");
                            btnMenu.addButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }
                        else {
                            // Stores the row for bdqy and the success branch before the ticket
                            // request starts.
                            point = position;
                            getTicket();
                        }
                    } else {
                        point = position;
                        getTicket();
                    }
                }
            });
            return convertView;
        }

    }

    private UIDialog btnMenu;
}
