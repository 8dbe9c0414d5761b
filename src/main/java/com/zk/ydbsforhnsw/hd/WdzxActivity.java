/*
 * Lists the user's submitted consultation or suggestion records, fetched from a server as JSON,
 * and lets each record be voided. onCreate reads the "title" extra, picks the query endpoint from
 * it and calls sendBjcx. The loader reports back through handleMessage, which turns resultObj into
 * NszxcxModel objects in lt, flattens them into maps in mData via getData, and binds a fresh
 * MyAdapter. A row's button calls sendBjsc with that row's UUID, and a successful void calls
 * sendBjcx again, so the list is always rebuilt from the server rather than edited locally.
 * Tapping a row opens WebActivity on a detail page built from that row's fields.
 */
package com.zk.ydbsforhnsw.hd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.NszxcxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Ticket2GetLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WdzxActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {
    private TextView _title;
    private int point;
    private Button _right;
    private ImageView _back;
    private ListView _list;
    private MyAdapter adapter;
    private ProgressDisplayer mProgress;
    private Handler handler;
    private String ticket;
    private String type;
    private List<Map<String, Object>> list;
    private TextView _null;
    /**
     * Rows read by the adapter, one map per entry of lt in the same order. Each load replaces the
     * whole list; it is never edited in place.
     */
    private List<Map<String, Object>> mData;
    private UIDialog btnMenu;
    /**
     * Query endpoint chosen in onCreate from the title. It stays null for any other title.
     */
    private String url;
    private List<NszxcxModel> lt;// 咨询查询模型类集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);
        mProgress = new ProgressDisplayer(this);
        initView();

        // Read after initView because _title must already be looked up before its text is set
        // here.
        type = getIntent().getStringExtra("title");
        _title.setText(type);
        // The title selects the endpoint, and type must be non-null because equals is called on
        // it.
        if (type.equals("我的咨询")) {
            url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/queryNszx/7.do";
        } else if (type.equals("我的建议")) {
            url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/queryNszx/8.do";
        }
        // Loading starts at once, and the list stays unbound until handleMessage sets an adapter.
        sendBjcx();
    }

    private void initView() {
        _right = (Button) findViewById(R.id.right);
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        LinearLayout _step = (LinearLayout) findViewById(R.id.step);
        _list = (ListView) findViewById(R.id.list);
        _list.setDividerHeight(2);
        // Taps read mData by position and never use getItem, which returns null, so position must
        // index the mData that is currently bound.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(WdzxActivity.this, WebActivity.class);
                intent.putExtra("title", type);
                // The detail page keeps this screen's title and identifies the record by the row's
                // MAILNUMBER, QUERYCODE and SYSID.
                intent.putExtra("url", "http://www.zjtax.gov.cn/hdpt/interface/transactinfo/searchTransact.do?"
                        + "mailnumber=" + mData.get(position).get("MAILNUMBER")
                        + "&querycode=" + mData.get(position).get("QUERYCODE")
                        + "&sysid=" + mData.get(position).get("SYSID"));
                startActivity(intent);
            }
        });
        _null = (TextView) findViewById(R.id.isnull);
    }

    /**
     * Copies each model in lt into a HashMap keyed by the JSON field names, keeping index order so
     * that row i shows lt.get(i). The result is also stored in the list field. lt must be
     * non-null.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("MAILNUMBER", lt.get(i).getMAILNUMBER());
            map.put("SYSID", lt.get(i).getSYSID());
            map.put("LYQD_DM", lt.get(i).getLYQD_DM());
            map.put("LRRQ", lt.get(i).getLRRQ());
            map.put("USER_ID", lt.get(i).getUSER_ID());
            map.put("QUERYCODE", lt.get(i).getQUERYCODE());
            map.put("USER_NAME", lt.get(i).getUSER_NAME());
            map.put("UUID", lt.get(i).getUUID());
            list.add(map);
        }
        return list;
    }

    /**
     * Caches a row's four views so that recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView bjbh;
        public TextView cxm;
        public TextView rq;
        public Button btn;
    }

    /**
     * Adapter over mData. getItem and getItemId return null and 0, so all access goes by position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count follows mData at call time. Each load assigns mData before it creates a
            // new adapter, so the count matches the bound data.
            return mData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Only a freshly inflated row does the lookups; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_nszx, null);
                holder.bjbh = (TextView) convertView.findViewById(R.id.bjbh);
                holder.cxm = (TextView) convertView.findViewById(R.id.cxm);
                holder.rq = (TextView) convertView.findViewById(R.id.rq);
                holder.btn = (Button) convertView.findViewById(R.id.btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bjbh.setText(mData.get(position).get("MAILNUMBER") + "");
            holder.cxm.setText(mData.get(position).get("QUERYCODE") + "");
            // LRRQ here is already the formatted date string produced in handleMessage.
            holder.rq.setText(mData.get(position).get("LRRQ") + "");
            holder.btn.setText("作废");
            // A new listener is attached on every bind, so a recycled row's button voids the entry
            // shown now at that position, not the entry it was first inflated for.
            holder.btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    sendBjsc(mData.get(position).get("UUID") + "");
                }
            });
            return convertView;
        }
    }

    /**
     * Shows progress and then starts the query on url. The "1" tag pairs with the what == 1 branch
     * of handleMessage, which builds the list. A new Handler with this activity as its callback is
     * made for each request.
     */
    private void sendBjcx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new Ticket2GetLoader(handler).execute(url, "1");
    }

    /**
     * Sends the void request with the UUID in the path. The "2" tag pairs with the what == 2
     * branch, which re-queries on success.
     */
    private void sendBjsc(String uuid) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new Ticket2GetLoader(handler).execute(
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/delNszx/" + uuid + ".do", "2");
    }

    @Override
    public void onClick(View arg0) {
        // Only the back image registers this listener, and it closes the screen.
        int id = arg0.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message mess) {
        Message message = mess;
        if (message.arg1 == 1) {
            JSONObject jsonObj;
            if (message.what == 1) {
                // Progress is dismissed first, so it closes on every outcome of this branch,
                // including a parse failure.
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    jsonObj = new JSONObject(xml);
                    String resultCode = jsonObj.optString("resultCode");
                    // "000000" is the only result code treated as success. Any other code shows
                    // the server's resultMsg and leaves the current list as it is.
                    if (resultCode.equals("000000")) {
                        JSONArray jsArr = jsonObj.optJSONArray("resultObj");
                        // An empty result closes the screen after the toast. For example, voiding
                        // the last remaining entry leads to sendBjcx, then an empty array, and
                        // then this finish.
                        if (jsArr.length() == 0) {
                            showToast("暂无有效数据！");
                            finish();
                        } else {
                            // lt is rebuilt from scratch, so the list always mirrors the latest
                            // response.
                            lt = new ArrayList<NszxcxModel>();
                            for (int i = 0; i < jsArr.length(); i++) {
                                // LRRQ arrives as epoch milliseconds in string form and is stored
                                // formatted. For example, "0" becomes 1970-01-01 00:00:00 when the
                                // device zone is UTC. The server must send a numeric value here.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                String sd = sdf.format(new Date(Long
                                        .parseLong(String.valueOf(jsArr
                                                .getJSONObject(i).optString(
                                                        "LRRQ")))));
                                NszxcxModel model = new NszxcxModel();
                                model.setLRRQ(sd);
                                // optString yields an empty string for a missing field, so an
                                // absent field shows as blank instead of failing.
                                model.setLYQD_DM(jsArr.getJSONObject(i)
                                        .optString("LYQD_DM"));
                                model.setMAILNUMBER(jsArr.getJSONObject(i)
                                        .optString("MAILNUMBER"));
                                model.setQUERYCODE(jsArr.getJSONObject(i)
                                        .optString("QUERYCODE"));
                                model.setSYSID(jsArr.getJSONObject(i)
                                        .optString("SYSID"));
                                model.setUSER_ID(jsArr.getJSONObject(i)
                                        .optString("USER_ID"));
                                model.setUSER_NAME(jsArr.getJSONObject(i)
                                        .optString("USER_NAME"));
                                model.setUUID(jsArr.getJSONObject(i)
                                        .optString("UUID"));
                                lt.add(model);// 获取所有对象
                            }
                            // This is reached only with a non-empty lt, so here it always shows
                            // the list and hides the placeholder.
                            isNull();
                            this.mData = getData();
                            // A new adapter is bound instead of notifying the old one, because
                            // mData now points to a new list.
                            adapter = new MyAdapter(this);
                            _list.setAdapter(adapter);
                        }
                    } else {
                        showToast(jsonObj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            // On success the whole list is fetched again. On failure only the message is shown and
            // nothing is reloaded.
            if (message.what == 2) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    jsonObj = new JSONObject(xml);
                    String resultCode = jsonObj.optString("resultCode");
                    if (resultCode.equals("000000")) {
                        showToast("作废成功！");
                        sendBjcx();
                    } else {
                        showToast(jsonObj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain new Handler(this).
        return false;
    }

    /**
     * Switches between the empty placeholder and the list, treating a null lt and an empty lt
     * alike.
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
