/*
 * Shows a paged list of pending tasks fetched from the tax server, and opens a tapped task in
 * WebActivity. Every server call first needs a ticket: getTicket sends a login request through
 * RestLoader, and the reply (message 1) does one of two things, chosen by doWhich. It either loads
 * a list page through GetLoader (message 2) or builds the web link for the tapped item. Pages
 * accumulate in lt, and each load rebuilds mData and imgs from lt and installs a fresh MyAdapter.
 * Pulling up from the list end fetches the next page with the ticket already held.
 */
package com.zk.ydbsforhn.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.DbsxNewModel;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbsxActivity extends BaseActivity implements Handler.Callback,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private ListView _list;
    private PullToRefreshListView mPullList;
    private ImageView _back;
    private TextView _title, _null;
    private MyAdapter adapter;
    private int[] imgs;
    private List<Map<String, Object>> mData;
    private List<Map<String, Object>> list;
    private DbsxNewModel dbsx;
    /**
     * Chooses what the next successful ticket reply does: "dbsx" loads a list page, and any other
     * value ("h5") opens the item held in dbsx.
     */
    private String doWhich;


    /**
     * Every task loaded so far, across all pages, in list order; ListView positions, mData entries
     * and imgs slots all index into it.
     */
    private List<DbsxNewModel> lt = new ArrayList<>();

    private Handler handler;
    private String ticket;
    private ProgressDisplayer mProgress;
    /**
     * Number of the next page to request; it starts at 1 and grows by one each time getDbsx sends
     * a request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homegg);
        mProgress = new ProgressDisplayer(this);
        initView();
        doWhich = "dbsx";
        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum=");
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText("待办事项");

        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
        // Only pulling up from the end is enabled, so onPullUpToRefresh is the handler that loads
        // more pages.
        mPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullList.setOnRefreshListener(this);
        _list = mPullList.getRefreshableView();
        _list.setDividerHeight(0);
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is used directly as an index into lt, because MyAdapter's getItem
                // returns null.
                dbsx = lt.get(position);
                doWhich = "h5";
                // A fresh ticket is requested before each item opens; with doWhich now "h5", the
                // reply leads to WebActivity instead of another list page.
                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum=");
            }
        });

        _null = (TextView) findViewById(R.id.isnull);
        _null.setText("暂无有效消息");
        LinearLayout _page = (LinearLayout) findViewById(R.id.page);
        _page.setVisibility(View.GONE);
    }

    /**
     * Builds one display map per entry of lt, keyed "mc" with its title, and fills imgs in step so
     * that imgs[i] is the drawable for row i; both are rebuilt whole on every call.
     */
    private List<Map<String, Object>> getData() {
        imgs = new int[lt.size()];
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mc", lt.get(i).getTitle());
            imgs[i] = Util.getRanDrawable();
            list.add(map);
        }
        return list;
    }

    private void getTicket(String inter) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader loader = new RestLoader(handler);
        // Logs in with the number held in MyApplication.sjh and passes the page to reach as the
        // service parameter; handleMessage treats the reply as message 1.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
                + MyApplication.sjh + "&service=" + inter + "";
        loader.execute(new String[]{url, "1"});
    }

    private void getDbsx() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        // The ticket is a query string taken from the login reply, so it is joined after pageNum
        // with '&'; for example, page 2 and ticket t=x give pageNum=2&t=x.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum="
                + page + "&" + ticket;
        loader.execute(new String[]{url, "2"});
        // The counter advances as soon as the request is sent, whatever the reply, so the next
        // pull asks for the following page.
        page++;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            mProgress.dismiss();
            String result = msg.obj.toString();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("resultCode").equals("000000")) {
                    // the ticket is the query part of the returned url
                    ticket = json.optString("resultObj").split("[?]")[1];
                    if (doWhich.equals("dbsx")) {
                        getDbsx();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("title", dbsx.getTitle());
                        // A content value that already starts with http is passed through;
                        // otherwise it is treated as a path on the tax site and the host is
                        // prefixed. Either way it is URL-encoded so that it travels as the single
                        // url parameter of the skip page.
                        if (dbsx.getUrl().startsWith("http")) {
                            intent.putExtra(
                                    "url",
                                    "https://etax.hainan.velsatia.gov.cn/zjdzfp/app/middle/skip.html?"
                                            + ticket + "&url=" + URLEncoder.encode(dbsx.getUrl()));
                        } else {
                            intent.putExtra(
                                    "url",
                                    "https://etax.hainan.velsatia.gov.cn/zjdzfp/app/middle/skip.html?"
                                            + ticket + "&url=" + URLEncoder.encode("https://etax.hainan.velsatia.gov.cn" + dbsx.getUrl()));
                        }
                        intent.setClass(DbsxActivity.this, WebActivity.class);
                        startActivity(intent);
                    }

                } else {
                    showToast(json.optString("resultMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接失败！");
            }
        }

        if (msg.what == 2) {
            String result = msg.obj.toString();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("resultCode").equals("000000")) {
                    JSONArray data = json.optJSONArray("resultObj");
                    // A missing or empty array leaves lt, the adapter and the visible rows
                    // unchanged, so earlier pages stay on screen.
                    if (data != null && data.length() != 0) {
                        for (int i = 0; i < data.length(); i++) {
                            DbsxNewModel dm = new DbsxNewModel();
                            dm.setTitle(data.optJSONObject(i).optString("TITLE"));
                            dm.setUrl(data.optJSONObject(i).optString("CONTENT"));
                            lt.add(dm);
                        }
                        mData = getData();
                        // A new adapter is set after each page instead of notifying the old one;
                        // it reads mData and imgs, so getData must run first.
                        adapter = new MyAdapter(DbsxActivity.this);
                        _list.setAdapter(adapter);
                    }
                    // The empty-message view is shown only while no task at all has been loaded.
                    if (lt.size() == 0) {
                        _null.setVisibility(View.VISIBLE);
                        _list.setVisibility(View.GONE);
                    } else {
                        _null.setVisibility(View.GONE);
                        _list.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(json.optString("resultMsg"));
                }
            } catch (JSONException e) {
                // JSON errors on a list page are only logged, with no toast, unlike the login
                // branch.
                e.printStackTrace();
            }
        }
        return false;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
    }

    /**
     * Serves rows from mData and imgs; getItem and getItemId return placeholders, so callers read
     * lt directly.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as its tag, so only a new row is
            // inflated and has its views looked up.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater
                        .inflate(R.layout.item_dbsx_new, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.img = (ImageView) convertView.findViewById(R.id.img);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText("" + mData.get(position).get("mc"));
            // imgs comes from the same getData call as mData, so every valid row position has a
            // drawable.
            holder.img.setBackground(getResources().getDrawable(imgs[position]));
            return convertView;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down is disabled by the mode set in initView, so this only clears the refresh
        // indicator.
        mPullList.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The indicator is cleared at once rather than when the page arrives; the next page is
        // fetched with the current ticket and without the progress dialog.
        mPullList.onRefreshComplete();
        doWhich = "dbsx";
        getDbsx();
    }
}
