/*
 * Shows the goods records returned by HwDao.queryHw and hands the tapped one back as "hwmx" with
 * RESULT_OK. The records are loaded once into lt, copied by getData into maps in mData, and drawn
 * by MyAdapter. Rows show the _id, mc and dj values, and the back arrow just closes the screen.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.db.HwDao;
import com.zk.ydbsforhnsw.model.HwmxModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Goods selection screen **/
public class SelectHwActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView _title;
    private List<Map<String, Object>> mData;
    private ListView _list;

    private MyAdapter adapter;
    /**
     * Loaded once in onCreate; a row position is used directly as an index into it.
     */
    private List<HwmxModel> lt;
    private List<Map<String, Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selecthw);

        // The list view must exist before the adapter is attached, so initView comes first.
        initView();
        // The query runs directly in onCreate, on the main thread, before the list is filled.
        lt = HwDao.queryHw();
        mData = getData();
        adapter = new MyAdapter(this);
        _list.setAdapter(adapter);
    }

    /** Initialize the view **/
    private void initView() {
        back = (ImageView) findViewById(R.id.left);
        back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        _title.setText("货物选择");

        _list = (ListView) findViewById(R.id.list);
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The selected model goes back to the caller under "hwmx", and the screen closes.
                bundle.putSerializable("hwmx", (Serializable) lt.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Copies each record into a map with keys _id, mc, dj, gg, jldw and time; rows display only
     * _id, mc and dj.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("_id", lt.get(i).getId());
            map.put("mc", lt.get(i).getHwmc());
            map.put("dj", lt.get(i).getDj());
            map.put("gg", lt.get(i).getGg());
            map.put("jldw", lt.get(i).getJldw());
            map.put("time", lt.get(i).getTime());
            list.add(map);
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so every other id falls through.
        switch (v.getId()) {
        case R.id.left:
            finish();
            break;

        }

    }

    public final class ViewHolder {
        public TextView vId;
        public TextView vMc;
        public TextView vDj;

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
            // A row is inflated and its three TextViews cached only when no recycled view is
            // given.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_hw, null);
                holder.vId = (TextView) convertView.findViewById(R.id.id);
                holder.vMc = (TextView) convertView.findViewById(R.id.hwmc);
                holder.vDj = (TextView) convertView.findViewById(R.id.dj);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null value is shown as the text "null" because of the string concatenation.
            holder.vId.setText("" + mData.get(position).get("_id"));
            holder.vMc.setText("" + mData.get(position).get("mc"));
            holder.vDj.setText("" + mData.get(position).get("dj"));
            return convertView;
        }

    }

}
