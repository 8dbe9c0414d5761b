/*
 * Builds a menu screen at runtime from the MenuNewModel passed in the Intent, with one tappable
 * row per sub-item. A tap copies that item's title, URL, bz and smrz flag into fields and calls
 * getTicket, which requests a login ticket. handleMessage takes the ticket from the reply and
 * opens WebActivity with the ticket added to the URL. When the item's smrz flag is "Y" and
 * MyApplication.isSmrz is false, it opens YzmrzNewActivity instead, passing the URL and ticket
 * separately. The fields written on tap are the only link between a tap and its reply, so each tap
 * overwrites them before its request goes out.
 */
package com.zk.ydbsforhn.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.Menu2Model;
import com.zk.ydbsforhn.model.MenuNewModel;
import com.zk.ydbsforhn.ui.YzmrzNewActivity;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreActivity extends BaseActivity implements Handler.Callback {
    private TextView _title;
    private ImageView _back;
    private MenuNewModel menus;
    private HttpClient httpClient;
    public ProgressDisplayer mProgress;
    public Handler handler;
    private String url;
    private String title;
    /**
     * bz and smbz hold the tapped item's bz and smrz values until the ticket reply is handled.
     */
    private String bz,smbz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_more);
        // The "model" extra is required, since initView reads its title and list right away.
        menus = (MenuNewModel) getIntent().getSerializableExtra("model");
        mProgress = new ProgressDisplayer(HomeMoreActivity.this);
        httpClient = MyHttpClient.getNewHttpClient();
        initView();
    }

    /**
     * The layout is an 8px separator, the menu title, and a 2px line, followed for each sub-item
     * by an icon-and-text row and another 2px line.
     */
    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        _title.setText(menus.getTitle());
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMoreActivity.this.finish();
            }
        });
        LinearLayout _ll = (LinearLayout) findViewById(R.id.ll);
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.line));
        _ll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8));
        TextView tv = new TextView(this);
        tv.setText(menus.getTitle());
        tv.setTextSize(18f);
        tv.setTextColor(getResources().getColor(R.color.dt_menu2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 30, 20, 30);
        _ll.addView(tv, params);
        View view2 = new View(this);
        view2.setBackgroundColor(getResources().getColor(R.color.line));
        _ll.addView(view2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        for (int i = 0; i < menus.getList().size(); i++) {
            final String title = menus.getList().get(i).getTitle();
            final String bzUrl = menus.getList().get(i).getBz();
            final String smrz = menus.getList().get(i).getSmrz();
            LinearLayout ll1 = new LinearLayout(this);
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            ll1.setGravity(Gravity.CENTER_VERTICAL);
            ImageView iv = new ImageView(this);
            iv.setBackground(getResources().getDrawable(Util.getRanDrawable()));
            ll1.addView(iv, new LinearLayout.LayoutParams(80, 80));
            final TextView tv1 = new TextView(this);
            tv1.setText(title);
            tv1.setTextSize(15f);
            // The tag keeps the item's URL, either absolute or a path, until the row is tapped.
            tv1.setTag(menus.getList().get(i).getUrl());
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smbz = smrz;
                    // Tags starting with "https" are used as given; any other value is treated as
                    // a path and prefixed with the server's base address.
                    if ((""+tv1.getTag()).startsWith("https")){
                        url = ""+tv1.getTag();
                    }else{
                        url = "https://etax.hainan.velsatia.gov.cn"+tv1.getTag();
                    }
                    HomeMoreActivity.this.title = title;
                    bz = bzUrl;
                    getTicket(url);
                }
            });
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(20, 0, 0, 0);
            ll1.addView(tv1, params1);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(20, 30, 20, 30);
            _ll.addView(ll1, params2);
            View view5 = new View(this);
            view5.setBackgroundColor(getResources().getColor(R.color.line));
            _ll.addView(view5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        }
    }
    /**
     * Shows a blocking progress dialog and sends MyApplication.sjh as userName with the target URL
     * as service. "1" matches the msg.what case in handleMessage.
     */
    private void getTicket(String url){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
                + MyApplication.sjh+"&service="+url, "1");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only replies with arg1 == 1 are handled, and the progress dialog is dismissed only
        // inside that branch.
        if (msg.arg1 == 1) {
            switch (msg.what) {
                case 1:
                    mProgress.dismiss();
                    String json = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.optString("resultCode").equals("000000")) {
                            // For example, a resultObj of "a?t=1" splits into "a" and "t=1", and
                            // "t=1" is the ticket used below.
                            String tk = jsonObject.optString("resultObj");
                            // the ticket is the query part after '?'
                            String[] tic = tk.split("[?]");
                            // Items flagged "Y" go straight to WebActivity only when
                            // MyApplication.isSmrz is set. Otherwise YzmrzNewActivity gets the
                            // unmodified URL and the ticket as separate extras.
                            if (smbz.equals("Y")){
                                if (MyApplication.isSmrz) {
                                    String[] tic1 = tk.split("[?]");
                                    Intent intent = new Intent();
                                    intent.setClass(this, WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url,tic1[1]));
                                    intent.putExtra("bz",bz);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("title",title);
                                    intent.putExtra("url",url);
                                    intent.putExtra("bz",bz);
                                    intent.putExtra("ticket",tic[1]);
                                    intent.setClass(this, YzmrzNewActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // Items without the "Y" flag always open WebActivity with the
                                // ticket added to the URL by Util.addTicket.
                                Intent intent = new Intent();
                                intent.setClass(this, WebActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("url", Util.addTicket(url,tic[1]));
                                intent.putExtra("bz",bz);
                                startActivity(intent);
                            }
                        } else {
                            // Any result code other than "000000" only shows the server's message,
                            // and nothing is opened.
                            showToast(jsonObject.optString("resultMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("服务器连接失败！");
                    }
                    break;
            }
        }
        return false;
    }
}
