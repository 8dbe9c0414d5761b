/*
 * Lists items fetched as JSON for up to three tabs and opens the tapped item's link in
 * WebActivity. onCreate reads the tab codes dm1–dm3, the labels tt1–tt3 and a domain value yy from
 * the Intent, and hides tabs that have no code. It then makes the first request through getSsxw,
 * except when the title is "税收法规", where it only shows a search button. Each request gets its own
 * Handler, and handleMessage parses a reply only when it comes through the newest one. The field
 * which names the active tab, so it must be set before the reply arrives, because it decides which
 * per-tab list takes the parsed items.
 */
package com.zk.ydbsforhn.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.GgModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, the Handler callback for GetLoader replies, and the
 * pull-to-refresh listener.
 */
public class HomeGgActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ProgressDisplayer mProgress;
    private TextView _title, _null;
    private ImageView _back;
    private String title;
    private String yy;
    private Button _right;
    private PullToRefreshListView mPullList;
    private ListView _list;
    static final int DATE_DIALOG_ID = 2;
    private MyAdapter adapter;
    private List<Map<String, Object>> mData, list;
    /**
     * lt backs both the adapter data and item clicks; lt1–lt3 hold each tab's items, and after
     * every successful reply lt is reassigned to the active tab's list.
     */
    private List<GgModel> lt = new ArrayList<GgModel>(), lt1, lt2, lt3;
    /**
     * dm is the code of the active tab and is sent as the iColumn query value; the numbered dm and
     * tt fields are the per-tab codes and labels from the Intent.
     */
    private String dm, dm1, dm2, tt1, tt2, dm3, tt3;
    private TextView _tv1, _tv2, _tv3;
    private View _view1, _view2, _view3;
    /**
     * Active tab, 1 to 3; defaults to 1 so the first reply fills lt1.
     */
    private int which = 1;
    private Handler handler;
    private UIDialog btnMenu;
    /**
     * True after a pull-up, so the next reply refreshes the existing adapter and ends the refresh
     * instead of attaching a new adapter; every tab switch resets it to false.
     */
    private boolean isAdd = false;
    /**
     * Counts pull-up loads since the last tab switch; choosing a tab resets it to 0.
     */
    private int ym = 0;
    private int start = 1;
    private int end = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homegg);
        mProgress = new ProgressDisplayer(this);
        Intent intent = getIntent();
        try {
            dm1 = intent.getStringExtra("dm1");
            dm2 = intent.getStringExtra("dm2");
            tt1 = intent.getStringExtra("tt1");
            tt2 = intent.getStringExtra("tt2");
            dm3 = intent.getStringExtra("dm3");
            tt3 = intent.getStringExtra("tt3");
            yy=intent.getStringExtra("ym");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing "ym" extra becomes "" so the domain query value is empty rather than the text
        // "null" after string concatenation.
        if (yy==null){
            yy = "";
        }
        // title must be present, because it is compared with equals here, in onClick and in
        // onPullUpToRefresh.
        title = intent.getStringExtra("title");
        initView();
        // With no second code there is nothing to switch to, so the whole tab row is hidden.
        if (TextUtils.isEmpty(dm2)) {
            ((LinearLayout) findViewById(R.id.page)).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(dm3)) {
            _tv3.setVisibility(View.GONE);
            _view3.setVisibility(View.GONE);
        }
        // lt1 must exist before the first reply, since which starts at 1 and handleMessage adds
        // parsed items to lt1.
        lt1 = new ArrayList<GgModel>();
        dm = dm1;
        // Notices always use the fixed domain "www", regulations get a search button and no list
        // request, and every other title uses yy as the domain.
        if (title.equals("通知公告")){
            getSsxw("www");
        }else if (title.equals("税收法规")) {
            _right = (Button) findViewById(R.id.right);
            _right.setVisibility(View.VISIBLE);
            _right.setText("查询");
            _right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fdj), null, null, null);
            _right.setTextColor(Color.WHITE);
            _right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search button opens a fixed search page in WebActivity, titled "查询".
                    Intent intent = new Intent();
                    intent.putExtra("title", "查询");
                    intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/zcfg/zcfg_search.html");
                    intent.setClass(HomeGgActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            getSsxw(yy);
        }
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText(title);
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
        // The list starts with pull gestures disabled, so the refresh callbacks below fire only if
        // a mode is enabled.
        mPullList.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullList.setOnRefreshListener(this);
        _list = mPullList.getRefreshableView();
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                // position indexes lt, which getData copied row by row into mData, so row n opens
                // the url of item n in the active tab.
                intent.putExtra("url", lt.get(position).getUrl());
                intent.setClass(HomeGgActivity.this, WebActivity.class);
                startActivity(intent);
            }

        });
        _null = (TextView) findViewById(R.id.isnull);
        _tv1 = (TextView) findViewById(R.id.tv1);
        _tv1.setOnClickListener(this);
        _tv1.setText(tt1);
        _tv2 = (TextView) findViewById(R.id.tv2);
        _tv2.setOnClickListener(this);
        _tv2.setText(tt2);
        _tv3 = (TextView) findViewById(R.id.tv3);
        _tv3.setOnClickListener(this);
        _tv3.setText(tt3);
        _view1 = findViewById(R.id.line1);
        _view2 = findViewById(R.id.line2);
        _view3 = findViewById(R.id.line3);
    }

    /**
     * Builds one map per GgModel in lt, in the same order, under the keys "time", "url" and
     * "title", which getView reads back. It replaces the list field and returns it for mData.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("time", lt.get(i).getTime());
            map.put("url", lt.get(i).getUrl());
            map.put("title", lt.get(i).getTitle());
            list.add(map);
        }
        return list;
    }

    /**
     * A new Handler per call makes replies to earlier requests fail the handler check in
     * handleMessage. The ym parameter is sent as the domain query value and dm as the column.
     * handleMessage only handles msg.what 3, the same value passed here.
     */
    private void getSsxw(String ym) {
        handler = new Handler(this);
        new GetLoader(handler)
                .execute("https://etax.hainan.velsatia.gov.cn/zjdzswjzcjk/tzgg/getRss.do?iColumn="+dm+"&domain="+ym
                        , "3");
    }

    /**
     * Caches a row's two text views in the row's tag so that recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView time;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count comes from mData, so mData is always assigned before an adapter is created
            // or notified.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Clicks resolve items through lt by position, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a new row only when the list offers no recycled view; otherwise it reuses
            // the holder stored in the tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_ssxw, null);

                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // The "" prefix turns a missing value into the text "null" instead of throwing.
            holder.title.setText("" + mData.get(position).get("title"));
            holder.time.setText("日期："+mData.get(position).get("time"));
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            // Every tab case follows the same steps: underline the tab, reset the paging state,
            // hide the list behind a loading text, give the tab a fresh list, set dm, and request.
            // Only tab 1 repeats the "www" rule for notices.
            case R.id.tv1:
                which = 1;
                _view1.setBackground(getResources().getDrawable(R.color.title_bg));
                _view2.setBackground(getResources().getDrawable(R.color.white));
                _view3.setBackground(getResources().getDrawable(R.color.white));
                ym=0;isAdd = false;
                _list.setVisibility(View.GONE);
                _null.setVisibility(View.VISIBLE);
                _null.setText("正在获取数据，请稍等...");
                lt1 = new ArrayList<GgModel>();
                dm = dm1;
                if (title.equals("通知公告")){
                    getSsxw("www");
                }else{
                    getSsxw(yy);
                }
                break;
            case R.id.tv2:
                which = 2;
                _view1.setBackground(getResources().getDrawable(R.color.white));
                _view2.setBackground(getResources().getDrawable(R.color.title_bg));
                _view3.setBackground(getResources().getDrawable(R.color.white));
                ym=0;isAdd = false;
                _list.setVisibility(View.GONE);
                _null.setVisibility(View.VISIBLE);
                _null.setText("正在获取数据，请稍等...");
                lt2 = new ArrayList<GgModel>();
                dm = dm2;
                getSsxw(yy);
                break;
            case R.id.tv3:
                which = 3;
                _view1.setBackground(getResources().getDrawable(R.color.white));
                _view2.setBackground(getResources().getDrawable(R.color.white));
                _view3.setBackground(getResources().getDrawable(R.color.title_bg));
                ym=0;isAdd = false;
                _list.setVisibility(View.GONE);
                _null.setVisibility(View.VISIBLE);
                _null.setText("正在获取数据，请稍等...");
                lt3 = new ArrayList<GgModel>();
                dm = dm3;
                getSsxw(yy);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with arg1 == 1 that arrive through the handler of the latest request are
        // handled; anything else is ignored and leaves the loading text on screen.
        if (msg.arg1 == 1 && msg.getTarget() == handler) {
            switch (msg.what) {
                case 3:
                    String s = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("retCode").equals("00")) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                GgModel model = new GgModel();
                                model.setTitle(array.optJSONObject(i).optString(
                                        "vc_title"));
                                model.setTime(array.optJSONObject(i).optString(
                                        "c_createdate"));
                                model.setUrl(array.optJSONObject(i)
                                        .optString("blink"));
                                lt.add(model);
                                switch (which) {
                                    case 1:
                                        lt1.add(model);
                                        break;
                                    case 2:
                                        lt2.add(model);
                                        break;
                                    case 3:
                                        lt3.add(model);
                                        break;
                                }
                            }
                            // The active tab's list becomes lt before getData runs, so mData and
                            // item clicks both follow that tab. A first load attaches a new
                            // adapter, and a pull-up load notifies the existing one and closes the
                            // refresh indicator.
                            switch (which) {
                                case 1:
                                    lt = lt1;
                                    _list.setVisibility(View.VISIBLE);
                                    _null.setVisibility(View.GONE);
                                    if (isAdd){
                                        mData = getData();
                                        adapter.notifyDataSetChanged();
                                        mPullList.onRefreshComplete();
                                    }else {
                                        mData = getData();
                                        adapter = new MyAdapter(HomeGgActivity.this);
                                        _list.setAdapter(adapter);
                                    }
                                    break;
                                case 2:
                                    lt = lt2;
                                    _list.setVisibility(View.VISIBLE);
                                    _null.setVisibility(View.GONE);
                                    if (isAdd){
                                        mData = getData();
                                        adapter.notifyDataSetChanged();
                                        mPullList.onRefreshComplete();
                                    }else {
                                        mData = getData();
                                        adapter = new MyAdapter(HomeGgActivity.this);
                                        _list.setAdapter(adapter);
                                    }
                                    break;
                                case 3:
                                    lt = lt3;
                                    _list.setVisibility(View.VISIBLE);
                                    _null.setVisibility(View.GONE);
                                    if (isAdd){
                                        mData = getData();
                                        adapter.notifyDataSetChanged();
                                        mPullList.onRefreshComplete();
                                    }else {
                                        mData = getData();
                                        adapter = new MyAdapter(HomeGgActivity.this);
                                        _list.setAdapter(adapter);
                                    }
                                    break;
                            }
                        } else {
                            // The list stays hidden, and the loading text is replaced with the
                            // server's message.
                            showToast(jsonObject.optString("resultMsg"));
                            _null.setText("数据获取失败！"+jsonObject.optString("resultMsg"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON leaves the list hidden and shows a fixed failure text.
                        e.printStackTrace();
                        showToast("连接服务器失败！");
                        _null.setText("数据获取失败！");
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down does not reload; it only closes the refresh indicator at once.
            mPullList.onRefreshComplete();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up marks the next reply as an append, counts the load, and repeats the request with
        // the same domain rule as onCreate.
        isAdd = true;
        ym++;
        if (title.equals("通知公告")){
            getSsxw("www");
        }else{
            getSsxw(yy);
        }
    }

}
