/*
 * Lets the user pick a unit from a paged list and hands it back to the calling screen. The first
 * page arrives as a JSON string in the "data" extra and is parsed into lt. The query button and
 * the pull-up gesture send 3DES-encrypted requests through Query3desTask. Its callbacks then
 * replace or extend lt and rebuild the list. lt is the source of truth: getData copies it into
 * mData, which MyAdapter reads, so the two must always be rebuilt together. Tapping a row returns
 * the matching GhdwModel and closes the screen.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.GhdwModel;
import com.zk.ydbsforhnsw.model.Query3desModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.Query3desTask;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.EncryptUtils_3des;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 选择购货单位界面
 *
 */
public class SelectGhdwActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, BaseTask.TaskDelegate {
    private ImageView _back;
    private TextView _title;
    private Button _right;
    /**
     * Display rows built from lt by getData; MyAdapter counts and reads only this list, so it must
     * be reassigned after every change to lt.
     */
    private List<Map<String, Object>> mData;
    private ListView _list;
    private TextView _null;

    private PullToRefreshListView mPullList;
    private LinearLayout ll_cx;
    private EditText _dwmc;
    /**
     * Keyword from the "mc" extra, used to prefill the name field that later queries read.
     */
    private String mc;

    private MyAdapter adapter;

    /**
     * Parsed units in display order; a tapped row's position is used directly as an index into
     * this list.
     */
    private List<GhdwModel> lt = new ArrayList<GhdwModel>();
    private List<Map<String, Object>> list;
    /**
     * Page number sent as "page". It starts at 1 and is raised before a pull-up request. It is
     * lowered again if that request fails, so the next pull asks for the same page.
     */
    private int ym = 1;// 页码
    /**
     * Chooses how a successful response is applied: true appends to lt and keeps the adapter,
     * false replaces lt and installs a new adapter. It stays true after a pull-up until the query
     * button resets it.
     */
    private boolean isAdd = false;

    /**
     * Request type, put both in the JSON body and on the model.
     */
    private static final String TYPE_GFXX = "101";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pulltorefreshlistview);
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        mc = intent.getStringExtra("mc");
        try {
            // Entries under "lb" map dhhm, nsrmc, dz and nsrsbh onto the model; optString yields
            // an empty string for any missing key.
            JSONArray array = new JSONObject(data).optJSONArray("lb");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GhdwModel model = new GhdwModel();
                model.setDh(object.optString("dhhm"));// 电话号码
                model.setDwmc(object.optString("nsrmc"));// 单位名称
                model.setDz(object.optString("dz"));// 地址
                model.setSwdjh(object.optString("nsrsbh"));// 税务登记号
                lt.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // initView must run first because isNull and setAdapter use the views it looks up.
        initView();
        isNull();
        mData = getData();
        adapter = new MyAdapter(this);
        _list.setAdapter(adapter);
    }

    /** Initialize the view **/
    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _title = (TextView) findViewById(R.id.title);
        _title.setText("选择单位");
        _right = (Button) findViewById(R.id.right);
        _right.setVisibility(View.VISIBLE);
        _right.setText("查询");
        _right.setTextColor(Color.WHITE);
        _right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name is rejected with a toast. Otherwise a new search starts over at
                // page 1 in replace mode.
                if (!TextUtils.isEmpty(_dwmc.getText().toString())) {
                    isAdd = false;
                    ym = 1;
                    sendMsg();
                } else {
                    showToast("单位名称不能为空！");
                }
            }
        });

        _dwmc = (EditText) findViewById(R.id.dwmc);
        _dwmc.setText(mc);
        ll_cx = (LinearLayout) findViewById(R.id.ll_cx);
        ll_cx.setVisibility(View.VISIBLE);

        mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
        // BOTH enables both gestures, but only pull-up loads data; pull-down just closes the
        // indicator.
        mPullList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullList.setOnRefreshListener(this);
        _list = mPullList.getRefreshableView();// 获取listview

        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The model goes back under "ghdw" with RESULT_OK, so rows must stay in the same
                // order as lt for pos to pick the right unit.
                bundle.putSerializable("ghdw", (Serializable) lt.get(pos));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        _null = (TextView) findViewById(R.id.isnull);
    }

    /** determine whether null **/
    private void isNull() {
        // With no units the empty-state text is shown and the list hidden; otherwise the reverse.
        if (lt == null || lt.size() == 0) {
            _null.setVisibility(View.VISIBLE);
            mPullList.setVisibility(View.GONE);
        } else {
            _null.setVisibility(View.GONE);
            mPullList.setVisibility(View.VISIBLE);
        }
    }

    /** data refresh **/
    private void reList() {
        // Append mode only notifies the existing adapter; replace mode sets a fresh adapter on the
        // list.
        if (isAdd) {
            isNull();
            mData = getData();
            adapter.notifyDataSetChanged();
        } else {
            isNull();
            mData = getData();
            adapter = new MyAdapter(this);
            _list.setAdapter(adapter);
        }
    }

    /** Packet messages **/
    private void sendMsg() {
        // The plaintext query holds the account fields, the keyword gjz from the name field, page
        // ym and a fixed 20 rows per page.
        JSONObject json = new JSONObject();
        try {
            json.put("type", TYPE_GFXX);
            json.put("id", "YOUR_ACCOUNT_ID");
            json.put("kl", "YOUR_PASSWORD");
            json.put("gjz", _dwmc.getText().toString());
            json.put("page", "" + ym);// 页码
            json.put("rows", "20");// 每页行数
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            Query3desModel mModel = new Query3desModel();
            // The whole JSON text is 3DES-encrypted and sent as the model's json, with the
            // endpoint taken from Constant.Param.DES.
            mModel.setNamespace(Constant.Param.DES.namespace)
                    .setMethodName(Constant.Param.DES.methodname)
                    .setUrl(Constant.Param.DES.url)
                    .setJson(EncryptUtils_3des.Encrypt3DES(json.toString(),
                            "YOUR_3DES_KEY"));
            mModel.setType(TYPE_GFXX);
            Query3desTask queryTask = new Query3desTask(SelectGhdwActivity.this,
                    "请稍等...", this);
            // Only task id 1 is used, and the callbacks below do not check it.
            queryTask.setTaskId(1);
            queryTask.run(mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the field list from lt as maps with keys dz, dh, mc and swdjh, though rows display
     * only mc and swdjh.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("dz", lt.get(i).getDz());
            map.put("dh", lt.get(i).getDh());
            map.put("mc", lt.get(i).getDwmc());
            map.put("swdjh", lt.get(i).getSwdjh());
            list.add(map);
        }

        return list;
    }

    /**
     * Caches a row's two TextViews in the view tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView mc;
        public TextView swdjh;

    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes from mData, so the list shows whatever getData last produced.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given. A recycled view brings its
            // holder back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_ghdw, null);
                holder.mc = (TextView) convertView.findViewById(R.id.mc);
                holder.swdjh = (TextView) convertView.findViewById(R.id.swdjh);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // String concatenation turns a missing value into the text "null" rather than
            // throwing.
            holder.mc.setText("" + mData.get(position).get("mc"));
            holder.swdjh.setText("" + mData.get(position).get("swdjh"));
            return convertView;
        }

    }

    @Override
    public void onPreExecute_TaskDelegate(int _taskId) {
    }

    @Override
    public void success_TaskDelegate(int _taskId, Object _object) {
        Query3desModel mModel = (Query3desModel) _object;
        // The response JSON comes from the result's obj field.
        JSONObject result = mModel.getResult().obj;
        // "00" is the only success code. Any other code counts as a failure and shows
        // returnmessage.
        if (result.optString("returncode").equals("00")) {
            // A new search discards the old units, while a page load keeps them; for example, 20
            // units on page 1 plus 20 on page 2 give 40 rows.
            if (!isAdd) {
                lt = new ArrayList<GhdwModel>();
            }
            JSONArray array = result.optJSONArray("lb");
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    GhdwModel model = new GhdwModel();
                    model.setDh(json.optString("dhhm"));
                    model.setDz(json.optString("dz"));
                    model.setDwmc(json.optString("nsrmc"));
                    model.setSwdjh(json.optString("nsrsbh"));
                    lt.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The rows are rebuilt before the indicator closes so the new units are already in
            // place.
            reList();
            mPullList.onRefreshComplete();

        } else {
            // Undoes the page increment from onPullUpToRefresh; for example, if page 3 fails ym
            // returns to 2, and the next pull asks for 3 again.
            if (isAdd) ym -= 1;
            mPullList.onRefreshComplete();
            showToast(result.optString("returnmessage"));
        }
    }

    @Override
    public void appFaild_TaskDelegate(int _taskId, Object _object) {
        // Same page rollback as a logic failure, but no message is shown.
        if (isAdd) ym -= 1;
        mPullList.onRefreshComplete();
    }

    @Override
    public void logicFaild_TaskDelegate(int _taskId, Object _object) {
        if (isAdd) ym -= 1;
        mPullList.onRefreshComplete();
        // The failure object is shown as text through String.valueOf.
        showToast(String.valueOf(_object));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down does not reload anything; it only ends the refresh animation.
        mPullList.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // ym must be raised before sendMsg, which reads it into the request.
        ym++;
        isAdd = true;
        sendMsg();
    }
}
