/*
 * Lists the signed-in user's pending tasks page by page and opens a chosen task in WebddActivity.
 * Every server action starts with getTicket, which logs in with MyApplication.sjh for a service
 * URL. handleMessage then reads the ticket from that reply and, depending on doWhich, either
 * fetches the next page through getDbsx or builds the web URL for the clicked item dbsx. Pages
 * accumulate in lt, getData turns lt into the title maps and icon ids that MyAdapter draws, and
 * page tracks which page to request next.
 */
package com.zk.ydbsforhnsw.home;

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
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebddActivity;
import com.zk.ydbsforhnsw.model.DbsxNewModel;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办事项
 */
public class DbsxActivity extends BaseActivity implements Handler.Callback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView _back;
    private TextView _title,_null;
    private ListView _list;
    private List<Map<String, Object>> list;
    /**
     * Icon drawable ids kept parallel to mData: imgs[i] is drawn for row i, and getData rebuilds
     * both together.
     */
    private int[] imgs;
    private Handler handler;
    private ProgressDisplayer mProgress;
    private PullToRefreshListView mPullList;

    private List<Map<String, Object>> mData;
    private MyAdapter adapter;
    /**
     * Every task loaded so far, across all pages, in arrival order; a tapped row's position
     * indexes into it.
     */
    private List<DbsxNewModel> lt = new ArrayList<>();
    /**
     * ticket holds the query-string part of the last login reply and is appended to later
     * requests. doWhich chooses what handleMessage does after a login reply: "dbsx" loads a page,
     * and any other value opens the item held in dbsx.
     */
    private String ticket,doWhich;
    private DbsxNewModel dbsx;
    /**
     * Next page number to request; it starts at 1 and getDbsx advances it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homegg);
        mProgress = new ProgressDisplayer(this);
        initView();
        // Set before getTicket so that the login reply leads to loading the first page.
        doWhich = "dbsx";
        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum=");
    }

    private void initView() {
        _title = findViewById(R.id.title);
        _title.setText("待办事项");
        _back = findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullList = findViewById(R.id.pull_list);
        // Only pull-up is enabled, and each pull-up appends the next page to the same list.
        mPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullList.setOnRefreshListener(this);
        _list = mPullList.getRefreshableView();
        _list.setDividerHeight(0);//设置分割线的高度.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped task is remembered and a fresh login is made. Because doWhich is now
                // "h5", handleMessage opens the web page once the new ticket arrives.
                dbsx = lt.get(i);
                doWhich="h5";
                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum=");
            }
        });
        _null = findViewById(R.id.isnull);
        _null.setText("暂无有效消息");
        LinearLayout _page = findViewById(R.id.page);
        // The layout's page bar is hidden because paging is done by pulling up.
        _page.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the row data from all of lt, not just the newest page. It also asks
     * Util.getRanDrawable for a new icon id for every row, so earlier rows get their icons chosen
     * again on each load.
     */
    private List<Map<String, Object>> getData() {
        imgs = new int[lt.size()];
        list = new ArrayList<>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("mc", lt.get(i).getTitle());
            imgs[i] = Util.getRanDrawable();
            list.add(map);
        }
        return list;
    }

    private void getTicket(String url) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+url,"1");
    }

    private void getDbsx() {
        handler = new Handler(this);
        // Reuses the ticket from the last login, and shows no progress dialog for page loads.
        new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum="+page+"&"+ticket,"2");
        // page advances as soon as the request is sent. The first load asks for pageNum=1 and the
        // next pull-up for pageNum=2, whether or not the first load succeeded.
        page++;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what==1){
            mProgress.dismiss();
            String xml = msg.obj.toString();
            try {
                JSONObject obj = new JSONObject(xml);
                if(obj.optString("resultCode").equals("000000")){
                    // The ticket is whatever follows the first '?' in resultObj. For a reply of
                    // "x?st=abc" the ticket becomes "st=abc", which is later joined to URLs after
                    // '?' or '&'.
                    ticket = obj.optString("resultObj").split("[?]")[1];
                    if(doWhich.equals("dbsx")){
                        getDbsx();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("title",dbsx.getTitle());
                        // Absolute task links are used as they are, while relative ones such as
                        // "/a/b.do" are prefixed with the site root. Either way the link is
                        // URL-encoded and passed to the skip page together with the ticket.
                        if(dbsx.getUrl().startsWith("http")){
                            intent.putExtra("url","https://etax.hainan.velsatia.gov.cn/zjdzfp/app/middle/skip.html?"+ticket+"&url="+URLEncoder.encode(dbsx.getUrl()));
                        }else {
                            intent.putExtra("url","https://etax.hainan.velsatia.gov.cn/zjdzfp/app/middle/skip.html?"+ticket+"&url="+URLEncoder.encode("https://etax.hainan.velsatia.gov.cn"+dbsx.getUrl()));
                        }
                        intent.setClass(DbsxActivity.this, WebddActivity.class);
                        startActivity(intent);
                    }
                }else {
                    showToast(obj.optString("resultMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接失败！");
            }
        }
        if(msg.what == 2){
            String xml = msg.obj.toString();
            try {
                JSONObject obj = new JSONObject(xml);
                if(obj.optString("resultCode").equals("000000")){
                    JSONArray array = obj.optJSONArray("resultObj");
                    // An empty or missing page adds nothing and keeps the current adapter, so
                    // earlier rows stay visible.
                    if(array!=null&&array.length()!=0){
                        for (int i = 0; i < array.length(); i++) {
                            DbsxNewModel model = new DbsxNewModel();
                            model.setTitle(array.optJSONObject(i).optString("TITLE"));
                            model.setUrl(array.optJSONObject(i).optString("CONTENT"));
                            lt.add(model);
                        }
                        mData = getData();
                        // A new adapter is set after each non-empty page, so all rows are redrawn
                        // from the rebuilt mData and imgs.
                        adapter = new MyAdapter(DbsxActivity.this);
                        _list.setAdapter(adapter);
                    }
                    // The placeholder text shows only when no task has been loaded at all.
                    if(lt.size()==0){
                        _null.setVisibility(View.VISIBLE);
                        _list.setVisibility(View.GONE);
                    }else {
                        _null.setVisibility(View.GONE);
                        _list.setVisibility(View.VISIBLE);
                    }
                }else {
                    showToast(obj.optString("resultMsg"));
                }
            } catch (JSONException e) {
                // A page reply that cannot be parsed is only logged; the user sees no message.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The mode set in initView does not enable pull-down, so this only ends the refresh state.
        mPullList.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPullList.onRefreshComplete();
        // Loads the next page with the ticket already held, without logging in again.
        doWhich="dbsx";
        getDbsx();
    }

    /**
     * Caches a row's views in its tag so that recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;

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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dbsx_new, null);
                holder.title = convertView
                        .findViewById(R.id.title);
                holder.img = convertView
                        .findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(""+mData.get(position).get("mc"));
            // The row's icon comes from imgs at the same position; getData keeps imgs the same
            // length as mData.
            holder.img.setBackground(getResources().getDrawable(imgs[position]));
            return convertView;
        }
    }
}
