/*
 * Builds the home screen: a banner, six shortcut tiles and a draggable grid of popular services,
 * with the grid parsed from the menu JSON stored in MyApplication.menu_sy. A tap either opens a
 * page directly, switches a MainActivity tab, sends a logged-out user to DlzcNewActivity, or first
 * requests a login ticket from the server. Before a ticket request, doWhich and rmyy record what
 * was tapped. handleMessage reads them when the loader answers and opens the matching screen with
 * the ticket appended. The login flag, real-name flag and taxpayer id are static fields on
 * MyApplication, and onResume rebuilds the grid when the taxpayer id has changed.
 */
package com.zk.ydbsforhn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zk.ydbsforhn.dt.FpMenuActivity;
import com.zk.ydbsforhn.home.DbsxActivity;
import com.zk.ydbsforhn.home.HomeMoreActivity;
import com.zk.ydbsforhn.model.Menu2Model;
import com.zk.ydbsforhn.model.MenuNewModel;
import com.zk.ydbsforhn.ui.BannerFragment;
import com.zk.ydbsforhn.ui.DragGridView;
import com.zk.ydbsforhn.ui.Menu2Adapter;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.ui.YzmrzNewActivity;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.DlzcNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as View.OnClickListener for the shortcut tiles, and overrides handleMessage so that
 * Handlers built with this fragment deliver loader results here.
 */
public class HomeNew4Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced in onCreateView by the argument stored under the key held in TITLE, when arguments
     * exist.
     */
    String mTitle = "Default";
    String TITLE = "title";
    String TABLE = "menu_gg";
    private LinearLayout _wybs, _wyzx, _wyyy, _wdcx, _wdxx, _wddb;// 我要办税、我要咨询、我要预约、我的查询、我的信息、我的待办
    /**
     * ticket holds a query fragment such as "ticket=XYZ" that later requests and page URLs append.
     * doWhich names the action waiting for that ticket ("rmyy", "wdxx" and so on), and
     * handleMessage branches on it.
     */
    private String ticket, doWhich;
    private DragGridView _rmyy;
    /**
     * Static, so every instance of this fragment shares one list. setRmyy replaces it, and the
     * grid's click listener edits it in place.
     */
    static List<MenuNewModel> rmyys;
    /**
     * The grid entry tapped most recently; handleMessage reads its title, URL, note and real-name
     * flag after the ticket arrives.
     */
    private MenuNewModel rmyy;
    /**
     * Positions 0..n-1 handed to the adapter, one per entry in rmyys; they are rebuilt whenever
     * rmyys changes size.
     */
    private List<Integer> data2s;
    private Menu2Adapter rmyyAdapter;
    private UIDialog btnMenu;
    /**
     * Created once per view and passed to GetSessionLoader in getNsrhx, so getNsrhx needs
     * onCreateView to have run first.
     */
    private HttpClient httpClient;
    private LinearLayout ll_rmyy;
    private String list_type = "db";
    /**
     * Request code used when CamerTempActivity is started for a result.
     */
    public static final int ACTIVITY_ENCODE = 2;

    /**
     * Inflates the layout, adds the banner, wires the six tiles to onClick and fills the
     * popular-services grid. Title arguments are read before inflating.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_home_new, null);
        // In a proxy environment a long toast is shown and the host activity is asked to finish.
        if(MyApplication.isProxy){
            Toast.makeText(getActivity(), "为安全起见，代理环境不能使用此软件！", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        httpClient = MyHttpClient.getNewHttpClient();
        _rmyy = (DragGridView)view.findViewById(R.id.rmyy);

        // Puts a new BannerFragment into R.id.frameLayout through the activity's fragment manager;
        // replace drops any banner already held there.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        BannerFragment bannerFragment = new BannerFragment();
        bannerFragment.setContent(getActivity());
        fragmentTransaction.replace(R.id.frameLayout,bannerFragment);
        fragmentTransaction.commit();

        //首页快捷菜单
        _wdxx = (LinearLayout)view.findViewById(R.id.wdxx);
        _wdxx.setOnClickListener(this);
        _wddb = (LinearLayout)view.findViewById(R.id.wddb);
        _wddb.setOnClickListener(this);
        _wdcx = (LinearLayout)view.findViewById(R.id.wdcx);
        _wdcx.setOnClickListener(this);
        _wyzx = (LinearLayout)view.findViewById(R.id.wyzx);
        _wyzx.setOnClickListener(this);
        _wyyy = (LinearLayout)view.findViewById(R.id.wyyy);
        _wyyy.setOnClickListener(this);
        _wybs = (LinearLayout)view.findViewById(R.id.wybs);
        _wybs.setOnClickListener(this);
        ll_rmyy = (LinearLayout)view.findViewById(R.id.ll_rmyy);
        // Runs last because it needs ll_rmyy and _rmyy to be found already.
        setRmyy();
        return view;
    }

    /**
     * Rebuilds rmyys from MyApplication.menu_sy and binds it to the grid. Each top-level item in
     * resultObj becomes a MenuNewModel, and its nested "list" becomes that model's Menu2Model
     * children. It is also called from onResume when the taxpayer changes.
     */
    public void setRmyy(){
        rmyys = new ArrayList<>();
        rmyys.clear();
        if(TextUtils.isEmpty(MyApplication.menu_sy)){//无数据时隐藏热门应用
            ll_rmyy.setVisibility(View.GONE);
            return;
        }else {
            ll_rmyy.setVisibility(View.VISIBLE);
        }
        try {
            // Each model copies the JSON keys SWSX_MC (title), ICON (drawable via
            // Util.getDrawable, and also kept as raw text), SJ_DZ (URL), MANUAL (note) and SMBZ
            // (real-name flag). Missing keys read as empty strings through optString.
            JSONObject jsonObject = new JSONObject(MyApplication.menu_sy);
            JSONArray resultObj = jsonObject.optJSONArray("resultObj");
            for(int s = 0;s < resultObj.length();s++){
                MenuNewModel menuNewModel = new MenuNewModel();
                menuNewModel.setTitle(resultObj.optJSONObject(s).optString("SWSX_MC"));
                menuNewModel.setImg(Util.getDrawable(resultObj.optJSONObject(s).optString("ICON")));
                menuNewModel.setUrl(resultObj.optJSONObject(s).optString("SJ_DZ"));
                menuNewModel.setBz(resultObj.optJSONObject(s).optString("MANUAL"));
                menuNewModel.setIcon(resultObj.optJSONObject(s).optString("ICON"));
                menuNewModel.setSmrz(resultObj.optJSONObject(s).optString("SMBZ"));
                // Child entries keep their parent's order. An item with at least one child later
                // opens HomeMoreActivity instead of a page.
                JSONArray list = resultObj.optJSONObject(s).optJSONArray("list");
                for(int m = 0;m < list.length();m++){
                    Menu2Model menu2Model = new Menu2Model();
                    menu2Model.setTitle(list.optJSONObject(m).optString("SWSX_MC"));
                    menu2Model.setImg(Util.getDrawable(list.optJSONObject(m).optString("ICON")));
                    menu2Model.setUrl(list.optJSONObject(m).optString("SJ_DZ"));
                    menu2Model.setBz(list.optJSONObject(m).optString("MANUAL"));
                    menu2Model.setIcon(list.optJSONObject(m).optString("ICON"));
                    menu2Model.setSmrz(list.optJSONObject(m).optString("SMBZ"));
                    menuNewModel.getList().add(menu2Model);
                }
                rmyys.add(menuNewModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The grid is told the entry count before the adapter is set, and the count changes again
        // when the 更多 entry is expanded.
        _rmyy.setSize(rmyys.size());
        // For example, 6 parsed entries give data2s = [0,1,2,3,4,5].
        data2s = new ArrayList<Integer>();
        for (int k = 0 ;k < rmyys.size(); k++)
            data2s.add(k);
        rmyyAdapter = new Menu2Adapter(getActivity());
        rmyyAdapter.setDatas(data2s);
        rmyyAdapter.setView(rmyys);
        _rmyy.setAdapter(rmyyAdapter);
        // Records the tapped entry in rmyy and sets doWhich to "rmyy" before choosing one of three
        // paths: expand 更多, open a submenu, or fetch a ticket for a leaf link.
        _rmyy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rmyy = rmyys.get(position);
                doWhich = "rmyy";
                // The entry titled 更多 is removed and its children are appended to the end as
                // top-level entries, unchecked. For example, 8 entries with 更多 holding 5 children
                // become 7 + 5 = 12, with indices 0..11.
                if(rmyy.getTitle().equals("更多")) {
                    rmyys.remove(rmyy);
                    for (int k = 0; k < rmyy.getList().size(); k++) {
                        MenuNewModel menuNewModel = new MenuNewModel();
                        menuNewModel.setCheck(false);
                        menuNewModel.setIcon(rmyy.getList().get(k).getIcon());
                        menuNewModel.setBz(rmyy.getList().get(k).getBz());
                        menuNewModel.setTitle(rmyy.getList().get(k).getTitle());
                        menuNewModel.setImg(rmyy.getList().get(k).getImg());
                        menuNewModel.setUrl(rmyy.getList().get(k).getUrl());
                        menuNewModel.setSmrz(rmyy.getList().get(k).getSmrz());
                        rmyys.add(menuNewModel);
                    }
                    // Size, index list and models are reset on the same adapter, and
                    // notifyDataSetChanged redraws the grid without a new adapter.
                    _rmyy.setSize(rmyys.size());
                    data2s = new ArrayList<Integer>();
                    for (int k = 0; k < rmyys.size(); k++)
                        data2s.add(k);
                    rmyyAdapter.setDatas(data2s);
                    rmyyAdapter.setView(rmyys);
                    rmyyAdapter.notifyDataSetChanged();
                }else if(rmyy.getList().size() > 0){//一级菜单
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),HomeMoreActivity.class);
                    intent.putExtra("model", rmyy);
                    startActivity(intent);
                }else {//二级菜单（具体链接）
                    // Leaf entries need a ticket first. An absolute https URL is used as is, and
                    // any other URL is treated as a path on the tax site host. When
                    // MyApplication.jsdm equals "byh", neither branch runs and the tap does
                    // nothing.
                    if(rmyys.get(position).getUrl().startsWith("https")&&!MyApplication.jsdm.equals("byh")){//去ticket跳转具体功能
                        getTicket(rmyys.get(position).getUrl());
                    }else if (!MyApplication.jsdm.equals("byh")){
                        getTicket("https://etax.hainan.velsatia.gov.cn"+rmyys.get(position).getUrl());
                    }
                }
            }
        });
    }

    /**
     * Routes the six shortcut tiles. 我要办税 and 我的查询 switch MainActivity to tabs 1 and 2, and 我的待办
     * opens DbsxActivity. 我的信息 goes through a ticket request. Each of these four sends a
     * logged-out user (isLogin not "1") to DlzcNewActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wybs://我要办税
                // Casting the host to MainActivity assumes this fragment is always hosted there.
                if (MyApplication.isLogin.equals("1")) {
                    ((MainActivity)getActivity()).onSelected(1,null);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(intent);
                }
                break;
            // Consultation and appointment open fixed web pages in WebActivity without a login
            // check or a ticket.
            case R.id.wyzx://我要咨询
                Intent intent = new Intent();
                intent.setClass(getActivity(),WebActivity.class);
                intent.putExtra("title", "我要咨询");
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/wyzxapp/app_wyzx.html");
                startActivity(intent);
                break;
            case R.id.wyyy://我要预约
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(),WebActivity.class);
                intent1.putExtra("title", "我要预约");
                intent1.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/yybsczzy/app_yybs_czzy.html");
                startActivity(intent1);
                break;
            case R.id.wdcx://信息查询（我的查询）
                if (MyApplication.isLogin.equals("1")) {
                    ((MainActivity)getActivity()).onSelected(2,null);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.wdxx://我的信息，携ticket跳转此功能
                if (MyApplication.isLogin.equals("1")) {
                    // doWhich must be set before getTicket so that handleMessage's success branch
                    // opens 我的信息.
                    doWhich = "wdxx";
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.wddb:
                if (MyApplication.isLogin.equals("1")) {
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), DbsxActivity.class);
                    startActivity(intent3);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(intent2);
                }
                break;
            default:break;
        }
    }

    /**
     * Shows a progress dialog and asks RestLoader for a code table keyed by the current tax office
     * code MyApplication.swjgdm. The second array element is a tag handed to the loader with the
     * URL.
     */
    private void getTzgg(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/" + MyApplication.swjgdm +".do", "4"});
    }

    /**
     * Asks the server for a login ticket for the user's phone number MyApplication.sjh and the
     * target service URL. The progress dialog is closed by handleMessage when a what value 1 or 7
     * reply arrives. A new Handler bound to this fragment is created for each request.
     */
    private void getTicket(String url){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+url,"1"});
    }

    /**
     * Sends the current ticket query string as the URL query, so ticket must already hold a value
     * from an earlier ticket reply.
     */
    private void getYbdqylb(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket,"2"});
    }

    /**
     * Queries enterprise type by the registration number MyApplication.djxh through RestLoader.
     */
    private void getQylx(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/"+ MyApplication.djxh +".do", "9"});
    }

    /**
     * The only request that uses the fragment's own httpClient, through GetSessionLoader, and it
     * also appends the stored ticket.
     */
    private void getNsrhx(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetSessionLoader(handler,httpClient).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryNsrhx.do?"+ticket,"11"});
    }

    /**
     * Fetches page 1 of pending tasks with the ticket fragment passed in. Unlike the others it
     * shows no progress dialog, matching the what value 8 branch, which dismisses none.
     */
    private void getDbsx(String ticketago){
        handler = new Handler(this);
        new GetLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?"+"pageNum=1&"+ticketago,"6"});
    }

    /**
     * Handles loader replies only when arg1 is 1, and then by what: 1 and 7 turn a ticket into a
     * page launch chosen by doWhich, and 8 turns a ticket into a pending-task query. In every
     * branch a resultCode of "000000" counts as success, and any other code shows resultMsg as a
     * toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1){
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resultCode").equals("000000")){
                        ticket = jsonObject.optString("resultObj").split("[?]")[1];
                        if(doWhich.equals("rmyy")){
                            // Entries whose SMBZ is "Y" need real-name verification. A verified
                            // user goes straight to WebActivity with the ticket added to the URL.
                            // Otherwise YzmrzNewActivity receives the bare URL, note and ticket
                            // separately.
                            if(rmyy.getSmrz().equals("Y")){
                                if(MyApplication.isSmrz){
                                    Intent intent2 = new Intent();
                                    intent2.setClass(getActivity(),WebActivity.class);
                                    intent2.putExtra("title", rmyy.getTitle());
                                    if(rmyy.getUrl().startsWith("https")){
                                        intent2.putExtra("url",Util.addTicket(rmyy.getUrl(),ticket));
                                    }else {
                                        intent2.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn" + rmyy.getUrl(),ticket));
                                    }
                                    intent2.putExtra("bz",rmyy.getBz());
                                    startActivity(intent2);
                                }else {
                                    Intent intent2 = new Intent();
                                    intent2.putExtra("title", rmyy.getTitle());
                                    if(rmyy.getUrl().startsWith("https")){
                                        intent2.putExtra("url",rmyy.getUrl());
                                    }else {
                                        intent2.putExtra("url", "https://etax.hainan.velsatia.gov.cn" + rmyy.getUrl());
                                    }
                                    intent2.putExtra("bz",rmyy.getBz());
                                    intent2.putExtra("ticket",ticket);
                                    intent2.setClass(getActivity(), YzmrzNewActivity.class);
                                    startActivity(intent2);
                                }
                            }else {
                                // Entries without the "Y" flag always open in WebActivity with the
                                // ticket appended, whatever MyApplication.isSmrz holds.
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(),WebActivity.class);
                                intent2.putExtra("title", rmyy.getTitle());
                                if(rmyy.getUrl().startsWith("https")){
                                    intent2.putExtra("url",Util.addTicket(rmyy.getUrl(),ticket));
                                }else {
                                    intent2.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn" + rmyy.getUrl(),ticket));
                                }
                                intent2.putExtra("bz",rmyy.getBz());
                                startActivity(intent2);
                            }
                        }else if(doWhich.equals("wdxx")){
                            //我的信息
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),WebActivity.class);
                            intent.putExtra("title", "我的信息");
                            intent.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/nsrxx/index.html",ticket));
                            startActivity(intent);
                        }else if(doWhich.equals("wyzx")){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),WebActivity.class);
                            intent.putExtra("title", "我要咨询");
                            intent.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/nsrxx/index.html",ticket));
                            startActivity(intent);
                        }else if(doWhich.equals("wyyy")){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),WebActivity.class);
                            intent.putExtra("title", "我要预约");
                            intent.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/nsrxx/index.html",ticket));
                            startActivity(intent);
                        }else if(doWhich.equals("fpsl")){
                            if(!MyApplication.isSmrz){
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(),YzmrzNewActivity.class);
                                intent2.putExtra("title", "发票申领");
                                startActivity(intent2);
                            }else {
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(),FpMenuActivity.class);
                                intent2.putExtra("title", "发票申领");
                                intent2.putExtra("title1","发票申领");
                                intent2.putExtra("title2","发票申领查询");
                                intent2.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
                                intent2.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
                                startActivity(intent2);
                            }
                        }
                    }else {
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if(msg.what == 7){//获取ticket后跳转
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resultCode").equals("000000")){
                        // Here resultObj is the bare ticket value, so "ticket=" is prefixed
                        // instead of splitting a URL as the what value 1 branch does.
                        ticket = "ticket="+jsonObject.optString("resultObj");
                        // For "rmyy" this branch skips the real-name check and always opens
                        // WebActivity.
                        if(doWhich.equals("rmyy")){
                            Intent intent2 = new Intent();
                            intent2.setClass(getActivity(),WebActivity.class);
                            intent2.putExtra("title", rmyy.getTitle());
                            if(rmyy.getUrl().startsWith("https")){
                                intent2.putExtra("url",Util.addTicket(rmyy.getUrl(),ticket));
                            }else {
                                intent2.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn" + rmyy.getUrl(),ticket));
                            }
                            intent2.putExtra("bz",rmyy.getBz());
                            startActivity(intent2);
                        }else if(doWhich.equals("fpsl")){
                            // Same real-name split for "fpsl" as in the what value 1 branch:
                            // verified users reach FpMenuActivity and the others reach
                            // YzmrzNewActivity.
                            if(MyApplication.isSmrz){
                                //已经实名认证
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(),FpMenuActivity.class);
                                intent2.putExtra("title", "发票申领");
                                intent2.putExtra("title1","发票申领");
                                intent2.putExtra("title2","发票申领查询");
                                intent2.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
                                intent2.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
                                startActivity(intent2);
                            }else {
                                //没有实名认证
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(),YzmrzNewActivity.class);
                                intent2.putExtra("title", "发票申领");
                                startActivity(intent2);
                            }
                        }
                    }else {
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if(msg.what == 8){//获取ticket后查询待办事项
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("resultCode").equals("000000")){
                        // Passes the query part after '?' of resultObj straight to getDbsx,
                        // without storing it in the ticket field.
                        getDbsx(jsonObject.optString("resultObj").split("[?]")[1]);
                    }else {
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
        }
        // Always returns false, reporting the message as not consumed to the Handler that called
        // it.
        return false;
    }

    /**
     * On Android 6.0 and later, only the CAMERA grant is checked, but the read-storage,
     * write-storage and camera permissions are requested together with request code 0. This method
     * launches nothing after requesting them.
     */
    private void requestPermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},0);
            }else {
                // With camera permission held, or below Android 6.0, CamerTempActivity is started
                // for a result under ACTIVITY_ENCODE.
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), CamerTempActivity.class);
                startActivityForResult(intent2,ACTIVITY_ENCODE);
            }
        } else {
            Intent intent2 = new Intent();
            intent2.setClass(getActivity(), CamerTempActivity.class);
            startActivityForResult(intent2,ACTIVITY_ENCODE);
        }
    }

    /**
     * Does nothing while logged out, so a taxpayer change made while logged out is picked up on
     * the first resume after login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!MyApplication.isLogin.equals("1")){//未登录状态
            return;
        }
        // MyApplication.djxh_temp stores the taxpayer id the grid was last built for. The grid is
        // rebuilt first and the id recorded afterwards, so the next resume with the same taxpayer
        // skips the rebuild.
        if(!MyApplication.djxh_temp.equals(MyApplication.djxh)){//切换了纳税人的时候，重新加载首页应用列表
            setRmyy();
            MyApplication.djxh_temp = MyApplication.djxh;
        }
    }

    /**
     * The empty override means calling fetchData on this fragment has no effect.
     */
    @Override
    public void fetchData() {

    }
}
